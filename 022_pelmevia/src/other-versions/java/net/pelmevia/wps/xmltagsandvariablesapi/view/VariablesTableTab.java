/*
 * Shows a list of ladder VARIABLE objects in a scrollable outline tree-table and turns user
 * actions into property-change events on this panel: a double click fires PROP_EDIT_VARIABLE, a
 * popup trigger selects the row under the pointer and fires PROP_SHOW_POPUP, and each selection
 * change fires PROP_SELECTION_CHANGED. getComponent builds the outline lazily and wires the mouse,
 * selection and drag listeners, so every accessor goes through it rather than the field. setData
 * swaps in a new tree model on the event queue while keeping the same row model and outline.
 * Dragging a row starts a drag carrying a VariableSelection with a small image of the tag text.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpsutilities.custom.outline.CustomOutline;
import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmlladderapi.enums.EnumField;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.model.VariableRenderDataProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.model.VariableRowModel;
import net.pelmevia.wps.xmltagsandvariablesapi.model.VariableSelection;
import net.pelmevia.wps.xmltagsandvariablesapi.model.VariableTreeModel;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.OutlineModel;
import org.openide.util.Exceptions;

public class VariablesTableTab extends javax.swing.JPanel implements MouseListener, MouseMotionListener, ListSelectionListener, DragGestureListener, DragSourceListener, PropertyChangeListener {

    /**
     * Each is fired with false as old and true as new value, so the values always differ and
     * firePropertyChange always delivers the event.
     */
    public static final String PROP_EDIT_VARIABLE = "PropEditVariable";
    public static final String PROP_SHOW_POPUP = "PropShowPopup";
    public static final String PROP_SELECTION_CHANGED = "PropSelectionChanged";

    private final LadderIecStructProvider isProvider;
    private final EnumGroup group;
    private final List<EnumField> enumFieldList;
    private final DeviceWrapper device;
    private DragSource dragSource;
    /**
     * Replaced by setData; setVariableSelected and getSelectedRow(VARIABLE) read whichever list is
     * current when they run.
     */
    private List<VARIABLE> variables;

    /**
     * Set when a drag starts, to the variable of the selected row.
     */
    private VARIABLE selectedVariable;

    private final Colors colors = new Colors();

    private VariableRowModel model;
    private CustomOutline component;

    public VariablesTableTab(List<VARIABLE> variables, LadderIecStructProvider isProvider, List<EnumField> enumFieldList, EnumGroup group, DeviceWrapper device) {
        this.isProvider = isProvider;
        this.enumFieldList = enumFieldList;
        this.group = group;
        this.device = device;
        this.variables = variables;
        initComponents();
    }

    /**
     * Created once and reused by every outline model built in getComponent and setData.
     */
    public VariableRowModel getModel() {
        if (model == null) {
            model = new VariableRowModel(enumFieldList, device);
        }
        return model;
    }

    public CustomOutline getComponent() {
        if (component == null) {
            VariableTreeModel treeMdl = new VariableTreeModel(variables, isProvider);
            // The true flag asks for the large-model layout, and "Tag" labels the tree column that
            // shows the nodes.
            OutlineModel mdl = DefaultOutlineModel.createOutlineModel(treeMdl, this.getModel(), true, "Tag");

            component = new CustomOutline();
            component.setFullyNonEditable(true);
            // The root node is the variables list itself, as the paths built in
            // setVariableSelected show, so hiding it puts the variables at the top level.
            component.setRootVisible(false);
            component.setModel(mdl);
            component.setRenderDataProvider(new VariableRenderDataProvider());
            component.addMouseListener(this);
            component.getSelectionModel().addListSelectionListener(this);
            component.setBackground(colors.BACKGROUND_COLUMN);
            component.setForeground(colors.FOREGROUND_TEXT_ENABLE);
            jScrollPane1.setViewportView(component);
            // The scroll pane also gets the mouse listeners, so clicks and moves below the last
            // row reach this panel; mouseReleased maps their points onto the outline.
            jScrollPane1.addMouseListener(this);
            jScrollPane1.addMouseMotionListener(this);
            component.addMouseMotionListener(this);
            dragSource = DragSource.getDefaultDragSource();
            // Registers this panel as the gesture listener, so a drag on the outline reaches
            // dragGestureRecognized.
            dragSource.createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_MOVE, this);
        }
        return component;
    }

    /**
     * The field is set at once, but the model is rebuilt later on the event thread; since the
     * lambda reads this.variables when it runs, two quick calls both rebuild from the latest list.
     */
    public void setData(List<VARIABLE> variables) {
        this.variables = variables;
        EventQueue.invokeLater(() -> {
            VariableTreeModel treeMdl = new VariableTreeModel(this.variables, isProvider);
            OutlineModel mdl = DefaultOutlineModel.createOutlineModel(treeMdl, this.getModel(), true, "Tag");

            this.getComponent().setModel(mdl);
            this.getComponent().revalidate();
            this.repaint();
        });
    }

    public Object getSelectedNode() {
        // Column 0 holds the tree node of a row, here read at the model index of the selected row.
        return getComponent().getModel().getValueAt(this.getSelectedRow(), 0);
    }

    public Object[] getSelectedNodes() {
        int[] selectedRows = this.getSelectedRows();
        Object[] selectedNodes = new Object[selectedRows.length];

        for (int i = 0; i < selectedRows.length; i++) {
            selectedNodes[i] = getComponent().getModel().getValueAt(selectedRows[i], 0);
        }

        return selectedNodes;
    }

    /**
     * Returns the position in the variables list by equals, or -1 if absent; this is a list index,
     * not a view row, and ignores sorting or expanded children.
     */
    public int getSelectedRow(VARIABLE variable) {
        return variables.indexOf(variable);
    }

    public int getSelectedRow() {
        // Converts the view row to the model row so lookups stay right when the outline is sorted
        // or filtered.
        return getComponent().convertRowIndexToModel(getComponent().getSelectedRow());
    }

    public int[] getSelectedRows() {
        int[] selectedRows = getComponent().getSelectedRows();
        int[] rows = new int[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            rows[i] = getComponent().convertRowIndexToModel(selectedRows[i]);
        }
        return rows;
    }

    public int getRowCount() {
        return getComponent().getRowCount();
    }

    /**
     * Queued on the event thread, so it runs after a setData rebuild queued earlier. It takes the
     * first variable whose tag equals selectedTag, builds the path root → variable, asks the
     * layout cache for its row, converts that to a view row and skips negative results, such as
     * rows hidden by a filter, then selects and scrolls to the row.
     */
    public void setVariableSelected(String selectedTag) {
        SwingUtilities.invokeLater(() -> {
            IntStream.range(0, variables.size())
                    .filter(i -> variables.get(i).getTag().equals(selectedTag))
                    .map(i -> getComponent().getLayoutCache().getRowForPath(new TreePath(new Object[]{variables, variables.get(i)})))
                    .map(modelIndex -> getComponent().convertRowIndexToView(modelIndex))
                    .filter(viewIndex -> viewIndex >= 0)
                    .findFirst()
                    .ifPresent(viewIndex -> {
                        getComponent().setRowSelectionInterval(viewIndex, viewIndex);
                        Rectangle cellRect = getComponent().getCellRect(viewIndex, 0, false);
                        getComponent().scrollRectToVisible(cellRect);
                    });
        });

    }

    public EnumGroup getEnumGroup() {
        return group;
    }

    /**
     * Only the scroll pane is created here; the outline is put into it the first time getComponent
     * runs.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();

        setLayout(new java.awt.BorderLayout());
        add(jScrollPane1, BorderLayout.CENTER);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Fires for double clicks and any higher click count.
        if (e.getClickCount() > 1) {
            firePropertyChange(PROP_EDIT_VARIABLE, false, true);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Popup triggers arrive on press on some platforms and on release on others, so both paths
        // share one check.
        mouseReleased(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // The point is mapped onto the outline, so events from the scroll pane work as well.
            CustomOutline outline = getComponent();
            int rowAtPoint = outline.rowAtPoint(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), outline));
            // Replaces any multi-row selection with the single row under the pointer before
            // listeners open the popup.
            outline.getSelectionModel().setSelectionInterval(rowAtPoint, rowAtPoint);
            firePropertyChange(PROP_SHOW_POPUP, false, true);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        firePropertyChange(PROP_SELECTION_CHANGED, false, true);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // Uses the outline's own pointer position rather than the event point, so moves reported
        // by the scroll pane also work; it is null when the pointer is outside the outline.
        Point mousePosition = this.getComponent().getMousePosition(true);
        if (mousePosition != null) {
            Point point = mousePosition.getLocation();
            int row = this.getComponent().rowAtPoint(point);
            if (row >= 0) {
                try {
                    VARIABLE var = ((VARIABLE) this.getComponent().getValueAt(row, 0));
                    if (var != null && !var.getVariableTooltip().isEmpty()) {
                        // Tooltips over 90 characters get a fixed 500 pixel width, others 5.5
                        // pixels per character, for example 40 characters give 220 and 90 give
                        // 495.
                        double width = (var.getVariableTooltip().length() > 90) ? 500 : var.getVariableTooltip().length() * 5.5;
                        // The HTML paragraph width makes long tooltip text wrap instead of running
                        // as one line.
                        String help = "<html><p width=\"" + width + "\">" + var.getVariableTooltip() + "</p></html>";
                        getComponent().setToolTipText(help);
                    }
                } catch (Exception e1) {
                }
            }
        }
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        CustomOutline outline = (CustomOutline) dge.getComponent();
        try {
            // Uses the selected row, not the press point, converted to a model index; the cast
            // expects a VARIABLE node in column 0.
            selectedVariable = (VARIABLE) outline.getModel().getValueAt(outline.convertRowIndexToModel(outline.getSelectedRow()), 0);
            VariableSelection transferable = new VariableSelection(selectedVariable);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            // The drag image allows 8 pixels per tag character and 20 in height, so a 10 character
            // tag gives 80 by 20; the text baseline sits 16 pixels down, 3 pixels in.
            Image dbImage = gc.createCompatibleImage(selectedVariable.getTag().length() * 8, 20, Transparency.OPAQUE);
            dbImage.getGraphics().drawString(selectedVariable.getTag(), 3, 16);
            // Puts the image's top-left corner at the cursor.
            Point p = new Point(0, 0);
            // This panel is passed as DragSourceListener, whose callbacks below do nothing.
            dge.startDrag(DragSource.DefaultCopyDrop, dbImage, p, transferable, this);
        } catch (InvalidDnDOperationException idoe) {
            Exceptions.printStackTrace(idoe);
        }
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A tab change closes the outline's filter by firing CloseCustomOutlineFilter on the
        // outline itself.
        if (evt.getPropertyName().equals("PropChangedTab")) {
            getComponent().firePropertyChange("CloseCustomOutlineFilter", false, true);
        }
    }

    
    /**
     * Fires OpenCustomOutlineFilter on the outline to show its filter, the counterpart of the
     * close event in propertyChange.
     */
    public void displaySearch(){
        getComponent().firePropertyChange("OpenCustomOutlineFilter", false, true);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
