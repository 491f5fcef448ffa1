/*
 * Prints configuration projects by passing every Project in the global selection to
 * PrintAllAction.printAction as the preselected projects; all open projects are still listed in
 * the dialog.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import org.netbeans.api.project.Project;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.PrintConfigurationAction")
@ActionRegistration(displayName = "#CTL_PrintConfigurationAction")
@ActionReference(path = "Loaders/folder/Configuration/Actions", position = 1600)
public class PrintConfigurationAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Collection<? extends Project> projects = Utilities.actionsGlobalContext().lookupAll(Project.class);
        // An empty selection gives an empty array, so the dialog opens with nothing checked.
        PrintAllAction.printAction(projects.toArray(new Project[projects.size()]), null);
    }
}
