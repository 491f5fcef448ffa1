/*
 * Menu action in the WPS category that edits the user message settings of a project in a modal
 * dialog. The action finds a DataFolder in the global selection and asks the project owning that
 * folder for its AbstractUserMsg controller. That controller decides whether the action is
 * enabled. open loads the controller's data, shows its component, and lets OK follow the
 * controller's validity. On OK it stores and then saves. The OpenCookie entry point takes the
 * controller from the global context instead.
 */
package net.pelmevia.wps.xmlladderfilesupport.usermsg.project;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.AbstractUserMsg;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataFolder;
import org.openide.util.Utilities;

/**
 * Action to open User Msg
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlladderfilesupport.usermsg.project.UserMsgAction")
@ActionRegistration(lazy = false, displayName = "#CTL_UserMsgAction")
public class UserMsgAction extends AbstractAction implements OpenCookie {

    /**
     * Kept in a field so the modified listener can switch OK on and off while the dialog is open.
     */
    private DialogDescriptor descriptor;

    public UserMsgAction() {
        // Registered with lazy = false, so the platform builds this instance and reads its name
        // and enabled state directly.
        putValue(Action.NAME, Bundle.CTL_UserMsgAction());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        open(getUserMsg());
    }

    /**
     * Returns null if no DataFolder is in the global selection.
     */
    private AbstractUserMsg getUserMsg() {
        final DataFolder dataFolder = Utilities.actionsGlobalContext().lookup(DataFolder.class);
        if (dataFolder == null) {
            return null;
        }
        return Resource.fileOwnerQuery(dataFolder.getPrimaryFile()).getLookup().lookup(AbstractUserMsg.class);
    }

    @Override
    public boolean isEnabled() {
        // Looked up again on each call, so the action follows the current selection.
        return getUserMsg() != null;
    }

    protected void open(AbstractUserMsg userMsgController) {
        // Loads before getComponent is shown, so the panel gets a fresh view model built from the
        // stored data.
        userMsgController.load();
        descriptor = new DialogDescriptor(userMsgController.getComponent(), Bundle.CTL_UserMsgAction());
        descriptor.setValid(true);
        // Each modification reads the controller's isValid again, which enables or disables the OK
        // button.
        userMsgController.addModifiedListener(e -> descriptor.setValid(userMsgController.isValid()));
        // notify blocks until the dialog closes. store copies the table into the model before save
        // writes it, so the order of these two calls matters.
        if (DialogDisplayer.getDefault().notify(descriptor) == DialogDescriptor.OK_OPTION) {
            userMsgController.store();
            userMsgController.save();
        }
    }

    @Override
    public void open() {
        open(Utilities.actionsGlobalContext().lookup(AbstractUserMsg.class));
    }
}
