/*
 * Acts as a Swing TreeModel where each instance is also a node. The tree methods cast their
 * arguments to this type and answer from that node's own child list, so any instance can serve
 * queries about any other node. visible and readOnly are read and written straight through to the
 * wrapped RowModelSelectedParameters, so edits made in the tree change the row's data that
 * storeRecursive later writes. The id is copied once at construction, while the display name comes
 * from the caller.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlTableModel.RowModelSelectedParameters;

public class AccessControlParameterSelectorModel implements TreeModel {

    private final String displayName;
    private final String id;
    private final AccessControlParameterSelectorModel root;
    /**
     * Listeners are kept per instance in a plain list; adding one twice notifies it twice, and
     * removal drops only the first occurrence.
     */
    private final List<TreeModelListener> treeListenerSupport;
    private final RowModelSelectedParameters selectedParameters;

    private List<AccessControlParameterSelectorModel> children;

    public AccessControlParameterSelectorModel(AccessControlParameterSelectorModel root, String displayName, RowModelSelectedParameters selectedParameters) {
        this.root = root;
        this.displayName = displayName;
        this.id = selectedParameters.getId();
        this.selectedParameters = selectedParameters;
        this.treeListenerSupport = new ArrayList<>();
    }

    public boolean isReadOnly() {
        return this.selectedParameters.isReadOnly();
    }

    public void setReadOnly(boolean readOnly) {
        this.selectedParameters.setReadOnly(readOnly);
    }

    public boolean isVisible() {
        return this.selectedParameters.isVisible();
    }

    public void setVisible(boolean visible) {
        this.selectedParameters.setVisible(visible);
    }

    public String displayName() {
        return this.displayName;
    }

    public String id() {
        return this.id;
    }

    /**
     * Created on first access and returned as the live list, so callers add children by changing
     * it directly; a node that never had children reports an empty list.
     */
    public List<AccessControlParameterSelectorModel> children() {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        return this.children;
    }

    @Override
    public Object getRoot() {
        // Returns the root given to the constructor, not this instance.
        return this.root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        // An index outside the child list throws IndexOutOfBoundsException from the list.
        return ((AccessControlParameterSelectorModel) parent).children().get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((AccessControlParameterSelectorModel) parent).children().size();
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((AccessControlParameterSelectorModel) node).children().isEmpty();
    }

    /**
     * The new value is not applied; listeners only receive a treeNodesChanged event for the given
     * path.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        this.treeListenerSupport.forEach((l) -> {
            l.treeNodesChanged(new TreeModelEvent(this, path));
        });
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Returns -1 when child is not among the parent's children, following List.indexOf.
        return ((AccessControlParameterSelectorModel) parent).children().indexOf((AccessControlParameterSelectorModel) child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        this.treeListenerSupport.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        this.treeListenerSupport.remove(l);
    }

}
