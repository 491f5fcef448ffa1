/*
 * Holds the shared AWT DataFlavor whose representation class is LadderItemData, so data transfers
 * can identify and carry palette item data.
 */
package net.pelmevia.wps.ladderpaletteitemapi.api;

import java.awt.datatransfer.DataFlavor;

public class PaletteDataSupport {

    /**
     * DataFlavor for {@link net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData}
     */
    public static final DataFlavor LADDERITEM_FLAVOR = new DataFlavor(LadderItemData.class, "LadderItemDataFlavor");

}
