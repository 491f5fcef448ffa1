/*
 * Marks monitored variables in the editor at coordinates given per variable tag, and records for
 * each mark a pair of document positions tied to that tag. Each call to highlightWords rebuilds
 * both the OffsetsBag and the bounds map from scratch, turning line and column coordinates into
 * offsets through StEditorUtils. The map is filled only when the document's stream property holds
 * a data object with a CloneableEditorSupport, since that support creates the positions.
 */
package net.pelmevia.wps.stfilesupport.monitoring.highlighter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;

import net.pelmevia.wps.stfilesupport.compiler.function.StVarCoordinates;
import net.pelmevia.wps.stfilesupport.utils.StEditorUtils;
import net.pelmevia.wps.wpsutilities.pallete.Colors;

import org.netbeans.api.editor.settings.AttributesUtilities;
import org.netbeans.spi.editor.highlighting.support.OffsetsBag;
import org.openide.loaders.DataObject;
import org.openide.text.CloneableEditorSupport;
import org.openide.text.PositionBounds;
import org.openide.text.PositionRef;
import org.openide.util.Exceptions;

/**
 * Classe que permite a marcação das variáveis do monitoring, onde serão
 * utilizados os valores da classe StVarCoordinates. Desta forma é realizada a
 * marcação da palavra exata dentro do editor.
 *
 */
public class MonitoringVariablesHighlighter {

    private static final Colors colors = new Colors();

    private static final AttributeSet defaultColors = AttributesUtilities.createImmutable(StyleConstants.Background, colors.VARIABLE_MONITORING_HIGHLITER);

    private final OffsetsBag bag;
    private final Document doc;

    /**
     * Keys are the position bounds of each marked range and values the variable tag it came from,
     * so one tag may own many entries.
     */
    private final Map<PositionBounds, String> positionBoundspMap = new HashMap<>();

    private CloneableEditorSupport editSupport = null;

    public MonitoringVariablesHighlighter(Document doc) {
        this.doc = doc;
        this.bag = new OffsetsBag(doc);

        Object stream = doc.getProperty("stream");
        if (stream instanceof DataObject dataObject) {
            editSupport = dataObject.getLookup().lookup(CloneableEditorSupport.class);

        }

    }

    public OffsetsBag getHighlightsBag() {
        return bag;
    }

    public Map<PositionBounds, String> getboundspMap() {
        return positionBoundspMap;
    }

    public void highlightWords(Map<String, Set<StVarCoordinates>> varsCoordinates, JTextComponent comp) {
        if (varsCoordinates == null || comp == null) {
            return;
        }

        // Both are cleared first so a call replaces the previous marks rather than adding to them;
        // a null argument returns before this and leaves the old marks in place.
        bag.clear();
        positionBoundspMap.clear();

        for (Map.Entry<String, Set<StVarCoordinates>> entry : varsCoordinates.entrySet()) {
            Set<StVarCoordinates> coordinates = entry.getValue();
            String varTag = entry.getKey();
            for (StVarCoordinates coord : coordinates) {

                try {
                    int startOffset = StEditorUtils.offsetFromVisualColumn(comp, coord.getBeginLine(), coord.getBeginColumn());
                    // The end column is taken as inclusive, so one is added: begin and end
                    // resolving to offsets 10 and 14 highlight the range 10 to 15, five
                    // characters.
                    int endOffset = StEditorUtils.offsetFromVisualColumn(comp, coord.getEndLine(), coord.getEndColumn()) + 1;

                    bag.addHighlight(startOffset, endOffset, defaultColors);

                    if (editSupport != null) {
                        // Unlike the integer offsets in the bag, these references move with later
                        // edits to the document, so the map keeps pointing at the same text.
                        PositionRef startRef = editSupport.createPositionRef(startOffset, Position.Bias.Forward);
                        PositionRef endRef = editSupport.createPositionRef(endOffset, Position.Bias.Backward);

                        PositionBounds bounds = new PositionBounds(startRef, endRef);
                        positionBoundspMap.put(bounds, varTag);
                    }

                } catch (BadLocationException ex) {
                    // A coordinate outside the document is logged and skipped, and the remaining
                    // coordinates are still processed.
                    Exceptions.printStackTrace(ex);
                }

            }

        }
    }
}
