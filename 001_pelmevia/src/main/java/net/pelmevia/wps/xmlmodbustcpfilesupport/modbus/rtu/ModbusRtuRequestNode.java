/*
 * Shows one Modbus RTU request as a leaf in a NetBeans node tree, with an icon chosen from a
 * status field and a name greyed out when its model is disabled. Its menu actions do not change
 * the model themselves: each one finds the slave node (the parent) and the master node (the
 * grandparent), then passes a property name and some display names to the master's FireAction. The
 * connection in the resource's lookup controls every action except clone. Callers set the status
 * with setNodeStatus and show it with updateColorAndRefresh, but getIcon forces it back to EDIT
 * while the connection is down or the model is disabled.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;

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
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

/**
 * This node must sit under a ModbusRtuSlaveNode whose parent is a ModbusRtuMasterNode. The actions
 * cast both, so any other tree throws ClassCastException, and a node with no parent throws
 * NullPointerException.
 */
public class ModbusRtuRequestNode extends AbstractNode {

    public static final String REQUEST_WARNING_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_yellow_16.png";
    public static final String REQUEST_EDIT_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_grey_16.png";
    public static final String REQUEST_ONLINE_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_green_16.png";
    public static final String REQUEST_ERROR_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_red_16.png";

    private final ModbusRtuRequestNodeModel model;
    private final Resource resource;
    private final EditRequestAction EDIT_REQUEST_ACTION = new EditRequestAction();
    private final DeleteRequestAction DELETE_REQUEST_ACTION = new DeleteRequestAction();
    private final EnableRequestAction ENABLE_REQUEST_ACTION = new EnableRequestAction();
    private final DisableRequestAction DISABLE_REQUEST_ACTION = new DisableRequestAction();
    private final CloneRequestAction CLONE_REQUEST_ACTION = new CloneRequestAction();
    /**
     * Starts at EDIT and holds the last value from setNodeStatus, but getIcon can overwrite it, so
     * it is not only what callers set.
     */
    private ModbusService.NODE_STATUS status;
    private DialogDescriptor descriptor;

