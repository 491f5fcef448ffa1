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
import net.pelmevia.wps.wpsutilities.utils.ThemeUtils;
import net.pelmevia.wps.xmlmodbustcpapi.ModbusService;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

/**
 * Representação de onde o usuário irá criar um Slave. É o Master.
 *
 */
public class ModbusTcpMasterNode extends AbstractNode {

    /**
     * Ícone para alerta de que há problema na comunicação
     */
    public final static String DEVICE_WARNING_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_yellow_16.png";

    /**
     * Ícone para alerta de que o aplicativo está no modo de edição
     */
    public final static String DEVICE_EDIT_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_grey_16.png";

    /**
     * Ícone para alerta de que o aplicativo está online
     */
    public final static String DEVICE_ONLINE_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_green_16.png";
    /**
     * Red icon path for a communication error; getIcon picks only the online or edit icon.
     */
    public final static String DEVICE_ERROR_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_red_16.png";
    
    /**
     * Resource ao qual o node pertence
     */
    private final Resource resource;


    /**
     * Both actions are built once per node, so getActions always returns the same instances.
     */
    private final AddSlaveAction ADD_SLAVE_ACTION;
    private final EditMasterAction EDIT_MASTER_ACTION;

    /**
     * ID da ação de desabilitar slave
     */
    public final static String PROP_DISABLE_SLAVE_ACTION = "PropDisableSlaveAction";
    /**
     * ID da ação de habilitar slave
     */
    public final static String PROP_ENABLE_SLAVE_ACTION = "PropEnableSlaveAction";
    
    /**
     * Property names passed to FireAction; each one is fired again under the same name as a
     * property change of this node.
     */
    public final static String PROP_DISABLE_REQUEST_ACTION = "PropDisableRequestAction";
    public final static String PROP_ENABLE_REQUEST_ACTION = "PropEnableRequestAction";
    public final static String PROP_DELETE_REQUEST_ACTION = "PropDeleteRequestAction";
    public final static String PROP_EDIT_REQUEST_ACTION = "PropEditRequestAction";
    public final static String PROP_ADD_REQUEST_ACTION = "PropAddRequestAction";
    public final static String PROP_CLONE_SLAVE_ACTION = "PropCloneSlaveAction";

    /**
     * ID do ações de edição de um slave
     */
    public final static String PROP_EDIT_SLAVE_ACTION = "PropEditSlaveAction";
    /**
     * ID das ações de apagar slave
     */
    public final static String PROP_DELETE_SLAVE_ACTION = "PropDeleteSlaveAction";
    /**
     * ID da ação de adicionar slave
     */
    public final static String PROP_ADD_SLAVE_ACTION = "PropAddSlaveAction";
    
    public final static String PROP_EDIT_MASTER_ACTION = "PropEditMasterAction";
    public final static String PROP_CLONE_REQUEST_ACTION = "PropCloneRequestAction";

    /**
     * Construtor padrão
     *
     * @param masterNodeModel Model Node
     * @param resource Resource ao qual o node é associado
     */
    public ModbusTcpMasterNode(ModbusTcpMasterNodeModel masterNodeModel, Resource resource) {
        // The model is the only object in the node's fixed lookup, which is where getMasterModel
        // and the actions find it.
        super(new MasterNodeChildren(masterNodeModel, resource), Lookups.fixed(masterNodeModel));

        this.resource = resource;
        this.ADD_SLAVE_ACTION = new AddSlaveAction();
        this.EDIT_MASTER_ACTION = new EditMasterAction();

        // The node name is the owning resource's name, read from the model.
        this.setName((String) masterNodeModel.getDisplayName());
    }

