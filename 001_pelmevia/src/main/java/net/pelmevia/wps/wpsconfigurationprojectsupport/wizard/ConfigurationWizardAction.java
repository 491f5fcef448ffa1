/*
 * Runs the new configuration wizard from the File menu and, on finish, creates and opens the
 * configuration project. The chosen folder is saved as a module preference, and the new project is
 * opened and made the main project. The wizard's "resource.type" then picks a follow-up wizard
 * action for a resource or an application, and the named resource is made the main resource when
 * the project offers a provider for it.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;

import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ConfigurationWizardAction")
@ActionRegistration(displayName = "#ConfigurationWizardAction.name")
@ActionReference(path = "Menu/File", position = 10)
public final class ConfigurationWizardAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
    
        ResourceWizardDescriptor wizardDescriptor = new ResourceWizardDescriptor(false);
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));

        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setTitle(Bundle.ConfigurationWizardAction_name());
        dialog.setVisible(true);
        dialog.toFront();
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        // Any result other than FINISH leaves everything as it was; no project is created.
        if (!cancelled) {
            try {
                String configurationName = (String) wizardDescriptor.getProperty("configuration.name");
                String configurationPath = (String) wizardDescriptor.getProperty("WizardPanel_configuration");
                // The chosen configuration folder is saved under "NewResourcePreference" in this
                // module's preferences.
                NbPreferences.forModule(ResourceWizardDescriptor.class).put("NewResourcePreference", configurationPath);
                String resourceName = (String)wizardDescriptor.getProperty("resource.name");

                FileObject newConfiguration = ConfigurationUtil.createConfiguration(configurationPath, configurationName);

                Project newProject = ProjectManager.getDefault().findProject(newConfiguration);
                OpenProjects op = OpenProjects.getDefault();
                op.open(new Project[]{newProject}, true);
                op.setMainProject(newProject);
                
                // Looked up now, but used only after the follow-up wizard action has run, so the
                // named resource can exist by then.
                MainResourceProvider lookup = newProject.getLookup().lookup(MainResourceProvider.class);

                
                // Opens the logical project view window if it exists and is closed, so the new
                // project is shown.
                TopComponent topComponent = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
                if (topComponent != null && !topComponent.isOpened()) {
                    topComponent.open();
                }

                // Only the exact string "resource" selects the resource wizard; any other value
                // runs the application wizard.
                if (((String) wizardDescriptor.getProperty("resource.type")).equals("resource")) {
                    new ResourceWizardAction(newProject).perform(wizardDescriptor);
                }else{
                    new ApplicationWizardAction(newProject).perform(wizardDescriptor);
                }
                
                if(lookup != null){
                    // getFileObject returns null if the project folder has no child with this
                    // name.
                    lookup.setMainResource(newProject.getProjectDirectory().getFileObject(resourceName));
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
