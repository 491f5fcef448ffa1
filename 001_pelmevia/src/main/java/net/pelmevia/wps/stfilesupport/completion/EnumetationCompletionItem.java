/*
 * Completion entry for one enumeration value, whose description and note both show the value
 * itself. Choosing it replaces the typed parameter value with that string and puts the caret right
 * after it.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import org.netbeans.api.editor.completion.Completion;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;

class EnumetationCompletionItem extends StCompletionItem {

    private static final ImageIcon FIELD_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_arg_16.png"));
    private static final Color FIELD_COLOR = Color.decode("0x0000B2");
    private final String enumetation;

    EnumetationCompletionItem(String enumetation, Word word) {
        super(word);
        this.enumetation = enumetation;
    }

    @Override
    String getDescription() {
        return enumetation;
    }

    @Override
    String getNote() {
        return enumetation;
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
        return 0;
    }

    @Override
    public void defaultAction(JTextComponent component) {

        try {
            StyledDocument document = (StyledDocument) component.getDocument();

            int startOffset = word.startOffset;

            // Unlike argument items, the removed span is measured by the word's parameterValue
            // rather than its parameterName.
            int wordLength = word.parameterValue.length();
            // Clamped to zero and to the document end, as for arguments; a remaining length of
            // zero or less skips the removal.
            int removeOffset = Math.max(0, startOffset);
            int maxLength = Math.min(wordLength, document.getLength() - removeOffset);
            if (maxLength > 0) {
                document.remove(removeOffset, maxLength);
            }

            String replacementText = enumetation;

            document.insertString(removeOffset, replacementText, null);
            // A value of length 4 inserted at offset 20 leaves the caret at 24.
            component.setCaretPosition(removeOffset + replacementText.length());
            Completion.get().hideAll();
        } catch (BadLocationException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
