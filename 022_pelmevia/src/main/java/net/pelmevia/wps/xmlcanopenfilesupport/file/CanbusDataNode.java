/*
 * Shows a .xcb file as a leaf node with an empty property sheet and the CAN bus icon. Renames are
 * filtered through VariableUtils.isValidFileNameSpecial, and the .xcb suffix is cut from display
 * names. The HTML name asks the owning resource's MainCanProvider whether this file is the main
 * CAN file and renders it bold if so, which lets the main file stand out in the tree.
 */
package net.pelmevia.wps.xmlcanopenfilesupport.file;

import java.awt.Image;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenapi.MainCanProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.ProxyLookup;

/**
 * The Class CanbusDataNode.
 */
public class CanbusDataNode extends DataNode {

    /**
     * Instantiates a new canbus data node.
     *
     * @param obj the obj
     * @param lookup the lookup
     */
    public CanbusDataNode(final DataObject obj, final Lookup lookup) {
        // The node has no children, and its lookup wraps the data object's cookie-set lookup.
        super(obj, Children.LEAF, new ProxyLookup(lookup));
    }    

    @Override
    public void setName(String name) {
        // The name is upper-cased only for the check, and the original casing is stored. An
        // invalid name leaves the old name unchanged.
        if (VariableUtils.isValidFileNameSpecial(name.toUpperCase())) {
            super.setName(name);
        }
    }

    @Override
    public void setDisplayName(String name) {
        // The cut is at the first ".xcb", so "bus1.xcb" becomes "bus1".
        if (name.endsWith(".xcb")) {
            name = name.substring(0, name.indexOf(".xcb"));
        }
        super.setDisplayName(name);
    }

    @Override
    protected Sheet createSheet() {
        return new Sheet();
    }
    
    @Override
    public Image getIcon(int i) {
        final String iconBase = "net/pelmevia/wps/xmlcanopenfilesupport/resources/icon_CANbus_16.png";
        return ImageUtilities.loadImage(iconBase);
    }

    @Override
    public Image getOpenedIcon(int i) {
        return getIcon(i);
    }

    /**
     * Update display name.
     *
     * @param name the name
     */
    public void updateDisplayName(String name) {
        // The name argument is unused; the event carries the current display name so views can
        // refresh it.
        fireDisplayNameChange(null, getDisplayName());
    }

    @Override
    public String getHtmlDisplayName() {
        FileObject f = getDataObject().getPrimaryFile();
        Resource resource = Resource.fileOwnerQuery(f);
        MainCanProvider mcp = resource == null ? null : resource.getLookup().lookup(MainCanProvider.class);
        // The name is bold only when the file has an owning resource, that resource has a
        // MainCanProvider, and the provider accepts this file. Otherwise it is plain, for example
        // for a file outside any resource.
        if (mcp != null && mcp.isMainCan(f)) {
            return "<b>" + getDisplayName() + "</b>";
        }
        return getDisplayName();
    }
}
