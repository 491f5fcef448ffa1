/*
 * Shows one palette item as a label, with the item's image as its icon and its comment as the
 * tooltip, and keeps the item so it can be read back.
 */
package net.pelmevia.wps.xmlladderfilesupport.palette;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;

public final class LadderItemDataDisplayer extends JLabel {

    private final LadderItemData data;

    public LadderItemDataDisplayer(LadderItemData data) {
        this.data = data;
        this.setIcon(new ImageIcon(data.getImage()));
        this.setToolTipText(data.getComment());
    }

    public LadderItemData getData() {
        return data;
    }

}
