/*
 * Runs the legacy configuration import wizard from the File menu and, on OK, carries out the
 * import. The chosen source and configuration folders are saved to module preferences, which
 * setDefaultSettings reads on the next run. The legacy archive is parsed, and the configuration
 * folder is either replaced or created alongside any existing one. A resource is built from a
 * template using the legacy device data, and the legacy parameters and user parameter sets are
 * written into it. Finally the folder is refreshed, checked as a project, optionally opened as the
 * main project, and the projects window is shown.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.prefs.Preferences;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmllegacyparametersapi.controller.LegacyData;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ImportLegacyConfigurationWizardAction")
@ActionRegistration(displayName = "#ImportLegacyConfigurationWizardAction.name")
@ActionReference(path = "Menu/File", position = 1310)
public final class ImportLegacyConfigurationWizardAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ImportLegacyConfigurationWizardDescriptor wizardDescriptor = new ImportLegacyConfigurationWizardDescriptor();
        wizardDescriptor.setDefaultSettings();
        Object result = DialogDisplayer.getDefault().notify(wizardDescriptor);
        // Cancelling or closing the wizard returns anything other than OK, and then nothing is
        // imported or saved.
        if (result == DialogDescriptor.OK_OPTION) // If user created a model.
        {
            Preferences preferences = NbPreferences.forModule(ImportLegacyConfigurationWizardDescriptor.class);

            String sourcePathName = (String) wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.SOURCE_PATH_NAME);
            // Persisted so the next run of setDefaultSettings starts in the same folders.
            preferences.put(ImportLegacyConfigurationWizardDescriptor.IMPORT_SOURCE_PATH, sourcePathName);
            String configurationPathName = (String) wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.CONFIGURATION_PATH);
            preferences.put(ImportLegacyConfigurationWizardDescriptor.IMPORT_CONFIGURATION_PATH, configurationPathName);

            // Example: source "/home/u/backups", file name "plant" and extension "sdg2z" give
            // "/home/u/backups/plant.sdg2z" on a system whose separator is "/".
            String inputPath = sourcePathName + File.separator + (String) wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.FILE_NAME)
                    + "." + wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.FILE_EXTENSION);

            // Unboxed directly; setDefaultSettings seeds this key with Boolean.FALSE, so it is
            // never null when the wizard came from that method.
            boolean override = (Boolean) wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.OVERRIDE_PROJECT);
            ProjectManager projectManager = ProjectManager.getDefault();
            FileObject newConfiguration = null;

            LegacyData objLegacyProject = new LegacyData(FileUtil.toFileObject(new File(inputPath)));
            String fileName = (String) wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.CONFIGURATION_NAME);
            if (override) { // Caso selecionado a sobrescrever
                File outputFile = new File(configurationPathName + File.separator + fileName);
                try {
                    FileObject fo = FileUtil.toFileObject(outputFile);
                    if (fo != null) {
                        Project project = ProjectManager.getDefault().findProject(fo);
                        if (project != null) {
                            OpenProjects op = OpenProjects.getDefault();
                            // An open project is closed, and the main project cleared, before its
                            // folder is removed.
                            if (op.isProjectOpen(project)) {
                                op.setMainProject(null);
                                op.close(new Project[]{project});
                            }
                            fo.refresh();
                        }
                        // Renaming to name@temporary frees the original name before the renamed
                        // folder is deleted and createConfiguration reuses that name.
                        fo.rename(FileLock.NONE, fileName + "@temporary", null);
                        fo.delete();
                    }

                    newConfiguration = ConfigurationUtil.createConfiguration(configurationPathName, fileName);
                } catch (IOException | IllegalArgumentException ex) {
                    Exceptions.printStackTrace(ex);
                    return;
                }
            } else { // Caso não seja selecionado a sobrescrever
                File folder = new File(configurationPathName);
                FileObject fileObject = FileUtil.toFileObject(folder);
                // Only the folder name comes from findFreeFolderName. The resource inside is still
                // created and looked up under fileName.
                String freeFolderName = ConfigurationUtil.findFreeFolderName(fileObject, fileName);
                newConfiguration = ConfigurationUtil.createConfiguration(folder.getPath(), freeFolderName);
            }

            String device = objLegacyProject.getDevice();
            String firmware = objLegacyProject.getFwVersion();
            String voltage = objLegacyProject.getVoltage();
            String current = objLegacyProject.getCurrent();
            String frequency = objLegacyProject.getFrequency();

            // Device, firmware, voltage, current and frequency read from the legacy data select
            // and fill the resource template.
            ConfigurationUtil.createResourceFromTemplate(newConfiguration, fileName, device, firmware, voltage, current, frequency);
            Resource resource = Resource.fileOwnerQuery(newConfiguration.getFileObject(fileName));
            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            // The legacy values are applied to the parameter model that the new resource exposes
            // through its lookup.
            objLegacyProject.setParameterModel(parameters.getParameters());
            objLegacyProject.getArrayXPRParams().entrySet().forEach(userParamData -> {
                // Each entry becomes an XML file beside the main parameter file. The key
                // "user1.par" becomes "user1.xpr", and every ".par" in the key is removed, not
                // just a suffix.
                File file = new File(resource.getMainParameter().getParent().getPath() + File.separator + userParamData.getKey().replace(".par", "").concat(".xpr"));
                try (FileOutputStream output = new FileOutputStream(file)) {
                    JAXBContext jaxbContext = JAXBContext.newInstance(UserParameters.class);
                    Marshaller marshal = jaxbContext.createMarshaller();
                    marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                    UserParameters values = new UserParameters();
                    for (UserParameter userParam : userParamData.getValue().getUserParameter()) {
                        // User parameters without a parameter reference are left out of the
                        // written file.
                        if (!Objects.equals(userParam.getParameterRef(), null)) {
                            values.getUserParameter().add(userParam);
                        }
                    }
                    marshal.marshal(values, output);
                } catch (IOException | JAXBException ex) {
                    // An error is logged per entry, and the loop carries on with the remaining
                    // entries.
                    Exceptions.printStackTrace(ex);
                }
            });

            // Refreshing the parent folder makes the new files visible before the project check
            // below.
            FileUtil.refreshFor(new File[]{FileUtil.toFile(newConfiguration.getParent())});
            boolean openProject = (boolean) wizardDescriptor.getProperty(ImportLegacyConfigurationWizardDescriptor.OPEN_CONFIGURATION);
            // If the folder is not recognised as a project, an error dialog is shown. Otherwise it
            // is opened only when the wizard's open option is set.
            if (!projectManager.isProject(newConfiguration)) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.ImportConfigurationWizardAction_dialogDisplayer1(), NotifyDescriptor.ERROR_MESSAGE));
            } else if (openProject) {
                try {
                    // Clearing the cache keeps an earlier lookup that found no project from hiding
                    // the new one.
                    projectManager.clearNonProjectCache();
                    Project newProject = projectManager.findProject(newConfiguration);
                    OpenProjects op = OpenProjects.getDefault();
                    op.open(new Project[]{newProject}, true);
                    op.setMainProject(newProject);
                } catch (IOException | IllegalArgumentException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            // The window registered under this ID is opened and activated only if it is not
            // already open.
            TopComponent projectsComponent = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
            if (!projectsComponent.isOpened()) {
                projectsComponent.open();
                projectsComponent.requestActive();
            }

        }
    }
}
