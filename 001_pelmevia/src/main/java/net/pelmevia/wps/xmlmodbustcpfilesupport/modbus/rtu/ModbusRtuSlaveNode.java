/*
 * Shows one Modbus RTU slave in a NetBeans node tree, with one child request node for each request
 * model the slave model holds. Its menu commands are sent to the parent master node through
 * FireAction rather than changing the model here. SlaveNodeChildren listens weakly to the slave
 * model and rebuilds the request keys on every property change. Children.Keys keeps the existing
 * nodes for keys that are still equal. The icon and the greyed-out name follow the same rules as
 * request nodes: a status from setNodeStatus appears only after updateColorAndRefresh, and getIcon
 * resets it to EDIT while disconnected or disabled. All six actions are disabled while the
 * connection in the resource's lookup is up.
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

/**
 * The parent must be a ModbusRtuMasterNode; every action and destroy cast it, and throw
 * ClassCastException if it is not one, or NullPointerException if there is no parent.
 */
public class ModbusRtuSlaveNode extends AbstractNode {

    public static final String DEVICE_WARNING_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_yellow_16.png";
    public static final String DEVICE_EDIT_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_grey_16.png";
    public static final String DEVICE_ONLINE_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_green_16.png";
    public static final String DEVICE_ERROR_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_red_16.png";

    private final AddRequestAction ADD_REQUEST_ACTION = new AddRequestAction();
    private final CloneSlaveAction CLONE_SLAVE_ACTION = new CloneSlaveAction();
    private final EditSlaveAction EDIT_SLAVE_ACTION = new EditSlaveAction();
    private final DeleteSlaveAction DELETE_SLAVE_ACTION = new DeleteSlaveAction();
    private final EnableSlaveAction ENABLE_SLAVE_ACTION = new EnableSlaveAction();
    private final DisableSlaveAction DISABLE_SLAVE_ACTION = new DisableSlaveAction();
    private final Resource resource;
    private ModbusService.NODE_STATUS status;
    private final ModbusRtuSlaveNodeModel model;
    private DialogDescriptor descriptor;