    /**
     * The model goes into a fixed lookup so the actions can fetch it by class. The node name is
     * copied once from the model's display name and is not updated anywhere in this class.
     */
    public ModbusRtuRequestNode(ModbusRtuRequestNodeModel model, Resource resource) {
        super(Children.LEAF, Lookups.fixed(model));
        this.resource = resource;
        setName(model.getDisplayName());

        this.status = ModbusService.NODE_STATUS.EDIT;
        this.model = model;

        // The "customDelete" flag tells the NetBeans explorer delete action not to show its own
        // confirmation, because destroy() shows one.
        setValue("customDelete", Boolean.TRUE);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Image getIcon(int type) {
        // The lookup must hold an AbstractConnection, or isConnected throws NullPointerException;
        // canDestroy and the isEnabled checks depend on the same lookup.
        final AbstractConnection context = resource.getLookup().lookup(AbstractConnection.class);

        // The reset sticks: if the status is ERROR and the connection drops, it becomes EDIT and
        // the icon stays grey after reconnecting until setNodeStatus is called again.
        if (!context.isConnected()) {
            setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }
        if (!model.isEnabled()) {
            setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }

        Image image;
        switch (status) {
            case WARNING: {
                image = ImageUtilities.loadImage(REQUEST_WARNING_ICON_PATH);
                break;
            }
            case EDIT: {
                image = ImageUtilities.loadImage(REQUEST_EDIT_ICON_PATH);
                break;
            }
            case ONLINE: {
                image = ImageUtilities.loadImage(REQUEST_ONLINE_ICON_PATH);
                break;
            }
            case ERROR: {
                image = ImageUtilities.loadImage(REQUEST_ERROR_ICON_PATH);
                break;
            }
            // A NODE_STATUS constant without a case here ends in IncompatibleClassChangeError, and
            // a null status throws NullPointerException at the switch.
            default:
                throw new IncompatibleClassChangeError();
        }
        return image;
    }

    @Override
    public String getHtmlDisplayName() {
        // Every "$" is removed, so a model named "Req$1" shows as "<html>Req1</html>" when
        // enabled, and inside a #AAAAAA font tag when disabled.
        final String requestName = model.getDisplayName().replace("$", "");

        return model.isEnabled()
                ? "<html>" + requestName + "</html>"
                : "<html><font color='#AAAAAA'>" + requestName + "</font></html>";
    }

    @Override
    public Action[] getActions(boolean context) {
        // Both menus have the same four entries; only the third switches between disable and
        // enable, following the model's current flag.
        if (model.isEnabled()) {
            return new Action[]{
                EDIT_REQUEST_ACTION,
                DELETE_REQUEST_ACTION,
                DISABLE_REQUEST_ACTION,
                CLONE_REQUEST_ACTION};
        } else {
            return new Action[]{
                EDIT_REQUEST_ACTION,
                DELETE_REQUEST_ACTION,
                ENABLE_REQUEST_ACTION,
                CLONE_REQUEST_ACTION};
        }
    }

    @Override
    public Action getPreferredAction() {
        return EDIT_REQUEST_ACTION;
    }

    /**
     * Only stores the value; nothing is redrawn until updateColorAndRefresh runs, so set the
     * status first.
     */
    public void setNodeStatus(ModbusService.NODE_STATUS status) {
        this.status = status;
    }

    /**
     * Both events fire later on the Swing event thread. The tree then reads getHtmlDisplayName and
     * getIcon again, and getIcon applies its EDIT reset at that point.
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

    private class CloneRequestAction extends AbstractAction {

        public CloneRequestAction() {
            super(Bundle.CTL_CLoneRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Clone sends three names (master, slave, request) taken from the nodes' display
            // names. Edit, enable and disable send two names read from the models, and delete
            // sends two node names. Clone has no isEnabled override, so it stays available while
            // connected.
            final ModbusRtuMasterNode masterNode = (ModbusRtuMasterNode) getParentNode().getParentNode();
            final ModbusRtuSlaveNode slaveNode = (ModbusRtuSlaveNode) getParentNode();
            final String slaveName = slaveNode.getDisplayName();
            final String masterName = masterNode.getDisplayName();
            final String requestName = getDisplayName();

            masterNode.FireAction("PropCloneRequestAction", new String[]{masterName, slaveName, requestName});
        }
    }

    private class EditRequestAction extends AbstractAction {

        public EditRequestAction() {
            super(Bundle.CTL_EditRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The array holds the slave model's name and then this request model's name.
            final ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode().getParentNode();
            final String nodeNames[] = new String[]{
                getParentNode().getLookup().lookup(ModbusRtuSlaveNodeModel.class).
                getDisplayName(),
                getLookup().lookup(ModbusRtuRequestNodeModel.class).
                getDisplayName(),};
            node.FireAction("PropEditRequestAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            final AbstractConnection connect = resource.getLookup().lookup(AbstractConnection.class);
            return !connect.isConnected();
        }
    }

    private class DeleteRequestAction extends AbstractAction {

        public DeleteRequestAction() {
            super(Bundle.CTL_DeleteRequest());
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

    private class DisableRequestAction extends AbstractAction {

        public DisableRequestAction() {
            super(Bundle.CTL_DisableRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode().getParentNode();
            final String nodeNames[] = new String[]{
                getParentNode().getLookup().lookup(ModbusRtuSlaveNodeModel.class).
                getDisplayName(),
                getLookup().lookup(ModbusRtuRequestNodeModel.class).
                getDisplayName(),};
            node.FireAction("PropDisableRequestAction", nodeNames);
        }

        /**
         * Also needs the model to be enabled, the opposite of the enable action's check.
         */
        @Override
        public boolean isEnabled() {
            final AbstractConnection connect = resource.getLookup().lookup(AbstractConnection.class);
            return !connect.isConnected() && model.isEnabled();
        }
    }

    private class EnableRequestAction extends AbstractAction {

        public EnableRequestAction() {
            super(Bundle.CTL_EnableRequest());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode().getParentNode();
            final String nodeNames[] = new String[]{
                getParentNode().getLookup().lookup(ModbusRtuSlaveNodeModel.class).
                getDisplayName(),
                getLookup().lookup(ModbusRtuRequestNodeModel.class).
                getDisplayName(),};
            node.FireAction("PropEnableRequestAction", nodeNames);
        }

        @Override
        public boolean isEnabled() {
            final AbstractConnection connect = resource.getLookup().lookup(AbstractConnection.class);
            return !connect.isConnected() && !model.isEnabled();
        }
    }

    /**
     * Deleting is allowed only while disconnected, and DeleteRequestAction uses this check for its
     * enabled state.
     */
    @Override
    public boolean canDestroy() {
        final AbstractConnection connect = resource.getLookup().lookup(AbstractConnection.class);
        return !connect.isConnected();
    }

    /**
     * Any answer other than OK, including closing the dialog, returns with no effect. After OK the
     * master receives the slave and request names from getName. super.destroy() is never called,
     * so this method does not remove the node from the tree.
     */
    @Override
    public void destroy() throws IOException {
        final ConfirmDeleteController confirm = new ConfirmDeleteController();
        confirm.setText(Bundle.CONFIRM_DELETE_TEXT());
        final DialogDescriptor dd = new DialogDescriptor(confirm.getComponent(), Bundle.CONFIRM_DELETE_TITLE());
        final Object result = DialogDisplayer.getDefault().notify(dd);
        if (result != DialogDescriptor.OK_OPTION) {
            return;
        }
        final String slaveName = getParentNode().getName();
        final String requestName = getName();
        final ModbusRtuMasterNode parent = (ModbusRtuMasterNode) getParentNode().getParentNode();
        parent.FireAction("PropDeleteRequestAction", new String[]{slaveName, requestName});
    }
}
