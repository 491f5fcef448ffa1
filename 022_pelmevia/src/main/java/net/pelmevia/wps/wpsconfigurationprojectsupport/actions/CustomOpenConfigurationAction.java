/*
 * Lets the user pick a folder and opens the configuration project that contains it.
 * actionPerformed shows a directory chooser set to the projects root. It then climbs from the
 * chosen folder through its parents until one holds configuration/configuration.properties, turns
 * that folder into a FileObject, asks ProjectManager for the project there, and opens it. Each
 * failure point shows its own error dialog through showError and ends the action.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.FileManager;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

@ActionID(category = "File", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.CustomOpenConfigurationAction")
@ActionRegistration(displayName = "#CTL_OpenConfiguration")
@ActionReference(path = "Menu/File", position = 221)
public final class CustomOpenConfigurationAction implements ActionListener {

    private static final String CONFIGURATION_FOLDER = "configuration";
    private static final String CONFIGURATION_PROPERTIES = "configuration.properties";

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        FileManager fileManager = new FileManager();
        fileManager.setDefaultPath(ConfigurationUtil.getFileProjectsRoot().getAbsolutePath());
        fileManager.setDialogTitle(NbBundle.getMessage(CustomOpenConfigurationAction.class, "CTL_OpenConfiguration"));

        File selectedDirectory = fileManager.selectDirectory();
        // A null selection ends the action without any message.
        if (selectedDirectory == null) {
            return;
        }

        // Picking a subfolder such as the project's configuration folder still works, because the
        // search climbs to the parent that holds the marker file.
        File projectRoot = findConfigurationProjectRoot(selectedDirectory);
        if (projectRoot == null) {
            showError(Bundle.MSG_InvalidConfigurationFolder());
            return;
        }

        File normalizedProjectRoot = FileUtil.normalizeFile(projectRoot);
        // toFileObject can return null for a folder the filesystems API cannot reach, so this case
        // is checked separately from the marker test.
        FileObject projectRootObject = FileUtil.toFileObject(normalizedProjectRoot);
        if (projectRootObject == null) {
            showError(Bundle.MSG_InvalidConfigurationFolder());
            return;
        }

        try {
            Project configuration = ProjectManager.getDefault().findProject(projectRootObject);
            if (configuration == null) {
                showError(Bundle.MSG_ProjectMarkerFoundButProjectNotRecognized());
                return;
            }
            // Passing false opens only this project and not its subprojects.
            OpenProjects.getDefault().open(new Project[]{configuration}, false);
        }
        catch (IOException | IllegalArgumentException ex) {
            // The stack trace is logged before the user sees the generic message.
            Exceptions.printStackTrace(ex);
            showError(Bundle.MSG_ErrorOpeningConfiguration());
        }
    }

    private static File findConfigurationProjectRoot(File selectedDirectory) {
        File currentDirectory = FileUtil.normalizeFile(selectedDirectory);
        // The loop stops at the filesystem root, where getParentFile returns null, so a folder
        // with no marked ancestor yields null.
        while (currentDirectory != null) {
            if (isConfigurationProjectRoot(currentDirectory)) {
                return currentDirectory;
            }
            currentDirectory = currentDirectory.getParentFile();
        }
        return null;
    }

    private static boolean isConfigurationProjectRoot(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return false;
        }

        // The marker must be a regular file, not a folder, at
        // configuration/configuration.properties under the candidate.
        File configurationProperties = new File(new File(directory, CONFIGURATION_FOLDER), CONFIGURATION_PROPERTIES);
        return configurationProperties.isFile();
    }

    private static void showError(String message) {
        NotifyDescriptor descriptor = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
        DialogDisplayer.getDefault().notify(descriptor);
    }
}