    /**
     * Returns the icon of the Node in the tree, which will represent its opened
     * state
     *
     * @param type Open/Close the desired node
     * @return Icon for the node depending of the state of the resource
     * communication
     */
    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    /**
     * Returns the icon of the Node in the tree, which will represent its
     * closed/opened state
     *
     * @param type Open/Close the desired node
     * @return Icon for the node depending of the state of the resource
     * communication
     */
    @Override
    public Image getIcon(int type) {
        Image image;
        // The icon tracks the connection state on every call, so updateColorAndRefresh is what
        // makes a state change show up in the tree.
        AbstractConnection communication = (AbstractConnection) resource.getLookup().lookup(AbstractConnection.class);
        if (communication.isConnected()) {
            image = ThemeUtils.getThemedImage(ImageUtilities.loadImage(DEVICE_ONLINE_ICON_PATH));
        } else {
            image = ThemeUtils.getThemedImage(ImageUtilities.loadImage(DEVICE_EDIT_ICON_PATH));
        }
        return image;
    }

    /**
     * Returns the node's name as HTML
     *
     * @return the Node's name
     */
    @Override
    public String getHtmlDisplayName() {
        String toReturn;
        ModbusTcpMasterNodeModel masterNodeModel = getMasterModel();
        // The display name is placed inside html tags unchanged.
        toReturn = "<html>"
                + masterNodeModel.getDisplayName()
                + "</html>";
        return toReturn;
    }

    /**
     * Get Model Node from Lookup
     *
     * @return Model Node
     */
    public ModbusTcpMasterNodeModel getMasterModel() {
        return (ModbusTcpMasterNodeModel) getLookup().lookup(ModbusTcpMasterNodeModel.class);
    }

    /**
     * Method that fires Property Change Action, receiving all actions such as
     * cloning, adding, deleting...
     *
     * @param actionEvent ID for the current action happening
     * @param data Object with data relative to cause of action
     */
    public void FireAction(String actionEvent, Object data) {
        // Each known action name is fired as a property change with false as the old value and the
        // data as the new value, so listeners tell actions apart by property name; names not
        // listed are ignored.
        switch (actionEvent) {
            case PROP_EDIT_REQUEST_ACTION:
                this.firePropertyChange(PROP_EDIT_REQUEST_ACTION, false, data);
                break;
            case PROP_CLONE_REQUEST_ACTION:
                this.firePropertyChange(PROP_CLONE_REQUEST_ACTION, false, data);
                break;
            case PROP_DELETE_REQUEST_ACTION:
                this.firePropertyChange(PROP_DELETE_REQUEST_ACTION, false, data);
                break;
            case PROP_ADD_REQUEST_ACTION:
                this.firePropertyChange(PROP_ADD_REQUEST_ACTION, false, data);
                break;
            case PROP_DISABLE_REQUEST_ACTION:
                this.firePropertyChange(PROP_DISABLE_REQUEST_ACTION, false, data);
                break;
            case PROP_ENABLE_REQUEST_ACTION:
                this.firePropertyChange(PROP_ENABLE_REQUEST_ACTION, false, data);
                break;
            case PROP_EDIT_SLAVE_ACTION:
                this.firePropertyChange(PROP_EDIT_SLAVE_ACTION, false, data);
                break;
            case PROP_CLONE_SLAVE_ACTION:
                this.firePropertyChange(PROP_CLONE_SLAVE_ACTION, false, data);
                break;
            case PROP_DELETE_SLAVE_ACTION:
                this.firePropertyChange(PROP_DELETE_SLAVE_ACTION, false, data);
                break;
            case PROP_ADD_SLAVE_ACTION:
                this.firePropertyChange(PROP_ADD_SLAVE_ACTION, false, data);
                break;
            case PROP_DISABLE_SLAVE_ACTION:
                this.firePropertyChange(PROP_DISABLE_SLAVE_ACTION, false, data);
                break;
            case PROP_ENABLE_SLAVE_ACTION:
                this.firePropertyChange(PROP_ENABLE_SLAVE_ACTION, false, data);
                break;
            case PROP_EDIT_MASTER_ACTION:
                this.firePropertyChange(PROP_EDIT_MASTER_ACTION, false, data);
                break;
        }
    }
    
    public void setNodeStatus(ModbusService.NODE_STATUS status){
        
    }

