/*
 * A leaf tree node showing one Modbus request, placed under a slave node that is itself under a
 * master node. Its icon, HTML label and context menu come from the model's enable flag and from
 * whether the resource's AbstractConnection is connected, and editing actions are only enabled
 * while disconnected. The actions never change the model themselves: each sends a named event
 * carrying slave and request names to the grandparent master node through FireAction. Status is
 * pushed in from outside with setNodeStatus and becomes visible only after updateColorAndRefresh.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;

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
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class ModbusTcpRequestNode extends AbstractNode {

    /**
     * Classpath icons, one per NODE_STATUS value chosen in getIcon.
     */
    public static final String REQUEST_WARNING_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_yellow_16.png";
    public static final String REQUEST_EDIT_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_grey_16.png";
    public static final String REQUEST_ONLINE_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_green_16.png";
    public static final String REQUEST_ERROR_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_red_16.png";

    private final Resource resource;
    private final ModbusTcpRequestNodeModel model;

    /**
     * Built once per node, so getActions hands out the same action instances each time the menu
     * opens.
     */
    private final EditRequestAction EDIT_REQUEST_ACTION = new EditRequestAction();
    private final DeleteRequestAction DELETE_REQUEST_ACTION = new DeleteRequestAction();
    private final EnableRequestAction ENABLE_REQUEST_ACTION = new EnableRequestAction();
    private final DisableRequestAction DISABLE_REQUEST_ACTION = new DisableRequestAction();
    private final CloneRequestAction CLONE_REQUEST_ACTION = new CloneRequestAction();
    /**
     * Starts as EDIT and is replaced by setNodeStatus, but getIcon forces it back to EDIT when
     * disconnected or disabled.
     */
    private ModbusService.NODE_STATUS status;

    public ModbusTcpRequestNode(ModbusTcpRequestNodeModel model, Resource resource) {
        // The lookup holds the model, which is how the action classes find it through
        // getLookup().lookup(ModbusTcpRequestNodeModel.class).
        super(Children.LEAF, Lookups.fixed(model));
        this.resource = resource;
        this.setName(model.getDisplayName());
        status = ModbusService.NODE_STATUS.EDIT;
        this.model = model;
    }


    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Image getIcon(int type) {

        // Rendering resets the stored status, e.g. a node set to ONLINE draws grey once the
        // connection drops, and stays EDIT after reconnecting until setNodeStatus is called again.
        if (!resource.getLookup().lookup(AbstractConnection.class).isConnected()) {
            setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }

        if(!model.isEnabled())
            setNodeStatus(ModbusService.NODE_STATUS.EDIT);

        // ERROR is the only icon loaded without passing through ThemeUtils.
        return switch (status) {
            case ERROR -> ImageUtilities.loadImage(REQUEST_ERROR_ICON_PATH);
            case WARNING -> getDarkIcon(REQUEST_WARNING_ICON_PATH);
            case ONLINE -> getDarkIcon(REQUEST_ONLINE_ICON_PATH);
            case EDIT -> getDarkIcon(REQUEST_EDIT_ICON_PATH);
        };
    }

    @Override
    public String getHtmlDisplayName() {
        String requestName = model.getDisplayName();

        // Disabled requests are drawn in grey #AAAAAA so they stand out from active ones.
        if (model.isEnabled()) {
            return "<html>" + requestName + "</html>";
        } else {
            return "<html><font color='#AAAAAA'>" + requestName + "</font></html>";
        }
    }

    @Override
    public Action[] getActions(boolean context) {
        // Edit, Delete and Clone always appear, while the third entry toggles: Disable for an
        // enabled request, Enable for a disabled one.
        if(model.isEnabled())
            return new Action[] {EDIT_REQUEST_ACTION, DELETE_REQUEST_ACTION, DISABLE_REQUEST_ACTION, CLONE_REQUEST_ACTION};
        else
            return new Action[] {EDIT_REQUEST_ACTION, DELETE_REQUEST_ACTION, ENABLE_REQUEST_ACTION, CLONE_REQUEST_ACTION};
    }

    @Override
    public Action getPreferredAction() {
        // Double-clicking the node runs the edit action.
        return EDIT_REQUEST_ACTION;
    }

    /**
     * Only stores the value, so follow it with updateColorAndRefresh to repaint.
     */
    public void setNodeStatus(ModbusService.NODE_STATUS status) {
        this.status = status;
    }

    public void updateColorAndRefresh() {
        // Both change events are queued to the Swing event thread, so this can be called from any
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireDisplayNameChange(null, getDisplayName());
                fireIconChange();
            }
        });
    }

    private Image getDarkIcon(String path) {

        Image img = ImageUtilities.loadImage(path);
        return ThemeUtils.getThemedImage(img);
    }

    private class CloneRequestAction extends AbstractAction {
        public CloneRequestAction() {
            super(Bundle.CTL_CLoneRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Casts rely on the hierarchy master, slave, request, and a node placed under any
            // other parents throws ClassCastException.
            ModbusTcpMasterNode masterNode = (ModbusTcpMasterNode) getParentNode().getParentNode();
            ModbusTcpSlaveNode slaveNode = (ModbusTcpSlaveNode) getParentNode();
            String slaveName = slaveNode.getDisplayName();
            String masterName = masterNode.getDisplayName();
            String requestName = getDisplayName();

            // Cloning is the only event that also sends the master name, as three separate
            // arguments.
            masterNode.FireAction("PropCloneRequestAction", masterName, slaveName, requestName);

        }

        @Override
        public boolean isEnabled() {

            // Like edit and delete, cloning is blocked while the connection is up.
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
        }
    }

    private class EditRequestAction extends AbstractAction {
        public EditRequestAction() {
            super(Bundle.CTL_EditRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode().getParentNode();
            // The slave name comes from the slave model in the parent's lookup and the request
            // name from this node's model, always in that order.
            String[] nodeNames = {getParentNode().getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName(),
                    getLookup().lookup(ModbusTcpRequestNodeModel.class).getDisplayName()};
            node.FireAction("PropEditRequestAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
        }

    }

    private class DeleteRequestAction extends AbstractAction {
        public DeleteRequestAction() {
            super(Bundle.CTL_DeleteRequest());
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            try {
                // destroy opens a confirmation dialog, and an IOException from it is only logged.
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

    private class DisableRequestAction extends AbstractAction {
        public DisableRequestAction() {
            super(Bundle.CTL_DisableRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode().getParentNode();
            String[] nodeNames = {getParentNode().getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName(),
                    getLookup().lookup(ModbusTcpRequestNodeModel.class).getDisplayName()};
            node.FireAction("PropDisableRequestAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            // Offered only when disconnected and the request is currently enabled.
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected() && model.isEnabled();
        }
    }

    private class EnableRequestAction extends AbstractAction {
        public EnableRequestAction() {
            super(Bundle.CTL_EnableRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode().getParentNode();
            String[] nodeNames = {getParentNode().getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName(),
                    getLookup().lookup(ModbusTcpRequestNodeModel.class).getDisplayName()};
            node.FireAction("PropEnableRequestAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            // Mirror of the disable check: disconnected and the request currently disabled.
            return !resource.getLookup().lookup(AbstractConnection.class).isConnected() && !model.isEnabled();
        }
    }

    @Override
    public boolean canDestroy() {
        return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    @Override
    public void destroy() throws IOException {
        ConfirmDeleteController confirm = new ConfirmDeleteController();
        confirm.setText(Bundle.CONFIRM_DELETE_TEXT());
        DialogDescriptor dd = new DialogDescriptor(
                confirm.getComponent(),
                Bundle.CONFIRM_DELETE_TITLE());
        // Cancel or closing the dialog returns something other than OK_OPTION, which ends the
        // method with no event sent.
        Object result = DialogDisplayer.getDefault().notify(dd);

        if (result != DialogDescriptor.OK_OPTION) {
            return;
        }

        // Uses node names from getName rather than display names, and the node is not removed
        // here, which is left to the master's handling of the event.
        String slaveName = getParentNode().getName();
        String requestName = getName();

        // Pega o nó mestre associado a esse slave
        ModbusTcpMasterNode parent = (ModbusTcpMasterNode) getParentNode().getParentNode();

        // Envia o evento de exclusão ao nó mestre
        parent.FireAction("PropDeleteRequestAction", slaveName, requestName);
    }

}
