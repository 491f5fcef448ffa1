/*
 * Base for the Structured Text completion entries. Subclasses supply name, note, icon and colour,
 * and this class turns them into the escaped HTML used both to measure and to draw the row. Its
 * default action replaces the typed word with the name and closes the popup, and the name also
 * serves as sort text and insert prefix.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.io.CharConversionException;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import org.netbeans.api.editor.completion.Completion;
import org.netbeans.spi.editor.completion.CompletionItem;
import org.netbeans.spi.editor.completion.CompletionTask;
import org.netbeans.spi.editor.completion.support.CompletionUtilities;
import org.openide.util.Exceptions;
import org.openide.xml.XMLUtil;

/**
 * Implementação padrão de autocompletar do Structured Text.
 */
abstract class StCompletionItem implements CompletionItem {

    /**
     * Span of typed text that the default action replaces, from startOffset for length characters.
     */
    protected final Word word;

    StCompletionItem(Word word) {
        this.word = word;
    }

    abstract String getDescription();

    abstract String getNote();

    abstract ImageIcon getIcon();

    abstract java.awt.Color getColor();

    @Override
    public void defaultAction(JTextComponent text) {
        try {
            /**
             * Remove o texto.
             */
            StyledDocument document = (StyledDocument) text.getDocument();
            // Removal comes first, while startOffset still marks the old word; the insertion then
            // reuses the same offset.
            document.remove(word.startOffset, word.length);

            /**
             * Insere o texto no editor, substituindo o anterior.
             */
            document.insertString(word.startOffset, getDescription(), null);

            /**
             * garante que a caixa de autocompletar fecha.
             */
            Completion.get().hideAll();
        } catch (BadLocationException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void processKeyEvent(KeyEvent event) {
    }

    @Override
    public int getPreferredWidth(Graphics graphics, Font font) {
        // Uses the same HTML strings as render, so the measured width matches what is drawn.
        return CompletionUtilities.getPreferredWidth(getDescriptionHtml(),
                                                     getNoteHtml(), graphics, font);
    }

    @Override
    public void render(Graphics graphics, Font font, java.awt.Color defaultColor, java.awt.Color
                       backgroundColor, int width, int height, boolean selected) {
        // A selected row uses the caller's default colour; otherwise the subclass colour applies.
        CompletionUtilities.renderHtml(getIcon(), getDescriptionHtml(),
                                       getNoteHtml(), graphics, font,
                                       selected ? defaultColor : getColor(),
                                       width, height, selected);
    }

    @Override
    public CompletionTask createDocumentationTask() {
        // No documentation by default; a subclass may override this, as the structure entry does.
        return null;
    }

    @Override
    public CompletionTask createToolTipTask() {
        return null;
    }

    @Override
    public boolean instantSubstitution(JTextComponent text) {
        // False, so a single matching entry is not inserted on its own and the popup still shows.
        return false;
    }

    @Override
    public CharSequence getSortText() {
        return getDescription();
    }

    @Override
    public CharSequence getInsertPrefix() {
        return getDescription();
    }

    public String getDescriptionHtml() {
        return String.format("%s", escape(getDescription()));
    }

    public String getNoteHtml() {
        // The note is wrapped in a grey italic font tag after escaping.
        return String.format("<font color=#C0C0C0><i>%s</i></font>", escape(getNote()));
    }

    protected static String escape(String s) {
        // Null passes through unchanged; if conversion fails, the error is logged and the
        // unescaped text is returned.
        if (s != null) {
            try {
                // Escapes the characters that are special in markup, so a name cannot break the
                // row's HTML.
                return XMLUtil.toAttributeValue(s);
            } catch (CharConversionException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return s;
    }
}