    /**
     * Method that updates de the color of the icon node and forces a refresh of
     * the node on the event dispatch thread
     */
    public void updateColorAndRefresh() {
        // Display-name and icon events are queued on the event dispatch thread, so this can be
        // called from any thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Passing null as the old name means the event always counts as a change.
                fireDisplayNameChange(null, getDisplayName());
                fireIconChange();
            }
        });
    }

    /**
     * Declaration of all menu items with Icons and names
     *
     * @param context
     * @return Menu items
     */
    @Override
    public Action[] getActions(boolean context) {
        return new Action[]{
            this.ADD_SLAVE_ACTION,
            this.EDIT_MASTER_ACTION,};
    }

    /**
     * Children from Model Node, which generate the MasterNode children as
     * ModbusTcpSlaveNode instances.
     *
     */
    private static class MasterNodeChildren extends Children.Keys<ModbusTcpSlaveNodeModel> {

        private final ModbusTcpMasterNodeModel masterNodeModel;
        private final Resource resource;

        public MasterNodeChildren(ModbusTcpMasterNodeModel masterNodeModel, Resource resource) {
            super();
            this.masterNodeModel = masterNodeModel;
            this.resource = resource;
        }

        /**
         * Keys are read from the model only when the children are first shown; slaves added to the
         * model later appear only after setKeys is called again.
         */
        @Override
        protected void addNotify() {
            this.setKeys(getSlaves());
        }

        @Override
        protected Node[] createNodes(ModbusTcpSlaveNodeModel key) {
            // Each slave model key yields exactly one slave node, bound to the same resource as
            // the master.
            return new Node[]{
                new ModbusTcpSlaveNode(key, resource)};
        }

        /**
         * Inner method for create a List containing all slaves of the master
         * model.
         *
         * @return List with all slaves
         */
        private List<ModbusTcpSlaveNodeModel> getSlaves() {
            List<ModbusTcpSlaveNodeModel> list = new ArrayList<>();
            // The model's children are copied into a new list, so the keys do not share the
            // model's list.
            masterNodeModel.getChildren().stream().forEach((model) -> {
                list.add((ModbusTcpSlaveNodeModel) model);
            });
            return list;
        }

    }

    /**
     * Class for AddSlave Action
     */
    private class AddSlaveAction extends AbstractAction {

        /**
         * Action's name when clicked
         */
        public AddSlaveAction() {
            super(Bundle.CTL_AddSlave());
        }

        /**
         * Action designed for adding a Slave
         *
         * @param ae Object that might have data relative to the current action
         */
        @Override
        public void actionPerformed(ActionEvent ae) {
            //fires action to add slave
            FireAction(PROP_ADD_SLAVE_ACTION, 
                    ((ModbusTcpMasterNodeModel) getLookup().lookup(ModbusTcpMasterNodeModel.class)).getDisplayName());

        }

        /**
         * This method decides if something can happen or not based on the
         * define parameters
         *
         * @return is enabled or no
         */
        @Override
        public boolean isEnabled() {
            // Adding a slave, like editing the master, is enabled only while the resource is not
            // connected.
            AbstractConnection communication = (AbstractConnection) resource.getLookup().lookup(AbstractConnection.class);
            return !communication.isConnected();
        }
    }

    private class EditMasterAction extends AbstractAction {

        public EditMasterAction() {
            // The menu label comes from the generated Bundle class.
            super(Bundle.CTL_EditMaster());
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            //fires action to edit master
            FireAction(PROP_EDIT_MASTER_ACTION, 
                    ((ModbusTcpMasterNodeModel) getLookup().lookup(ModbusTcpMasterNodeModel.class)).getDisplayName());

        }

        /**
         * This method decides if something can happen or not based on the
         * define parameters
         *
         * @return is enabled or no
         */
        @Override
        public boolean isEnabled() {
            AbstractConnection communication = (AbstractConnection) resource.getLookup().lookup(AbstractConnection.class);
            return !communication.isConnected();
        }
    }

}
