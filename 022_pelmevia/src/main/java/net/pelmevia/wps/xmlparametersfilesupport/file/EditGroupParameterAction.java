/*
 * Shows a dialog for choosing a parameter file's group parameters, seeded from the owning resource
 * and the file's current user parameters, and writes the choice back when the user confirms. Each
 * invocation builds a new selector controller and dialog descriptor. On OK the data object is
 * marked modified. If it already had unsaved changes, the user-parameter controller is stored, the
 * group selection is stored, and the controller is reloaded, leaving the file unsaved. Otherwise
 * the group selection is stored, the controller reloaded, and the file saved through its
 * SaveCookie.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupParameterSelectorController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;

@ActionID(
        category = "File",
        id = "net.pelmevia.wps.xmlparametersfilesupport.file.EditGroupParameterAction"
)
@ActionRegistration(
        iconBase = "net/pelmevia/wps/xmlparametersfilesupport/ui/user/resources/copy.png",
        displayName = "#CTL_EditGroupParameterAction",
        asynchronous = false
)
@ActionReference(path = "Loaders/text/x-parameter/Actions", position = 1200, separatorAfter = 1250)
public final class EditGroupParameterAction implements ActionListener {

    /**
     * The parameter data object this action was created for; every invocation edits this same
     * file.
     */
    private final ParameterDataObject context;
    private GroupParameterSelectorController controller;
    private DialogDescriptor descriptor;
    
    public EditGroupParameterAction(ParameterDataObject context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Resource resource = Resource.fileOwnerQuery(context.getPrimaryFile());
        controller = new GroupParameterSelectorController();

        ParameterDataNode.UserParameterController userParameterController = context.getNodeDelegate().getLookup().lookup(ParameterDataNode.UserParameterController.class);
        controller.load(resource, userParameterController.getUserParameters());

        descriptor = new DialogDescriptor(controller.getComponent(), Bundle.CTL_EditGroupParameterAction());
        Object result = DialogDisplayer.getDefault().notify(descriptor);

        if (result == DialogDescriptor.OK_OPTION) {
            // The earlier modified flag is read before being overwritten, because it decides
            // whether the change is saved right away or left pending.
            boolean modified = context.isModified();
            context.setModified(true);
            
            if(modified) {
                
                // Reload userParameterController
                userParameterController.store();
                controller.store();
                userParameterController.load();
                
            } else {
                
                // Update userParameterController and save the file
                controller.store();
                userParameterController.load();

                try {
                    // A failed save is printed and not rethrown, so the dialog result is still
                    // applied in memory.
                    context.getLookup().lookup(SaveCookie.class).save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }
}
