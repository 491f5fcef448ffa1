/*
 * Compares the CRCs of the selected main resource's memory areas with those read from the
 * connected device and shows the result in a dialog. The steps are: make sure the resource is
 * compiled, offering a build if it is not; stop any open connection; read the device communication
 * status; then have the provider compare and render. The provider computes the comparison and also
 * supplies the panel, so its load must run before getComponent. CompareDeviceCrcController is used
 * only for a header-only panel when the comparison returns null.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JPanel;

import net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationDeviceAreas;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.CompareDeviceCrcController;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Exceptions;

@ActionID(category = "Online", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.CompareDeviceCrcAction")
@ActionRegistration(displayName = "#CTL_CompareDeviceCrcAction")
@ActionReference(path = "Menu/Online", position = 1020)
public class CompareDeviceCrcAction implements ActionListener {

    private final AbstractCompareDeviceApplicationDeviceAreas provider;

    public CompareDeviceCrcAction(AbstractCompareDeviceApplicationDeviceAreas provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing happens when no main resource is returned.
        Resource r = Resource.getSelectedMainResource(true);

        if (r != null) {
            ResourceProperties properties = r.getLookup().lookup(ResourceProperties.class);
            AbstractControllerMemoryArea controllerMemory = r.getLookup().lookup(AbstractControllerMemoryArea.class);

            boolean cancel = false;

            // An uncompiled resource needs the user's consent to build. Declining sets cancel and
            // skips everything below.
            if (!properties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.DowloadAllAction_nd_edit(), NotifyDescriptor.OK_CANCEL_OPTION);

                if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                    r.getLookup().lookup(CompileResourceProvider.class).buildAll();
                } else {
                    cancel = true;
                }
            }

            // Compile status is checked again because the build just started may not have
            // succeeded. Only a compiled resource goes on to the comparison.
            if (!cancel && properties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
                {
                    // An open connection is stopped before the device status is read. The inner
                    // block keeps connection limited to this step.
                    AbstractConnection connection = r.getLookup().lookup(AbstractConnection.class);

                    if (connection != null && connection.isConnected()) {
                        connection.stopConnection();
                    }
                }

                CommunicationSupportProvider commProvider = r.getLookup().lookup(CommunicationSupportProvider.class);
                // The status read gets an empty list plus the resource's device name and version.
                // Any status other than OK ends in an error message built from that status.
                CommunicationSupportProvider.CommStatus status = commProvider.readDeviceCommStatus(new ArrayList(), properties.getDeviceName(), properties.getDeviceVersion());

                if (status == CommunicationSupportProvider.CommStatus.OK) {
                    // The log is shown and cleared so that it holds only output from this
                    // comparison. A failed reset is printed and the comparison still goes on.
                    Log.show();
                    try {
                        Log.reset();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                    AbstractControllerMemoryArea memoryController = r.getLookup().lookup(AbstractControllerMemoryArea.class);
                    // The result maps each memory area to an entry pairing two CRC infos. Null
                    // means no comparison was produced, and it selects the header-only panel
                    // below.
                    EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> compareCrc = provider.compareCrc(memoryController, r.getResourceWorkFolder(), true);

                    CompareDeviceCrcController compareController = new CompareDeviceCrcController();

                    String resourceName = r.getNodeDelegate().getDisplayName();
                    JPanel panelDisplay;
                    if (compareCrc != null) {
                        provider.load(controllerMemory, resourceName, properties.getDeviceName(), properties.getDeviceVersion(), compareCrc);
                        panelDisplay = provider.getComponent();
                    } else {
                        compareController.loadHeader(resourceName, properties.getDeviceName(), properties.getDeviceVersion(), Bundle.CompareDeviceCrcAction_headerName());
                        panelDisplay = compareController.getComponent();
                    }

                    // Modal dialog with a single OK button. Its return value is not read.
                    DialogDisplayer.getDefault().notify(new DialogDescriptor(panelDisplay, Bundle.CTL_CompareDeviceCrcAction(), true, new Object[]{DialogDescriptor.OK_OPTION}, DialogDescriptor.OK_OPTION, -1, null, null));
                } else {
                    String message = CommunicationSupportProvider.getCommStatusMessage(status);
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
                }

            }
        }
    }
}
