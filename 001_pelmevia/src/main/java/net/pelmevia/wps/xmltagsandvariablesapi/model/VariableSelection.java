/*
 * Packages one VARIABLE as clipboard or drag-and-drop content under a single custom data flavor.
 * The instance is built with the VARIABLE(VARIABLE) constructor instead of keeping the caller's
 * reference.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.model;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public class VariableSelection implements Transferable, ClipboardOwner {

    /**
     * Flavor keyed on the VARIABLE class with the serialized-object MIME type.
     * isDataFlavorSupported compares by reference, so only this exact instance matches.
     */
    public static final DataFlavor VARIABLE_FLAVOR = new DataFlavor(VARIABLE.class, "application/x-java-serialized-object");

    private final VARIABLE variable;

    public VariableSelection(VARIABLE variable) {
        this.variable = new VARIABLE(variable);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{VARIABLE_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor == VARIABLE_FLAVOR;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Returns the stored variable whatever flavor is requested.
        return variable;
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        throw new UnsupportedOperationException("Not supported.");
    }

}
