/*
 * Builds the top level of a Modbus TCP master/slave tree and turns user actions below it into
 * property-change events on the master node. The node's children are one ModbusTcpSlaveNode per
 * slave model in the master model, created when the children are first requested. Request nodes
 * find this node two levels up and call FireAction, which re-fires the given key as a property
 * change with the action data as the new value. Listeners registered on the master therefore
 * receive every edit command from the tree. The icon, and whether the add-slave and edit-master
 * actions are enabled, follow whether the resource's AbstractConnection is connected.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlmodbustcpapi.ModbusService;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class ModbusTcpMasterNode extends AbstractNode {

    /**
     * Icon paths for four device states; within this class getIcon loads only the online and edit
     * paths.
     */
    public static final String DEVICE_WARNING_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_yellow_16.png";
    public static final String DEVICE_EDIT_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_grey_16.png";
    public static final String DEVICE_ONLINE_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_green_16.png";
    public static final String DEVICE_ERROR_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_red_16.png";

    private final Resource resource;
    /**
     * Created once per node and returned by getActions on every call, so each menu shows the same
     * action instances.
     */
    private final AddSlaveAction ADD_SLAVE_ACTION;
    private final EditMasterAction EDIT_MASTER_ACTION;

    /**
     * Event keys passed to FireAction; listeners on this node tell actions apart by these strings.
     */
    public static final String PROP_DISABLE_SLAVE_ACTION = "PropDisableSlaveAction";
    public static final String PROP_ENABLE_SLAVE_ACTION = "PropEnableSlaveAction";
    public static final String PROP_DISABLE_REQUEST_ACTION = "PropDisableRequestAction";
    public static final String PROP_ENABLE_REQUEST_ACTION = "PropEnableRequestAction";
    public static final String PROP_DELETE_REQUEST_ACTION = "PropDeleteRequestAction";
    public static final String PROP_EDIT_REQUEST_ACTION = "PropEditRequestAction";
    public static final String PROP_ADD_REQUEST_ACTION = "PropAddRequestAction";
    public static final String PROP_CLONE_SLAVE_ACTION = "PropCloneSlaveAction";
    public static final String PROP_EDIT_SLAVE_ACTION = "PropEditSlaveAction";
    public static final String PROP_DELETE_SLAVE_ACTION = "PropDeleteSlaveAction";
    public static final String PROP_ADD_SLAVE_ACTION = "PropAddSlaveAction";
    public static final String PROP_EDIT_MASTER_ACTION = "PropEditMasterAction";
    public static final String PROP_CLONE_REQUEST_ACTION = "PropCloneRequestAction";

    public ModbusTcpMasterNode(ModbusTcpMasterNodeModel masterNodeModel, Resource resource) {
        // The master model is the only lookup entry, which is how getMasterModel and the actions
        // find it again. It also supplies the node name.
        super(new ModbusTcpMasterNode.MasterNodeChildren(masterNodeModel, resource), Lookups.fixed(masterNodeModel));
        this.resource = resource;
        this.ADD_SLAVE_ACTION = new AddSlaveAction();
        this.EDIT_MASTER_ACTION = new EditMasterAction();
        this.setName(masterNodeModel.getDisplayName());

    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Image getIcon(int type) {
        Image result;
        // Green while connected, grey otherwise.
        if (this.resource
                .getLookup()
                .lookup(AbstractConnection.class)
                .isConnected()) {
            result = ImageUtilities.loadImage(DEVICE_ONLINE_ICON_PATH);
        } else {
            result = ImageUtilities.loadImage(DEVICE_EDIT_ICON_PATH);
        }
        return result;
    }

    @Override
    public String getHtmlDisplayName() {
        ModbusTcpMasterNodeModel masterNodeModel = getMasterModel();
        // Wrapping in html tags makes the explorer render the name as HTML.
        return "<html>" + masterNodeModel.getDisplayName() + "</html>";
    }

    public ModbusTcpMasterNodeModel getMasterModel() {
        return this.getLookup().lookup(ModbusTcpMasterNodeModel.class);
    }

    /**
     * Re-fires a known key as a property change on this node, with false as the old value and the
     * data as the new value. An unknown key reaches default and fires nothing. For example,
     * FireAction(PROP_ADD_SLAVE_ACTION, "Master1") fires "PropAddSlaveAction" with the new value
     * "Master1".
     */
    public void FireAction(String actionEvent, Object data) {
        switch (actionEvent) {
            case PROP_EDIT_REQUEST_ACTION:
                firePropertyChange(PROP_EDIT_REQUEST_ACTION, false, data);
                break;
            case PROP_CLONE_REQUEST_ACTION:
                firePropertyChange(PROP_CLONE_REQUEST_ACTION, false, data);
                break;
            case PROP_DELETE_REQUEST_ACTION:
                firePropertyChange(PROP_DELETE_REQUEST_ACTION, false, data);
                break;
            case PROP_ADD_REQUEST_ACTION:
                firePropertyChange(PROP_ADD_REQUEST_ACTION, false, data);
                break;
            case PROP_DISABLE_REQUEST_ACTION:
                firePropertyChange(PROP_DISABLE_REQUEST_ACTION, false, data);
                break;
            case PROP_ENABLE_REQUEST_ACTION:
                firePropertyChange(PROP_ENABLE_REQUEST_ACTION, false, data);
                break;
            case PROP_EDIT_SLAVE_ACTION:
                firePropertyChange(PROP_EDIT_SLAVE_ACTION, false, data);
                break;
            case PROP_CLONE_SLAVE_ACTION:
                firePropertyChange(PROP_CLONE_SLAVE_ACTION, false, data);
                break;
            case PROP_DELETE_SLAVE_ACTION:
                firePropertyChange(PROP_DELETE_SLAVE_ACTION, false, data);
                break;
            case PROP_ADD_SLAVE_ACTION:
                firePropertyChange(PROP_ADD_SLAVE_ACTION, false, data);
                break;
            case PROP_DISABLE_SLAVE_ACTION:
                firePropertyChange(PROP_DISABLE_SLAVE_ACTION, false, data);
                break;
            case PROP_ENABLE_SLAVE_ACTION:
                firePropertyChange(PROP_ENABLE_SLAVE_ACTION, false, data);
                break;
            case PROP_EDIT_MASTER_ACTION:
                firePropertyChange(PROP_EDIT_MASTER_ACTION, false, data);
                break;                
            default:
                break;
        }
    }

    public void setNodeStatus(ModbusService.NODE_STATUS status) {
        
    }

    public void updateColorAndRefresh() {
        // The refresh is posted to the Swing event thread, so it can be called from any thread.
        // The null old name makes listeners re-read the display name, and fireIconChange makes
        // them call getIcon again.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireDisplayNameChange(null, getDisplayName());
                fireIconChange();
            }
        });
    }

    @Override
    public Action[] getActions(boolean context) {
        // The same two actions are returned whatever the context; each one disables itself through
        // isEnabled while the connection is up.
        return new Action[]{ADD_SLAVE_ACTION, EDIT_MASTER_ACTION};
    }


    /**
     * Keys are slave models; Children.Keys asks createNodes for the nodes of each key.
     */
    private static class MasterNodeChildren extends Children.Keys<ModbusTcpSlaveNodeModel> {
        private final ModbusTcpMasterNodeModel masterNodeModel;
        private final Resource resource;

        public MasterNodeChildren(ModbusTcpMasterNodeModel masterNodeModel, Resource resource) {
            this.masterNodeModel = masterNodeModel;
            this.resource = resource;
        }

        @Override
        protected void addNotify() {
            // Keys are set only here, when the children are first requested; this code does not
            // refresh them when slaves are added to the model later.
            setKeys(getSlaves());
        }

        @Override
        protected Node[] createNodes(ModbusTcpSlaveNodeModel key) {
            // Each slave node gets the same resource, so it sees the same connection state as the
            // master.
            return new Node[]{new ModbusTcpSlaveNode(key, resource)};
        }

        private List<ModbusTcpSlaveNodeModel> getSlaves() {
            // The model's children are copied into a new list, so the keys do not share the
            // model's collection.
            List<ModbusTcpSlaveNodeModel> list = new ArrayList<>();
            this.masterNodeModel.getChildren().stream().forEach((model) -> {
                list.add(model);
            });
            return list;
        }
    }

    private class AddSlaveAction extends AbstractAction {

        public AddSlaveAction() {
            super(Bundle.CTL_AddSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The master's display name is the only data sent; listeners on the master decide what
            // to add.
            FireAction(ModbusTcpMasterNode.PROP_ADD_SLAVE_ACTION, getLookup()
                    .lookup(ModbusTcpMasterNodeModel.class)
                    .getDisplayName()
            );
        }

        @Override
        public boolean isEnabled() {
            // Disabled while connected, so slaves cannot be added during a live connection.
            return !ModbusTcpMasterNode.this.resource
                    .getLookup()
                    .lookup(AbstractConnection.class)
                    .isConnected();
        }
    }

    private class EditMasterAction extends AbstractAction {

        public EditMasterAction() {
            super(Bundle.CTL_EditMaster());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // As with adding a slave, only the master's display name is sent, under the
            // edit-master key.
            FireAction(ModbusTcpMasterNode.PROP_EDIT_MASTER_ACTION, getLookup()
                    .lookup(ModbusTcpMasterNodeModel.class)
                    .getDisplayName()
            );
        }

        @Override
        public boolean isEnabled() {
            return !ModbusTcpMasterNode.this.resource
                    .getLookup()
                    .lookup(AbstractConnection.class)
                    .isConnected();
        }
    }

}
