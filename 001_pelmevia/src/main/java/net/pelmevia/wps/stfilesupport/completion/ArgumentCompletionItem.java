/*
 * Completion entry for a function argument: it shows the argument's name and, when chosen,
 * replaces the typed word with that name followed by an assignment operator. The operator is =>
 * when the text before the word already ends with =>, otherwise :=, and the caret lands after it.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import net.pelmevia.wps.stfilesupport.compiler.function.StArgument;

import org.netbeans.api.editor.completion.Completion;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;

class ArgumentCompletionItem extends StCompletionItem {

    private static final ImageIcon FIELD_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_arg_16.png"));
    private static final Color FIELD_COLOR = Color.decode("0x0000B2");
    private final StArgument argument;

    ArgumentCompletionItem(StArgument argument, Word word) {
        super(word);
        this.argument = argument;
    }

    @Override
    String getDescription() {
        return argument.getName();
    }

    @Override
    String getNote() {
        return "";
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

            // The removed span is measured by the word's parameterName and starts at the word's
            // start offset.
            int wordLength = word.parameterName.length();
            // Clamped to zero and to the document end, so start 10 with a word length of 5 in a
            // 12-character document removes only 2 characters; a non-positive length skips
            // removal.
            int removeOffset = Math.max(0, startOffset);
            int maxLength = Math.min(wordLength, document.getLength() - removeOffset);
            if (maxLength > 0) {
                document.remove(removeOffset, maxLength);
            }

            String replacementText = argument.getName();
            // Taken before the operator is appended; setCaretPosition later adds 2 for the
            // two-character operator.
            int caretPosition = removeOffset + replacementText.length();
            // At offset zero there is no preceding text to inspect, so := is used.
            if (startOffset > 0) {
                String textBefore = document.getText(0, startOffset);
                if (textBefore.endsWith("=>")) {
                    replacementText += "=>";
                } else {
                    replacementText += ":=";
                }
            } else {
                replacementText += ":=";
            }

            document.insertString(removeOffset, replacementText, null);
            // The caret goes after the name and operator: the name IN1 inserted at offset 4 puts
            // the caret at 4 + 3 + 2 = 9.
            component.setCaretPosition(caretPosition + 2);
            // Closes the completion popup once the text is in place.
            Completion.get().hideAll();
        } catch (BadLocationException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
