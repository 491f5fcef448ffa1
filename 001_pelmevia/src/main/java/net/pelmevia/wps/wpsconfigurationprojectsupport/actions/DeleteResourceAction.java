/*
 * Context action under Resource/Actions that the platform enables only when the selection supplies
 * a DeleteResourceProvider. Invoking it hands the whole deletion to that provider.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.DeleteResourceProvider;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle.Messages;

@ActionID(
        category = "WPS",
        id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.DeleteResourceAction"
)
@ActionRegistration(
        displayName = "#CTL_DeleteResourceAction"
)
@ActionReference(path = "Resource/Actions", position = 1825)
public class DeleteResourceAction implements ActionListener {

    private final DeleteResourceProvider provider;

    public DeleteResourceAction(DeleteResourceProvider provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // There is no confirmation or check here, so whatever the provider does in deleteResource
        // is the full effect of the action.
        provider.deleteResource();
    }
}
