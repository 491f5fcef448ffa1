/*
 * Explorer node for an RTU file. It puts the service controller ahead of the supplied lookup and
 * uses the controller to mark the file that is the enabled main service, with a bold name and a
 * brown icon. Any other file gets a plain name and a grey icon. Destroying the node clears the
 * main setting if it pointed at this file and deletes all of the controller's nodes before the
 * node itself is destroyed. The display name is stripped of the ".xmr" extension, and the two
 * update methods let callers refresh the name and icon after the main selection changes.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.Image;
import java.io.IOException;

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

    /**
     * Controller that is asked which file is the main service and whether the main service is
     * disabled.
     */
    final ModbusRtuServiceController controller;

    public ModbusRtuDataNode(DataObject dataObj, ModbusRtuServiceController controller, Lookup lookup) {
        // Lookups.fixed(controller) comes first in the proxy, so a lookup for the controller type
        // finds this controller before anything in the supplied lookup.
        super(dataObj, Children.LEAF, new ProxyLookup(Lookups.fixed(controller), lookup));
        this.controller = controller;
    }

    @Override
    public void destroy() throws IOException {
        //Clear main service if node is destroyed.
        FileObject fileObject = getDataObject().getPrimaryFile();
        // The main setting is cleared only when this node's file is the main one, so destroying
        // any other node leaves the main service unchanged.
        if (controller.isMain(fileObject)) {
            controller.setMain(null);
        }
        // The controller's nodes are deleted before super.destroy removes the data object.
        controller.deleteAllNodesAction();
        super.destroy();
    }

    @Override
    public void setName(String name) {
        super.setName(name); 
    }

    @Override
    public void setDisplayName(String name) {
        // The name is cut at the first ".xmr", so "pump.xmr" becomes "pump".
        if (name.endsWith(".xmr")) {
            name = name.substring(0, name.indexOf(".xmr"));
        }
        super.setDisplayName(name);
    }
    
    @Override
    protected Sheet createSheet() {
        // An empty sheet, so the node shows no properties.
        return new Sheet();
    }

    @Override
    public Image getIcon(int i) {
        FileObject mainFileObject = controller.getMain();
        // The main file is matched by comparing its name with this node's name. The brown icon
        // needs a main file, a matching name and an enabled main; every other case falls to grey.
        if (mainFileObject != null && mainFileObject.getName().equals(getName()) && !controller.isMainDisabled()) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_brown_16.png");
        } else {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_grey_16.png");
        }
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    public void updateDisplayName(String oldName) {
        // Passing null as the old value makes listeners treat the display name as changed. The
        // icon is refreshed as well because both depend on the main selection.
        fireDisplayNameChange(null, getDisplayName());
        fireIconChange();
    }
    
    public void updateIcon() {
        fireIconChange();
    }

    @Override
    public String getHtmlDisplayName() {
        FileObject fileObject = getDataObject().getPrimaryFile();
        // The bold HTML form is returned only for the enabled main file; every other file gets the
        // plain display name.
        if (controller.isMain(fileObject) && !controller.isMainDisabled()) {
            return "<b>" + getDisplayName() + "</b>";
        } else {
            return getDisplayName();
        }
    }
}
