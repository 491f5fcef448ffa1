/*
 * Opens the autotuning wizard for the resource selected in the global action context. It finds
 * that resource's device and resolves the device's final path. Only when that path is non-null
 * does it pass the path's "autotuning" child and the localized action name to StartupWizard, which
 * then runs against the resource.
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

/**
 * Initialize the autotuning wizard panel.
 */
@ActionID(
        category = "Online",
        id = "net.pelmevia.wps.jsonstartupfilesupport.AutoTuningWizardAction"
)
@ActionRegistration(
        displayName = "#AutoTuningWizardAction.name"
)
@ActionReference(path = "Loaders/folder/Resource/Actions", position = 1430)
public final class AutoTuningWizardAction implements ActionListener {

    public AutoTuningWizardAction(Project context) {

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Requires a selected Resource; with none, the lookup yields null and the device lookup
        // below fails.
        Resource resource = Utilities.actionsGlobalContext().lookup(Resource.class);

        ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
        var path = device.getFinalPath();

        FileObject file = null;
        if (path != null) {
            // getFileObject returns null when no such child exists, and the wizard still receives
            // that null.
            file = path.getFileObject("autotuning");

            var controller = new StartupWizard(NbBundle.getMessage(AutoTuningWizardAction.class,"AutoTuningWizardAction.name"), file);
            controller.performWizardAction(resource);
        }

    }

}
