/*
 * Shows a tree of parameter nodes as an outline table: the tree column holds each node's name, and
 * one checkbox column per PARAMETER_COLUMN value shows its read-only and visible flags. create
 * must run before any other method that touches the outline. It builds a tree model over the given
 * root, a row model for the flag columns, render data for the tree column and a checkbox renderer.
 * loadContext copies flags from a separate node tree into the displayed tree by matching ids, and
 * storeContext copies the edited flags back into that same tree. setEdditingRoles decides whether
 * any checkbox can be edited.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.xmlaccesscontrolapi.AbstractAccessControlRbacRoles.PARAMETER_COLUMN;
import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlRbacRolesTableModel.RowModelSelectedParameters;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RenderDataProvider;
import org.netbeans.swing.outline.RowModel;
import org.openide.util.ChangeSupport;
import org.openide.util.ImageUtilities;

@SuppressWarnings("all")
public class AccessControlRbacParameterSelectorPanel extends javax.swing.JPanel {

    // <editor-fold defaultstate="collapsed" desc="Private properties">
    private final int[] COLUMN_WIDTHS = new int[]{200, 10, 10};

    /**
     * Shared by the outline and setEdditingRoles; null until create runs.
     */
    private AccessControlRowModel accessControlRowModel;

    private Outline outline;

    /**
     * Tree last given to loadContext; storeContext writes the displayed flags back into it and
     * returns it.
     */
    private RowModelSelectedParameters context;
    // </editor-fold>

    public AccessControlRbacParameterSelectorPanel() {
        initComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public boolean isNotInit() {
        // True until create has built the outline.
        return outline == null;
    }

    public void setOutlineVisible(boolean visible) {
        outline.setVisible(visible);
    }

    public boolean isOutlineVisible() {
        return outline.isVisible();
    }

    public void setEdditingRoles(boolean edditingRoles) {
        // Fails fast with a NullPointerException when called before create.
        Objects.requireNonNull(accessControlRowModel, "Must create first");
        accessControlRowModel.setEdditingRoles(edditingRoles);
    }
    // </editor-fold>

    public void create(RowModelSelectedParameters initNode) {
        accessControlRowModel = new AccessControlRowModel();
        // The final false and "Parameter" are passed on to DefaultOutlineModel together with the
        // tree and row models; "Parameter" is the label given for the tree column.
        OutlineModel outlineModel = DefaultOutlineModel.createOutlineModel(new AccessControlTreeModel(initNode), accessControlRowModel, false, "Parameter");
        outline = new Outline(outlineModel);
        outline.setRenderDataProvider(new AccessControlRenderData());
        // The root node is hidden, so the top level of the table is the root's child parameters.
        outline.setRootVisible(false);
        outline.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        outline.setColumnHidingAllowed(false);
        jScrollPane1.setViewportView(outline);
        TableColumnModel columnModel = outline.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            columnModel.getColumn(i).setPreferredWidth(COLUMN_WIDTHS[i]);
        }
        // Columns whose class is Boolean are drawn by CheckboxRenderer instead of the default
        // renderer.
        outline.setDefaultRenderer(Boolean.class, new CheckboxRenderer());
        // Each value set through the row model fires a change, and the listener then calls the
        // outline's addNotify.
        accessControlRowModel.addChangeListener(e -> outline.addNotify());
    }

    public void clearSelection() {
        outline.clearSelection();
    }

    /**
     * Copies flags from the given tree into the displayed tree, whose root comes from the outline
     * model, and keeps the given tree for a later storeContext.
     */
    public void loadContext(RowModelSelectedParameters context) {
        this.context = context;
        OutlineModel model = (OutlineModel) outline.getModel();
        changeContext((RowModelSelectedParameters) model.getRoot(), context, false);
        outline.addNotify();
    }

    /**
     * Returns null, and copies nothing, when loadContext has not been called.
     */
    public RowModelSelectedParameters storeContext() {
        if (context != null) {
            OutlineModel model = (OutlineModel) outline.getModel();
            changeContext((RowModelSelectedParameters) model.getRoot(), context, true);
        }
        return context;
    }

    /**
     * Walks two trees in parallel. store true copies the four flags from reference (the displayed
     * tree) to context; false copies from context to reference. Nodes are paired by equal getId,
     * level by level. Example: if reference has children a and b and context has only a, then only
     * a and its matched descendants are copied, and b keeps its flags.
     */
    private void changeContext(RowModelSelectedParameters reference, RowModelSelectedParameters context, boolean store) {
        // The two nodes passed in are always copied first, so the two roots are paired whatever
        // their ids.
        if (store) {
            context.setReadOnlyEditable(reference.isReadOnlyEditable());
            context.setVisibleEditable(reference.isVisibleEditable());
            context.setReadOnly(reference.isReadOnly());
            context.setVisible(reference.isVisible());
        } else {
            reference.setReadOnlyEditable(context.isReadOnlyEditable());
            reference.setVisibleEditable(context.isVisibleEditable());
            reference.setReadOnly(context.isReadOnly());
            reference.setVisible(context.isVisible());
        }
        // Each child of reference is checked against every child of context, so duplicate ids give
        // more than one copy. Context children without a match are skipped.
        reference.selectedParameters().stream().forEach(ref -> {
            context.selectedParameters().stream().forEach(cont -> {
                if (ref.getId().equals(cont.getId())) {
                    if (!reference.selectedParameters().isEmpty()) {
                        changeContext(ref, cont, store);
                    }
                    // Runs after the recursive call and copies the parents' flags again, which
                    // matches the copy already made at the top of this call.
                    if (store) {
                        context.setReadOnlyEditable(reference.isReadOnlyEditable());
                        context.setVisibleEditable(reference.isVisibleEditable());
                        context.setReadOnly(reference.isReadOnly());
                        context.setVisible(reference.isVisible());
                    } else {
                        reference.setReadOnlyEditable(context.isReadOnlyEditable());
                        reference.setVisibleEditable(context.isVisibleEditable());
                        reference.setReadOnly(context.isReadOnly());
                        reference.setVisible(context.isVisible());
                    }
                }
            });
        });
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------
     * AccessControlTreeModel
     * ----------------------------------------------------------------------------------------------------------------
     */
    private static class AccessControlTreeModel implements TreeModel {

        /**
         * Root node. Children are read from each node's selectedParameters list.
         */
        private final RowModelSelectedParameters selectedParameters;

        private final List<TreeModelListener> listeners;

        public AccessControlTreeModel(RowModelSelectedParameters selectedParameters) {
            this.selectedParameters = selectedParameters;
            listeners = new ArrayList<>();
        }

        @Override
        public Object getRoot() {
            return selectedParameters;
        }

        @Override
        public Object getChild(Object parent, int index) {
            return ((RowModelSelectedParameters) parent).selectedParameters().get(index);
        }

        @Override
        public int getChildCount(Object parent) {
            return ((RowModelSelectedParameters) parent).selectedParameters().size();
        }

        @Override
        public boolean isLeaf(Object node) {
            // Nodes with an empty list are leaves, so the outline draws no expand handle for them.
            return ((RowModelSelectedParameters) node).selectedParameters().isEmpty();
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
            // Only notifies the listeners. newValue is not stored on any node.
            listeners.stream().forEach(l -> l.treeNodesChanged(new TreeModelEvent(this, path)));
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            // Returns -1 when child is not in the parent's list, which is what indexOf gives for a
            // missing element.
            return ((RowModelSelectedParameters) parent).selectedParameters().indexOf((RowModelSelectedParameters) child);
        }

        @Override
        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(l);
        }

        @Override
        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(l);
        }

    }

    /*
     * ----------------------------------------------------------------------------------------------------------------
     * RowModel
     * ----------------------------------------------------------------------------------------------------------------
     */
    private static class AccessControlRowModel implements RowModel {

        /**
         * Delivers change events to the listener that create registers.
         */
        private final ChangeSupport support;

        /**
         * False until setEdditingRoles(true) is called, so isCellEditable returns false at first.
         */
        private boolean edditingRoles = false;

        public AccessControlRowModel() {
            support = new ChangeSupport(this);
        }

        public void addChangeListener(ChangeListener l) {
            support.addChangeListener(l);
        }

        public void removeChangeListener(ChangeListener l) {
            support.removeChangeListener(l);
        }

        @Override
        public int getColumnCount() {
            // Counts only the flag columns. The outline adds the tree column in front, so
            // row-model index i maps to PARAMETER_COLUMN.values()[i].
            return PARAMETER_COLUMN.values().length;
        }

        private void setEdditingRoles(boolean edditingRoles) {
            this.edditingRoles = edditingRoles;
        }

        @Override
        public Object getValueFor(Object o, int i) {
            RowModelSelectedParameters selectedParameter = (RowModelSelectedParameters) o;
            // Only READ_ONLY and VISIBLE have a value. Any other constant reaches default and
            // throws.
            switch (PARAMETER_COLUMN.values()[i]) {
                case READ_ONLY: {
                    return selectedParameter.isReadOnly();
                }
                case VISIBLE: {
                    return selectedParameter.isVisible();
                }
                default: {
                    throw new IllegalArgumentException("Invalid column.");
                }
            }
        }

        @Override
        public Class getColumnClass(int i) {
            // The class each constant gives decides which renderer the outline picks; Boolean
            // columns use CheckboxRenderer.
            return PARAMETER_COLUMN.values()[i].clazz();
        }

        /**
         * No cell can be edited unless role editing is on. When it is on, the READ_ONLY column
         * follows the node's isReadOnlyEditable flag and the VISIBLE column follows its
         * isVisibleEditable flag. Every other column is always editable.
         */
        @Override
        public boolean isCellEditable(Object o, int i) {
            boolean editable = true;
            if (edditingRoles) {
                if (PARAMETER_COLUMN.values()[i] == PARAMETER_COLUMN.READ_ONLY) {
                    RowModelSelectedParameters selectedParameter = (RowModelSelectedParameters) o;
                    editable = selectedParameter.isReadOnlyEditable();
                } else if (PARAMETER_COLUMN.values()[i] == PARAMETER_COLUMN.VISIBLE) {
                    editable = ((RowModelSelectedParameters) o).isVisibleEditable();
                }
            } else {
                editable = false;
            }
            return editable;
        }

        @Override
        public void setValueFor(Object o, int i, Object o1) {
            RowModelSelectedParameters selectedParameter = (RowModelSelectedParameters) o;
            switch (PARAMETER_COLUMN.values()[i]) {
                case READ_ONLY: {
                    // The cast expects a Boolean from the checkbox editor. Any other type throws
                    // ClassCastException before the change is fired.
                    selectedParameter.setReadOnly((Boolean) o1);
                    support.fireChange();
                    break;
                }
                case VISIBLE: {
                    selectedParameter.setVisible((Boolean) o1);
                    support.fireChange();
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Invalid column.");
                }
            }
        }

        @Override
        public String getColumnName(int i) {
            // The header text comes from the enum constant, so the header follows the order of
            // values().
            return PARAMETER_COLUMN.values()[i].columnName();
        }

    }

    /*
     * ----------------------------------------------------------------------------------------------------------------
     * RenderDataProvider
     * ----------------------------------------------------------------------------------------------------------------
     */
    private final class AccessControlRenderData implements RenderDataProvider {

        /**
         * Grey fill for the tree column.
         */
        public final Color ROW_EDITABLE_FALSE = new Color(232, 232, 232);

        @Override
        public String getDisplayName(Object o) {
            return ((RowModelSelectedParameters) o).getDisplayName();
        }

        @Override
        public boolean isHtmlDisplayName(Object o) {
            return false;
        }

        @Override
        public Color getBackground(Object o) {
            // Same grey for every row, whatever the node's editable flags.
            return ROW_EDITABLE_FALSE;
        }

        @Override
        public Color getForeground(Object o) {
            // null leaves the outline's default foreground in use.
            return null;
        }

        @Override
        public String getTooltipText(Object o) {
            // The tooltip for the tree column is the node's description.
            return ((RowModelSelectedParameters) o).getDescription();
        }

        @Override
        public Icon getIcon(Object o) {
            // Nodes with no children get the parameter icon and nodes with children get the group
            // icon. The image is loaded by classpath path, and a new ImageIcon is built on each
            // call.
            return new ImageIcon(ImageUtilities.loadImage(((RowModelSelectedParameters) o).selectedParameters().isEmpty()
                    ? "net/pelmevia/wps/xmlaccesscontrolfilesupport/resources/icon_parameter_16.png"
                    : "net/pelmevia/wps/xmlaccesscontrolfilesupport/resources/icon_parameter_group_16.png"));
        }

    }

    /*
     * ----------------------------------------------------------------------------------------------------------------
     * TableCellRenderer
     * ----------------------------------------------------------------------------------------------------------------
     */
    private final class CheckboxRenderer extends JCheckBox implements TableCellRenderer {

        /**
         * Background for unselected checkboxes whose flag cannot be edited.
         */
        public final Color ROW_EDITABLE_FALSE = new Color(232, 232, 232);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Expects a Boolean; a null value would throw when it is unboxed.
            setSelected((Boolean) value);
            // Reads the node from the tree column. Its model index is 0, converted to a view index
            // so the lookup still works if columns are moved.
            RowModelSelectedParameters rowModelSelectedParameters = (RowModelSelectedParameters) ((Outline) table).getValueAt(row, table.convertColumnIndexToView(0));
            // Column 0 is the tree column, so the parameter columns start at 1
            boolean enabled = PARAMETER_COLUMN.values()[table.convertColumnIndexToModel(column) - 1] == PARAMETER_COLUMN.READ_ONLY
                    ? rowModelSelectedParameters.isReadOnlyEditable()
                    : rowModelSelectedParameters.isVisibleEditable();
            // Greys out the checkbox when the node's matching editable flag is false. Example:
            // model column 1 maps to values()[0]; if that is READ_ONLY, isReadOnlyEditable
            // decides, and any other column uses isVisibleEditable.
            setEnabled(enabled);
            setHorizontalAlignment(SwingConstants.CENTER);
            setOpaque(true);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                // Foreground is only set on selected cells, so unselected cells keep the last
                // foreground set on this shared component.
                setBackground(isEnabled() ? table.getBackground() : ROW_EDITABLE_FALSE);
            }
            Border b = null;
            // A focused cell gets the look-and-feel focus border. A selected cell tries the
            // selected variant first and falls back to the plain one when the look and feel has
            // none.
            if (hasFocus) {
                if (isSelected) {
                    b = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
                }
                if (b == null) {
                    b = UIManager.getBorder("Table.focusCellHighlightBorder");
                }
            } else {
                b = null;
            }
            // JCheckBox does not paint its border by default, so without this the focus border
            // would not show.
            setBorderPainted(true);
            setBorder(b);
            // The same instance is returned for every cell and set up again each time.
            return this;
        }

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // The scroll pane is empty until create puts the outline into its viewport.
        jScrollPane1 = new javax.swing.JScrollPane();

        setLayout(new java.awt.BorderLayout());

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>
    // Variables declaration - do not modify
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration
}
