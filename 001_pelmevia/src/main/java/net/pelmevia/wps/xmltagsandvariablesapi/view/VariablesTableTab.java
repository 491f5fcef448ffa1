/*
 * A Swing panel that shows a list of VARIABLE objects as a tree-table outline inside a scroll
 * pane, and reports user actions to its listeners as property-change events: editing on
 * double-click, a popup on the platform's popup trigger, and any selection change. The outline and
 * its row model are built lazily by getComponent, which also registers this panel as mouse,
 * selection and drag-gesture listener. setData later swaps in a new tree model on the event thread
 * and keeps the same row model. Row queries convert the outline's view rows, which follow sorting
 * and filtering, into model rows before reading nodes. Dragging a row starts a drag that carries
 * the selected variable under a small image of its tag, and tab-change events from the owning
 * panel close the outline's filter.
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

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpsutilities.custom.outline.CustomOutline;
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

public class VariablesTableTab extends JPanel implements MouseListener, MouseMotionListener, ListSelectionListener,
        DragGestureListener, DragSourceListener, PropertyChangeListener {

    /**
     * Each of these is fired with old value false and new value true, so the values always differ
     * and every firing reaches listeners, which then read the actual state back through the
     * getters.
     */
    public static final String PROP_EDIT_VARIABLE = "PropEditVariable";
    public static final String PROP_SHOW_POPUP = "PropShowPopup";
    public static final String PROP_SELECTION_CHANGED = "PropSelectionChanged";

    private final LadderIecStructProvider isProvider;
    private final EnumGroup group;
    private final List<EnumField> enumFieldList;
    private final DeviceWrapper device;
    private DragSource dragSource;
    private List<VARIABLE> variables;
    private VARIABLE selectedVariable;
    private VariableRowModel model;
    private CustomOutline component;
    private JScrollPane jScrollPane1;

    public VariablesTableTab(List<VARIABLE> variables, LadderIecStructProvider isProvider,
                             List<EnumField> enumFieldList, EnumGroup group, DeviceWrapper device) {
        this.isProvider = isProvider;
        this.enumFieldList = enumFieldList;
        this.group = group;
        this.device = device;
        this.variables = variables;
        // The scroll pane must exist before getComponent runs, because getComponent places the
        // outline in it; the outline itself is not built until the first call to getComponent.
        initComponents();
    }

    /**
     * Created once and shared by every outline model that getComponent and setData build, so the
     * column definitions carry over when the data is reloaded.
     */
    public VariableRowModel getModel() {
        if (model == null)
            model = new VariableRowModel(enumFieldList, device);
        return model;
    }

    public CustomOutline getComponent() {
        if (component == null) {
            VariableTreeModel treeMdl = new VariableTreeModel(variables, isProvider);
            // The third argument marks the model as large, and "Tag" becomes the header of the
            // tree column.
            OutlineModel mdl = DefaultOutlineModel.createOutlineModel(treeMdl, getModel(), true, "Tag");
            component = new CustomOutline();
            component.setFullyNonEditable(true);
            component.setRootVisible(false);
            component.setModel(mdl);
            component.setRenderDataProvider(new VariableRenderDataProvider());
            component.addMouseListener(this);
            component.getSelectionModel().addListSelectionListener(this);
            jScrollPane1.setViewportView(component);
            // The mouse listeners go on the scroll pane as well as the outline, so clicks and
            // popup triggers in the empty area below the last row are also handled.
            jScrollPane1.addMouseListener(this);
            jScrollPane1.addMouseMotionListener(this);
            component.addMouseMotionListener(this);
            dragSource = DragSource.getDefaultDragSource();
            dragSource.createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_MOVE, this);
        }
        return component;
    }

    /**
     * The field is updated at once, but the model swap is queued, and the lambda reads
     * this.variables only when it runs; if setData is called twice before the queue runs, both
     * queued swaps show the second list.
     */
    public void setData(List<VARIABLE> variables) {
        this.variables = variables;
        EventQueue.invokeLater(() -> {
            VariableTreeModel treeMdl = new VariableTreeModel(this.variables, isProvider);
            OutlineModel mdl = DefaultOutlineModel.createOutlineModel(treeMdl, getModel(), true, "Tag");
            getComponent().setModel(mdl);
            getComponent().revalidate();
            repaint();
        });
    }

    /**
     * getSelectedRow already yields a model index, which is what the outline model's getValueAt
     * expects; column 0 holds the tree node.
     */
    public Object getSelectedNode() {
        return getComponent().getModel().getValueAt(getSelectedRow(), 0);
    }

    public Object[] getSelectedNodes() {
        int[] selectedRows = getSelectedRows();
        Object[] selectedNodes = new Object[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            selectedNodes[i] = getComponent().getModel().getValueAt(selectedRows[i], 0);
        }
        return selectedNodes;
    }

    /**
     * Returns the position in the top-level list, found with equals, or -1 when absent; this is
     * not an outline row once arrays or structs above it are expanded.
     */
    public int getSelectedRow(VARIABLE variable) {
        return variables.indexOf(variable);
    }

    /**
     * Converts the view row, which reflects sorting and filtering, into the model row that the
     * outline model is indexed by.
     */
    public int getSelectedRow() {
        return getComponent().convertRowIndexToModel(getComponent().getSelectedRow());
    }

    /**
     * Each view row is converted the same way, and the array keeps the order returned by
     * getSelectedRows.
     */
    public int[] getSelectedRows() {
        int[] selectedRows = getComponent().getSelectedRows();
        int[] rows = new int[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            rows[i] = getComponent().convertRowIndexToModel(selectedRows[i]);
        }
        return rows;
    }

    /**
     * Counts the rows currently shown in the outline, not the entries in the variables list.
     */
    public int getRowCount() {
        return getComponent().getRowCount();
    }

    public void setVariableSelected(String selectedTag) {
        // Both this and setData queue onto the same event queue, which runs tasks in order, so a
        // selection requested after setData applies to the new model.
        SwingUtilities.invokeLater(() -> {
            // The tag is matched in the variables list, and its model row is taken from the tree's
            // layout, which counts the rows of expanded arrays and structs above it. The first
            // matching tag wins, and if nothing matches or its row is hidden by the filter the
            // selection stays unchanged.
            IntStream.range(0, variables.size())
                    .filter(i -> variables.get(i).getTag().equals(selectedTag))
                    .map(i -> getComponent().getLayoutCache().getRowForPath(new TreePath(new Object[]{variables, variables.get(i)})))
                    .map(modelIndex -> getComponent().convertRowIndexToView(modelIndex))
                    .filter(viewIndex -> viewIndex >= 0)
                    .findFirst()
                    .ifPresent(viewIndex -> {
                        // Replaces any existing selection with this single row and then scrolls
                        // its first cell into view.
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
     * Only the scroll pane is set up here; it fills the panel, and the outline is put into it
     * later by getComponent.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();

        setLayout(new BorderLayout());

        add(jScrollPane1, BorderLayout.CENTER);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A triple click delivers counts of 2 and then 3, so the edit event fires once for each.
        if (e.getClickCount() > 1) {
            firePropertyChange(PROP_EDIT_VARIABLE, false, true);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Some platforms flag the popup trigger on press and others on release, so both events go
        // through the same check.
        mouseReleased(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // The point is mapped onto the outline, so events from the scroll pane work as well.
            CustomOutline outline = getComponent();
            int rowAtPoint = outline.rowAtPoint(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), outline));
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

    /**
     * Fires for every selection event, including those sent while the user is still dragging the
     * selection.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        firePropertyChange(PROP_SELECTION_CHANGED, false, true);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // The current pointer position over the outline is used instead of the event's own point,
        // so moves reported by the scroll pane are handled too; the result is null when the
        // pointer is not over the outline.
        Point mousePosition = getComponent().getMousePosition(true);
        if (mousePosition != null) {
            Point point = mousePosition.getLocation();
            int row = getComponent().rowAtPoint(point);
            if (row >= 0) {
                // JTable.getValueAt takes view indices, so unlike getSelectedNode no model
                // conversion is needed here.
                VARIABLE var = (VARIABLE) getComponent().getValueAt(row, 0);
                if (!var.getVariableTooltip().isEmpty()) {
                    // Texts over 90 characters get a fixed 500-pixel paragraph; shorter ones get
                    // 5.5 pixels per character, so a 40-character text gives 220.0, written as
                    // "220.0" into the width attribute.
                    double width = var.getVariableTooltip().length() > 90 ? 500 : var.getVariableTooltip().length() * 5.5;
                    String help = "<html><p width=\"" + width + "\">" + var.getVariableTooltip() + "</p></html>";
                    getComponent().setToolTipText(help);
                }
            }
        }
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        // Only the outline was given a gesture recognizer in getComponent, so the source is always
        // that outline.
        CustomOutline outline = (CustomOutline) dge.getComponent();

        try {
            selectedVariable = (VARIABLE) outline.getModel().getValueAt(outline.convertRowIndexToModel(outline.getSelectedRow()), 0);
            VariableSelection transferable = new VariableSelection(selectedVariable);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            // The image is 8 pixels wide per tag character and 20 high, with the tag drawn 3
            // pixels in at baseline 16; a 6-character tag gives a 48 by 20 image.
            Image dbImage = gc.createCompatibleImage(selectedVariable.getTag().length() * 8, 20, Transparency.OPAQUE);
            dbImage.getGraphics().drawString(selectedVariable.getTag(), 3, 16);
            // An offset of (0, 0) puts the image's top-left corner at the cursor.
            Point p = new Point(0, 0);
            dge.startDrag(DragSource.DefaultCopyDrop, dbImage, p, transferable, this);
        } catch (InvalidDnDOperationException idoe) {
            // startDrag throws this when a drag cannot start, for example while another one is in
            // progress; it is only reported here.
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
        // The owning VariablesTableTabPanel registers each tab as a listener and fires this name
        // on every tab switch, so the outline is told through a named property change on itself to
        // close its filter.
        if (evt.getPropertyName().equals(VariablesTableTabPanel.PROP_CHANGED_TAB))
            getComponent().firePropertyChange("CloseCustomOutlineFilter", false, true);
    }

    public void displaySearch() {
        // Opens the outline's filter through the same named-property mechanism that closes it.
        getComponent().firePropertyChange("OpenCustomOutlineFilter", false, true);
    }
}
