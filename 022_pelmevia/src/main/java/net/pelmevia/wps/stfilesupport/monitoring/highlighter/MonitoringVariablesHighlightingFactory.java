package net.pelmevia.wps.stfilesupport.monitoring.highlighter;

import javax.swing.text.Document;

import org.netbeans.api.editor.mimelookup.MimeRegistration;
import org.netbeans.api.editor.mimelookup.MimeRegistrations;
import org.netbeans.spi.editor.highlighting.HighlightsLayer;
import org.netbeans.spi.editor.highlighting.HighlightsLayerFactory;
import org.netbeans.spi.editor.highlighting.ZOrder;

/**
 * Adds to each ST editor the layer that marks monitored variables and the layer that marks the
 * other occurrences of the selected text. Each document keeps one highlighter of each kind, held
 * as a document property, so monitoring reaches the same bag the editor paints.
 */
@MimeRegistrations({
    @MimeRegistration(mimeType = "text/x-stp", service = HighlightsLayerFactory.class),
    @MimeRegistration(mimeType = "text/x-stf", service = HighlightsLayerFactory.class),
    @MimeRegistration(mimeType = "text/x-stv", service = HighlightsLayerFactory.class)
})
public class MonitoringVariablesHighlightingFactory implements HighlightsLayerFactory {

    // Created on the first request and stored as a document property. This way the editor layer
    // and the monitoring code share one highlighter per document.
    public static MonitoringVariablesHighlighter getMonitoringVariablesHighlighter(Document doc) {
        // The property key is the class object, so it cannot clash with string-keyed document
        // properties.
        MonitoringVariablesHighlighter highlighter = (MonitoringVariablesHighlighter) doc.getProperty(MonitoringVariablesHighlighter.class);
        if (highlighter == null) {
            highlighter = new MonitoringVariablesHighlighter(doc);
            doc.putProperty(MonitoringVariablesHighlighter.class, highlighter);
        }
        return highlighter;
    }

    public static EditorOccurrencesHighlighter getEditorOccurrencesHighlighter(Document doc) {
        EditorOccurrencesHighlighter highlighter = (EditorOccurrencesHighlighter) doc.getProperty(EditorOccurrencesHighlighter.class);
        if (highlighter == null) {
            highlighter = new EditorOccurrencesHighlighter(doc);
            doc.putProperty(EditorOccurrencesHighlighter.class, highlighter);
        }
        return highlighter;
    }

    @Override
    public HighlightsLayer[] createLayers(Context context) {
        // Both layers paint bags owned by the document's highlighters, so filling or clearing them
        // through the static getters shows in this editor.
        Document doc = context.getDocument();
        // In the caret rack, the occurrence layer at 2100 sits above the monitoring layer at 2000
        // where both cover the same text. The true flag declares that these highlights do not
        // change text size.
        return new HighlightsLayer[]{
            HighlightsLayer.create(MonitoringVariablesHighlighter.class.getName(),
                    ZOrder.CARET_RACK.forPosition(2000), true,
                    getMonitoringVariablesHighlighter(doc).getHighlightsBag()),
            HighlightsLayer.create(EditorOccurrencesHighlighter.class.getName(),
                    ZOrder.CARET_RACK.forPosition(2100), true,
                    getEditorOccurrencesHighlighter(doc).getHighlightsBag())
        };
    }
}
