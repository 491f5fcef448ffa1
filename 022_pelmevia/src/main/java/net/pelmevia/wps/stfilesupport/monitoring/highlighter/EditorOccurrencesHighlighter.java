/*
 * Highlights every literal occurrence of the text selected in an editor pane. The constructor
 * registers itself as caret listener on the first opened pane of the document. Each caret change
 * clears the OffsetsBag and reschedules one shared background task. That task searches the whole
 * document text and adds one highlight per match to the same bag, which getHighlightsBag exposes.
 */
package net.pelmevia.wps.stfilesupport.monitoring.highlighter;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

import net.pelmevia.wps.wpsutilities.pallete.Colors;

import org.netbeans.api.editor.settings.AttributesUtilities;
import org.netbeans.modules.editor.NbEditorUtilities;
import org.netbeans.spi.editor.highlighting.support.OffsetsBag;
import org.openide.cookies.EditorCookie;
import org.openide.loaders.DataObject;
import org.openide.util.RequestProcessor;

/**
 * Classe que permite a busca e coloração de texto selecionado dentro de um
 * documento aberto no editor.
 *
 */
public class EditorOccurrencesHighlighter implements CaretListener {

    private static final Colors colors = new Colors();

    private static final AttributeSet DEFAULT_COLOR = AttributesUtilities.createImmutable(StyleConstants.Background, colors.TRANSPARENT_HIGHLITER);

    private static final String NEWLINE = System.getProperty("line.separator");

    private final OffsetsBag bag;
    private JTextComponent comp;
    private final WeakReference<Document> weakDoc;

    private final RequestProcessor rp = new RequestProcessor(EditorOccurrencesHighlighter.class);

    public EditorOccurrencesHighlighter(Document doc) {
        bag = new OffsetsBag(doc);
        weakDoc = new WeakReference<>(doc);
        DataObject dobj = NbEditorUtilities.getDataObject(weakDoc.get());
        // comp stays null if the document has no data object or no open pane, and only the first
        // pane is listened to.
        if (dobj != null) {
            EditorCookie pane = dobj.getLookup().lookup(EditorCookie.class);
            JEditorPane[] panes = pane.getOpenedPanes();
            if (panes != null && panes.length > 0) {
                comp = panes[0];
                comp.addCaretListener(this);
            }

        }
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        // Clearing at once drops stale marks even when the new selection is empty and the task
        // returns early.
        bag.clear();
        setupAutoRefresh();
    }

    public void setupAutoRefresh() {
        // The task is created once, then rescheduled on each caret move; rescheduling a pending
        // task postpones it, so a burst of caret events ends in a single search 100 ms after the
        // last one.
        if (lastRefreshTask == null) {
            lastRefreshTask = rp.create(new Runnable() {
                public void run() {
                    String selection = comp.getSelectedText();
                    // A selection made only of line-separator characters is skipped, such as a
                    // lone newline when the separator is carriage return plus newline.
                    if (selection == null || selection.isEmpty() || NEWLINE.contains(selection)) {
                        return;
                    }

                    Document doc = comp.getDocument();
                    try {
                        String text = doc.getText(0, doc.getLength());

                        // Quoting makes regex characters match literally; find resumes after each
                        // match, so matches never overlap: aa in aaa marks only offsets 0 to 2.
                        Pattern p = Pattern.compile(Pattern.quote(selection));
                        Matcher m = p.matcher(text);

                        while (m.find()) {
                            int startOffset = m.start();
                            int endOffset = m.end();
                            bag.addHighlight(startOffset, endOffset, DEFAULT_COLOR);
                        }
                    } catch (BadLocationException e) {
                    }
                }
            });
        }
        lastRefreshTask.schedule(REFRESH_DELAY);
    }    /**
     * Used for auto refresh.
     */
    private static final int REFRESH_DELAY = 100;
    private RequestProcessor.Task lastRefreshTask;

    public OffsetsBag getHighlightsBag() {
        return bag;
    }

}
