package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Imports a configuration backup (.bkp): the wizard picks the backup, then the name and folder of
 * the new configuration. The backup holds the configuration folder's contents and is unpacked
 * into the new folder, which is then opened as the main project when asked.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ImportConfigurationWizardAction")
@ActionRegistration(displayName = "#ImportConfigurationWizardMenu.name")
@ActionReference(path = "Menu/File", position = 1300, separatorBefore = 1250)
public final class ImportConfigurationWizardAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        WizardDescriptor wizardDescriptor = new ImportConfigurationWizardDescriptor();
        setDefaultSettings(wizardDescriptor);
        // Cancelling or closing the wizard does nothing, and the stored folders stay unchanged.
        if (DialogDisplayer.getDefault().notify(wizardDescriptor) != WizardDescriptor.FINISH_OPTION) {
            return;
        }
        Preferences preferences = NbPreferences.forModule(ImportConfigurationWizardAction.class);
        // The property keys come from ImportLegacyConfigurationWizardDescriptor, so the panels
        // must write under these same keys.
        String sourcePathName = (String) wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.SOURCE_PATH_NAME);
        // Both folders are stored before the import runs, so they are remembered even when the
        // import fails.
        preferences.put(ImportLegacyConfigurationWizardDescriptor.IMPORT_SOURCE_PATH, sourcePathName);
        String configurationPathName = (String) wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.CONFIGURATION_PATH);
        preferences.put(ImportLegacyConfigurationWizardDescriptor.IMPORT_CONFIGURATION_PATH, configurationPathName);
        // The file name is the name, ".", then the extension. For example, plant and bkp give
        // plant.bkp in the source folder.
        File inputFile = new File(sourcePathName, wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.FILE_NAME)
                + "." + wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.FILE_EXTENSION));
        String configurationName = (String) wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.CONFIGURATION_NAME);
        // Boolean.TRUE.equals makes a missing or non-Boolean value count as false.
        boolean override = Boolean.TRUE.equals(wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.OVERRIDE_PROJECT));
        boolean openProject = Boolean.TRUE.equals(wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.OPEN_CONFIGURATION));

        FileObject newConfiguration = importBackup(inputFile, new File(configurationPathName), configurationName, override);
        ProjectManager projectManager = ProjectManager.getDefault();
        // One error message covers both a failed unpack and a folder that is not recognised as a
        // project. Nothing is opened in either case.
        if (newConfiguration == null || !projectManager.isProject(newConfiguration)) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.ImportConfigurationWizardAction_dialogDisplayer1(), NotifyDescriptor.ERROR_MESSAGE));
        } else if (openProject) {
            try {
                // The folder may have been cached as a non-project before it was filled. Clearing
                // the cache lets findProject see the new project.
                projectManager.clearNonProjectCache();
                Project newProject = projectManager.findProject(newConfiguration);
                OpenProjects op = OpenProjects.getDefault();
                // Passing true opens the project's subprojects as well.
                op.open(new Project[]{newProject}, true);
                op.setMainProject(newProject);
                TopComponent projectsComponent = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
                // The Projects window is opened and activated only when it is found and not
                // already open.
                if (projectsComponent != null && !projectsComponent.isOpened()) {
                    projectsComponent.open();
                    projectsComponent.requestActive();
                }
            } catch (IOException | IllegalArgumentException ex) {
                // Failures here are only logged. The imported configuration stays on disk.
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Unpacks the backup into folder/name. With override an existing configuration of that name is
     * closed and deleted first; without it a free name ("name_1", ...) is taken.
     *
     * @return the new configuration folder, or null when the backup could not be unpacked
     */
    public static FileObject importBackup(File backup, File folder, String name, boolean override) {
        FileObject backupFile = FileUtil.toFileObject(FileUtil.normalizeFile(backup));
        // A backup that cannot be resolved returns null before anything on disk is touched.
        if (backupFile == null) {
            return null;
        }
        String folderName = name;
        try {
            // The target folder is created when it is missing.
            FileObject parent = FileUtil.createFolder(FileUtil.normalizeFile(folder));
            FileObject existing = parent.getFileObject(name);
            if (existing != null) {
                if (override) {
                    Project project = ProjectManager.getDefault().findProject(existing);
                    // An open project is closed before its folder is renamed and deleted.
                    if (project != null && OpenProjects.getDefault().isProjectOpen(project)) {
                        OpenProjects.getDefault().close(new Project[]{project});
                    }
                    // Renamed first, so a failed delete still frees the name.
                    existing.rename(FileLock.NONE, name + "@temporary", null);
                    existing.delete();
                } else {
                    // Without override the existing configuration is kept, and the new one gets a
                    // free folder name.
                    folderName = ConfigurationUtil.findFreeFolderName(parent, name);
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            // Any I/O failure while preparing the target returns null before a configuration is
            // created.
            return null;
        }
        FileObject configuration = ConfigurationUtil.createConfiguration(folder.getPath(), folderName);
        // Returns null if either creating the configuration or unpacking into it fails.
        if (configuration == null || !ConfigurationUtil.unPackFolder(backupFile, FileUtil.toFile(configuration).getPath())) {
            return null;
        }
        // unPackFolder writes through a plain path, so the file system is refreshed to make the
        // unpacked files visible to FileObject users.
        FileUtil.refreshFor(FileUtil.toFile(configuration));
        return configuration;
    }

    /**
     * Seeds every property the panels and actionPerformed read. The two folders default to the
     * last ones used, otherwise to the projects root.
     */
    private static void setDefaultSettings(WizardDescriptor wizardDescriptor) {
        Preferences preferences = NbPreferences.forModule(ImportConfigurationWizardAction.class);
        String projectsRoot = ConfigurationUtil.getFileProjectsRoot().getPath();
        // These flags are Boolean objects, matching the Boolean.TRUE.equals checks in
        // actionPerformed.
        wizardDescriptor.putProperty(ImportLegacyConfigurationWizardDescriptor.OVERRIDE_PROJECT, Boolean.FALSE);
        wizardDescriptor.putProperty(ImportLegacyConfigurationWizardDescriptor.OPEN_CONFIGURATION, Boolean.TRUE);
        // The file and configuration names stay empty until the panels fill them in.
        wizardDescriptor.putProperty(ImportLegacyConfigurationWizardDescriptor.FILE_NAME, "");
        wizardDescriptor.putProperty(ImportLegacyConfigurationWizardDescriptor.SOURCE_PATH_NAME, preferences.get(ImportLegacyConfigurationWizardDescriptor.IMPORT_SOURCE_PATH, projectsRoot));
        wizardDescriptor.putProperty(ImportLegacyConfigurationWizardDescriptor.FILE_EXTENSION, ConfigurationUtil.BACKUP_EXTENSION);
        wizardDescriptor.putProperty(ImportLegacyConfigurationWizardDescriptor.FILE_DESCRIPTION, Bundle.BackupFileDescription(ConfigurationUtil.BACKUP_EXTENSION));
        wizardDescriptor.putProperty(ImportLegacyConfigurationWizardDescriptor.CONFIGURATION_NAME, "");
        wizardDescriptor.putProperty(ImportLegacyConfigurationWizardDescriptor.CONFIGURATION_PATH, preferences.get(ImportLegacyConfigurationWizardDescriptor.IMPORT_CONFIGURATION_PATH, projectsRoot));
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        wizardDescriptor.setTitle(NbBundle.getMessage(ImportConfigurationWizardAction.class, "ImportConfigurationWizardAction.name"));

        List<WizardDescriptor.Panel<WizardDescriptor>> panels = new ArrayList<>();
        panels.add(new ImportConfigurationWizardPanel1());
        panels.add(new ImportConfigurationWizardPanel2());
        String[] steps = new String[panels.size()];
        for (int i = 0; i < panels.size(); i++) {
            Component c = panels.get(i).getComponent();
            steps[i] = c.getName();
            if (c instanceof JComponent) {
                JComponent jc = (JComponent) c;
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                // Every component gets the same steps array, which is complete once the loop ends.
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
                jc.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, Boolean.TRUE);
            }
        }
        // The descriptor is its own settings object, so the panels read and write its properties.
        wizardDescriptor.setPanelsAndSettings(new WizardDescriptor.ArrayIterator<>(panels), wizardDescriptor);
    }

    /**
     * The wizard; its settings are its own properties, seeded by setDefaultSettings.
     */
    private static final class ImportConfigurationWizardDescriptor extends WizardDescriptor {
    }
}
