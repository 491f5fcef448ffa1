/*
 * Works out how far to indent a new line in an editor document from the line just above the
 * cursor. reindent reads the text before the context's start offset and takes its last line. It
 * decides whether that line opens a block or a variable section, then inserts the line's leading
 * spaces and tabs at the offset, plus four more spaces when it does.
 */
package net.pelmevia.wps.stfilesupport.indentation;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.netbeans.modules.editor.indent.spi.Context;
import org.netbeans.modules.editor.indent.spi.ExtraLock;
import org.netbeans.modules.editor.indent.spi.IndentTask;

public class IndentationTask implements IndentTask {

    private Context context; 
    private String lineSeparator;
    
    /**
     * Matched anywhere in the previous line when followed by a space, so "IF x > 0 THEN" counts as
     * opening a block.
     */
    private static final String[] blockOpeningKeywords = {
        "TYPE", "STRUCT", 
        "FUNCTION", "FUNCTION_BLOCK", "METHOD",        
        "CLASS", "INTERFACE", 
        "PROGRAM", "STEP", "INITIAL_STEP", "TRANSITION", "ACTION", 
        "CONFIGURATION", "RESOURCE", 
        "NAMESPACE", 
        "IF", "CASE", "FOR", "WHILE", "REPEAT" 
    };
    
    /**
     * Matched only when the whole previous line, with spaces, tabs and newlines removed, equals
     * one of these words exactly.
     */
    private static final String[] varDeclarationKeywords = {
        "VAR", "VAR_INPUT", "VAR_OUTPUT", "VAR_IN_OUT", "VAR_TEMP",
        "VAR_EXTERNAL", "VAR_GLOBAL", "VAR_ACCESS", "VAR_CONFIG"
    };
    
    IndentationTask(Context context) {
        this.context = context;
        this.lineSeparator = "\n";
    }
    
    @Override
    public void reindent() throws BadLocationException {
        // The start offset is read again for the insert; nothing in between edits the document, so
        // both reads give the same position.
        String lastLine = getLastLine(getDocument(), getCursorPosition());
        String blockOpening = getBlockOpening(lastLine);
        reindentLine(getDocument(), getCursorPosition(), lastLine, blockOpening);
    }

    @Override
    public ExtraLock indentLock() {
        // Returning null asks the indentation infrastructure for no extra lock around reindent.
        return null;
    }
    
    private String getBlockOpening(String lastLine) {
        for(String keyword: varDeclarationKeywords){  
            // Checked before the block keywords, so a bare "  VAR_INPUT\t" line is reported as
            // VAR_INPUT.
            if(lastLine.replaceAll(lineSeparator, "").replaceAll(" ", "").replaceAll("\t", "").equals(keyword))
                return keyword;  
        }
        for(String keyword: blockOpeningKeywords){
            if(lastLine.contains(keyword + " "))
                return keyword;             
        }
        // An empty result means no extra indent; reindentLine looks only at its length.
        return "";
    }
    
    private Document getDocument() {
        return context.document();
    }
    
    private int getCursorPosition() {
        return context.startOffset();
    }
    
    private String getLastLine(Document doc, int cursorPosition) throws BadLocationException {
        String writtenText = doc.getText(0, cursorPosition);
        // split drops trailing empty strings, so for "IF a THEN\n" the line returned is "IF a
        // THEN", not the empty text after the newline.
        String[] writtenLines = writtenText.split(lineSeparator);
        if(writtenLines.length > 0)
            return writtenLines[writtenLines.length - 1];
        return "";
    }
            
    private void reindentLine(Document doc, int cursorPosition, String lastLine, String blockOpening) throws BadLocationException {
        int i = 0, n = lastLine.length() - 1;
        
        // copy the leading whitespace of the previous line
        while(i < n && (lastLine.charAt(i) == ' ' || lastLine.charAt(i) == '\t')) {
            doc.insertString(cursorPosition++, "" + lastLine.charAt(i), null);
            i++;
        }
        if(i == n)
            doc.insertString(cursorPosition++, " ", null);
        // With "  IF a THEN" above, the new line gets the copied two spaces followed by these
        // four.
        if(blockOpening.length() > 0)
            doc.insertString(cursorPosition++, "    ", null);
    }
    
}
