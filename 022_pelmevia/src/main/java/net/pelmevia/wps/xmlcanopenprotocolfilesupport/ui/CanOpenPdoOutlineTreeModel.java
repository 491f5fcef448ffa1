package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;

/**
 * Tree of the PDO outline: the root holds the PDOs and each PDO holds its mapping entries. The
 * entries are read from the PDO on every call, so mapping changes show at once.
 */
public class CanOpenPdoOutlineTreeModel implements TreeModel {

    private final CanOpenPdoOutlineRoot root;
    private final List<TreeModelListener> listeners;

    public CanOpenPdoOutlineTreeModel(List<PDO> pdoList) {
        // The root is built over the given list, and the model reads PDOs through it on every
        // call.
        this.root = new CanOpenPdoOutlineRoot(pdoList);
        this.listeners = new ArrayList<>();
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        if (parent instanceof CanOpenPdoOutlineRoot r) {
            return r.getPDO(index);
        } else if (parent instanceof PDO pdo) {
            return pdo.getMappedObjects().get(index);
        }
        // Any other parent, such as a mapping entry, has no children.
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof CanOpenPdoOutlineRoot r) {
            return r.getPdoCount();
        } else if (parent instanceof PDO pdo) {
            return pdo.getMappingCount();
        }
        return 0;
    }

    @Override
    public boolean isLeaf(Object node) {
        // Only BasicEdsObject nodes are leaves, so a PDO with no mapping is still shown as a
        // branch with no children.
        return node instanceof BasicEdsObject;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof CanOpenPdoOutlineRoot r && child instanceof PDO pdo) {
            return r.indexOfPDO(pdo);
        } else if (parent instanceof PDO pdo) {
            // indexOf gives -1 for a child that is not in the mapping, which is the value
            // TreeModel expects for an unknown child.
            return pdo.getMappedObjects().indexOf(child);
        }
        return -1;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // The tree is read-only.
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
