/*
 * Print cookie for a ladder document or a user function block, depending on the constructor used.
 * print prints the LadderCanvas in the global action context. getCustomPageable builds a separate
 * LadderCanvas from the data object's LADDER model and LocalVariables and wraps it in
 * LadderPrintUtilities. getGroupName, getFileName and getPrintNode describe the same data object,
 * with fallbacks when neither field is set.
 */
package net.pelmevia.wps.xmlladderfilesupport.file.support;

import net.pelmevia.wps.wpsutilities.print.CustomPageable;
import net.pelmevia.wps.wpsutilities.print.CustomPrintCookie;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderCanvas;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderPrintUtilities;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataObject;
import net.pelmevia.wps.xmlladderfilesupport.file.UserFunctionBlockDataObject;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Suporte a impressão do Ladder
 */
public class LadderPrintSupport implements CustomPrintCookie {

    /**
     * Each constructor sets one of these two fields and leaves the other null; every method checks
     * ladderDataObject first.
     */
    private LadderDataObject ladderDataObject = null;
    private UserFunctionBlockDataObject userFbDataObject = null;

    /**
     * Instancia o support
     * 
     * @param dataObject LadderDataObject para imprimir
     */
    public LadderPrintSupport(LadderDataObject dataObject) {
        ladderDataObject = dataObject;
    }

    /**
     * Instancia o support
     * 
     * @param dataObject UserFunctionBlockDataObject para imprimir
     */
    public LadderPrintSupport(UserFunctionBlockDataObject dataObject) {
        userFbDataObject = dataObject;
    }

    @Override
    public void print() {
        // print uses the canvas of the active editor, not the stored data object; with no
        // LadderCanvas in the context nothing is printed.
        LadderCanvas lddCanvas = Utilities.actionsGlobalContext().lookup(LadderCanvas.class);
        if (lddCanvas != null) {
            lddCanvas.printLadder();
        }
    }

    @Override
    public CustomPageable getCustomPageable() {
        if (ladderDataObject != null) {
            Lookup ladderLookup = ladderDataObject.getNodeDelegate().getLookup();
            LADDER ldd = ladderLookup.lookup(LadderProvider.class).getLadder();
            LocalVariables variablesProvider = ladderLookup.lookup(LocalVariables.class);
            // Each call builds a new canvas from the model held by the LadderProvider, apart from
            // any open editor, and passes null for the third and fifth arguments.
            LadderCanvas ladderCanvas = new LadderCanvas(ldd, ladderDataObject, null, variablesProvider, null);
            return new LadderPrintUtilities(ladderCanvas);
        } else if (userFbDataObject != null) {
            Lookup ladderLookup = userFbDataObject.getNodeDelegate().getLookup();
            LADDER ldd = ladderLookup.lookup(LadderProvider.class).getLadder();
            LocalVariables variablesProvider = ladderLookup.lookup(LocalVariables.class);
            // This is the same construction as the ladder branch, applied to the user function
            // block's lookup and data object.
            LadderCanvas ladderCanvas = new LadderCanvas(ldd, userFbDataObject, null, variablesProvider, null);
            return new LadderPrintUtilities(ladderCanvas);
        }
        // With neither data object set there is nothing to page, so null is returned.
        return null;
    }

    @Override
    public String getGroupName() {
        if (ladderDataObject != null) {
            // "Ladder" groups ladder documents and "UserFB" groups user function blocks; "unnamed"
            // covers the case where neither field is set.
            return "Ladder";//NON-NLS
        } else if (userFbDataObject != null) {
            return "UserFB";//NON-NLS
        } else {
            return "unnamed";//NON-NLS
        }
    }

    @Override
    public String getFileName() {
        if (ladderDataObject != null) {
            // The data object's name is used as the print file name, with "unnamed" when neither
            // field is set.
            return ladderDataObject.getName();
        } else if (userFbDataObject != null) {
            return userFbDataObject.getName();
        } else {
            return "unnamed";//NON-NLS
        }
    }

    @Override
    public Node getPrintNode() {
        if (ladderDataObject != null) {
            // The node delegate of whichever data object is set, or null when neither is.
            return ladderDataObject.getNodeDelegate();
        } else if (userFbDataObject != null) {
            return userFbDataObject.getNodeDelegate();
        }
        return null;
    }
}
