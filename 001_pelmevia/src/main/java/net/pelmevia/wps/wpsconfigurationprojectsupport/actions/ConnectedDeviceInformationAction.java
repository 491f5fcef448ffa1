/*
 * Shows a non-modal window with information about the connected device. It uses the
 * AbstractConnectedDeviceInformation registered in the connected device's lookup folder, or a
 * default one when none is registered. The chosen object is loaded from the
 * ConnectedDeviceSupport, supplies the panel and is cancelled when the window closes. With a
 * file-transfer communication provider, only a warning is shown.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnectedDeviceInformation;
import net.pelmevia.wps.wpscommunicationsupport.ConnectedDeviceSupport;
import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectedDeviceInformation;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;

@ActionID(category = "Online", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.ConnectedDeviceInformationAction")
@ActionRegistration(displayName = "#CTL_ConnectedDeviceInformation")
@ActionReference(path = "Menu/Online", position = 1030)
public final class ConnectedDeviceInformationAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ConnectedDeviceSupport support = new ConnectedDeviceSupport();

        if (!support.getCommSupportProvider().isFileTransfer()) {
            // A null folder ends the action without any dialog.
            FileObject lookupFolder = support.getConnectedDeviceLookupFolder(true);

            if (lookupFolder != null) {
                Collection<? extends AbstractConnectedDeviceInformation> connectedDevices = ResourceDevice.<AbstractConnectedDeviceInformation>getDeviceLookupClass(lookupFolder, AbstractConnectedDeviceInformation.class);

                // The first registered implementation is used; an empty result falls back to
                // DefaultConnectedDeviceInformation.
                final AbstractConnectedDeviceInformation connectedDevice = connectedDevices.isEmpty() ? new DefaultConnectedDeviceInformation() : connectedDevices.iterator().next();

                connectedDevice.load(support);

                // The empty options array and null initial value give a dialog with no buttons, so
                // the window's own close control is how it is dismissed.
                DialogDescriptor descriptor = new DialogDescriptor(connectedDevice.getComponent(), Bundle.CTL_ConnectedDeviceInformation(), false, new Object[]{}, null, 0, null, null);

                Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

                // However the window is closed, cancel is called on the information object that
                // load prepared.
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e) {
                        connectedDevice.cancel();
                    }
                });

                dialog.setVisible(true);
            }
        } else {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.DownloadDataExchange_verifyAsrSaving_error3(), NotifyDescriptor.WARNING_MESSAGE));
        }
    }
}