    /**
     * The children are built from the same model and resource, so each request node checks the
     * same connection as its slave.
     */
    public ModbusRtuSlaveNode(ModbusRtuSlaveNodeModel model, Resource resource) {
        super(new SlaveNodeChildren(model, resource), Lookups.fixed(model));
        this.resource = resource;
        this.model = model;

        setName(model.getDisplayName());
        status = ModbusService.NODE_STATUS.EDIT;

        // Leaves delete confirmation to destroy() rather than to the explorer's own dialog.
        setValue("customDelete", Boolean.TRUE);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Image getIcon(int type) {
        final AbstractConnection context = resource.getLookup().lookup(AbstractConnection.class);

        // The reset sticks: an ONLINE slave whose connection drops turns EDIT and stays grey after
        // reconnecting until setNodeStatus is called again. Only a connected, enabled slave keeps
        // WARNING, ONLINE or ERROR.
        if (!context.isConnected()) {
            setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }
        if (!model.isEnabled()) {
            setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }

        Image image;
        switch (status) {
            case WARNING:
                image = ImageUtilities.loadImage(DEVICE_WARNING_ICON_PATH);
                break;
            case EDIT:
                image = ImageUtilities.loadImage(DEVICE_EDIT_ICON_PATH);
                break;
            case ONLINE:
                image = ImageUtilities.loadImage(DEVICE_ONLINE_ICON_PATH);
                break;
            case ERROR:
                image = ImageUtilities.loadImage(DEVICE_ERROR_ICON_PATH);
                break;
            default:
                // A NODE_STATUS constant without a case ends here in IncompatibleClassChangeError,
                // and a null status throws NullPointerException at the switch.
                throw new IncompatibleClassChangeError();
        }
        return image;
    }

    @Override
    public String getHtmlDisplayName() {
        // Every "$" is dropped, so "Slave$A" shows as "<html>SlaveA</html>", or in #AAAAAA grey
        // when disabled.
        final String slaveName = model.getDisplayName().replace("$", "");

        return model.isEnabled()
                ? "<html>" + slaveName + "</html>"
                : "<html><font color='#AAAAAA'>" + slaveName + "</font></html>";
    }

    @Override
    public Action[] getActions(boolean context) {
        // Both menus list the same five entries; only the last switches between disable and
        // enable.
        if (model.isEnabled()) {
            return new Action[]{
                ADD_REQUEST_ACTION,
                EDIT_SLAVE_ACTION,
                CLONE_SLAVE_ACTION,
                DELETE_SLAVE_ACTION,
                DISABLE_SLAVE_ACTION
            };
        } else {
            return new Action[]{
                ADD_REQUEST_ACTION,
                EDIT_SLAVE_ACTION,
                CLONE_SLAVE_ACTION,
                DELETE_SLAVE_ACTION,
                ENABLE_SLAVE_ACTION
            };
        }

    }

    @Override
    public Action getPreferredAction() {
        return EDIT_SLAVE_ACTION;
    }

    /**
     * Only stores the value; call updateColorAndRefresh afterwards to redraw.
     */
    public void setNodeStatus(ModbusService.NODE_STATUS status) {
        this.status = status;
    }

    /**
     * The events fire on the Swing event thread, where getIcon runs again and may reset the status
     * to EDIT.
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

    /**
     * Fires nodeDestroyed for this slave node itself, not for a request, and does it later on the
     * Swing event thread.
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
     * This class is static, so it keeps its own references to the model and the resource instead
     * of reaching the outer node.
     */
    private static class SlaveNodeChildren extends Children.Keys<ModbusRtuRequestNodeModel> implements PropertyChangeListener {

        private final ModbusRtuSlaveNodeModel slaveNodeModel;
        private final Resource resource;

        public SlaveNodeChildren(ModbusRtuSlaveNodeModel slaveNodeModel, Resource resource) {
            this.slaveNodeModel = slaveNodeModel;
            this.resource = resource;
            // The weak wrapper stops the model's listener list from keeping these children alive.
            // Passing the model as the source lets the wrapper unregister from it once the
            // children are collected.
            this.slaveNodeModel.addPropertyChangeListener(WeakListeners.propertyChange(this, slaveNodeModel));
        }

        /**
         * Keys are set only when the tree first asks for children, so a slave that is never
         * expanded builds no request nodes.
         */
        @Override
        protected void addNotify() {
            setKeys(getRequests());
        }

        @Override
        protected Node[] createNodes(ModbusRtuRequestNodeModel key) {
            return new Node[]{new ModbusRtuRequestNode(key, resource)};
        }

        /**
         * Any property change on the slave model, not only a change to its children, reloads the
         * whole list. Keys that are still equal keep their nodes, and new ones get fresh nodes
         * from createNodes.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            setKeys(getRequests());
        }

        /**
         * Copies into a new ArrayList so setKeys gets a snapshot; an empty child collection gives
         * no keys and so no request nodes.
         */
        private List<ModbusRtuRequestNodeModel> getRequests() {
            final List<ModbusRtuRequestNodeModel> list = new ArrayList<>();
            slaveNodeModel.getChildren().stream().forEach((model) -> {
                list.add(model);
            });
            return list;
        }
    }

    private class EditSlaveAction extends AbstractAction {

        public EditSlaveAction() {
            super(Bundle.CTL_EditSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Edit, clone and add pass the slave model's display name as a single String, while
            // disable and enable wrap it in a one-element array.
            final ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode();
            node.FireAction("PropEditSlaveAction", getLookup()
                    .lookup(ModbusRtuSlaveNodeModel.class)
                    .getDisplayName());
        }

        @Override
        public boolean isEnabled() {
            final AbstractConnection connect = resource.getLookup().lookup(AbstractConnection.class);
            return !connect.isConnected();
        }
    }

    private class DeleteSlaveAction extends AbstractAction {

        public DeleteSlaveAction() {
            super(Bundle.CTL_DeleteSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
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

    private class CloneSlaveAction extends AbstractAction {

        public CloneSlaveAction() {
            super(Bundle.CTL_CloneSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode();
            node.FireAction("PropCloneSlaveAction", getLookup()
                    .lookup(ModbusRtuSlaveNodeModel.class)
                    .getDisplayName());
        }

        @Override
        public boolean isEnabled() {
            final AbstractConnection connect = resource.getLookup().lookup(AbstractConnection.class);
            return !connect.isConnected();
        }
    }

    private class AddRequestAction extends AbstractAction {

        public AddRequestAction() {
            super(Bundle.CTL_AddRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode();

            node.FireAction("PropAddRequestAction", getLookup()
                    .lookup(ModbusRtuSlaveNodeModel.class)
                    .getDisplayName());
        }

        @Override
        public boolean isEnabled() {
            final AbstractConnection connect = resource.getLookup().lookup(AbstractConnection.class);
            return !connect.isConnected();
        }
    }

    private class DisableSlaveAction extends AbstractAction {

        public DisableSlaveAction() {
            super(Bundle.CTL_DisableSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode();
            final String nodeNames[] = new String[]{
                getLookup()
                .lookup(ModbusRtuSlaveNodeModel.class)
                .getDisplayName()
            };
            node.FireAction("PropDisableSlaveAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            final AbstractConnection connect = resource.getLookup().lookup(AbstractConnection.class);
            // Also needs the model to be enabled, the opposite of the enable action's check.
            return !connect.isConnected() && model.isEnabled();
        }
    }

    private class EnableSlaveAction extends AbstractAction {

        public EnableSlaveAction() {
            super(Bundle.CTL_EnableSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode();
            final String nodeNames[] = new String[]{
                getLookup()
                .lookup(ModbusRtuSlaveNodeModel.class)
                .getDisplayName(),};
            node.FireAction("PropEnableSlaveAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            final AbstractConnection connect = resource.getLookup().lookup(AbstractConnection.class);
            return !connect.isConnected() && !model.isEnabled();
        }
    }

    @Override
    public boolean canDestroy() {
        final AbstractConnection connect = resource.getLookup().lookup(AbstractConnection.class);
        // Deleting is allowed only while disconnected, and DeleteSlaveAction uses this check for
        // its enabled state.
        return !connect.isConnected();
    }

    @Override
    public void destroy() throws IOException {
        final ConfirmDeleteController confirm = new ConfirmDeleteController();
        confirm.setText(Bundle.CONFIRM_DELETE_TEXT());
        final DialogDescriptor dd = new DialogDescriptor(confirm.getComponent(), Bundle.CONFIRM_DELETE_TITLE());
        // Any answer other than OK, including closing the dialog, leaves everything as it was.
        final Object result = DialogDisplayer.getDefault().notify(dd);
        if (result != DialogDescriptor.OK_OPTION) {
            return;
        }
        final String slaveName = getName();
        final ModbusRtuMasterNode parent = (ModbusRtuMasterNode) getParentNode();
        // Only this node's getName value is sent. super.destroy() is not called, so this method
        // does not remove the node from the tree.
        parent.FireAction("PropDeleteSlaveAction", slaveName);
    }
}
