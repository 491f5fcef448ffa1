/*
 * Menu action that opens a modal dialog to edit the user fault/alarm settings of the project that
 * owns the selected folder. It finds the AbstractUserFaultAlarm through the selected DataFolder's
 * owning resource lookup and is enabled only when one exists. open loads the controller's data and
 * shows its panel in a dialog whose OK button stays disabled until a modification event reports
 * the controller valid. Pressing OK stores the edits into the model and then saves it to file. The
 * OpenCookie entry point instead finds the controller directly in the global selection.
 */
package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.project;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.AbstractUserFaultAlarm;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataFolder;
import org.openide.util.Utilities;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.project.UserFaultAlarmAction")
@ActionRegistration(lazy = false, displayName = "#CTL_UserFaultAlarmAction")
public class UserFaultAlarmAction extends AbstractAction implements OpenCookie {

    /**
     * Reassigned on each open. The modification listener reads this field, so it always updates
     * the most recently created descriptor.
     */
    private DialogDescriptor descriptor;

    public UserFaultAlarmAction() {
        putValue(NAME, Bundle.CTL_UserFaultAlarmAction());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        open(getUserFaultAlarm());
    }

    private AbstractUserFaultAlarm getUserFaultAlarm() {
        // No selected folder yields null, which also makes isEnabled return false.
        DataFolder dataFolder = Utilities.actionsGlobalContext().lookup(DataFolder.class);
        if (dataFolder == null) {
            return null;
        }
        return Resource.fileOwnerQuery(dataFolder.getPrimaryFile()).getLookup().lookup(AbstractUserFaultAlarm.class);
    }

    @Override
    public boolean isEnabled() {
        return getUserFaultAlarm() != null;
    }

    protected void open(AbstractUserFaultAlarm userFaultAlarmController) {
        userFaultAlarmController.load();

        descriptor = new DialogDescriptor(userFaultAlarmController.getComponent(), Bundle.CTL_UserFaultAlarmAction());
        // Starts invalid so OK cannot be pressed before any edit has been checked.
        descriptor.setValid(false);

        userFaultAlarmController.addModifiedListener(e -> {
            descriptor.setValid(userFaultAlarmController.isValid());
        });

        // notify blocks until the dialog closes. store must run before save because save writes
        // the model that store fills from the panel. Cancel or close skips both, discarding the
        // edits.
        if (DialogDisplayer.getDefault().notify(descriptor) == DialogDescriptor.OK_OPTION) {
            userFaultAlarmController.store();
            userFaultAlarmController.save();
        }
    }

    @Override
    public void open() {
        open(Utilities.actionsGlobalContext().lookup(AbstractUserFaultAlarm.class));
    }
}
