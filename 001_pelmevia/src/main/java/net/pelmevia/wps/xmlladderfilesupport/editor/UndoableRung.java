/*
 * Undo edit that swaps the whole RUNG content of one rung canvas. Each direction first snapshots
 * the current content with getCloneRng into the opposite slot and then applies the stored content.
 * It clears its own slot afterwards, so canUndo and canRedo simply report which slot holds a rung.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;

public class UndoableRung extends AbstractUndoableEdit{

    RungCanvas rngcanvas=null;
    private RUNG undoRng=null;
    private RUNG redoRng=null;

    public UndoableRung(RungCanvas rngcanvas, RUNG undoRng, RUNG redoRng) {
        this.rngcanvas=rngcanvas;
        this.undoRng=undoRng;
        this.redoRng=redoRng;
    }

    
    @Override
    public String getPresentationName() {
        return super.getPresentationName();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        // The snapshot is taken before changeRung because changeRung replaces the content being
        // saved. setRedo is called before the change is made.
        if(redoRng!=null){
            undoRng=rngcanvas.getCloneRng();
            rngcanvas.setRedo(true);
            rngcanvas.changeRung(redoRng);
            redoRng=null;
        }
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        // Mirrors redo: the current content moves into redoRng, and setUndo is called before the
        // stored rung is applied.
        if(undoRng!=null){
            redoRng=rngcanvas.getCloneRng();
            rngcanvas.setUndo(true);
            rngcanvas.changeRung(undoRng);
            undoRng=null;
        }
    }

    @Override
    public boolean canRedo() {
        return redoRng!=null?true:false;
    }

    @Override
    public boolean canUndo() {
        return undoRng!=null?true:false;
    }
    

}
