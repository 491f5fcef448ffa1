/*
 * Tree node for one .xmr file, with no children and an empty property sheet. Its lookup joins the
 * file's controller with the data object's lookup, so actions on the selected node can find the
 * controller. The controller's main-file and disabled state decide the icon and the HTML name. The
 * main, enabled file gets a brown icon and a bold name; every other file gets a themed grey icon
 * and a plain name. Deleting the node clears the main-file setting when this file was main and
 * removes the controller's nodes before the file itself.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.Image;
import java.io.IOException;

import net.pelmevia.wps.wpsutilities.utils.ThemeUtils;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class ModbusRtuDataNode extends DataNode {

    final ModbusRtuServiceController controller;

    public ModbusRtuDataNode(DataObject dataObject, ModbusRtuServiceController controller, Lookup lookup) {
        // Lookups.fixed puts the controller first. The passed lookup, the data object's cookie
        // set, supplies the open support.
        super(dataObject, Children.LEAF, new ProxyLookup(Lookups.fixed(controller), lookup));
        this.controller = controller;
    }

    @Override
    public void destroy() throws IOException {
        FileObject fileObject = getDataObject().getPrimaryFile();
        // Clearing the main entry first keeps the controller from pointing at a file that is about
        // to be deleted.
        if (controller.isMain(fileObject)) {
            controller.setMain(null);
        }
        controller.deleteAllNodesAction();
        super.destroy();
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    @Override
    public void setDisplayName(String name) {
        if (name.endsWith(".xmr")) {
            // Only the part before the first ".xmr" is kept: "pump.xmr" becomes "pump", and
            // "a.xmr.xmr" becomes "a".
            name = name.substring(0, name.indexOf(".xmr"));
        }
        super.setDisplayName(name);
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        return sheet;

    }

    @Override
    public Image getIcon(int i) {
        FileObject main = controller.getMain();

        // Node and main file are matched by base name. A disabled main file gets the grey icon
        // even though it is still the main file.
        if (main != null && main.getName().equals(getName()) && !controller.isMainDisabled()) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_brown_16.png");
        } else {
            return ThemeUtils.getThemedImage(ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_grey_16.png"));
        }
    }

    @Override
    public Image getOpenedIcon(int type) {
        return this.getIcon(type);
    }

    public void updateDisplayName(String name) {
        // The name argument is unused. The null old value and the current display name make
        // listeners re-read the name, and the icon event makes them re-read the icon.
        fireDisplayNameChange(null, this.getDisplayName());
        fireIconChange();
    }

    public void updateIcon() {
        fireIconChange();
    }

    public String getHtmlDisplayName() {
        FileObject fileObject = getDataObject().getPrimaryFile();
        // Bold needs both conditions: this file is the main file and the main file is not
        // disabled.
        if (controller.isMain(fileObject)) {
            if (!controller.isMainDisabled()) {
                return "<b>" + this.getDisplayName() + "</b>";
            }
        }
        return this.getDisplayName();
    }

}
