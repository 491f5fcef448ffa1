/*
 * Represents a Modbus TCP file as a leaf node whose lookup also holds the shared service
 * controller, and shows whether that file is the controller's main file. The icon and the HTML
 * name both ask the controller. The icon compares the main file's name with this node's name,
 * while the HTML name calls isMain on the primary file. In both cases the main file, when main is
 * not disabled, gets the blue icon and a bold name; other files get the grey icon and a plain
 * name. Deleting the node clears the main reference if it pointed at this file, then asks the
 * controller to delete its nodes before the file is removed.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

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

public class ModbusTcpDataNode extends DataNode {

    final ModbusTcpServiceController controller;

    public ModbusTcpDataNode(DataObject dataObject, ModbusTcpServiceController controller, Lookup lookup) {
        // The controller comes first in the proxy lookup, ahead of the lookup passed in.
        super(dataObject, Children.LEAF, new ProxyLookup(Lookups.fixed(controller), lookup));
        this.controller = controller;
    }

    /**
     * Try to set a new name for the node.
     *
     * @param name the new name
     * @throws IllegalArgumentException if the name is illegal
     */
    @Override
    public void setName(String name) {
        super.setName(name);
    }

    @Override
    public void destroy() throws IOException {
        FileObject fileObject = this.getDataObject().getPrimaryFile();
        // Clearing main before super.destroy means the controller does not keep a reference to a
        // file that is about to be deleted.
        if (this.controller.isMain(fileObject)) {
            this.controller.setMain(null);
        }
        controller.deleteAllNodesAction();
        super.destroy();
    }

    @Override
    public void setDisplayName(String displayName) {
        // Cuts the name at the first ".xmt". For example, "pump.xmt" becomes "pump", and
        // "a.xmt.xmt" becomes "a" because indexOf finds the earliest match.
        if (displayName.endsWith(".xmt")) {
            int index = displayName.indexOf(".xmt");
            displayName = displayName.substring(0, index);
        }
        super.setDisplayName(displayName);
    }

    @Override
    protected Sheet createSheet() {
        // An empty sheet, so the node shows no properties.
        return new Sheet();
    }

    @Override
    public Image getIcon(int type) {
        FileObject mainFileObject = controller.getMain();
        if (mainFileObject != null && mainFileObject.getName().equals(getName()) && !controller.isMainDisabled()) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_blue_16.png");
        } else {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_grey_16.png");
        }
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
    
    /**
     * The null old value makes listeners re-read the display name; the icon is refreshed as well.
     */
    public void updateDisplayName(String name){
         fireDisplayNameChange(null, getDisplayName());
         fireIconChange();
    } 
    
    public void updateIcon(){
         fireIconChange();
    }

    @Override
    public String getHtmlDisplayName() {
        FileObject dashFileObject = this.getDataObject().getPrimaryFile();
        // Bold marks the active main file; a disabled main is shown like any other file.
        if (this.controller.isMain(dashFileObject) && !this.controller.isMainDisabled()) {
            return "<b>" + getDisplayName() + "</b>";
        } else {
            return getDisplayName();
        }
    }

}
