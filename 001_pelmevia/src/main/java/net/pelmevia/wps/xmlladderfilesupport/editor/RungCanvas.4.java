package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableCombo;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableEdit;
import org.openide.awt.UndoRedo;
import org.openide.util.Exceptions;

/**
 * Listens to its controller, the variable editors and the ladder canvas. Controller edits are
 * reported as vetoable changes, and selection of this rung arrives from LadderCanvas as
 * "SelectedRungChanged".
 */
public final class RungCanvas extends JComponent implements MouseListener, MouseMotionListener,
        DragGestureListener, DropTargetListener,
        DragSourceListener, FocusListener, WindowListener,
        VetoableChangeListener, PropertyChangeListener
{

    private final RungController controller = new RungController();
    private RUNG rng = null;
    private LadderCanvas lddCanvas = null;
    private UndoRedo.Manager undoManager = null;
    private boolean selectedSide = true;
    private int selectedPosition = 0;
    private boolean revalidateAll = false;
    private boolean rungComment = false;
    private boolean suppressNextAutoUndo = false;
    private boolean boElementAdded = false;

    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        String propertyName = evt.getPropertyName();
        if (evt.getSource() instanceof VariableEdit
                || evt.getSource() instanceof VariableCombo) {
            variableEvent(evt);
        } else if (evt.getSource() instanceof RungController) {
            if (propertyName.contentEquals(
                            RungController.ELEMENT_ADDED)) {
                // Element additions are flagged apart from removals and changes, so later code can
                // tell that the last edit grew the rung.
                boElementAdded = true;
                setModifiedRevalidateAll();
            } else if (propertyName.contentEquals(
                            RungController.ELEMENT_REMOVED)) {
                setModifiedRevalidateAll();
            } else if (propertyName.contentEquals(
                            RungController.ELEMENT_CHANGED)) {
                setModifiedRevalidateAll();
            }
        } else if (evt.getSource() instanceof LadderCanvas) {
            if (evt.getPropertyName().contentEquals("SelectedRungChanged")
                    && evt.getNewValue() == this)
            {
                // While a full revalidation is pending the rung layout is stale, so the selection
                // is re-dispatched on the event queue until the flag clears. If the flag stays
                // set, this keeps requeueing.
                if (revalidateAll) //This means this canvas needs revalidation; retry later.
                {
                    SwingUtilities.invokeLater(() -> {
                     try {
                         vetoableChange(evt);
                     } catch (PropertyVetoException ex) {
                         Exceptions.printStackTrace(ex);
                     }
                    });
                } else {
                    ELEMENT selectedElement = controller.getFirstRungElement();

                    if (selectedElement != null) {
                        // A rung that is part of a mouse drag selection keeps its controller
                        // selection untouched, so the drag is not disturbed.
                        if (lddCanvas.getMouseDraggedSelectedRungs() == null
                                || lddCanvas.getMouseDraggedSelectedRungs().indexOf(this) == -1) //Only set something in
                        //Controller if this rung is not part of a drag and drop selection.
                        {
                            controller.setSelectedElement(selectedElement);
                        }
                    } else {
                        // With no first element reported, this falls back to the raw first entry
                        // of the element list. It assumes the rung always holds at least one
                        // element, otherwise get(0) throws.
                        controller.setSelectedElement((ELEMENT) rng.getELEMENT().get(0));
                    }
                    // Any new selection of this rung resets the cursor to the first side, position
                    // 0.
                    selectedSide = true;
                    selectedPosition = 0;
                }
            }
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().contentEquals("UserFbIecStructListChanged")) {
            // A changed list of user function block structs can change element sizes, so the rung
            // is resized before revalidating.
            setRungSize(controller.calculateSize());
            revalidateAll();
        }
    }

    // For array variables, picks the ';'-separated comment matching the index given in strVariable
    private String getFormattedComment(VARIABLE varObject, String strVariable){
        String comment = varObject.getVariableText().getText().isEmpty() ? "" : varObject.getVariableText().getText();
		     if (Integer.parseInt(varObject.getSize()) > 0 ) {
                        // For example, text "a;b;c" with strVariable "X[1]" gives 3 comments and
                        // returns "b". An index at or past the count keeps the whole text.
                        int intTotalComments = varObject.getVariableText().getText().isEmpty() ? -1 : varObject.getVariableText().getText().split(";").length; // -1 when there are no comments
		       
						int fromPos = strVariable.indexOf("[");
                        int toPos = strVariable.indexOf("]");
                        if ( toPos > fromPos )
                        {
                            String retorno = strVariable.substring(fromPos+1,toPos);
                            // The index is only parsed when comments exist. Non-numeric text
                            // between the brackets throws NumberFormatException.
                            int intCurrentComment = intTotalComments >= 0 ?Integer.parseInt(retorno) : 0;
                            if(intTotalComments > intCurrentComment && intTotalComments > 0 && intCurrentComment >= 0){
                                comment = varObject.getVariableText().getText().split(";")[intCurrentComment]+"";
                            }
                        }
		     }
        return comment;
    }

    public boolean getRungCommentState(){
        return getRung().isBooleanCommented();
    }

    protected void setRungCommentState(boolean isCommented){
        // Snapshots are taken before and after the change so the undo manager can restore either
        // state of the rung.
        RUNG undoRng = getCloneRng();
        RUNG rung = getRung();
        rung.setBooleanCommented(isCommented);
        rungComment = isCommented;
        RUNG redoRng = getCloneRng();
        undoManager.undoableEditHappened(
            new UndoableEditEvent(this, new UndoableRung(this, undoRng, redoRng)));
        revalidateAll = true;
        // The undo entry was just recorded by hand, so the next automatic undo capture is skipped
        // to avoid a duplicate.
        suppressNextAutoUndo = true;
    }
}
