/*
 * Opens a .xcb file in a modal CAN bus dialog and picks the editor from the owning resource's
 * device name. A fixed set of device names uses CanbusController_V2, and every other name uses
 * CanbusController. Both branches load the file, show the controller's component titled with the
 * CANBUS bundle text, and save only when OK is chosen.
 */
package net.pelmevia.wps.xmlcanopenfilesupport.file;

import java.util.Set;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenfilesupport.CanbusController;
import net.pelmevia.wps.xmlcanopenfilesupport.CanbusController_V2;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

/**
 * The Class CanbusOpenSupport.
 */
public class CanbusOpenSupport implements OpenCookie {

    /**
     * The data object.
     */
    private final DataObject dataObject;

    /**
     * Instantiates a new canbus open support.
     *
     * @param dataObject the data object
     */
    public CanbusOpenSupport(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void open() {
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        
        // The file must belong to a resource with a device, because neither is checked for null.
        String deviceName = resource.getDevice().getDevice();

        // Devices edited with the V2 CAN bus controller
        Set<String> cvws = Set.of("CVW250", "CVW500G2", "CVW800S", "E-PTO25", "WBM12EV", "WBM1500BE", "WBM48EV");
        // The match is exact and case-sensitive, so "CVW500G2" takes the V2 branch and "cvw500g2"
        // does not. A set built with Set.of throws NullPointerException on contains(null), so the
        // device name must not be null.
        boolean isCVWPT = cvws.contains(deviceName);

        if (!isCVWPT) {
            // The resource lookup must hold the controller type chosen by the branch, because the
            // result is used directly.
            CanbusController controller = resource.getLookup().lookup(CanbusController.class);
            controller.load(dataObject.getPrimaryFile());
            DialogDescriptor dd = new DialogDescriptor(
                    controller.getComponent(),
                    NbBundle.getMessage(getClass(), "CANBUS"));
            // notify blocks until the dialog closes, and only OK_OPTION leads to a save.
            Object result = DialogDisplayer.getDefault().notify(dd);
            if (result == DialogDescriptor.OK_OPTION) {
                controller.save();
            }
        } else {
            CanbusController_V2 controller = resource.getLookup().lookup(CanbusController_V2.class);
            controller.load(dataObject.getPrimaryFile());
            DialogDescriptor dd = new DialogDescriptor(
                    controller.getComponent(),
                    NbBundle.getMessage(getClass(), "CANBUS"));
            Object result = DialogDisplayer.getDefault().notify(dd);
            if (result == DialogDescriptor.OK_OPTION) {
                controller.save();
            }
        }
    }
}
