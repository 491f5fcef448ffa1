/*
 * Shows a .xct file as a leaf node with an empty property sheet and a fixed CAN bus icon. A rename
 * is accepted only when the upper-cased name passes VariableUtils.isValidFileNameSpecial. The .xct
 * suffix is cut from display names. The node's lookup wraps the data object's cookie-set lookup,
 * so the open support registered there can be reached through the node.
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
 * The Class CanJ1939DataNode.
 */
public class CanJ1939DataNode extends DataNode {

    /**
     * Instantiates a new CAN J1939 data node.
     *
     * @param obj the obj
     * @param lookup the lookup
     */
    public CanJ1939DataNode(final DataObject obj, final Lookup lookup) {
        // Children.LEAF gives the file no child nodes, and the ProxyLookup exposes whatever the
        // passed lookup holds.
        super(obj, Children.LEAF, new ProxyLookup(lookup));
    }    

    @Override
    public void setName(String name) {
        // An invalid name is dropped silently and the old name stays, with no exception or
        // message.
        if (VariableUtils.isValidFileNameSpecial(name.toUpperCase())) {
            super.setName(name);
        }
    }

    @Override
    public void setDisplayName(String name) {
        // The cut is at the first ".xct", so "engine.xct" becomes "engine" and "a.xct.xct" becomes
        // "a".
        if (name.endsWith(".xct")) {
            name = name.substring(0, name.indexOf(".xct"));
        }
        super.setDisplayName(name);
    }

    @Override
    protected Sheet createSheet() {
        return new Sheet();
    }
    
    @Override
    public Image getIcon(int i) {
        // The opened-icon request delegates here, so both states show the same image whatever the
        // type argument.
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
        // The name argument is ignored, and listeners get the current display name with a null old
        // value.
        fireDisplayNameChange(null, getDisplayName());
    }

    @Override
    public String getHtmlDisplayName() {
        FileObject f = getDataObject().getPrimaryFile();
        Resource resource = Resource.fileOwnerQuery(f);
        MainCanProvider mcp = resource == null ? null : resource.getLookup().lookup(MainCanProvider.class);
        return getDisplayName();
    }
}
