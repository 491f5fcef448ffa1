/*
 * Keeps an ExplorerManager tree in step with one MasterNode. It turns tree events into
 * higher-level property changes for its own listeners. updateRoot builds the tree: it makes a
 * master root node, then adds a child node for each slave. The model listens to the explorer's
 * selection, to the root and to every slave node it adds. A selection becomes an edit request for
 * the matching MasterNode or SlaveNode. A rename is copied into the model and reported as
 * modified. Add and remove requests are passed on with the node id.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNode;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

public class CanOpenViewModel implements ExplorerManager.Provider, PropertyChangeListener {
    public static final String PROP_MODIFIED = "PropModified";
    public static final String PROP_EDIT_NODE_ACTION = "PropEditNodeAction";
    public static final String PROP_ADD_SLAVE_ACTION = "PropAddSlaveAction";
    public static final String PROP_REMOVE_SLAVE_ACTION = "PropRemoveSlaveAction";
    
    private final MasterNode master;
    private final ExplorerManager explorerManager;
    /**
     * Carries the view model's own events to outside listeners; these are separate from the node
     * events it receives.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);    

    public CanOpenViewModel(MasterNode master) {
        this.master = master;
        this.explorerManager = new ExplorerManager();
        // Registering before any root exists means every later selection change, including those
        // made by updateRoot, reaches propertyChange.
        this.explorerManager.addPropertyChangeListener(this);
    }

    public MasterNode getMaster() {
        return master;
    }

    /**
     * The root must be installed before the slaves are added, because addTreeNode reads
     * getRootContext. Each slave addition selects that slave in turn.
     */
    public void updateRoot() {
        CanOpenTreeNode root = new CanOpenTreeNode(master);
        explorerManager.setRootContext(root);
        explorerManager.getRootContext().addPropertyChangeListener(this);
        for(SlaveNode node : master.getSlaves()) {
            addTreeNode(node);
        }
        try {
            // The root is selected last, so the final PROP_EDIT_NODE_ACTION event after a rebuild
            // names the master.
            explorerManager.setSelectedNodes(new Node[] { root });
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
   
    /**
     * Only the root's tree-node id changes here; the MasterNode address is left as it is.
     */
    public void updateRootNodeId(Integer newNodeId) {
        Node root = explorerManager.getRootContext();
        if(root != null) {
            if(root instanceof CanOpenTreeNode canopenTreeNode){
                canopenTreeNode.setNodeId(newNodeId);
            }
        }
    }

    /**
     * Selecting the new node fires a selection change, which in turn fires PROP_EDIT_NODE_ACTION
     * for that slave.
     */
    public void addTreeNode(SlaveNode slave) {
        CanOpenTreeNode node = new CanOpenTreeNode(slave);
        node.addPropertyChangeListener(this);
        explorerManager.getRootContext().getChildren().add(new Node[] { node });
        try {
            explorerManager.setSelectedNodes(new Node[] { node });
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Nodes are matched by node id rather than identity, so every child whose id equals the
     * slave's address is removed.
     */
    public void removeTreeNode(SlaveNode slave) {
        Node[] nodes = explorerManager.getRootContext().getChildren().getNodes();
        for (Node node : nodes) {
            if (node instanceof CanOpenTreeNode canNode && canNode.getNodeId() == slave.getAddress()) {
                explorerManager.getRootContext().getChildren().remove(new Node[] { node });
            }
        }
    }
    
    /**
     * Every child still holding oldNodeId takes the new id; the root is handled by
     * updateRootNodeId.
     */
    public void updateNodeId(Integer oldNodeId, Integer newNodeId) {
        Node[] nodes = explorerManager.getRootContext().getChildren().getNodes();
        for(Node node : nodes) {
            if(node instanceof CanOpenTreeNode canopenTreeNode) {
                if(canopenTreeNode.getNodeId() == oldNodeId)
                    canopenTreeNode.setNodeId(newNodeId);
            }
        }
    }
    
    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch(evt.getPropertyName()) {
            // Only the first selected node counts. A node whose id matches neither the master nor
            // any slave produces no event.
            case ExplorerManager.PROP_SELECTED_NODES -> {
                Node[] selected = explorerManager.getSelectedNodes();
                if (selected.length > 0) {
                    if (selected[0] instanceof CanOpenTreeNode canOpenTreeNode) {
                        int nodeId = canOpenTreeNode.getNodeId();
                        // The master is recognised by its address, so a node whose id equals the
                        // master's address is edited as the master.
                        if (nodeId == master.getAddress()) {
                            support.firePropertyChange(PROP_EDIT_NODE_ACTION, null, master);
                        } else {
                            SlaveNode slave = master.getSlaveByAddress(nodeId);
                            if (slave != null) {
                                support.firePropertyChange(PROP_EDIT_NODE_ACTION, null, slave);
                            }
                        }
                    }
                }
            }
            // The new name is copied from the tree node into the MasterNode or SlaveNode with the
            // same address.
            case CanOpenTreeNode.PROP_NODE_NAME_MODIFIED -> {
                Node node = (Node) evt.getNewValue();
                if(node instanceof CanOpenTreeNode canOpenTreeNode) {
                    int nodeId = canOpenTreeNode.getNodeId();
                    if (nodeId == master.getAddress()) {
                        master.setName(canOpenTreeNode.getNodeName());
                    } else {
                        SlaveNode slave = master.getSlaveByAddress(nodeId);
                        if(slave != null) {
                            slave.setName(canOpenTreeNode.getNodeName());
                        }
                    }
                    // This fires even when no slave with that address is found.
                    support.firePropertyChange(PROP_MODIFIED, null, null);
                }
            }
            // These case labels match the strings fired by CanOpenTreeNode.fireAction because the
            // constants have equal values.
            case PROP_ADD_SLAVE_ACTION -> support.firePropertyChange(PROP_ADD_SLAVE_ACTION, null, null);
            case PROP_REMOVE_SLAVE_ACTION -> {
                Node node = (Node) evt.getOldValue();
                if(node instanceof CanOpenTreeNode canopenTreeNode) {
                    int nodeId = canopenTreeNode.getNodeId();
                    // The node id is passed as the old value, with null as the new value, so
                    // listeners can find the slave to delete.
                    support.firePropertyChange(PROP_REMOVE_SLAVE_ACTION, nodeId, null);
                }
            }
            default -> {}
        }
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
