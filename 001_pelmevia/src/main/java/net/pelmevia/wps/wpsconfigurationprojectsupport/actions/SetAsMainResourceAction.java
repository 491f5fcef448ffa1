/*
 * Context action for resource folders that marks the chosen resource's folder as the main
 * resource. It does this through the MainResourceProvider taken from that resource's own lookup.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.SetAsMainResourceAction")
@ActionRegistration(displayName = "#CTL_SetMainResource")
@ActionReference(path = "Loaders/folder/Resource/Actions", position = 100)
public final class SetAsMainResourceAction implements ActionListener {

    private final Resource resource;

    /**
     * Receives the selected Resource as the action's context and keeps it for the click handler.
     */
    public SetAsMainResourceAction(Resource context) {       
        resource = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainResourceProvider provider = resource.getLookup().lookup(MainResourceProvider.class);
        provider.setMainResource(resource.getResourceFolder());
    }
}
