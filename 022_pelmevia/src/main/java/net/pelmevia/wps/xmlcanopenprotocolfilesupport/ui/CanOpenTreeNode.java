/*
 * Builds the tree node for one CANopen device: the master becomes a branch, and each slave becomes
 * a leaf under it. The node carries the display name, tooltip and a status icon drawn from the
 * monitoring state. Its only context-menu action is "add slave" on the master or "remove slave" on
 * a slave. Renames and menu actions are not handled here; they are announced as property changes
 * on the node itself, and a listener such as CanOpenViewModel turns them into model edits.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;

public class CanOpenTreeNode extends AbstractNode {
    public static final String PROP_ADD_SLAVE_ACTION = "PropAddSlaveAction";
    public static final String PROP_REMOVE_SLAVE_ACTION = "PropRemoveSlaveAction";
    public static final String PROP_NODE_NAME_MODIFIED = "PropNodeNameModified";
    
    public static final String CANOPEN_NODE_ICON_PATH = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/net2_grey_16.png";
    public static final String CANOPEN_NODE_RED_ICON_PATH = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/net2_red_16.png";
    public static final String CANOPEN_NODE_YELLOW_ICON_PATH = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/net2_yellow_16.png";
    public static final String CANOPEN_NODE_GREEN_ICON_PATH = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/net2_green_16.png";
    public static final String CANOPEN_NODE_PAUSED_ICON_PATH = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/badge_paused.png";
    
    private final CanOpenNodeInfo info;
    private final AddSlaveAction ADD_SLAVE_ACTION = new AddSlaveAction();
    private final RemoveSlaveAction REMOVE_SLAVE_ACTION = new RemoveSlaveAction();
    /**
     * Fixed at construction: true only for the MasterNode constructor, and it picks which single
     * action getActions offers.
     */
    private final boolean master;
    private boolean enabled = true;
    /**
     * Decides whether getIcon colours the icon from status and whether the actions are enabled.
     */
    private boolean monitoring;
    private AbstractCanOpenController.MONITORING_STATUS status;
    
    /**
     * The child factory gets a fresh empty list that nothing else holds, so it never yields keys
     * itself; slave nodes appear only when CanOpenViewModel.addTreeNode adds them to these
     * children.
     */
    public CanOpenTreeNode(MasterNode master) {
        super(Children.create(new SlaveChildFactory(new ArrayList<>()), true));
        this.info = new CanOpenNodeInfo(master);
        this.master = true;
    }

    /**
     * Children.LEAF means a slave node can never hold children.
     */
    public CanOpenTreeNode(SlaveNode slave) {
        super(Children.LEAF);
        this.info = new CanOpenNodeInfo(slave);
        this.master = false;
    }
    
    public String getNodeName() {
        return info.getName();
    }
    
    public int getNodeId() {
        return info.getNodeId();
    }
    
    public void setNodeId(Integer nodeId) {
        info.setNodeId(nodeId);
    }

    public void setStatus(AbstractCanOpenController.MONITORING_STATUS status) {
        this.status = status;
        fireIconChange();
    }

    /**
     * No icon refresh is fired here, so a monitoring change shows on screen only after the next
     * setStatus or setEnabled call.
     */
    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        fireIconChange();
    }
    
    @Override
    public boolean canRename() {
        return true;
    }

    @Override
    public void setName(String name) {
        // Renaming to the current name does nothing, so no spurious "modified" event reaches the
        // view model.
        if(!info.getName().equals(name)) {
            info.setName(name);
            setDisplayName(name);
            // The node itself is sent as the new value because CanOpenViewModel reads
            // evt.getNewValue() to find which device to rename.
            firePropertyChange(PROP_NODE_NAME_MODIFIED, null, this);
        }
    }

    @Override
    public String getHtmlDisplayName() {
        return "<html>" + info.getDisplayName() + "</html>";
    }

    @Override
    public String getShortDescription() {
        return info.getDecription();
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Image getIcon(int type) {
        Image icon;
        if(monitoring) {
            // The colour shows only while monitoring: OK is green, WARNING yellow and ERROR red.
            // Any other status falls back to the grey icon, the same one used when not monitoring.
            icon = switch(status) {
                case OK -> ImageUtilities.loadImage(CANOPEN_NODE_GREEN_ICON_PATH);
                case WARNING -> ImageUtilities.loadImage(CANOPEN_NODE_YELLOW_ICON_PATH);
                case ERROR -> ImageUtilities.loadImage(CANOPEN_NODE_RED_ICON_PATH);
                default -> ImageUtilities.loadImage(CANOPEN_NODE_ICON_PATH);
            };
        } else {
            icon = ImageUtilities.loadImage(CANOPEN_NODE_ICON_PATH);
        }
        Image badge = getBadgeDisabled();
        if(badge == null)
            return icon;
        // The paused badge is drawn over the base icon at x=8, y=8.
        return ImageUtilities.mergeImages(icon, badge, 8, 8);
    }
    
    /**
     * Returns the paused badge only for a disabled node, with one exception. For example,
     * enabled=false with monitoring=true and status OK gives null and a plain green icon.
     * enabled=false with status WARNING gives the yellow icon with the paused badge.
     */
    public Image getBadgeDisabled() {
        if(!enabled) {
            if(monitoring && status == AbstractCanOpenController.MONITORING_STATUS.OK)
                return null;
            return ImageUtilities.loadImage(CANOPEN_NODE_PAUSED_ICON_PATH);
        }
        return null;
    }

    @Override
    public Action[] getActions(boolean context) {
        // A new array is returned on each call, but it reuses the node's single action instances.
        if(master) {
            return new Action[] { ADD_SLAVE_ACTION };
        }
        return new Action[] { REMOVE_SLAVE_ACTION };
    }

    /**
     * Unknown strings are ignored; the property names fired here must match CanOpenViewModel's
     * constants by value.
     */
    public void fireAction(String actionEvent) {
        switch (actionEvent) {
            case PROP_ADD_SLAVE_ACTION ->
                firePropertyChange(PROP_ADD_SLAVE_ACTION, null, null);
            case PROP_REMOVE_SLAVE_ACTION ->
                firePropertyChange(PROP_REMOVE_SLAVE_ACTION, this, null);
            default -> {}
        }
    }

    private static class SlaveChildFactory extends ChildFactory<SlaveNode> {
        private final List<SlaveNode> slaves;

        public SlaveChildFactory(List<SlaveNode> slaves) {
            this.slaves = slaves;
        }

        @Override
        protected boolean createKeys(List<SlaveNode> list) {
            list.addAll(slaves);
            return true;
        }

        @Override
        protected Node createNodeForKey(SlaveNode key) {
            return new CanOpenTreeNode(key);
        }
        
    }
    
    private class AddSlaveAction extends AbstractAction {
        public AddSlaveAction() {
            super(Bundle.CTL_AddSlave());
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            fireAction(PROP_ADD_SLAVE_ACTION);
        }
        
        @Override
        public boolean isEnabled() {
            // Menu items are greyed out while monitoring, so the tree cannot change during a
            // monitoring session.
            return !monitoring;
        }
    }
    
    private class RemoveSlaveAction extends AbstractAction {
        public RemoveSlaveAction() {
            super(Bundle.CTL_RemoveSlave());
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            fireAction(PROP_REMOVE_SLAVE_ACTION);
        }
        
        @Override
        public boolean isEnabled() {
            // The same monitoring rule applies to removing a slave.
            return !monitoring;
        }
    }
}
