/*
 * Undo edit for adding or removing a rung canvas at a given index of a ladder canvas. added
 * records whether the rung is currently in the ladder. Each undo or redo inverts it through
 * removeRungCanvas or addRungCanvas and keeps the canvas that call returns.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableLadder extends AbstractUndoableEdit{

    LadderCanvas lddcanvas = null;
    RungCanvas rungcanvas=null;
    int index=-1;
    boolean added = false;
    /**
     * True when the edit can be undone next and false when it can be redone next; canUndo and
     * canRedo read it.
     */
    boolean undo = false;


    public UndoableLadder(LadderCanvas lddcanvas, RungCanvas rungcanvas, int index, boolean added) {
        this.lddcanvas=lddcanvas;
        this.rungcanvas=rungcanvas;
        this.index=index;
        this.added=added;
        undo=true;
    }

    
    @Override
    public String getPresentationName() {
        return super.getPresentationName(); 
    }

    @Override
    public void redo() throws CannotRedoException {
        // The superclass checks its own done state and throws CannotRedoException before any
        // ladder change is made.
        super.redo();
        doUndoRedo();
        undo=true;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo(); 
        doUndoRedo();
        undo=false;
    }
    
    /**
     * Toggles between removal and insertion at the same index and flips added, so the same method
     * serves both undo and redo.
     */
    private void doUndoRedo(){
        if(added){
            RungCanvas removedRung=lddcanvas.removeRungCanvas(rungcanvas,index);
            rungcanvas=removedRung;
            added=false;
        }else{
            RungCanvas addedRung= lddcanvas.addRungCanvas(rungcanvas, index);
            rungcanvas=addedRung;
            added=true;
        }
    }

    @Override
    public boolean canRedo() {
        // Also requires a non-null rung, so if a ladder call returned null, neither undo nor redo
        // is offered.
        return !undo&&rungcanvas!=null?true:false;
    }

    @Override
    public boolean canUndo() {
        return undo&&rungcanvas!=null?true:false;
    }
    

}
