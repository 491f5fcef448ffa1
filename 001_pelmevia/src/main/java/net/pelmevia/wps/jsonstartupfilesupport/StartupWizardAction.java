/*
 * Registers an action on resource folders that starts the startup wizard for the selected
 * resource, using the file named startup under the device's final path.
 */
package net.pelmevia.wps.jsonstartupfilesupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;

import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(
        category = "Online",
        id = "net.pelmevia.wps.jsonstartupfilesupport.StartupWizardAction"
)
@ActionRegistration(
        displayName = "#StartupWizardAction.name"
)
@ActionReference(path = "Loaders/folder/Resource/Actions", position = 1420)
public final class StartupWizardAction implements ActionListener {

    public StartupWizardAction(Project project) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The resource comes from the global selection, not from the constructor argument.
        Resource resource = Utilities.actionsGlobalContext().lookup(Resource.class);
        ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
        FileObject path = device.getFinalPath();
        // Without a final path the action does nothing; getFileObject returns null when no startup
        // file exists there, and that null is passed on to the wizard.
        if(path != null) {
            FileObject file = path.getFileObject("startup");
            StartupWizard controller = new StartupWizard(NbBundle.getMessage(StartupWizardAction.class, "StartupWizardAction.name"), file);
            controller.performWizardAction(resource);
        }
    }
}
