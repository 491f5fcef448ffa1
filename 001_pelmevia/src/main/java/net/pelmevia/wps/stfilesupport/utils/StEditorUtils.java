package net.pelmevia.wps.stfilesupport.utils;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import net.pelmevia.wps.stapi.StUtilsProvider;
import net.pelmevia.wps.stfilesupport.controller.StGlobalVariablesController;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.netbeans.api.editor.caret.EditorCaret;
import org.netbeans.api.editor.document.LineDocumentUtils;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Utilities;
import org.openide.cookies.EditorCookie;
import org.openide.loaders.DataObject;
import org.openide.text.NbDocument;
import org.openide.util.Exceptions;

/**
 * Removes variable declarations from ST documents and switches editor panes between editable and
 * monitoring states.
 */
public class StEditorUtils implements StUtilsProvider {


    /**
     * Removes declarations of the given variables from the file's document, then saves it. Nothing
     * happens without an EditorCookie or with a null or empty list. Errors are printed, not
     * thrown.
     */
    @Override
    public void removeVariablesFromLocal(DataObject dataObject, List<VARIABLE> variables) {
        try {
            EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
            if (editorCookie == null || variables == null || variables.isEmpty()) {
                return;
            }
            
            StyledDocument doc = (StyledDocument) editorCookie.openDocument();           
            Element root = doc.getDefaultRootElement();

            // Lines are walked from last to first so that a removal does not shift the offsets of
            // lines above it that are still to be checked.
            lineLoop:
            for (int i = root.getElementCount() - 1; i >= 0; i--) {
                Element lineElem = root.getElement(i);
                int startOffset = lineElem.getStartOffset();
                int endOffset = lineElem.getEndOffset();
                String lineText = doc.getText(startOffset, endOffset - startOffset);

                String trimmedLine = lineText.trim();
                // Lines starting with "//" are never treated as declarations.
                if (trimmedLine.startsWith("//")) {
                    continue;
                }

                for (VARIABLE variable : variables) {
                    String variableName = variable.getTag();
                                        
                    if (!isDeclarationLine(trimmedLine, variableName)) {
                        continue;
                    }

                    // A declaration is kept when its name appears on an earlier non-comment line.
                    // Only lines above the declaration are searched.
                    if (isUsedAnywhere(doc, root, variableName, startOffset)) {
                        continue;
                    }

                    StringBuilder declarationBuilder = new StringBuilder(lineText);
                    int declarationStart = startOffset;
                    int declarationEnd = endOffset;
                    
                    // Extend the removal until the line holding the terminating ';'
                    while (!declarationBuilder.toString().contains(";") && i + 1 < root.getElementCount()) {
                        i++;
                        Element nextLine = root.getElement(i);
                        int nextStart = nextLine.getStartOffset();
                        int nextEnd = nextLine.getEndOffset();
                        String nextLineText = doc.getText(nextStart, nextEnd - nextStart);
                        declarationBuilder.append("\n").append(nextLineText);
                        declarationEnd = nextEnd;
                    }

                     
                    // The removal runs through the line holding ';', or to the document's last
                    // line if none does. At most one declaration is removed per line before the
                    // outer loop moves on.
                    doc.remove(declarationStart, declarationEnd - declarationStart);
                    continue lineLoop;
                }
            }
            // The document is saved even when nothing was removed.
            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Same removal as removeVariablesFromLocal, applied to the resource's global variables
     * document. Nothing happens when the resource has no StGlobalVariablesController.
     */
    @Override
    public void removeVariablesFromGlobal(Resource resource, List<VARIABLE> variables) {
        try {
            StGlobalVariablesController stGlobalVariables = resource.getLookup().lookup(StGlobalVariablesController.class);
            if (stGlobalVariables == null) {
                return;
            }

            DataObject dataObject = stGlobalVariables.getDataObject();
            EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
            if (editorCookie == null || variables == null || variables.isEmpty()) {
                return;
            }
            
            StyledDocument doc = (StyledDocument) editorCookie.openDocument();           
            Element root = doc.getDefaultRootElement();

            // Lines are walked bottom-up so earlier offsets stay valid after a removal.
            lineLoop:
            for (int i = root.getElementCount() - 1; i >= 0; i--) {
                Element lineElem = root.getElement(i);
                int startOffset = lineElem.getStartOffset();
                int endOffset = lineElem.getEndOffset();
                String lineText = doc.getText(startOffset, endOffset - startOffset);

                String trimmedLine = lineText.trim();
                if (trimmedLine.startsWith("//")) {
                    continue;
                }

                for (VARIABLE variable : variables) {
                    String variableName = variable.getTag();
                                        
                    if (!isDeclarationLine(trimmedLine, variableName)) {
                        continue;
                    }

                    if (isUsedAnywhere(doc, root, variableName, startOffset)) {
                        continue;
                    }

                    StringBuilder declarationBuilder = new StringBuilder(lineText);
                    int declarationStart = startOffset;
                    int declarationEnd = endOffset;
                    
                    // Extend the removal until the line holding the terminating ';'
                    while (!declarationBuilder.toString().contains(";") && i + 1 < root.getElementCount()) {
                        i++;
                        Element nextLine = root.getElement(i);
                        int nextStart = nextLine.getStartOffset();
                        int nextEnd = nextLine.getEndOffset();
                        String nextLineText = doc.getText(nextStart, nextEnd - nextStart);
                        declarationBuilder.append("\n").append(nextLineText);
                        declarationEnd = nextEnd;
                    }

                     
                    doc.remove(declarationStart, declarationEnd - declarationStart);
                    continue lineLoop;
                }
            }
            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
        }
    }
    
    public static void setEditorBackgroundColor(JEditorPane editorPane, Color bgColor) {
        if (editorPane != null) {
            // The pane is only touched on the event dispatch thread, immediately when already on
            // it. A null pane is ignored.
            if (SwingUtilities.isEventDispatchThread()) {
                editorPane.setBackground(bgColor);
            } else {
                SwingUtilities.invokeLater(() -> editorPane.setBackground(bgColor));
            }
        }
    }

    /**
     * The caret and selection are shown again only when the pane becomes editable. With no open
     * pane nothing changes.
     */
    public static void setEditable(DataObject dataObject, boolean isEditable) {
        JEditorPane editorPane = getEditorPane(dataObject);
        if (editorPane != null) {
            editorPane.setEditable(isEditable);
            if (isEditable && editorPane.getCaret() instanceof EditorCaret caret) {
                caret.setVisible(true);
                caret.setSelectionVisible(true);
            }            
        }
    }

    public static JEditorPane getEditorPane(DataObject dataObject) {
        // invokeAndWait cannot be called from the event dispatch thread, so that case calls
        // directly. Elsewhere the caller blocks, and the one-element array carries the result out
        // of the lambda. An interruption or a failure in the task yields null.
        if (SwingUtilities.isEventDispatchThread()) {
            return getEditorPaneImpl(dataObject);
        } else {
            JEditorPane[] result = new JEditorPane[1];
            try {
                SwingUtilities.invokeAndWait(() -> result[0] = getEditorPaneImpl(dataObject));
            } catch (InterruptedException | InvocationTargetException e) {
                return null;
            }
            return result[0];
        }
    }

    private static JEditorPane getEditorPaneImpl(DataObject dataObject) {
        EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
        // Returns the first opened pane, or null when the document has none open.
        if (editorCookie != null && editorCookie.getOpenedPanes() != null && editorCookie.getOpenedPanes().length > 0) {
            return editorCookie.getOpenedPanes()[0];
        }
        return null;
    }

    /**
     * Monitoring makes the pane read-only. Leaving monitoring restores the caret and selection.
     * invokeLater defers the update even when already on the event dispatch thread.
     */
    public static void setEditorToMonitoringState(JEditorPane editorPane, Color bgColor, boolean isMonitoring, boolean invokeLater) {
        if (editorPane == null) {
            return;
        }
        Runnable task = () -> {
            editorPane.setEditable(!isMonitoring);
            editorPane.setBackground(bgColor);
            if (!isMonitoring) {
                Caret caretValue = editorPane.getCaret();
                if (caretValue instanceof EditorCaret caret) {
                    caret.setVisible(true);
                    caret.setSelectionVisible(true);
                }
            }
        };
        if (invokeLater || !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(task);
        } else {
            task.run();
        }
    }

    /**
     * line and visualColumn are 1-based, and the document must be a BaseDocument. Returns the
     * first offset on the line whose 0-based visual column, with tabs expanded, reaches
     * visualColumn - 1, or the line end if the line is shorter. Example: line 3, visualColumn 5,
     * text "\tx" with tab size 4 gives document line 2, and the offset of x at column 4.
     */
    public static int offsetFromVisualColumn(JTextComponent comp, int line, int visualColumn) throws BadLocationException {
        Document doc = comp.getDocument();
        BaseDocument baseDoc = (BaseDocument) doc;
        int lineStartOffset = NbDocument.findLineOffset((StyledDocument) baseDoc, line - 1);
        int rowStart = LineDocumentUtils.getLineStart(baseDoc, lineStartOffset);
        int rowEnd = LineDocumentUtils.getLineEnd(baseDoc, lineStartOffset);
        for (int offs = rowStart; offs <= rowEnd; offs++) {
            int col = Utilities.getVisualColumn(baseDoc, offs);
            if (col >= visualColumn - 1) {
                return offs;
            }
        }
        return rowEnd;
    }

    /**
     * matches() requires the whole trimmed line to start with the exact name, optional blanks and
     * a colon. "VAR10 : INT;" is not a declaration of VAR1, nor is "A, VAR1 : INT;". Pattern.quote
     * keeps regex characters in names literal.
     */
    private boolean isDeclarationLine(String line, String variableName) {
        // Ex: "VAR1 : INT;"
        return line.matches("^\\s*" + Pattern.quote(variableName) + "\\s*:\\s*.*");
    }

    private boolean isVariableUsed(String line, String variableName) {
        // Word boundaries keep VAR1 from matching inside VAR10.
        Pattern pattern = Pattern.compile("\\b" + Pattern.quote(variableName) + "\\b");
        return pattern.matcher(line).find();
    }

    /**
     * Only lines starting before the declaration are searched. Lines from one containing "(*" up
     * to one containing "*)" are skipped, but the closing line itself is searched.
     */
    private boolean isUsedAnywhere(StyledDocument doc, Element root, String variableName, int declarationStartOffset) throws BadLocationException {
        boolean insideBlockComment = false;
        for (int i = 0; i < root.getElementCount(); i++) {
            Element lineElem = root.getElement(i);
            int startOffset = lineElem.getStartOffset();
            if (startOffset >= declarationStartOffset) {
                break;
            }
            int endOffset = lineElem.getEndOffset();
            String lineText = doc.getText(startOffset, endOffset - startOffset).trim(); //NOI18N

            if (lineText.contains("(*")) { //NOI18N
                insideBlockComment = true;
            }
            if (lineText.contains("*)")) { //NOI18N
                insideBlockComment = false;
            }
            if (insideBlockComment || lineText.startsWith("//")) { //NOI18N
                continue;
            }
            if (isVariableUsed(lineText, variableName)) {
                return true;
            }
        }
        return false;
    }
}
