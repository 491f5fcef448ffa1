/*
 * Shows an RTU master in a tree, with one ModbusRtuSlaveNode child per slave model of the master
 * model, rebuilt whenever that model fires a property change. The icon and the enabled state of
 * its two menu actions follow the connection found in the resource's lookup: the icon is green and
 * the actions are disabled while connected, and the icon is grey and the actions are enabled
 * otherwise. The actions do no work themselves. They call FireAction, which turns a known action
 * name into a property change on this node carrying the master's display name.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

public class ModbusRtuMasterNode extends AbstractNode implements PropertyChangeListener {

    public static final String DEVICE_WARNING_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_yellow_16.png";
    public static final String DEVICE_EDIT_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_grey_16.png";
    public static final String DEVICE_ONLINE_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_green_16.png";
    public static final String DEVICE_ERROR_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_red_16.png";
    private final Resource resource;
    private final AddSlaveAction ADD_SLAVE_ACTION;
    private final EditMasterAction EDIT_MASTER_ACTION;
    /**
     * Each of these names is both a case label in FireAction and the name of the property change
     * it fires.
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

    /**
     * Set to EDIT at construction and replaced only through setNodeStatus.
     */
    private ModbusService.NODE_STATUS status;

    public ModbusRtuMasterNode(ModbusRtuMasterNodeModel masterNodeModel, Resource resource) {
        // The lookup holds only the master model, which getMasterModel and both actions read back.
        super(new MasterNodeChildren(masterNodeModel, resource), Lookups.fixed(masterNodeModel));
        this.resource = resource;
        this.ADD_SLAVE_ACTION = new AddSlaveAction();
        this.status = ModbusService.NODE_STATUS.EDIT;
        setName(masterNodeModel.getDisplayName());
        this.EDIT_MASTER_ACTION = new EditMasterAction();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        fireCookieChange();
        fireIconChange();
    }

    @Override

    public Image getOpenedIcon(int type) {
        return this.getIcon(type);

    }

    @Override
    public Image getIcon(int type) {
        // Requires an AbstractConnection in the resource's lookup; a connected one gives the green
        // icon, otherwise the grey one is used.
        Image image = null;
        if (((AbstractConnection) this.resource.getLookup().lookup(AbstractConnection.class)).isConnected()) {
            image = ImageUtilities.loadImage(DEVICE_ONLINE_ICON_PATH);
        } else {
            image = ImageUtilities.loadImage(DEVICE_EDIT_ICON_PATH);
        }
        return image;

    }

    @Override
    public String getHtmlDisplayName() {
        // Just the resource name wrapped in html tags, with no other markup.
        ModbusRtuMasterNodeModel masterNodeModel = this.getMasterModel();
        return "<html>" + masterNodeModel.getDisplayName() + "</html>";
    }

    public ModbusRtuMasterNodeModel getMasterModel() {
        return this.getLookup().lookup(ModbusRtuMasterNodeModel.class);
    }

    /**
     * Unknown names fall through silently. Each known name fires a change with old value false and
     * data as the new value. Because no event goes out when old and new are equal, passing
     * Boolean.FALSE as data fires nothing.
     */
    public void FireAction(String actionEvent, Object data) {
        switch (actionEvent) {
            case PROP_DISABLE_SLAVE_ACTION:
                firePropertyChange(PROP_DISABLE_SLAVE_ACTION, false, data);
                break;
            case PROP_ENABLE_SLAVE_ACTION:
                firePropertyChange(PROP_ENABLE_SLAVE_ACTION, false, data);
                break;
            case PROP_DISABLE_REQUEST_ACTION:
                firePropertyChange(PROP_DISABLE_REQUEST_ACTION, false, data);
                break;
            case PROP_ENABLE_REQUEST_ACTION:
                firePropertyChange(PROP_ENABLE_REQUEST_ACTION, false, data);
                break;
            case PROP_DELETE_REQUEST_ACTION:
                firePropertyChange(PROP_DELETE_REQUEST_ACTION, false, data);
                break;
            case PROP_EDIT_REQUEST_ACTION:
                firePropertyChange(PROP_EDIT_REQUEST_ACTION, false, data);
                break;
            case PROP_ADD_REQUEST_ACTION:
                firePropertyChange(PROP_ADD_REQUEST_ACTION, false, data);
                break;
            case PROP_CLONE_REQUEST_ACTION:
                firePropertyChange(PROP_CLONE_REQUEST_ACTION, false, data);
                break;
            case PROP_CLONE_SLAVE_ACTION:
                firePropertyChange(PROP_CLONE_SLAVE_ACTION, false, data);
                break;
            case PROP_EDIT_SLAVE_ACTION:
                firePropertyChange(PROP_EDIT_SLAVE_ACTION, false, data);
                break;
            case PROP_DELETE_SLAVE_ACTION:
                firePropertyChange(PROP_DELETE_SLAVE_ACTION, false, data);
                break;
            case PROP_ADD_SLAVE_ACTION:
                firePropertyChange(PROP_ADD_SLAVE_ACTION, false, data);
                break;
            case PROP_EDIT_MASTER_ACTION:
                firePropertyChange(PROP_EDIT_MASTER_ACTION, false, data);
                break;
        }
    }

    /**
     * Posts the work to the event thread. The old value null makes the display-name event always
     * go out, and fireIconChange makes getIcon check the connection again.
     */
    public void updateColorAndRefresh() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireDisplayNameChange(null, getDisplayName());
                fireIconChange();
            }
        });
    }

    public void setNodeStatus(ModbusService.NODE_STATUS status) {
        this.status = status;
    }

    @Override
    public Action[] getActions(boolean context) {
        return new Action[]{
            ADD_SLAVE_ACTION,
            EDIT_MASTER_ACTION
        };
    }

    private static class MasterNodeChildren extends Children.Keys<ModbusRtuSlaveNodeModel> implements PropertyChangeListener {

        private final ModbusRtuMasterNodeModel masterNodeModel;
        private final Resource resource;

        public MasterNodeChildren(ModbusRtuMasterNodeModel masterNodeModel, Resource resource) {
            this.masterNodeModel = masterNodeModel;
            this.resource = resource;
            // The weak listener keeps the model from holding this children object alive.
            masterNodeModel.addPropertyChangeListener(WeakListeners.propertyChange(this, masterNodeModel));
        }

        @Override
        protected void addNotify() {
            // Keys are filled only when the node is first expanded, and each later model change
            // refreshes them.
            setKeys(getSlaves());
        }

        @Override
        protected Node[] createNodes(ModbusRtuSlaveNodeModel key) {
            return new Node[]{new ModbusRtuSlaveNode(key, resource)};
        }

        /**
         * Refreshes the keys whenever the master model reports a change.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            setKeys(getSlaves());
        }

        /**
         * Copies the model's live list, so setKeys gets a snapshot that later edits to the model
         * cannot change.
         */
        private List<ModbusRtuSlaveNodeModel> getSlaves() {
            List<ModbusRtuSlaveNodeModel> list = new ArrayList<>();
            masterNodeModel.getChildren().stream().forEach((model) -> {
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
            // Sends the master's display name as the data, so a listener can tell which master
            // asked for a new slave.
            ModbusRtuMasterNode.this.FireAction(PROP_ADD_SLAVE_ACTION, ModbusRtuMasterNode.this.getLookup().lookup(ModbusRtuMasterNodeModel.class).getDisplayName());
        }

        @Override
        public boolean isEnabled() {
            // Enabled only while the resource's connection is down, the same rule the edit action
            // uses.
            return !((AbstractConnection) ModbusRtuMasterNode.this.resource.getLookup().lookup(AbstractConnection.class)).isConnected();
        }

    }

    private class EditMasterAction extends AbstractAction {

        public EditMasterAction() {
            super(Bundle.CTL_EditMaster());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Same pattern as adding a slave, but fires PROP_EDIT_MASTER_ACTION.
            ModbusRtuMasterNode.this.FireAction(PROP_EDIT_MASTER_ACTION, ModbusRtuMasterNode.this.getLookup().lookup(ModbusRtuMasterNodeModel.class).getDisplayName());
        }

        @Override
        public boolean isEnabled() {
            return !((AbstractConnection) ModbusRtuMasterNode.this.resource.getLookup().lookup(AbstractConnection.class)).isConnected();
        }
    }

}
