package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.panel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Clipboard content of copied alarm rows: one Object[] per row, in AlarmMainPanel.COLUMNS order.
 */
public final class AlarmRowSelection implements Transferable {

    /**
     * The rows stay live Java objects, so they can only be pasted inside this program.
     */
    public static final DataFlavor ALARM_ROW_FLAVOR = new DataFlavor(Object[][].class, "Alarm rows");

    private final Object[][] rows;

    public AlarmRowSelection(Object[][] rows) {
        // The array is kept by reference, so changes made to it after copying show up when
        // pasting.
        this.rows = rows;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A new array on every call, so a caller cannot alter the flavor list of the selection.
        return new DataFlavor[]{ALARM_ROW_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return ALARM_ROW_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return rows;
    }
}
