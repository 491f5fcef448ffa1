/*
 * Shows a tree of parameter nodes as a NetBeans outline, with checkbox columns for each node's
 * visible and read-only flags. create builds the outline once from a root node. The tree model
 * exposes each node's selectedParameters list as its children, and the row model reads and writes
 * the flags. The render data and checkbox renderer draw the names and icons, and grey out cells
 * whose flag cannot be edited. loadContext copies the flags of a separate context tree into the
 * displayed tree, matching children by id, and storeContext copies the edited flags back into that
 * same context object, so create must run before either.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.xmlaccesscontrolapi.AbstractAccessControl;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RenderDataProvider;
import org.netbeans.swing.outline.RowModel;
import org.openide.util.ChangeSupport;
import org.openide.util.ImageUtilities;

@SuppressWarnings({"FinalizeDeclaration", "serial"})
public class AccessControlParameterSelectorPanel
        extends JPanel {

    // Preferred widths by outline column index: the tree column first, then one per row-model
    // column. The loop in create indexes this array by column, so the outline may have at most
    // three columns, which means PARAMETER_COLUMN can hold at most two constants.
    private final int[] COLUMN_WIDTHS = {200, 10, 10};
    // Null until create runs; setOutlineVisible, isOutlineVisible, clearSelection and loadContext
    // dereference it, so they need create first, and isNotInit reports whether it has run.
    private Outline outline;
    // The context tree given to the last loadContext; storeContext writes into this same object
    // and returns it, or returns null without touching the outline if nothing was loaded.
    private AccessControlTableModel.RowModelSelectedParameters context;

    /**
     * Creates new form AccessControlParameterSelectorPanel
     */
    public AccessControlParameterSelectorPanel() {
        // Only lays out the empty scroll pane; the outline is added later by create.
        initComponents();
    }    

    public boolean isNotInit() {
        return outline == null;
    }
    
    public void setOutlineVisible(boolean visible){
        outline.setVisible(visible);
    }
    
    public boolean isOutlineVisible(){
        return outline.isVisible();
    }
    
    public void create(AccessControlTableModel.RowModelSelectedParameters initNode) {
        AccessControlRowModel accessControlRowModel = new AccessControlRowModel();
        // The tree model supplies the rows from initNode and the row model supplies the checkbox
        // columns; the string heads the tree column, which is outline column 0, ahead of the
        // row-model columns.
        OutlineModel outlineModel = DefaultOutlineModel.createOutlineModel(new AccessControlTreeModel(initNode), accessControlRowModel, false, "Parameter");
        outline = new Outline(outlineModel);
        outline.setRenderDataProvider(new AccessControlRenderData());        
        // The root node gets no row, so the top-level rows are its children, yet changeContext
        // still copies the root's own flags.
        outline.setRootVisible(false);
        outline.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        outline.setColumnHidingAllowed(false);
        jScrollPane1.setViewportView(outline);
        TableColumnModel columnModel = outline.getColumnModel();
        // Sizes each column from COLUMN_WIDTHS: with two row-model columns, the tree column asks
        // for 200 pixels and each checkbox column asks for 10.
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            final TableColumn column = columnModel.getColumn(i);
            column.setPreferredWidth(COLUMN_WIDTHS[i]);
        }
        // Applies to every column whose row-model class is Boolean, so those cells grey out when
        // their flag is not editable.
        outline.setDefaultRenderer(Boolean.class, new CheckboxRenderer());
        // setValueFor fires this after each VISIBLE or READ_ONLY edit, and the listener responds
        // by calling addNotify on the outline.
        accessControlRowModel.addChangeListener((e) -> {
            outline.addNotify();
        });
    }
    
    public void clearSelection(){
        outline.clearSelection();
    }

    public void loadContext(AccessControlTableModel.RowModelSelectedParameters context) {
        this.context = context;
        OutlineModel model = (OutlineModel) outline.getModel();
        // Copies in the load direction, from context into the displayed root, which is the same
        // node that was passed to create.
        changeContext((AccessControlTableModel.RowModelSelectedParameters) model.getRoot(), context, false);
        outline.addNotify();
    }
    
    public AccessControlTableModel.RowModelSelectedParameters storeContext() {
        if (context != null) {
            OutlineModel model = (OutlineModel)outline.getModel();
            // Copies the displayed root's flags, and those of its matched descendants, back into
            // the loaded context tree.
            changeContext((AccessControlTableModel.RowModelSelectedParameters)model.getRoot(), context, true);
        }
        return context;
    }
    
    // Synchronises four flags (readOnlyEditable, visibleEditable, readOnly, visible) between two
    // parallel trees: store copies reference into context, otherwise context into reference.
    // Children are paired by equal id across every combination of the two child lists, and each
    // pair is handled recursively. Example: reference children A and B against context children B
    // and C pair only B with B, so A and C keep their flags. Duplicate ids pair every match.
    private void changeContext(AccessControlTableModel.RowModelSelectedParameters reference, AccessControlTableModel.RowModelSelectedParameters context, boolean store) {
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
        reference.selectedParameters().stream().forEach((ref) -> {
            context.selectedParameters().stream().forEach((cont) -> {
                if (ref.getId().equals(cont.getId())) {
                    if (!reference.selectedParameters().isEmpty()) {
                        changeContext(ref, cont, store);
                    }
                    // After each matched child pair, the parent's four flags are copied again in
                    // the same direction.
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

    // Adapts the node tree to Swing's TreeModel: a node's children are its selectedParameters list
    // in list order, and a node with an empty list is a leaf. Nothing here fires structure events;
    // the only notification comes from valueForPathChanged.
    private static class AccessControlTreeModel
            implements TreeModel {

        private final AccessControlTableModel.RowModelSelectedParameters selectedParameters;
        private final List<TreeModelListener> listeners;

        public AccessControlTreeModel(AccessControlTableModel.RowModelSelectedParameters selectedParameters) {
            this.selectedParameters = selectedParameters;
            listeners = new ArrayList<>();
        }

        @Override
        public Object getRoot() {
            return selectedParameters;
        }

        @Override
        public Object getChild(Object parent, int index) {
            return ((AccessControlTableModel.RowModelSelectedParameters) parent).selectedParameters().get(index);
        }

        @Override
        public int getChildCount(Object parent) {
            return ((AccessControlTableModel.RowModelSelectedParameters) parent).selectedParameters().size();
        }

        @Override
        public boolean isLeaf(Object node) {
            return ((AccessControlTableModel.RowModelSelectedParameters) node).selectedParameters().isEmpty();
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
            // newValue is ignored; listeners only hear that the node at path changed.
            listeners.stream().forEach((l) -> {
                l.treeNodesChanged(new TreeModelEvent(this, path));
            });
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            // Uses List.indexOf, so the result is -1 when child is not in the parent's list.
            return ((AccessControlTableModel.RowModelSelectedParameters) parent).selectedParameters().indexOf((AccessControlTableModel.RowModelSelectedParameters) child);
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

    // Supplies the checkbox columns beside the tree column. Every columnIndex here is a row-model
    // index, one less than the matching outline column, and indexes PARAMETER_COLUMN.values().
    private static class AccessControlRowModel
            implements RowModel {

        private final ChangeSupport support = new ChangeSupport(this);

        public AccessControlRowModel() {
        }

        public void addChangeListener(final ChangeListener l) {
            support.addChangeListener(l);
        }

        public void removeChangeListener(final ChangeListener l) {
            support.removeChangeListener(l);
        }

        @Override
        public int getColumnCount() {
            return AbstractAccessControl.PARAMETER_COLUMN.values().length;
        }

        @Override
        public Object getValueFor(Object node, int columnIndex) {
            AccessControlTableModel.RowModelSelectedParameters selectedParameter = (AccessControlTableModel.RowModelSelectedParameters) node;
            // Any constant other than VISIBLE or READ_ONLY throws, so reading succeeds only while
            // PARAMETER_COLUMN holds just these two.
            switch (AbstractAccessControl.PARAMETER_COLUMN.values()[columnIndex]) {
                case VISIBLE:
                    return (selectedParameter.isVisible());
                case READ_ONLY:
                    return (selectedParameter.isReadOnly());
                default:
                    throw new IllegalArgumentException("Invalid column.");
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // The CheckboxRenderer set in create is used for a column only when this returns
            // Boolean.
            return AbstractAccessControl.PARAMETER_COLUMN.values()[columnIndex].clazz();
        }

        @Override
        public boolean isCellEditable(Object node, int columnIndex) {
            // READ_ONLY depends on isReadOnlyEditable and VISIBLE on isVisibleEditable, matching
            // the flags the renderer uses to grey out each cell.
            boolean editable = true;
            if (AbstractAccessControl.PARAMETER_COLUMN.values()[columnIndex] == AbstractAccessControl.PARAMETER_COLUMN.READ_ONLY) {
                AccessControlTableModel.RowModelSelectedParameters selectedParameter = (AccessControlTableModel.RowModelSelectedParameters) node;
                editable = selectedParameter.isReadOnlyEditable();
            } else if (AbstractAccessControl.PARAMETER_COLUMN.values()[columnIndex] == AbstractAccessControl.PARAMETER_COLUMN.VISIBLE) {
                editable = ((AccessControlTableModel.RowModelSelectedParameters) node).isVisibleEditable();
            }
            return editable;
        }

        @Override
        public void setValueFor(Object node, int columnIndex, Object value) {
            AccessControlTableModel.RowModelSelectedParameters selectedParameter = (AccessControlTableModel.RowModelSelectedParameters) node;
            switch (AbstractAccessControl.PARAMETER_COLUMN.values()[columnIndex]) {
                case VISIBLE:
                    // value is cast to Boolean, so a non-Boolean value throws ClassCastException
                    // before any change is fired.
                    selectedParameter.setVisible((Boolean) value);
                    support.fireChange();
                    break;
                case READ_ONLY:
                    selectedParameter.setReadOnly((Boolean) value);
                    support.fireChange();
                    break;
                default:
                    throw new IllegalArgumentException("Invalid column.");
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            return AbstractAccessControl.PARAMETER_COLUMN.values()[columnIndex].columnName();
        }
    }

    // Gives the tree column its text, tooltip and icon from each node; names are plain text, and
    // both colors are null, so no per-node color is set.
    private final class AccessControlRenderData
            implements RenderDataProvider {

        @Override
        public String getDisplayName(Object node) {
            return ((AccessControlTableModel.RowModelSelectedParameters) node).getDisplayName();
        }

        @Override
        public boolean isHtmlDisplayName(Object node) {
            return false;
        }

        @Override
        public Color getBackground(Object node) {
            return null;
        }

        @Override
        public Color getForeground(Object node) {
            return null;
        }

        @Override
        public String getTooltipText(Object node) {
            return ((AccessControlTableModel.RowModelSelectedParameters) node).getDescription();
        }

        @Override
        public Icon getIcon(Object node) {
            // A node with no children gets the single-parameter icon and any other node gets the
            // group icon, matching isLeaf in the tree model; a new ImageIcon wraps the image on
            // every call.
            return new ImageIcon(ImageUtilities.loadImage((((AccessControlTableModel.RowModelSelectedParameters) node).selectedParameters().isEmpty()) ? "net/pelmevia/wps/xmlaccesscontrolfilesupport/resources/icon_parameter_16.png" : "net/pelmevia/wps/xmlaccesscontrolfilesupport/resources/icon_parameter_group_16.png"));
        }
    }

    // One check box instance paints every Boolean cell, so each call resets its selection, enabled
    // state, colors and border for the cell at hand.
    private final class CheckboxRenderer
            extends JCheckBox
            implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            setSelected((Boolean) value);
            // Looks up the row's node through the tree column, which is model column 0, wherever
            // that column sits in the view.
            final AccessControlTableModel.RowModelSelectedParameters rowModelSelectedParameters = (AccessControlTableModel.RowModelSelectedParameters)((Outline)table).getValueAt(row, table.convertColumnIndexToView(0));            
            // Subtract 1 because outline column 1 is row-model column 0. For example, outline
            // column 2 maps to PARAMETER_COLUMN.values()[1]. The view index is converted to the
            // model index first, so reordered columns still map correctly.
            boolean enabled = (AbstractAccessControl.PARAMETER_COLUMN.values()[table.convertColumnIndexToModel(column) - 1] == AbstractAccessControl.PARAMETER_COLUMN.READ_ONLY) ? rowModelSelectedParameters.isReadOnlyEditable() : rowModelSelectedParameters.isVisibleEditable();
            setEnabled(enabled);
            setHorizontalAlignment(CENTER);
            setOpaque(true);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                // Unselected cells take the table background; the foreground is only changed when
                // the cell is selected.
                setBackground(table.getBackground());
            }

            Border b = null;
            // A focused, selected cell uses the look and feel's focused-selected border. It falls
            // back to the plain focus border when that key is missing or the cell is unselected,
            // and unfocused cells get no border.
            if (hasFocus) {
                if (isSelected) {
                    b = UIManager.getBorder("Table.focusSelectedCellHighlightBorder"); //NOI18N
                }
                if (b == null) {
                    b = UIManager.getBorder("Table.focusCellHighlightBorder"); //NOI18N
                }
            } else {
                b = null;
            }

            // A check box does not paint its border by default, so without this the focus border
            // would not show.
            setBorderPainted(true);
            setBorder(b);

            return this;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The scroll pane fills the panel; create later puts the outline in its viewport.
        jScrollPane1 = new javax.swing.JScrollPane();

        setLayout(new java.awt.BorderLayout());
        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
