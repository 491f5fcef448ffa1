/*
 * Builds the model of the new-file wizard from the selected DataFolder and TemplateProvider in the
 * global action context. It stores the project name, resource name and device, folder path,
 * template, validation option and the upper-cased base names of the folder's children.
 * NewFileWizardPanel1 reads these in readSettings and checkValidity, and NewFileWizardAction reads
 * back what the panel stores.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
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

public class NewFileWizardDescriptor extends WizardDescriptor {

    /**
     * Property keys shared with NewFileWizardPanel1, NewFolderWizardDescriptor,
     * NewFolderWizardPanel1 and both actions.
     */
    public static final String CONFIGURATION_NAME = "ConfigurationName";
    public static final String VALIDATION_OPTION = "VariableOption";
    public static final String RESOURCE_NAME = "ResourceName";
    public static final String RESOURCE_DEVICE = "ResourceDevice";
    public static final String PATH_NAME = "PathName";
    public static final String TEMPLATE = "Template";
    public static final String FILE_NAME = "FileName";
    public static final String FILE_NAMES = "FileNames";
    public static final String TEMPLATE_FILE_SYSTEM_PATH = "TemplateFileSystemPath";

    public NewFileWizardDescriptor() {
        Lookup actionsGlobalContext = Utilities.actionsGlobalContext();
        DataFolder folder = actionsGlobalContext.lookup(DataFolder.class);
        TemplateProvider template = actionsGlobalContext.lookup(TemplateProvider.class);
        // Both the DataFolder and the TemplateProvider are dereferenced here, so the constructor
        // needs both in the context.
        FileObject file = folder.getPrimaryFile();
        Project p = FileOwnerQuery.getOwner(file);
        ProjectInformation information = ProjectUtils.getInformation(p);
        putProperty(CONFIGURATION_NAME, information.getName());
        Resource r = Resource.fileOwnerQuery(file);
        putProperty(RESOURCE_NAME, r.getName());
        // The device comes from the ResourceDevice in the resource's lookup.
        putProperty(RESOURCE_DEVICE, r.getLookup().lookup(ResourceDevice.class).getDevice());
        putProperty(PATH_NAME, file.getPath());
        putProperty(TEMPLATE, template);
        putProperty(VALIDATION_OPTION, template.validationOption());
        List<String> fileNames = new ArrayList<>();
        // getChildren(false) lists only direct children, files and folders alike.
        Enumeration<? extends FileObject> files = file.getChildren(false);
        while (files.hasMoreElements()) {
            // getName drops the extension and the name is upper-cased, so "Pump1.xml" is stored as
            // "PUMP1", and the duplicate check ignores case and extension.
            fileNames.add(files.nextElement().getName().toUpperCase());
        }
        putProperty(FILE_NAMES, fileNames.toArray(new String[fileNames.size()]));
        // With the format "{0}" the title shows only the title text.
        setTitleFormat(new MessageFormat("{0}"));
        setTitle(NbBundle.getMessage(NewFileWizardAction.class, "NewFileWizardAction.name"));
    }

}
