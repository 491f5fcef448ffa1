/*
 * Tree node for a Modbus RTU master model. Its children are one slave node per slave model, and
 * the child list is rebuilt whenever the master model fires a property change. The two context
 * actions, add slave and edit master, are enabled only while the resource's connection is not
 * connected. Neither action edits anything itself: each fires a property change on this node,
 * named by a PROP constant and carrying the master's display name, and listeners on the node carry
 * out the work. The icon is green while the connection is connected and grey otherwise.
 * propertyChange and updateColorAndRefresh make the tree repaint the node.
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

    //Devices  Icons
    public static final String DEVICE_WARNING_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_yellow_16.png";
    /**
     * Classpath resource paths passed to ImageUtilities. getIcon uses the online path while
     * connected and the edit path otherwise.
     */
    public static final String DEVICE_EDIT_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_grey_16.png";
    public static final String DEVICE_ONLINE_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_green_16.png";
    public static final String DEVICE_ERROR_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_red_16.png";

    private final Resource resource;
    /**
     * Both action instances are built once and returned by every getActions call, so Swing asks
     * the same objects for isEnabled each time.
     */
    private final AddSlaveAction ADD_SLAVE_ACTION;
    private final EditMasterAction EDIT_MASTER_ACTION;

    /**
     * Each constant is both a key accepted by FireAction and the property name of the event it
     * fires.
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
     * Starts as EDIT and is replaced through setNodeStatus.
     */
    private ModbusService.NODE_STATUS status;

    public ModbusRtuMasterNode(ModbusRtuMasterNodeModel masterNodeModel, Resource resource) {
        // The children receive the same master model and resource. The lookup holds only the
        // master model, which lets getMasterModel and the actions find it.
        super(new MasterNodeChildren(masterNodeModel, resource), Lookups.fixed(masterNodeModel));
        this.resource = resource;
        this.ADD_SLAVE_ACTION = new ModbusRtuMasterNode.AddSlaveAction();
        this.status = ModbusService.NODE_STATUS.EDIT;
        setName(masterNodeModel.getDisplayName());
        this.EDIT_MASTER_ACTION = new EditMasterAction();
    }

    /**
     * Refreshes cookies and the icon on every event, whatever the property name.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        this.fireCookieChange();
        this.fireIconChange();
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Image getIcon(int type) {
        Image image;
        // The connection is queried on each call, so the icon changes only after something fires
        // an icon change, such as propertyChange or updateColorAndRefresh.
        if (resource.getLookup().lookup(AbstractConnection.class).isConnected()) {
            image = ImageUtilities.loadImage(DEVICE_ONLINE_ICON_PATH);
        } else {
            image = ImageUtilities.loadImage(DEVICE_EDIT_ICON_PATH);
        }
        return image;
    }

    @Override
    public String getHtmlDisplayName() {
        // The model comes from this node's fixed lookup, so the HTML name follows the model's
        // current display name rather than the name set in the constructor.
        ModbusRtuMasterNodeModel model = getMasterModel();
        return "<html>" + model.getDisplayName() + "</html>";
    }

    public ModbusRtuMasterNodeModel getMasterModel() {
        return getLookup().lookup(ModbusRtuMasterNodeModel.class);
    }

    /**
     * Every known constant fires a property change with that same name, old value false and obj as
     * the new value. Any other string is ignored without error, so a mistyped name fires nothing.
     */
    public void FireAction(String actionEvent, Object obj) {
        switch (actionEvent) {
            case PROP_ADD_SLAVE_ACTION:
                firePropertyChange(PROP_ADD_SLAVE_ACTION, false, obj);
                break;
            case PROP_DELETE_SLAVE_ACTION:
                firePropertyChange(PROP_DELETE_SLAVE_ACTION, false, obj);
                break;
            case PROP_EDIT_SLAVE_ACTION:
                firePropertyChange(PROP_EDIT_SLAVE_ACTION, false, obj);
                break;
            case PROP_CLONE_SLAVE_ACTION:
                firePropertyChange(PROP_CLONE_SLAVE_ACTION, false, obj);
                break;
            case PROP_ADD_REQUEST_ACTION:
                firePropertyChange(PROP_ADD_REQUEST_ACTION, false, obj);
                break;
            case PROP_EDIT_REQUEST_ACTION:
                firePropertyChange(PROP_EDIT_REQUEST_ACTION, false, obj);
                break;
            case PROP_DELETE_REQUEST_ACTION:
                firePropertyChange(PROP_DELETE_REQUEST_ACTION, false, obj);
                break;
            case PROP_CLONE_REQUEST_ACTION:
                firePropertyChange(PROP_CLONE_REQUEST_ACTION, false, obj);
                break;
            case PROP_ENABLE_REQUEST_ACTION:
                firePropertyChange(PROP_ENABLE_REQUEST_ACTION, false, obj);
                break;
            case PROP_DISABLE_REQUEST_ACTION:
                firePropertyChange(PROP_DISABLE_REQUEST_ACTION, false, obj);
                break;
            case PROP_ENABLE_SLAVE_ACTION:
                firePropertyChange(PROP_ENABLE_SLAVE_ACTION, false, obj);
                break;
            case PROP_DISABLE_SLAVE_ACTION:
                firePropertyChange(PROP_DISABLE_SLAVE_ACTION, false, obj);
                break;
            case PROP_EDIT_MASTER_ACTION:
                firePropertyChange(PROP_EDIT_MASTER_ACTION, false, obj);
                break;
            default:
                break;
        }
    }

    public void updateColorAndRefresh() {
        // The events are posted to the Swing event thread, so callers on any thread can request
        // the refresh. The repaint happens later, not before this method returns.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireDisplayNameChange(null, getDisplayName());
                fireIconChange();
            }
        });
    }

    /**
     * Stores the status only; it fires no icon or name change.
     */
    public void setNodeStatus(ModbusService.NODE_STATUS status) {

        this.status = status;
    }

    @Override
    public Action[] getActions(boolean context) {
        // A new array is built on each call, always holding the same two action instances in this
        // order.
        return new Action[]{
            ADD_SLAVE_ACTION,
            EDIT_MASTER_ACTION
        };
    }

    private class AddSlaveAction extends AbstractAction {

        public AddSlaveAction() {
            super(Bundle.CTL_AddSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The event's new value is the master's display name, read from this node's lookup
            // when the action runs.
            FireAction(PROP_ADD_SLAVE_ACTION, getLookup().lookup(ModbusRtuMasterNodeModel.class).getDisplayName());
        }

        @Override
        public boolean isEnabled() {
            // Adding a slave is allowed only while the resource's connection is not connected;
            // Swing re-evaluates this whenever it queries the action.
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
        }

    }

    private class EditMasterAction extends AbstractAction {

        public EditMasterAction() {
            super(Bundle.CTL_EditMaster());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            FireAction(PROP_EDIT_MASTER_ACTION, getLookup().lookup(ModbusRtuMasterNodeModel.class).getDisplayName());
        }

        @Override
        public boolean isEnabled() {
            // Uses the same rule as adding a slave: editing is enabled only while disconnected.
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
        }

    }

    /**
     * Children keyed by slave model. Children.Keys keeps the existing node for a key equal to one
     * already present and creates nodes only for new keys.
     */
    private static class MasterNodeChildren extends Children.Keys<ModbusRtuSlaveNodeModel> implements PropertyChangeListener {

        private final ModbusRtuMasterNodeModel masterNodeModel;
        private final Resource resource;

        @SuppressWarnings("LeakingThisInConstructor")
        public MasterNodeChildren(ModbusRtuMasterNodeModel masterNodeModel, Resource resource) {
            this.masterNodeModel = masterNodeModel;
            this.resource = resource;
            // The weak listener keeps the master model from holding this children object
            // reachable. Passing the model as the source lets the listener remove itself once this
            // object is collected.
            masterNodeModel.addPropertyChangeListener(WeakListeners.propertyChange(this, masterNodeModel));
        }

        @Override
        protected void addNotify() {
            // Keys are first set when the children are needed, for example on first expansion, not
            // in the constructor.
            setKeys(getSlaves());
        }

        @Override
        protected Node[] createNodes(ModbusRtuSlaveNodeModel key) {
            return new Node[]{new ModbusRtuSlaveNode(key, resource)};
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Any master model property change rebuilds the whole key list, whatever the property.
            setKeys(getSlaves());
        }

        private List<ModbusRtuSlaveNodeModel> getSlaves() {
            // Copies the model's children into a new list, so setKeys receives a snapshot that
            // later changes to the model's collection do not alter.
            List<ModbusRtuSlaveNodeModel> slavesModels = new ArrayList<>();
            masterNodeModel.getChildren().stream().forEach(slaveModel -> slavesModels.add(slaveModel));
            return slavesModels;
        }
    }

}
