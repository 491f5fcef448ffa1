/*
 * Tracks which rung canvas is selected and moves that selection through an ordered component
 * array, clamping at either end instead of wrapping. The next and previous lookups locate the
 * selection by reference identity, and fall back to the first component when it is absent. Callers
 * pass the container's components and must themselves store the returned canvas through
 * setSelectedRung for later moves to start from it.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.Component;

import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;

public final class LadderController {
    
    /**
     * Null until a rung is chosen; the lookups below then treat the selection as absent and return
     * the first component.
     */
    private RungCanvas selectedRung = null;
    
    /**
     * Builds an empty LADDER through the shared LadderProvider factory.
     */
    public LADDER createNewLadder() {
        LADDER newldd = LadderProvider.factory.createLADDER();
        
        return newldd;
    }

    public RungCanvas getSelectedRung() {
        return selectedRung;
    }

    public void setSelectedRung(RungCanvas selectedRung) {
        this.selectedRung = selectedRung;
    }
    
    /**
     * Example with three canvases and the third selected: indexOf is 2, equal to size-1, so the
     * same canvas is returned and the selection stays on the last rung.
     */
    public RungCanvas getNextRung(Component[] comps) {
        int size = comps.length;
        int indexOf = -1;
        
        for (int itx = 0; itx < size; itx++) {
            if (this.selectedRung == comps[itx]) {
                indexOf = itx;
                break;
            }
        }

        if (indexOf != -1) {
            if (indexOf == size-1) {
                return (RungCanvas) comps[indexOf];
            } else {
                return (RungCanvas) comps[indexOf+1];
            }
        } else if (size > 0) {
            return (RungCanvas) comps[0];
        } else {
            return null;
        }
    }
    
    /**
     * Mirrors getNextRung; selecting the first canvas and moving up returns that first canvas
     * again.
     */
    public RungCanvas getPreviousRung(Component[] comps) {
        int size = comps.length;
        int indexOf = -1;
        
        for (int itx = 0; itx < size; itx++) {
            if (this.selectedRung == comps[itx]) {
                indexOf = itx;
                break;
            }
        }

        if (indexOf != -1) {
            if (indexOf == 0) {
                if (size > 0) 
                    return (RungCanvas) comps[0];
                else 
                    return null;
            } else {
                return (RungCanvas) comps[indexOf-1];
            }
        } else if (size > 0){
            return (RungCanvas) comps[0];
        } else {
            return null;
        }
    }
    
    /**
     * Every component is cast to RungCanvas, so comps must hold only canvases. A match is by
     * identity of the ELEMENT list object, so a RUNG holding an equal but distinct list is not
     * found and null is returned.
     */
    public RungCanvas getRungCanvas(Component[] comps, RUNG rng){
        if(comps != null){
            int size = comps.length;
            for (int itx = 0; itx < size; itx++) {
                RungCanvas rngCanvas = (RungCanvas) comps[itx];
                if(rngCanvas.getRng().getELEMENT() == rng.getELEMENT()){
                   return rngCanvas;
                }
            }
        }
        return null;
    }
}
