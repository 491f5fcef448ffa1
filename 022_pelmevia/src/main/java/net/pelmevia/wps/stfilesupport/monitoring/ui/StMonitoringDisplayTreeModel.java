/*
 * Serves a tree of monitoring variable nodes to a Swing tree view, showing only display-worthy
 * nodes and optionally sorting each level by one column. No child list is cached: every getChild,
 * getChildCount, isLeaf and getIndexOfChild call filters, and if needed sorts, the children afresh
 * from the current nodes. Indexes therefore stay consistent only while data and sort state are
 * unchanged. toggleSortOrder changes that state without notifying anyone, so after it, or after
 * the nodes change, fireTreeStructureChanged must be called for the view to reload.
 */
package net.pelmevia.wps.stfilesupport.monitoring.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class StMonitoringDisplayTreeModel implements TreeModel {

    private final StMonitoringVariableVarmap root;
    /**
     * Copy-on-write lets a listener add or remove listeners during fireTreeStructureChanged, since
     * the loop iterates over a snapshot.
     */
    private final List<TreeModelListener> treeModelListeners = new CopyOnWriteArrayList<>();

    public enum SortOrder {
        NONE, ASC, DESC
    }

    public enum SortColumn {
        NONE, VARIABLE, TYPE, VALUE, FORMAT
    }

    private SortOrder sortOrder = SortOrder.NONE;
    private SortColumn sortColumn = SortColumn.NONE;

    public StMonitoringDisplayTreeModel(StMonitoringVariableVarmap originalRoot) {
        this.root = originalRoot;
    }

    private boolean includeNode(StMonitoringVariableVarmap mvv) {
        // Non-internal variables, text, vectors and structures are shown; any other node is not
        // shown itself but passed through, as getFilteredChildren lifts its shown descendants up
        // to its parent's level.
        return (mvv.isVariableNode() && !isInternalVariable(mvv)) || mvv.isText() || mvv.isNodeVector() || mvv.isNodeStructure();
    }

    private List<StMonitoringVariableVarmap> getFilteredChildren(StMonitoringVariableVarmap parent) {
        List<StMonitoringVariableVarmap> result = new ArrayList<>();

        // Text nodes get no children here, so isLeaf reports them as leaves whatever children they
        // hold.
        if (parent.isText()) {
            return result;
        }

        for (StMonitoringVariableVarmap child : parent.children()) {
            if (includeNode(child)) {
                result.add(child);
            } else {
                // Hidden children are flattened recursively: a hidden node holding variables a and
                // b makes a and b appear as direct children of this parent.
                result.addAll(getFilteredChildren(child));
            }
        }

        if (sortOrder != SortOrder.NONE) {
            result = sortIfNeeded(result);
        }

        return result;
    }

    private boolean isInternalVariable(StMonitoringVariableVarmap mvv) {
        // A dollar sign anywhere in the name marks the variable as internal and hides it.
        return mvv.getVariableName().contains("$");
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        if (parent instanceof StMonitoringVariableVarmap mvv) {
            return getFilteredChildren(mvv).get(index);
        }
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof StMonitoringVariableVarmap mvv) {
            return getFilteredChildren(mvv).size();
        }
        return 0;
    }

    @Override
    public boolean isLeaf(Object node) {
        return (node instanceof StMonitoringVariableVarmap mvv) && (getFilteredChildren(mvv).isEmpty() || mvv.isText());
    }

    /**
     * Edits coming back from the view are ignored; values change only in the underlying nodes.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Gives -1 for objects of another type or for a child absent from the filtered, sorted
        // list.
        if (parent instanceof StMonitoringVariableVarmap mvv && child instanceof StMonitoringVariableVarmap c) {
            return getFilteredChildren(mvv).indexOf(c);
        }
        return -1;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        treeModelListeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        treeModelListeners.remove(l);
    }

    private List<StMonitoringVariableVarmap> sortIfNeeded(List<StMonitoringVariableVarmap> children) {
        if (sortColumn == SortColumn.NONE || sortOrder == SortOrder.NONE) {
            return children;
        }

        Comparator<StMonitoringVariableVarmap> comparator = switch (sortColumn) {
            case VARIABLE ->
                Comparator.comparing(
                        StMonitoringVariableVarmap::toString,
                        Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)
                );

            case TYPE ->
                Comparator.comparing(
                        StMonitoringVariableVarmap::getDatatype,
                        Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)
                );

            // Values compare as numbers, not text, so 10 sorts after 9, and values that do not
            // parse go last in ascending order.
            case VALUE ->
                Comparator.comparing(
                        StMonitoringDisplayTreeModel::parseMonitoringValue,
                        Comparator.nullsLast(Comparator.naturalOrder())
                );

            case FORMAT ->
                Comparator.comparing(
                        v -> v.getViewBase() != null ? v.getViewBase().toString() : null,
                        Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)
                );

            default ->
                null;
        };

        // Every comparator puts null keys last and reversed flips the whole ordering, so in
        // descending order missing values come first.
        if (comparator != null && sortOrder == SortOrder.DESC) {
            comparator = comparator.reversed();
        }

        return children.stream().sorted(comparator).toList();
    }

    /**
     * A new column starts ascending; repeating the same column cycles ascending, descending, then
     * none, and none also clears the column, so a fourth call on VALUE starts over at ascending.
     */
    public void toggleSortOrder(SortColumn column) {
        if (sortColumn != column) {
            sortColumn = column;
            sortOrder = SortOrder.ASC;
            return;
        }

        sortOrder = switch (sortOrder) {
            case NONE ->
                SortOrder.ASC;
            case ASC ->
                SortOrder.DESC;
            case DESC ->
                SortOrder.NONE;
        };

        if (sortOrder == SortOrder.NONE) {
            sortColumn = SortColumn.NONE;
        }
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public SortColumn getSortColumn() {
        return sortColumn;
    }

    private static Double parseMonitoringValue(StMonitoringVariableVarmap v) {
        String value = v.getMonitoringValue();
        // Arrays, structures and blank values get no number; a comma is read as a decimal point,
        // so 3,5 becomes 3.5.
        if (value == null || value.isBlank() || v.isArray() || v.isStructure() || v.isStructureString()) {
            return null;
        }
        try {
            return Double.valueOf(value.replace(',', '.'));
        } catch (NumberFormatException ex) {
            return null;
        }
    }
    
    public void fireTreeStructureChanged() {
        // The path holds only the root, so listeners rebuild the whole tree.
        TreeModelEvent event
                = new TreeModelEvent(this, new Object[]{getRoot()});

        for (TreeModelListener l : treeModelListeners) {
            l.treeStructureChanged(event);
        }
    }
}
