/*
 * Leaf tree node for an x-xmt file, whose lookup puts its controller in front of the given lookup.
 * That lets actions on the selection, such as DisableModbusTcpFileAction, find the controller.
 * Icon and name style follow the controller's main-file state. When this file is the main one and
 * main handling is not disabled, the node shows the blue icon and a bold name; otherwise it shows
 * the grey icon and a plain name. Actions call updateDisplayName after changing that state so the
 * tree repaints.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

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

public class ModbusTcpDataNode extends DataNode {

    /**
     * Shared controller for this file; its main and disabled state decide how the node looks.
     */
    final ModbusTcpServiceController controller;

    public ModbusTcpDataNode(DataObject dataObject, ModbusTcpServiceController controller, Lookup lookup) {
        // The controller is offered through a fixed lookup, merged by ProxyLookup with the
        // caller's lookup.
        super(dataObject, Children.LEAF, new ProxyLookup(
                Lookups.fixed(controller),
                lookup
        ));

        this.controller = controller;
    }

    @Override
    public void destroy() throws IOException {
        FileObject fileObject = getDataObject().getPrimaryFile();
        // The main reference is cleared before deletion, so the controller does not keep pointing
        // at a removed file.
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
        // Example: pump.xmt becomes pump; indexOf uses the first match, so a.xmt.xmt becomes a.
        if (name.endsWith(".xmt")) {
            name = name.substring(0, name.indexOf(".xmt"));
        }
        super.setDisplayName(name);
    }

    @Override
    protected Sheet createSheet() {
        // The empty sheet gives the node no properties.
        return new Sheet();
    }

    @Override
    public Image getIcon(int type) {
        final FileObject main = controller.getMain();
        // Main is matched by base name against the node name, unlike getHtmlDisplayName, which
        // asks controller.isMain.
        if ((main != null) && (main.getName().equals(getName())) && !controller.isMainDisabled()) {
            return ThemeUtils.getThemedImage(ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_blue_16.png"));
        } else {
            return ThemeUtils.getThemedImage(ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_grey_16.png"));
        }
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    /**
     * The name argument is ignored; a null old value with the current display name, plus an icon
     * change, makes the view re-read both.
     */
    public void updateDisplayName(String name) {
        fireDisplayNameChange(null, getDisplayName());
        fireIconChange();
    }

    public void updateIcon() {
        fireIconChange();
    }

    @Override
    public String getHtmlDisplayName() {
        FileObject fileObject = getDataObject().getPrimaryFile();
        // The bold markup applies only while main handling is enabled; the node is otherwise shown
        // like any other file.
        if (controller.isMain(fileObject) && !controller.isMainDisabled()) {
            return "<b>" + getDisplayName() + "</b>";
        } else {
            return getDisplayName();
        }
    }

}
