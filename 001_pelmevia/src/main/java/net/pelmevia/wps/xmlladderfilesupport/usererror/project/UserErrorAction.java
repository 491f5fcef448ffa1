/*
 * Swing action and open cookie that edits a project's user error table in a modal dialog.
 * actionPerformed finds the controller through the owning project of the selected folder, while
 * open() takes it straight from the global selection. Both paths end in open(controller), which
 * loads the table, shows the dialog and, on OK, stores the edits into the model and saves it.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.project;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataFolder;
import org.openide.util.Utilities;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlladderfilesupport.usererror.project.UserErrorAction")
@ActionRegistration(lazy = false, displayName = "#CTL_UserErrorAction")
public class UserErrorAction extends AbstractAction implements OpenCookie {

    /**
     * Dialog of the latest open call, kept as a field so the modified listener can switch its OK
     * button's validity.
     */
    private DialogDescriptor descriptor;

    public UserErrorAction() {
        putValue(Action.NAME, Bundle.CTL_UserErrorAction());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        open(getUserError());
    }

    private AbstractUserError getUserError() {
        DataFolder dataFolder = Utilities.actionsGlobalContext().lookup(DataFolder.class);
        // Returns null when no DataFolder is in the global context.
        if (dataFolder == null) {
            return null;
        }
        return Resource.fileOwnerQuery(dataFolder.getPrimaryFile()).getLookup().lookup(AbstractUserError.class);
    }

    /**
     * Enabled only while the selected folder belongs to a project whose lookup offers a user error
     * controller.
     */
    @Override
    public boolean isEnabled() {
        return getUserError() != null;
    }

    protected void open(AbstractUserError userErrorController) {
        userErrorController.load();
        descriptor = new DialogDescriptor(userErrorController.getComponent(), Bundle.CTL_UserErrorAction());
        // OK starts disabled and follows the controller's isValid from the first modification
        // event on.
        descriptor.setValid(false);
        userErrorController.addModifiedListener(e -> descriptor.setValid(userErrorController.isValid()));
        if (DialogDisplayer.getDefault().notify(descriptor) == DialogDescriptor.OK_OPTION) {
            userErrorController.store();
            userErrorController.save();
        }
    }

    @Override
    public void open() {
        open(Utilities.actionsGlobalContext().lookup(AbstractUserError.class));
    }
}
