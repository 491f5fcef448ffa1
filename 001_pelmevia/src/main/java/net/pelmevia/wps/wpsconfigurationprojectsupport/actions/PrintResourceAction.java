/*
 * Prints resources by passing every Resource in the global selection to PrintAllAction.printAction
 * as the preselected resources; all open projects are still listed.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.PrintResourceAction")
@ActionRegistration(displayName = "#CTL_PrintResourceAction")
@ActionReference(path = "Loaders/folder/Resource/Actions", position = 1600)
public class PrintResourceAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Collection<? extends Resource> resources = Utilities.actionsGlobalContext().lookupAll(Resource.class);
        // Passing null for projects makes printAction use its resource branch; an empty selection
        // checks nothing.
        PrintAllAction.printAction(null, resources.toArray(new Resource[resources.size()]));
    }
}
