/*
 * Shows one Modbus request as a leaf under a slave node and routes its menu actions to the master
 * node two levels up. Its icon comes from a status field that starts at EDIT. getIcon resets that
 * field to EDIT whenever the connection is down or the request model is disabled. So only an
 * enabled request on a live connection can show the online, warning or error state set through
 * setNodeStatus. The edit, enable, disable and clone actions send node names through the master's
 * FireAction. Deletion first asks for confirmation in a dialog and then fires the delete key the
 * same way. Most actions are refused while the resource's connection is up.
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
    
    public static final String REQUEST_WARNING_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_yellow_16.png";
    public static final String REQUEST_EDIT_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_grey_16.png";
    public static final String REQUEST_ONLINE_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_green_16.png";
    public static final String REQUEST_ERROR_ICON_PATH = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_red_16.png";
    
    private final Resource resource;    
    private final ModbusTcpRequestNodeModel model;
    /**
     * Action instances are created once per node and reused by every getActions call.
     */
    private final EditRequestAction EDIT_REQUEST_ACTION = new EditRequestAction();
    private final DeleteRequestAction DELETE_REQUEST_ACTION = new DeleteRequestAction();
    private final EnableRequestAction ENABLE_REQUEST_ACTION = new EnableRequestAction();
    private final DisableRequestAction DISABLE_REQUEST_ACTION = new DisableRequestAction();
    private final CloneRequestAction CLONE_REQUEST_ACTION = new CloneRequestAction();
    /**
     * The last status set from outside; getIcon may overwrite it with EDIT.
     */
    private ModbusService.NODE_STATUS status;
    
    public ModbusTcpRequestNode(ModbusTcpRequestNodeModel model, Resource resource) {
        super(Children.LEAF, Lookups.fixed(model));
        this.resource = resource;
        this.setName(model.getDisplayName());
        this.status = ModbusService.NODE_STATUS.EDIT;
        this.model = model;
    }
    
    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
    
    @Override
    public Image getIcon(int type) {
        Image result;
        // Reading the icon changes state: while offline or disabled, the status becomes EDIT and
        // stays so until setNodeStatus is called again. For example, with status ONLINE and a
        // dropped connection, getIcon returns the grey icon and leaves the status at EDIT, so
        // after reconnecting the node stays grey until a new status is set.
        if (!this.resource
                .getLookup()
                .lookup(AbstractConnection.class)
                .isConnected()) {
            this.setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }

        if (!this.model.isEnabled()) {
            this.setNodeStatus(ModbusService.NODE_STATUS.EDIT);
        }

        switch (this.status) {
            case WARNING:
                result = ImageUtilities.loadImage(REQUEST_WARNING_ICON_PATH);
                break;
            case EDIT:
                result = ImageUtilities.loadImage(REQUEST_EDIT_ICON_PATH);
                break;
            case ONLINE:
                result = ImageUtilities.loadImage(REQUEST_ONLINE_ICON_PATH);
                break;
            case ERROR:
                result = ImageUtilities.loadImage(REQUEST_ERROR_ICON_PATH);
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        return result;
    }
    
    @Override
    public String getHtmlDisplayName() {
        String name = this.model.getDisplayName();
        // Every "$" is removed before wrapping, e.g. "Read$1" shows as "Read1"; a disabled request
        // is drawn in grey #AAAAAA.
        String replacedName = name.replace("$", "");
        if (this.model.isEnabled()) {
            return "<html>" + replacedName + "</html>";
        } else {
            return "<html><font color='#AAAAAA'>" + replacedName + "</font></html>";
        }
    }
    
    @Override
    public Action[] getActions(boolean context) {
        // Only the third entry changes: an enabled request offers disable and a disabled one
        // offers enable, while edit, delete and clone are always listed.
        if (this.model.isEnabled()) {
            return new Action[]{
                EDIT_REQUEST_ACTION,
                DELETE_REQUEST_ACTION,
                DISABLE_REQUEST_ACTION,
                CLONE_REQUEST_ACTION
            };
        } else {
            return new Action[]{
                EDIT_REQUEST_ACTION,
                DELETE_REQUEST_ACTION,
                ENABLE_REQUEST_ACTION,
                CLONE_REQUEST_ACTION
            };
        }
    }
    
    @Override
    public Action getPreferredAction() {
        // The default action is edit, which is itself disabled while connected.
        return EDIT_REQUEST_ACTION;
    }
    
    /**
     * Only stores the value; the tree sees it after updateColorAndRefresh fires the icon change.
     */
    public void setNodeStatus(ModbusService.NODE_STATUS status) {
        this.status = status;
    }
    
    public void updateColorAndRefresh() {
        // Posted to the Swing event thread; the null old name makes listeners re-read both the
        // name and the icon.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireDisplayNameChange(null, getDisplayName());
                fireIconChange();
            }
        });
    }
    
    /**
     * Has no isEnabled override, so cloning stays available while connected, unlike the other
     * request actions.
     */
    private class CloneRequestAction extends AbstractAction {
        
        public CloneRequestAction() {
            super(Bundle.CTL_CLoneRequest());
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // The casts expect this node to sit under a ModbusTcpSlaveNode under a
            // ModbusTcpMasterNode; any other tree shape throws ClassCastException.
            ModbusTcpMasterNode masterNode = (ModbusTcpMasterNode) getParentNode().getParentNode();
            ModbusTcpSlaveNode slaveNode = (ModbusTcpSlaveNode) getParentNode();
            String slaveName = slaveNode.getDisplayName();
            String masterName = masterNode.getDisplayName();
            String requestName = getDisplayName();
            // Sends three names, master first, where the edit, enable and disable actions send
            // only the slave and request names.
            masterNode.FireAction(ModbusTcpMasterNode.PROP_CLONE_REQUEST_ACTION, new String[]{
                masterName,
                slaveName,
                requestName
            });
        }
    }
    
    private class EditRequestAction extends AbstractAction {
        
        public EditRequestAction() {
            super(Bundle.CTL_EditRequest());
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode().getParentNode();
            // Names come from the models in the slave's and this node's lookups, giving
            // {slaveName, requestName}.
            String[] nodeNames = {
                getParentNode().getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName(),
                getLookup().lookup(ModbusTcpRequestNodeModel.class).getDisplayName()
            };
            node.FireAction(ModbusTcpMasterNode.PROP_EDIT_REQUEST_ACTION, nodeNames);
        }
        
        @Override
        public boolean isEnabled() {
            return !ModbusTcpRequestNode.this.resource
                    .getLookup()
                    .lookup(AbstractConnection.class)
                    .isConnected();
        }
    }
    
    private class DeleteRequestAction extends AbstractAction {
        
        public DeleteRequestAction() {
            super(Bundle.CTL_DeleteRequest());
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // Goes through destroy, so the confirmation dialog still appears; an IOException
                // is only logged.
                ModbusTcpRequestNode.this.destroy();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        
        @Override
        public boolean isEnabled() {
            // Follows canDestroy, so delete is refused while connected.
            return ModbusTcpRequestNode.this.canDestroy();
        }
    }
    
    private class DisableRequestAction extends AbstractAction {
        
        public DisableRequestAction() {
            super(Bundle.CTL_DisableRequest());
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode().getParentNode();
            String nodeNames[] = {
                getParentNode().getLookup()
                .lookup(ModbusTcpSlaveNodeModel.class)
                .getDisplayName(),
                getLookup().lookup(ModbusTcpRequestNodeModel.class)
                .getDisplayName()
            };
            node.FireAction(ModbusTcpMasterNode.PROP_DISABLE_REQUEST_ACTION, nodeNames);
        }
        
        @Override
        public boolean isEnabled() {
            // Enabled only when offline and the request is enabled; EnableRequestAction mirrors
            // this for a disabled request, so at most one of the two is enabled at a time.
            return !ModbusTcpRequestNode.this.resource
                    .getLookup()
                    .lookup(AbstractConnection.class)
                    .isConnected()
                    && ModbusTcpRequestNode.this.model.isEnabled();
        }
    }
    
    private class EnableRequestAction extends AbstractAction {
        
        public EnableRequestAction() {
            super(Bundle.CTL_EnableRequest());
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode().getParentNode();
            String[] nodeNames = {
                getParentNode().getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName(),
                getLookup().lookup(ModbusTcpRequestNodeModel.class).getDisplayName()
            };
            node.FireAction(ModbusTcpMasterNode.PROP_ENABLE_REQUEST_ACTION, nodeNames);
        }
        
        @Override
        public boolean isEnabled() {
            return !ModbusTcpRequestNode.this.resource
                    .getLookup()
                    .lookup(AbstractConnection.class)
                    .isConnected()
                    && !ModbusTcpRequestNode.this.model.isEnabled();
        }
    }
    
    @Override
    public boolean canDestroy() {
        // Deleting is allowed only while the resource's connection is down.
        return !this.resource
                .getLookup()
                .lookup(AbstractConnection.class)
                .isConnected();
    }
    
    @Override
    public void destroy() throws IOException {
        // The node removes nothing itself: after OK it fires the delete key on the master, and
        // listeners do the removal.
        ConfirmDeleteController confirm = new ConfirmDeleteController();
        confirm.setText(Bundle.CONFIRM_DELETE_TEXT());      
        
        DialogDescriptor dd = new DialogDescriptor(confirm.getComponent(), Bundle.CONFIRM_DELETE_TITLE());
        Object result = DialogDisplayer.getDefault().notify(dd);
        // Any answer other than OK, including closing the dialog, returns without firing.
        if(result != DialogDescriptor.OK_OPTION){
            return;            
        }
        // Names here come from the nodes' getName, while the edit, enable and disable actions read
        // display names from the models.
        String slaveName = getParentNode().getName();
        String requestName = getName();
        ModbusTcpMasterNode parent = (ModbusTcpMasterNode) getParentNode().getParentNode();
        parent.FireAction(ModbusTcpMasterNode.PROP_DELETE_REQUEST_ACTION, new String[]{
            slaveName,
            requestName
        });
    }
}
