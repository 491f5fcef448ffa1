/*
 * Completion entry for a language keyword, showing the given text with the note keyword and a
 * fixed icon; insertion uses the inherited behaviour.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.awt.Color;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

class KeywordCompletionItem extends StCompletionItem {

    private static final ImageIcon FIELD_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_keyword_16.png"));
    private static final Color FIELD_COLOR = Color.decode("0x0000B2");
    private final String description;

    KeywordCompletionItem(String description, Word word) {
        super(word);
        this.description = description;
    }

    @Override
    String getDescription() {
        return description;
    }

    @Override
    String getNote() {
        return "keyword";
    }

    @Override
    ImageIcon getIcon() {
        return FIELD_ICON;
    }

    @Override
    Color getColor() {
        return FIELD_COLOR;
    }

    @Override
    public int getSortPriority() {
        // 14 is the highest priority used by these items, so keywords list after arguments and
        // enumeration values (0), globals (2 to 9) and functions (11 to 13).
        return 14;
    }
}
