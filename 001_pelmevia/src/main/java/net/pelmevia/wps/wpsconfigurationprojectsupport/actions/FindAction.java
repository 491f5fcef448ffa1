/*
 * Opens the search dialog for the selected main resource and, on OK, shows the results in the
 * SearchTopComponent window. searchExact skips the dialog. It fills the controller's component
 * with a term, the exact-match option and the types, then follows the same window steps. In both
 * paths store() runs before the search is queued, and the window work is posted with invokeLater.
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
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle.Messages;
import org.openide.windows.WindowManager;

@ActionID(
        category = "WPS",
        id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.FindAction"
)
@ActionRegistration(
        displayName = "#CTL_FindAction"
)
@ActionReference(path = "Resource/Actions", position = 1050)
public final class FindAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Resource resource = Resource.getSelectedMainResource(true);
        if (resource != null) {
            // Built with false here, while searchExact uses the no-argument constructor.
            SearchConfigController controller = new SearchConfigController(false);
            controller.load(resource);
            DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), Bundle.FindAction_panel_name());
            // Cancelling or closing the dialog discards the entered criteria, because store() and
            // the search run only on OK.
            Object result = DialogDisplayer.getDefault().notify(descriptor);
            if (result == DialogDescriptor.OK_OPTION) {
                controller.store();
                SwingUtilities.invokeLater(() -> {
                    // The window is found by its preferred id and cast, so a TopComponent must be
                    // registered under "SearchTopComponent".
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
     * types is a varargs parameter, so a call with no types passes an empty array to
     * setTypesSelected. A null resource makes the call do nothing.
     */
    public static void searchExact(String match, Resource resource, SearchProvider.Types... types) {
        if (resource != null) {
            SearchConfigController controller = new SearchConfigController();
            controller.load(resource);
            controller.getComponent().setVariable(match);
            controller.getComponent().setSearchOptionSelected(3);//Exact match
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
