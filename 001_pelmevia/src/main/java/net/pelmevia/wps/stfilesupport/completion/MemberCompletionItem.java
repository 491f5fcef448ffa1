/*
 * Offers one structure member in the completion list and, when chosen, writes the member name
 * followed by an assignment sign into the document. The output flag set by the query picks the
 * sign, and the text already typed decides where it goes.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import net.pelmevia.wps.stfilesupport.compiler.function.StMember;

import org.netbeans.api.editor.completion.Completion;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;

/**
 * Implementação de autocompletar de elemento de estrutura.
 */
class MemberCompletionItem extends StCompletionItem {

    private static final ImageIcon FIELD_ICON = new ImageIcon(ImageUtilities
                                                              .loadImage("net/pelmevia/wps/stfilesupport/resources/icon_arg_16.png"));
    private static final java.awt.Color FIELD_COLOR = java.awt.Color.decode("0x0000B2");
    private final StMember member;
    /**
     * True picks "=>" instead of ":="; the query sets it only for output members listed inside
     * function arguments.
     */
    private final boolean output;

    MemberCompletionItem(StMember member, Word word, boolean output) {
        super(word);
        this.member = member;
        this.output = output;
    }

    @Override
    String getDescription() {
        return member.getName();
    }

    @Override
    String getNote() {
        // The member type's enum constant in lower case, shown as the grey note beside the name.
        return member.getType().name().toLowerCase();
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
        // 0 places member entries ahead of entries with larger priorities, such as the 10 of
        // structure entries.
        return 0;
    }

    @Override
    public void defaultAction(JTextComponent component) {
        try {
            StyledDocument document = (StyledDocument) component.getDocument();
            final String equalsSign = output ? "=>" : ":=";
            if (word.parameterName != null) {
                int startOffset = word.startOffset;
                int wordLength = word.parameterName.length();
                // Removal covers the parameter name's length just before startOffset, clamped at 0
                // and at the document end; e.g. startOffset 10 and name "EN" remove offsets 8 and
                // 9, and the new text goes in at 8.
                int removeOffset = Math.max(0, startOffset - wordLength);
                int maxLength = Math.min(wordLength, document.getLength() - removeOffset);

                if (maxLength > 0) {
                    document.remove(removeOffset, maxLength);
                }

                int caretPos = component.getCaretPosition();
                // Read after the removal, so it sees the shortened text; at the document end
                // nextChar is empty and the spaced form is used.
                String nextChar = (caretPos < document.getLength()) ? document.getText(caretPos, 1) : "";

                String replacementText;
                // Directly before ")", ";" or "," no space goes before the sign, e.g. member IN
                // gives "IN:=" there and "IN :=" elsewhere.
                if (nextChar.equals(")") || nextChar.equals(";") || nextChar.equals(",")) {
                    replacementText = member.getName() + equalsSign;
                } else {
                    replacementText = member.getName() + " " + equalsSign;
                }

                document.insertString(removeOffset, replacementText, null);
                component.setCaretPosition(removeOffset + replacementText.length());
            } else {
                // Without a parameter name the typed word is replaced at its own offset, and the
                // sign always follows a space.
                document.remove(word.startOffset, word.length);
                document.insertString(word.startOffset, getDescription() + " " + equalsSign, null);
            }

            Completion.get().hideAll();
        } catch (BadLocationException e) {
            Exceptions.printStackTrace(e);
        }
    }
}
