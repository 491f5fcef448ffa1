/*
 * Presents one Modbus RTU slave as a NetBeans tree node whose children are request nodes built
 * from the slave model's child list. The children object listens to the model through a weak
 * listener and rebuilds its keys on any property change, so the tree follows additions and
 * removals. The context actions do not change the model themselves; each sends a named command
 * with the slave's display name to the parent ModbusRtuMasterNode through FireAction. Editing and
 * deleting are offered only while the resource's AbstractConnection is disconnected, and the icon
 * shows a status that outside code sets through setNodeStatus before calling
 * updateColorAndRefresh.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.utils.ThemeUtils;
import net.pelmevia.wps.xmlmodbustcpapi.ModbusService;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ConfirmDeleteController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

public class ModbusRtuSlaveNode extends AbstractNode {

    public static final String DEVICE_WARNING_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_yellow_16.png";
    public static final String DEVICE_EDIT_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_grey_16.png";
    public static final String DEVICE_ONLINE_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_green_16.png";
    public static final String DEVICE_ERROR_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_red_16.png";
    private final AddRequestAction ADD_REQUEST_ACTION;
    private final CloneSlaveAction CLONE_SLAVE_ACTION;
    private final EditSlaveAction EDIT_SLAVE_ACTION;
    private final DeleteSlaveAction DELETE_SLAVE_ACTION;
    private final EnableSlaveAction ENABLE_SLAVE_ACTION;
    private final DisableSlaveAction DISABLE_SLAVE_ACTION;

    /**
     * Keyed by request models: setKeys makes one ModbusRtuRequestNode per model, and all of them
     * share the slave's resource.
     */
    private static class SlaveNodeChildren extends Children.Keys<ModbusRtuRequestNodeModel> implements PropertyChangeListener {

        private final ModbusRtuSlaveNodeModel slaveNodeModel;
        private final Resource resource;

        public SlaveNodeChildren(ModbusRtuSlaveNodeModel slaveNodeModel, Resource resource) {
            this.slaveNodeModel = slaveNodeModel;
            this.resource = resource;
            // The weak wrapper lets this children object be collected while the model lives on,
            // with no explicit listener removal.
            slaveNodeModel.addPropertyChangeListener(
                    WeakListeners.propertyChange(this, slaveNodeModel));
        }

        @Override
        protected void addNotify() {
            setKeys(getRequests());
        }

        @Override
        protected Node[] createNodes(ModbusRtuRequestNodeModel key) {
            // create ModbusRtuRequestNode
            return new Node[] { new ModbusRtuRequestNode(key, resource) };
        }

        /**
         * Any property change triggers a full rebuild from the model's current children, whatever
         * the property's name.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            setKeys(getRequests());
        }

        /**
         * Copies the model's children into a fresh list and hands that list to setKeys.
         */
        private List<ModbusRtuRequestNodeModel> getRequests() {

            List<ModbusRtuRequestNodeModel> list = new ArrayList<>();

            slaveNodeModel.getChildren().stream().forEach(model -> list.add(model));

            return list;
        }

    }

    private final Resource resource;
    /**
     * Set to EDIT in the constructor and changed by setNodeStatus or by getIcon; only getIcon
     * reads it.
     */
    private ModbusService.NODE_STATUS status;
    private final ModbusRtuSlaveNodeModel model;
    private DialogDescriptor descriptor;

    public ModbusRtuSlaveNode(ModbusRtuSlaveNodeModel model, Resource resource) {
        super(new SlaveNodeChildren(model, resource), Lookups.fixed(new Object[] { model }));
        this.resource = resource;
        this.ADD_REQUEST_ACTION = new AddRequestAction();
        this.CLONE_SLAVE_ACTION = new CloneSlaveAction();
        this.EDIT_SLAVE_ACTION = new EditSlaveAction();
        this.DELETE_SLAVE_ACTION = new DeleteSlaveAction();
        this.ENABLE_SLAVE_ACTION = new EnableSlaveAction();
        this.DISABLE_SLAVE_ACTION = new DisableSlaveAction();

        this.model = model;
        setName(model.getDisplayName());
        status = ModbusService.NODE_STATUS.EDIT;

        // Marks the node as handling its own delete confirmation, so the explorer's default
        // confirm dialog gives way to the one in destroy.
        setValue("customDelete", Boolean.TRUE);

    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    /**
     * Has a side effect: when the connection is down or the slave is disabled, status is
     * overwritten with EDIT. It stays EDIT until setNodeStatus is called again, even after
     * reconnecting. ERROR is the one state loaded without theming. The switch lists every
     * NODE_STATUS constant with no default, so a new constant stops this from compiling.
     */
    @Override
    public Image getIcon(int type) {

        if (!resource.getLookup().lookup(AbstractConnection.class).isConnected()) {
            setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }
        if (!model.isEnabled()) {
            setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }

        Image image = switch (status) {
            case ONLINE -> getDarkIcon(DEVICE_ONLINE_ICON_PATH);
            case ERROR -> ImageUtilities.loadImage(DEVICE_ERROR_ICON_PATH);
            case EDIT -> getDarkIcon(DEVICE_EDIT_ICON_PATH);
            case WARNING -> getDarkIcon(DEVICE_WARNING_ICON_PATH);
        };

        return image;
    }

    /**
     * Disabled slaves are rendered in grey.
     */
    @Override
    public String getHtmlDisplayName() {
        String slaveName = model.getDisplayName();
        if (model.isEnabled()) {
            return "<html>" + slaveName + "</html>";
        }
        return "<html><font color='#AAAAAA'>" + slaveName + "</font></html>";
    }

    /**
     * Both arrays hold the same actions except the last one, which offers the opposite of the
     * slave's current enabled state.
     */
    @Override
    public Action[] getActions(boolean context) {
        if (model.isEnabled()) {
            return new Action[] { ADD_REQUEST_ACTION, EDIT_SLAVE_ACTION, CLONE_SLAVE_ACTION, DELETE_SLAVE_ACTION,
                    DISABLE_SLAVE_ACTION };
        }
        return new Action[] { ADD_REQUEST_ACTION, EDIT_SLAVE_ACTION, CLONE_SLAVE_ACTION, DELETE_SLAVE_ACTION,
                ENABLE_SLAVE_ACTION };
    }

    @Override
    public Action getPreferredAction() {
        return EDIT_SLAVE_ACTION;
    }

    private class EnableSlaveAction extends AbstractAction {

        public EnableSlaveAction() {
            super(Bundle.CTL_EnableSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each action casts the parent to ModbusRtuMasterNode, so this node must sit under
            // one. The lookup is fixed to this node's model, so the name sent equals
            // model.getDisplayName().
            ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode();
            // Enable and disable wrap the name in a one-element array, while the other commands
            // pass the bare string.
            String nodeNames[] = new String[1];
            nodeNames[0] = getLookup().lookup(ModbusRtuSlaveNodeModel.class).getDisplayName();
            node.FireAction("PropEnableSlaveAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            // Offered only while disconnected and only for a disabled slave; DisableSlaveAction
            // mirrors this for enabled slaves.
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected() && !model.isEnabled();
        }

    }

    private class DisableSlaveAction extends AbstractAction {

        public DisableSlaveAction() {
            super(Bundle.CTL_DisableSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode();
            String nodeNames[] = new String[1];
            nodeNames[0] = getLookup().lookup(ModbusRtuSlaveNodeModel.class).getDisplayName();
            node.FireAction("PropDisableSlaveAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected() && model.isEnabled();
        }

    }

    private class AddRequestAction extends AbstractAction {

        public AddRequestAction() {
            super(Bundle.CTL_AddRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode();
            node.FireAction("PropAddRequestAction", getLookup().lookup(ModbusRtuSlaveNodeModel.class).getDisplayName());

        }

        @Override
        public boolean isEnabled() {
            // Same connection check as canDestroy. The state is read each time the menu asks for
            // it, not cached.
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
        }

    }

    private class CloneSlaveAction extends AbstractAction {

        public CloneSlaveAction() {
            super(Bundle.CTL_CloneSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode();
            node.FireAction("PropCloneSlaveAction", getLookup().lookup(ModbusRtuSlaveNodeModel.class).getDisplayName());

        }

        @Override
        public boolean isEnabled() {
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
        }

    }

    private class EditSlaveAction extends AbstractAction {

        public EditSlaveAction() {
            super(Bundle.CTL_EditSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode();
            node.FireAction("PropEditSlaveAction", getLookup().lookup(ModbusRtuSlaveNodeModel.class).getDisplayName());

        }

        @Override
        public boolean isEnabled() {
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
        }

    }

    private class DeleteSlaveAction extends AbstractAction {

        public DeleteSlaveAction() {
            super(Bundle.CTL_DeleteSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Calls destroy directly so that its confirmation dialog still appears. An IOException
            // is only logged.
            try {
                destroy();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        @Override
        public boolean isEnabled() {
            return canDestroy();
        }

    }

    /**
     * Only stores the value. The tree shows the change after updateColorAndRefresh fires the icon
     * change.
     */
    public void setNodeStatus(ModbusService.NODE_STATUS status) {
        this.status = status;
    }

    public void updateColorAndRefresh() {
        // Both events are fired later on the Swing event thread, so this may be called from other
        // threads.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireDisplayNameChange(null, getDisplayName());
                fireIconChange();
            }
        });
    }

    /**
     * Fires the destroyed event on the event thread without touching the model.
     */
    public void updateRequestDestroyed() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireNodeDestroyed();
            }
        });
    }

    /**
     * Deletion requires the connection to be down.
     */
    @Override
    public boolean canDestroy() {
        return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    /**
     * Shows a modal confirmation, and any result other than OK, including closing the dialog,
     * aborts. On OK the parent receives PropDeleteSlaveAction with getName(), which the
     * constructor set from the model's display name. This node does not remove itself.
     */
    @Override
    public void destroy() throws IOException {
        ConfirmDeleteController confirm = new ConfirmDeleteController();
        confirm.setText(Bundle.CONFIRM_DELETE_TEXT());
        DialogDescriptor dd = new DialogDescriptor(
                confirm.getComponent(),
                Bundle.CONFIRM_DELETE_TITLE());

        Object result = DialogDisplayer.getDefault().notify(dd);

        if(result != DialogDescriptor.OK_OPTION){
            return;
        }
        String slaveName = getName();
        ModbusRtuMasterNode parent = (ModbusRtuMasterNode) getParentNode();
        parent.FireAction("PropDeleteSlaveAction", slaveName);
    }

    /**
     * Loads the image and passes it through ThemeUtils.getThemedImage so it matches the current
     * theme.
     */
    private Image getDarkIcon(String path) {
        Image img = ImageUtilities.loadImage(path);
        return ThemeUtils.getThemedImage(img);
    }

}
