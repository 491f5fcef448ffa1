/*
 * Shows one Modbus TCP slave device as a tree node whose icon, greyed name and context menu follow
 * the device's enabled flag and the connection state. Child request nodes are built from the slave
 * model's children when the node is first expanded. Each editing action hands the slave's name to
 * the parent master node through FireAction, and that parent carries out the change, so the parent
 * must be a ModbusTcpMasterNode. Every action except Delete is disabled while the resource's
 * AbstractConnection reports connected, and Delete is gated the same way through canDestroy.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.awt.Image;
import java.awt.event.ActionEvent;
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
import org.openide.util.lookup.Lookups;

public class ModbusTcpSlaveNode extends AbstractNode {

    public static final String DEVICE_WARNING_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_yellow_16.png";
    public static final String DEVICE_EDIT_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_grey_16.png";
    public static final String DEVICE_ONLINE_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_green_16.png";
    public static final String DEVICE_ERROR_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_red_16.png";

    /**
     * One instance of each action is created per node and reused by every getActions call.
     */
    private final AddRequestAction ADD_REQUEST_ACTION;
    private final CloneSlaveAction CLONE_SLAVE_ACTION;
    private final EditSlaveAction EDIT_SLAVE_ACTION;
    private final DeleteSlaveAction DELETE_SLAVE_ACTION;
    private final EnableSlaveAction ENABLE_SLAVE_ACTION;
    private final DisableSlaveAction DISABLE_SLAVE_ACTION;

    private final Resource resource;
    /**
     * Status is set from outside through setNodeStatus, and getIcon can reset it to EDIT. It
     * starts as EDIT.
     */
    private ModbusService.NODE_STATUS status;
    private final ModbusTcpSlaveNodeModel model;
    private DialogDescriptor descriptor;

    public ModbusTcpSlaveNode(ModbusTcpSlaveNodeModel model, Resource resource) {
        // The lookup holds only the slave model, which the actions read back to get the slave name
        // they pass to the parent.
        super(new SlaveNodeChildren(model, resource), Lookups.fixed(model));
        this.resource = resource;
        this.ADD_REQUEST_ACTION = new AddRequestAction();
        this.CLONE_SLAVE_ACTION = new CloneSlaveAction();
        this.EDIT_SLAVE_ACTION = new EditSlaveAction();
        this.DELETE_SLAVE_ACTION = new DeleteSlaveAction();
        this.ENABLE_SLAVE_ACTION = new EnableSlaveAction();
        this.DISABLE_SLAVE_ACTION = new DisableSlaveAction();
        this.model = model;
        // The node name is fixed here, and destroy later sends this name to the parent, so a later
        // rename of the device is not seen by delete.
        setName(model.getDisplayName());
        status = ModbusService.NODE_STATUS.EDIT;
        // This NetBeans flag makes the explorer's delete skip its own confirmation, because
        // destroy shows its own dialog.
        setValue("customDelete", Boolean.TRUE);
    }

    @Override
    public Image getOpenedIcon(int bln) {
        return getIcon(bln);
    }

    @Override
    public Image getIcon(int type) {
        Image image;
        AbstractConnection abstractConnection = (AbstractConnection) resource.getLookup().lookup(AbstractConnection.class);
        if (!abstractConnection.isConnected()) {
            setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }
        if (!model.isEnabled()) {
            setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }
        image = switch (status) {
            case WARNING ->
                getDarkIcon(DEVICE_WARNING_ICON_PATH);
            case EDIT ->
                getDarkIcon(DEVICE_EDIT_ICON_PATH);
            case ONLINE ->
                getDarkIcon(DEVICE_ONLINE_ICON_PATH);
            // Unlike the other three states, the red error icon is loaded without the theme
            // adjustment.
            case ERROR ->
                ImageUtilities.loadImage(DEVICE_ERROR_ICON_PATH);
        };
        return image;
    }

    @Override
    public String getHtmlDisplayName() {
        String slaveName = model.getDisplayName();
        // A disabled slave is drawn in light grey so it stands apart from enabled ones in the
        // tree.
        if (model.isEnabled()) {
            return "<html>" + slaveName + "</html>";
        } else {
            return "<html><font color='#AAAAAA'>" + slaveName + "</font></html>";
        }
    }

    @Override
    public Action[] getActions(boolean context) {
        // Both menus hold the same five entries in the same order. Only the last one swaps between
        // Disable and Enable to match the current enabled flag.
        if (model.isEnabled()) {
            return new Action[]{ADD_REQUEST_ACTION, EDIT_SLAVE_ACTION, CLONE_SLAVE_ACTION, DELETE_SLAVE_ACTION, DISABLE_SLAVE_ACTION};
        } else {
            return new Action[]{ADD_REQUEST_ACTION, EDIT_SLAVE_ACTION, CLONE_SLAVE_ACTION, DELETE_SLAVE_ACTION, ENABLE_SLAVE_ACTION};
        }
    }

    @Override
    public Action getPreferredAction() {
        return EDIT_SLAVE_ACTION;
    }

    public void setNodeStatus(ModbusService.NODE_STATUS status) {
        this.status = status;
    }

    public void updateColorAndRefresh() {
        // The events are fired later on the Swing event thread, so this can be called from any
        // thread. The old display name is sent as null, which lets listeners treat it as unknown
        // and read the new one.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireDisplayNameChange(null, getDisplayName());
                fireIconChange();
            }
        });
    }

    public void updateRequestDestroyed() {
        // Tells the tree, on the Swing event thread, that this node is gone. It does not change
        // the model.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireNodeDestroyed();
            }
        });
    }

    private Image getDarkIcon(String path) {
        Image img = ImageUtilities.loadImage(path);
        return ThemeUtils.getThemedImage(img);
    }

    /**
     * Each slave child key is a request node model, and each key produces exactly one
     * ModbusTcpRequestNode that shares the same resource.
     */
    private static class SlaveNodeChildren extends Children.Keys<ModbusTcpRequestNodeModel> {

        private final ModbusTcpSlaveNodeModel slaveNodeModel;
        private final Resource resource;

        public SlaveNodeChildren(ModbusTcpSlaveNodeModel slaveNodeModel, Resource resource) {
            this.slaveNodeModel = slaveNodeModel;
            this.resource = resource;
        }

        @Override
        protected void addNotify() {
            // Keys are taken once, when the node is first expanded. Later changes to the model's
            // child list do not show until setKeys is called again.
            setKeys(getRequests());
        }

        @Override
        protected Node[] createNodes(ModbusTcpRequestNodeModel key) {
            return new Node[]{new ModbusTcpRequestNode(key, resource)};
        }

        private List<ModbusTcpRequestNodeModel> getRequests() {
            List<ModbusTcpRequestNodeModel> list = new ArrayList<>();
            // The copy keeps the key list separate from the model's live list, so later changes to
            // that list leave the current keys as they are.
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
            // Edit, clone and add-request all follow the same pattern. Each names the slave, and
            // the parent master node acts on the property string.
            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode();
            node.FireAction("PropEditSlaveAction", getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName());
        }

        /**
         * Editing is allowed only while disconnected, and the menu item greys out otherwise.
         */
        @Override
        public boolean isEnabled() {
            AbstractConnection abstractConnection = (AbstractConnection) resource.getLookup().lookup(AbstractConnection.class);
            return !abstractConnection.isConnected();
        }
    }

    private class DeleteSlaveAction extends AbstractAction {

        public DeleteSlaveAction() {
            super(Bundle.CTL_DeleteSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // IOException is part of destroy's signature, so it is caught here and only
                // logged, which keeps the menu handler from throwing.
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
            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode();
            node.FireAction("PropCloneSlaveAction", getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName());
        }

        @Override
        public boolean isEnabled() {
            AbstractConnection abstractConnection = (AbstractConnection) resource.getLookup().lookup(AbstractConnection.class);
            return !abstractConnection.isConnected();
        }
    }

    private class AddRequestAction extends AbstractAction {

        public AddRequestAction() {
            super(Bundle.CTL_AddRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode();
            node.FireAction("PropAddRequestAction", getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName());
        }

        @Override
        public boolean isEnabled() {
            AbstractConnection abstractConnection = (AbstractConnection) resource.getLookup().lookup(AbstractConnection.class);
            return !abstractConnection.isConnected();
        }
    }

    private class DisableSlaveAction extends AbstractAction {

        public DisableSlaveAction() {
            super(Bundle.CTL_DisableSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode();
            // Enable and disable send the name wrapped in a one-element array, while the other
            // actions send a plain String.
            String[] nodeNames = new String[]{getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName()};
            node.FireAction("PropDisableSlaveAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            AbstractConnection abstractConnection = (AbstractConnection) resource.getLookup().lookup(AbstractConnection.class);
            // Disable is offered only when the slave is currently enabled and there is no
            // connection. Enable below is the mirror case.
            return ((!abstractConnection.isConnected()) && (model.isEnabled()));
        }
    }

    private class EnableSlaveAction extends AbstractAction {

        public EnableSlaveAction() {
            super(Bundle.CTL_EnableSlave());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode();
            String[] nodeNames = new String[]{getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName()};
            node.FireAction("PropEnableSlaveAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            AbstractConnection abstractConnection = (AbstractConnection) resource.getLookup().lookup(AbstractConnection.class);
            return ((!abstractConnection.isConnected()) && (!model.isEnabled()));
        }
    }

    @Override
    public boolean canDestroy() {
        AbstractConnection abstractConnection = (AbstractConnection) resource.getLookup().lookup(AbstractConnection.class);
        return !abstractConnection.isConnected();
    }

    @Override
    public void destroy() throws IOException {
        final ConfirmDeleteController confirm = new ConfirmDeleteController();
        confirm.setText(Bundle.CONFIRM_DELETE_TEXT());
        final DialogDescriptor dd;
        dd = new DialogDescriptor(confirm.getComponent(), Bundle.CONFIRM_DELETE_TITLE());
        // Blocks until the user closes the confirmation dialog.
        final Object result = DialogDisplayer.getDefault().notify(dd);
        // Any result other than OK, such as Cancel or closing the dialog, ends here with nothing
        // deleted.
        if (result != DialogDescriptor.OK_OPTION) {
            return;
        }
        String slaveName = getName();
        ModbusTcpMasterNode parent = (ModbusTcpMasterNode) this.getParentNode();
        // The node does not remove itself. The parent receives the name and is expected to delete
        // the device and update the tree.
        parent.FireAction("PropDeleteSlaveAction", slaveName);
    }

}
