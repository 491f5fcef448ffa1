package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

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

/**
 * Builds the template choices shown by the wizard: one entry per installed module folder, plus an
 * empty template.
 */
final class ApplicationListBuilder {

    /**
     * Each name is located under "modules/" of the installation. The list is sorted by title and
     * the empty template is then put at index 0, so it always comes first whatever the titles are.
     */
    static final List<AppTemplate> build(List<String> apps) {

        List<AppTemplate> listApps = apps.stream()
                .map(app -> FileUtil.toFileObject(InstalledFileLocator.getDefault().locate("modules/" + app, "", false)))
                .map(fileObj -> AppTemplate.build(fileObj))
                .collect(Collectors.toList());

        // Sorting reads getTitle() on every entry; a template whose bundle gave no title has its
        // folder name as title.
        listApps.sort((o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));

        // Added after sorting so it stays first rather than being placed by its title.
        listApps.add(0, AppTemplate.build());

        return listApps;
    }

    static final class AppTemplate {

        private final boolean isEmpty;

        private FileObject baseFolder;
        private FileObject appFolder;
        private String title, description;

        /**
         * Creates the placeholder template, which has no folders and takes its title and
         * description from the module's own bundle.
         */
        public static AppTemplate build() {
            return new AppTemplate();
        }

        /**
         * Creates a template that reads its title and description from the given folder.
         */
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

        /**
         * Title and description come from a Bundle_<language>_<country>.properties file in the
         * folder, falling back to Bundle_en_US.properties. If neither exists, a key is missing or
         * reading fails, the title is the folder name, the description stays null, and the
         * template is still marked non-empty.
         */
        private AppTemplate(FileObject baseFolder) {
            this.baseFolder = baseFolder;
            this.title = baseFolder.getName();
            try {
                //Load title and description
                this.appFolder = baseFolder.getFileObject("app");

                //Get i18n
                String lang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();

                //Search bundle file
                String path = baseFolder.getPath() + "//Bundle_" + lang + ".properties";
                // The language tag is built from the default locale, e.g. "pt" and "BR" give
                // Bundle_pt_BR.properties. An empty country gives "pt_", which matches no file, so
                // the en_US fallback is used.
                File translationFile = new File(path);

                //Default language
                File translationFileDefault = new File(baseFolder.getPath() + "//Bundle_en_US.properties");

                //Open Stream
                FileInputStream fis = null;
                // The exact locale file has priority; the en_US file is read only when that one is
                // missing.
                if (translationFile.exists()) {
                    fis = new FileInputStream(translationFile);
                } else if (translationFileDefault.exists()) {
                    fis = new FileInputStream(translationFileDefault);
                }

                //Encoding UTF-8
                if (fis != null) {
                    // Reading through a UTF-8 reader lets the properties files contain non-Latin-1
                    // text directly.
                    InputStreamReader isr = new InputStreamReader(fis, "UTF8");
                    //Bundle
                    PropertyResourceBundle bundle = new PropertyResourceBundle(isr);

                    //get title and description
                    title = bundle.getString(baseFolder.getName() + ".title");
                    // Keys are prefixed with the folder name, e.g. folder "pump" reads
                    // "pump.title" and "pump.description". A missing key throws
                    // MissingResourceException, which is caught below like an I/O error.
                    description = bundle.getString(baseFolder.getName() + ".description");
                }

            } catch (MissingResourceException | IOException ex) {
                // Errors are only logged, so the template is still built, with whatever fields
                // were set before the failure.
                Exceptions.printStackTrace(ex);
            }

            // Set outside the try so the final field is assigned on every path that does not
            // throw.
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

        /**
         * True only for the placeholder from build(); callers use it to tell the blank choice
         * apart from a real folder.
         */
        public boolean isEmpty() {
            return isEmpty;
        }

    }

}
