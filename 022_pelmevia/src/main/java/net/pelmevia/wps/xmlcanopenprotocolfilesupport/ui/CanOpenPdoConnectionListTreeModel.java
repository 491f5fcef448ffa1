/*
 * Exposes a prebuilt CanOpenPdoConnectionListRoot as a read-only Swing tree with five levels:
 * root, COB-ID groups, node connections, PDO pairs and mapped-object leaves. Each level's children
 * are read straight from the lists of the level above, so the tree changes only if those lists do.
 * No change events are fired.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CanOpenPdoConnectionListTreeModel implements TreeModel {
    private final CanOpenPdoConnectionListRoot root;
    private final List<TreeModelListener> listeners;

    public CanOpenPdoConnectionListTreeModel(CanOpenPdoConnectionListRoot root) {
        this.root = root;
        this.listeners = new ArrayList<>();
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        if(parent instanceof CanOpenPdoConnectionListRoot r) {
            // Group values are copied into a new list on each call, so indexes follow the
            // TreeMap's ascending COB-ID order and each lookup costs one copy.
            return new ArrayList<>(r.getGroups().values()).get(index);
        } else if(parent instanceof CanOpenPdoConnectionListRoot.PdoGroup g) {
            return g.getNodeConnections().get(index);
        } else if(parent instanceof CanOpenPdoConnectionListRoot.NodeConnection nc) {
            return nc.getPdoDetails().get(index);
        } else if(parent instanceof CanOpenPdoConnectionListRoot.PdoDetail pd) {
            return pd.getMappedObjects().get(index);
        }
        // Leaves and unknown parents have no children.
        return null;
    }
    
    @Override
    public int getChildCount(Object parent) {
        if(parent instanceof CanOpenPdoConnectionListRoot r) {
            return r.getGroups().size();
        } else if(parent instanceof CanOpenPdoConnectionListRoot.PdoGroup g) {
            return g.getNodeConnections().size();
        } else if(parent instanceof CanOpenPdoConnectionListRoot.NodeConnection nc) {
            return nc.getPdoDetails().size();
        } else if(parent instanceof CanOpenPdoConnectionListRoot.PdoDetail pd) {
            return pd.getMappedObjects().size();
        }
        return 0;
    }

    @Override
    public boolean isLeaf(Object node) {
        // Only mapped-object leaves are leaves; a PdoDetail whose mappings produced nothing still
        // shows as an expandable node with zero children.
        return node instanceof CanOpenPdoConnectionListRoot.PdoObjectLeaf;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if(parent instanceof CanOpenPdoConnectionListRoot r) {
            // indexOf matches by equals; these node classes don't override it, so lookup is by
            // identity.
            return new ArrayList<>(r.getGroups().values()).indexOf(child);
        } else if(parent instanceof CanOpenPdoConnectionListRoot.PdoGroup g) {
            return g.getNodeConnections().indexOf(child);
        } else if(parent instanceof CanOpenPdoConnectionListRoot.NodeConnection nc) {
            return nc.getPdoDetails().indexOf(child);
        } else if(parent instanceof CanOpenPdoConnectionListRoot.PdoDetail pd) {
            return pd.getMappedObjects().indexOf(child);
        }
        // Returns -1 when the parent is of no known type.
        return -1;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // Nothing
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        this.listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        this.listeners.remove(l);
    }
    
}
