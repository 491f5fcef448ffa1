package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import javax.swing.Icon;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Node;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

/**
 * Holds informations for CanOpen Slave.
 *
 */
public class CanOpenNodeInfo {

    private final String product;
    private final String revision;
    private final String decription;
    private final Icon icon;

    private String name;
    private int address;

    /**
     * Instances a new CanOpenNodeInfo.
     *
     * @param node The node of the manager.
     */
    public CanOpenNodeInfo(Node node) {
        // Name and node id are copied here and can be changed later; product, revision,
        // description and icon stay fixed at construction.
        this.name = node.getName();
        this.product = node.getDeviceName();
        this.revision = node.getDeviceRevision();
        this.address = node.getAddress();
        this.decription = node.getDescription();
        // The icon is chosen from the device name, not the node name.
        this.icon = CanOpenUtil.getDeviceIconFromResource(node.getDeviceName());
    }

    /**
     * Gets the product name.
     *
     * @return Product name.
     */
    public String getProduct() {
        return product;
    }

    /**
     * Gets the revision of the slave.
     *
     * @return Revision of the slave.
     */
    public String getRevision() {
        return revision;
    }

    /**
     * Gets the description of the slave.
     *
     * @return Description of the slave.
     */
    public String getDecription() {
        return decription;
    }

    /**
     * Gets the Node id of the slave.
     *
     * @return Node id of the slave.
     */
    public int getNodeId() {
        return address;
    }

    /**
     * Unboxes the argument, so null throws NullPointerException.
     */
    public void setNodeId(Integer address) {
        this.address = address;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * Gets the name of the slave.
     *
     * @return Name of the slave.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the display name.
     *
     * @return The display name.
     */
    public String getDisplayName() {
        // A null or blank product or revision shows as "???"; for example product "X", revision ""
        // gives " (X Rev. ???)" in grey. The name is not escaped into this HTML.
        String info = "<font color='#AAAAAA'> (" + (!(product == null || product.trim().isEmpty()) ? product : "???")
                + " Rev. " + (!(revision == null || revision.trim().isEmpty()) ? revision : "???") + ")</font>";
        return name + info;

    }

}
