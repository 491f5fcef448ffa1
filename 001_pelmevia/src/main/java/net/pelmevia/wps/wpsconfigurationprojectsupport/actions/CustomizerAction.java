/*
 * Opens the project customizer dialog for a Resource, taken from the current global selection or,
 * if none is there, from the selected main resource. The dialog's panels come from the
 * "Customizer" folder under the resource device's application folder, and the resource's own
 * lookup is handed to them as their context.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

@ActionID(
        category = "WPS",
        id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.CustomizerAction"
)
@ActionRegistration(
        displayName = "#CTL_Customizer"
)
@ActionReference(path = "Resource/Actions", position = 153)
public final class CustomizerAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Resource resource = Utilities.actionsGlobalContext().lookup(Resource.class);
        if (resource == null) {
            // The fallback asks for the selected main resource, so the action still works when the
            // focused component offers no Resource.
            resource = Resource.getSelectedMainResource(true);
        }
        if (resource != null) {
            ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
            // The device's application folder must contain a Customizer subfolder, whose path
            // names the panels. The OK listener is an empty lambda, so anything stored on OK comes
            // from the panels themselves.
            Dialog dialog = ProjectCustomizer.createCustomizerDialog(device.getApplicationFolder().getFileObject("Customizer").getPath(), resource.getLookup(), null, (e1) -> {
            }, null);
            dialog.setTitle(Bundle.CTL_Customizer());
            dialog.setVisible(true);
        }
    }
}
