/*
 * Builds the list of application templates that the wizard offers. Each given name is located
 * under "modules/" through InstalledFileLocator and turned into a FileObject. Each FileObject is
 * wrapped in an AppTemplate whose title and description come from a properties bundle in that
 * folder. The list is sorted by title, and then an empty placeholder template is put at index 0,
 * so the first element is always the placeholder. A template is either that placeholder (isEmpty
 * true, both folders null) or backed by a template folder and its "app" subfolder.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.apptemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.stream.Collectors;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle.Messages;

final class AppTemplateListBuilder {
    
    static final List<AppTemplate> build(List<String> apps) {
        List<AppTemplate> listApps = apps.stream()
                .map(file -> FileUtil.toFileObject(InstalledFileLocator.getDefault().locate("modules/" + file, "", false)))
                .map(fileObj -> AppTemplate.build(fileObj))
                .collect(Collectors.toList());
        
        // Titles are compared with String.compareTo, which is case-sensitive, so "Zeta" sorts
        // before "alpha".
        listApps.sort((o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));
        // The placeholder is inserted after sorting, so its localized title never moves it from
        // index 0; the presenter's configure drops it again when other templates exist.
        listApps.add(0, AppTemplate.build());
        
        return listApps;
    }
        
    static final class AppTemplate {
        
        /**
         * Final and true only for the placeholder; the presenter uses it to tell "no template"
         * apart from a real folder.
         */
        private final boolean isEmpty;
        
        private FileObject baseFolder;
        /**
         * FileObject.getFileObject returns null when the folder has no "app" child.
         */
        private FileObject appFolder;
        
        private String title;
        private String description;

        public static AppTemplate build() {
            return new AppTemplate();
        }
        
        public static AppTemplate build(FileObject obj) {
            return new AppTemplate(obj);
        }
        
        private AppTemplate() {
            this.title = Bundle.AppTemplateListBuilder_EmptyTemplateTitle();
            this.description = Bundle.AppTemplateListBuilder_EmptyTemplateDescription();
            this.baseFolder = null;
            this.appFolder = null;
            this.isEmpty = true;
        }
        
        // Title and description are read from a Bundle_<language>_<country>.properties file in the
        // template folder, falling back to Bundle_en_US.properties; if neither exists or a key is
        // missing, the title is the folder name and the description stays null.
        private AppTemplate(FileObject baseFolder) {
            this.baseFolder = baseFolder;
            this.title = baseFolder.getName();
            try {
                this.appFolder = baseFolder.getFileObject("app");
                
                // Builds a name such as "pt_BR"; a locale with no country gives a trailing
                // underscore, e.g. "en_".
                String lang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
                String path = baseFolder.getPath() + "//Bundle_" + lang + ".properties";
                File translationFile = new File(path);
                File translationFileDefault = new File(baseFolder.getPath() + "//Bundle_" + "en_US" + ".properties");

                
                FileInputStream fis = null;

                // The bundle for the current locale wins over the en_US bundle.
                if (translationFile.exists()) {
                    fis = new FileInputStream(translationFile);
                    
                } else if (translationFileDefault.exists()) {
                    fis = new FileInputStream(translationFileDefault);
                     
                } 
                
                if (fis != null) {
                    // The reader decodes the bundle as UTF-8, so accented titles load as written.
                    InputStreamReader isr = new InputStreamReader(fis, "UTF8");
                    PropertyResourceBundle bundle = new PropertyResourceBundle(isr);

                    // Keys are prefixed with the folder name, e.g. folder "Blink" needs
                    // "Blink.title" and "Blink.description". If only the description key is
                    // missing, the title from the bundle is kept.
                    this.title = bundle.getString(baseFolder.getName() + ".title");
                    this.description = bundle.getString(baseFolder.getName() + ".description");
                } 
                
            } catch (MissingResourceException | IOException ex) {
                // A missing key or an IOException is only logged, so the template is still
                // created, with whatever fields were set before the failure.
                Exceptions.printStackTrace(ex);
            }
            // Assigned after the try block, so the final field is set on every path, including a
            // logged failure.
            this.isEmpty = false;
        }
        
        public String getTitle() {
            return title;
        }
        
        public String getDescription() {
            return description;
        }
        
        public FileObject getBaseFolder() {
            return baseFolder;
        }
        
        public FileObject getAppFolder() {
            return appFolder;
        }
        
        public boolean isEmpty() {
            return isEmpty;
        }
    }
}
