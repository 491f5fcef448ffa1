/*
 * Context-menu action that asks the log controllers of the selected folder's resource to read
 * their logs from the device. It takes the selected DataFolder from the global selection, then
 * finds the owning Resource and its connection. Depending on the connection it warns, asks the
 * user to connect, or calls readLogAction on the matching controllers.
 */
package net.pelmevia.wps.xmllogsfilesupport.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.loaders.DataFolder;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

public final class ReadLogFileAction extends AbstractAction {

    /**
     * The name becomes the menu label; LogNodeFactory supplies it from the bundle or from its own
     * constructor.
     */
    public ReadLogFileAction(String name) {
        putValue(NAME, name);
    }

    @Override
    @SuppressWarnings({"ConvertToStringSwitch"})
    public void actionPerformed(ActionEvent e) {
        DataFolder folder = Utilities.actionsGlobalContext().lookup(DataFolder.class);
        Resource resource = Resource.fileOwnerQuery(folder.getPrimaryFile());
        DefaultConnectionImp conn = resource.getLookup().lookup(DefaultConnectionImp.class);
        // A connection that reports a file transfer blocks reading, so only a warning dialog is
        // shown.
        if (conn.isFileTransfer()) {
            NotifyDescriptor.Message nd = new NotifyDescriptor.Message(
                    NbBundle.getMessage(ReadLogFileAction.class, "READ_WARNING"),
                    NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(nd);
        } else {
            if (conn.isConnected()) {
                // Only controllers whose log folder name equals the selected folder's name read,
                // e.g. selecting folder "logs" triggers just the controller whose log folder is
                // "logs".
                resource.getLookup().lookupAll(AbstractLogController.class)
                    .stream().filter(c -> c.getLogFolderName().equals(folder.getName()))
                    .forEach(c -> {
                        c.readLogAction();
                });
            } else {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ReadLogFileAction.class, "INFO_CONNECT_DEVICE"),
                    NotifyDescriptor.INFORMATION_MESSAGE));
            }
        }
    }
}
