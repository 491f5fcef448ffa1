/*
 * Builds the model of the new-folder wizard from the DataFolder, FolderTemplateProvider and
 * TemplateProvider in the global action context. It seeds the keys read by NewFolderWizardPanel1
 * and, using NewFileWizardDescriptor's keys, those read by NewFileWizardPanel1, so the file step
 * works unchanged inside this wizard. The folder's direct subfolder names feed the folder panel's
 * duplicate check.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.FolderTemplateProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectUtils;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

public class NewFolderWizardDescriptor extends WizardDescriptor {

    /**
     * Keys read by NewFolderWizardPanel1; FOLDER_PATH_NAME is the parent folder, not the folder to
     * be created.
     */
    public static final String FOLDER_PATH_NAME = "FolderPathName";
    public static final String FOLDER_TYPE_NAME = "FolderTypeName";
    public static final String FOLDER_NAME = "FolderName";
    public static final String FOLDER_NAMES = "FolderNames";

    public NewFolderWizardDescriptor() {
        Lookup actionsGlobalContext = Utilities.actionsGlobalContext();
        DataFolder folder = actionsGlobalContext.lookup(DataFolder.class);
        FolderTemplateProvider folderTemplate = actionsGlobalContext.lookup(FolderTemplateProvider.class);
        // May be null and is stored as it is; NewFolderWizardAction then leaves out the file
        // steps.
        TemplateProvider fileTemplate = actionsGlobalContext.lookup(TemplateProvider.class);
        // The DataFolder and FolderTemplateProvider are both dereferenced, so both must be in the
        // context.
        FileObject file = folder.getPrimaryFile();
        Project p = FileOwnerQuery.getOwner(file);
        ProjectInformation information = ProjectUtils.getInformation(p);
        putProperty(NewFileWizardDescriptor.CONFIGURATION_NAME, information.getName());
        Resource r = Resource.fileOwnerQuery(file);
        putProperty(NewFileWizardDescriptor.RESOURCE_NAME, r.getName());
        putProperty(NewFolderWizardDescriptor.FOLDER_PATH_NAME, file.getPath());
        putProperty(NewFolderWizardDescriptor.FOLDER_TYPE_NAME, folderTemplate.getTemplateFolderTypeName());
        putProperty(NewFileWizardDescriptor.TEMPLATE, fileTemplate);
        // The file step here always uses FILENAME_TAG, whatever option the template itself
        // reports.
        putProperty(NewFileWizardDescriptor.VALIDATION_OPTION, TemplateProvider.VALIDATION_OPTION.FILENAME_TAG);
        putProperty(NewFolderWizardDescriptor.FOLDER_NAME, "");
        // Both names start empty; an empty FILE_NAME tells the action to skip file creation.
        putProperty(NewFileWizardDescriptor.FILE_NAME, "");
        List<String> folderNames = new ArrayList<>();
        // getFolders(false) lists only direct subfolders; upper-casing makes the duplicate check
        // ignore case.
        Enumeration<? extends FileObject> folders = file.getFolders(false);
        while (folders.hasMoreElements()) {
            folderNames.add(folders.nextElement().getName().toUpperCase());
        }
        putProperty(NewFolderWizardDescriptor.FOLDER_NAMES, folderNames.toArray(new String[folderNames.size()]));
        // An empty list means the file step never reports a duplicate.
        putProperty(NewFileWizardDescriptor.FILE_NAMES, new String[0]);
        setTitleFormat(new MessageFormat("{0}"));
        // Title text comes from NewFileWizardAction's bundle under the key
        // NewFolderWizardAction.name.
        setTitle(NbBundle.getMessage(NewFileWizardAction.class, "NewFolderWizardAction.name"));
    }

}
