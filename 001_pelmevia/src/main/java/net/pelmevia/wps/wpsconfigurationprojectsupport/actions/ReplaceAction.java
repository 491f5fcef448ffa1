/*
 * Sets up search options for the selected main resource and shows the results in the
 * SearchTopComponent window. actionPerformed lets the user edit the options in a modal dialog,
 * while searchExact fills them in code from a match string and a list of types. Both paths store
 * the controller and then hand it to the window on the event dispatch thread.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.SearchConfigController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.SearchTopComponent;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.ReplaceAction")
@ActionRegistration(displayName = "#CTL_ReplaceAction")
@ActionReference(path = "Loaders/folder/Resource/Actions", position = 1060)
public final class ReplaceAction implements ActionListener {
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a main resource nothing happens.
        Resource resource = Resource.getSelectedMainResource(true);
        if (resource != null) {
            final SearchConfigController controller = new SearchConfigController(true);
            controller.load(resource);
            DialogDescriptor descriptor = new DialogDescriptor(
                    controller.getComponent(),
                    Bundle.FindAction_panel_name());
            Object result = DialogDisplayer.getDefault().notify(descriptor);
            
            // The options are stored and the search runs only on OK; cancelling discards the
            // controller.
            if (result == DialogDescriptor.OK_OPTION) {
                controller.store();
                // The window is looked up and driven later on the event dispatch thread. The cast
                // requires that the component registered as SearchTopComponent has that type.
                SwingUtilities.invokeLater(() -> {
                    SearchTopComponent topComponent = (SearchTopComponent) WindowManager.getDefault().findTopComponent("SearchTopComponent");
                    topComponent.search(controller);
                    topComponent.open();
                    topComponent.requestVisible();
                    topComponent.requestAttention(true);
                });
            }
        }
    }
    
    /**
     * Runs a search without showing a dialog, applying the match, search option and types directly
     * to the controller's component. A null resource does nothing, and when no types are given an
     * empty array reaches setTypesSelected.
     */
    public static void searchExact(String match, Resource resource, SearchProvider.Types... types) {
        if (resource != null) {
            final SearchConfigController controller = new SearchConfigController();
            controller.load(resource);
            controller.getComponent().setVariable(match);
            controller.getComponent().setSearchOptionSelected(3);
            controller.getComponent().setTypesSelected(types);
            controller.store();
            SwingUtilities.invokeLater(() -> {
                SearchTopComponent topComponent = (SearchTopComponent) WindowManager.getDefault().findTopComponent("SearchTopComponent");
                topComponent.search(controller);
                topComponent.open();
                topComponent.requestVisible();
                topComponent.requestAttention(true);
            });
        }
    }
}
