/*
 * Completion entry for a function, function block or user function block. The kind chooses the
 * note text and the sort priority. The documentation popup is built by an asynchronous task that
 * wraps the function in a FuncCompletionDoc.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.text.Document;

import net.pelmevia.wps.stfilesupport.compiler.function.StFunction;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.compiler.function.StUserFunction;

import org.netbeans.spi.editor.completion.CompletionResultSet;
import org.netbeans.spi.editor.completion.CompletionTask;
import org.netbeans.spi.editor.completion.support.AsyncCompletionQuery;
import org.netbeans.spi.editor.completion.support.AsyncCompletionTask;
import org.openide.util.ImageUtilities;

class FuncCompletionItem extends StCompletionItem {

    private static final ImageIcon FIELD_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_fb_16.png"));
    private static final Color FIELD_COLOR = Color.decode("0x0000B2");
    private final StFunction function;

    FuncCompletionItem(StFunction function, Word word) {
        super(word);
        this.function = function;
    }

    @Override
    String getDescription() {
        return function.getName();
    }

    @Override
    String getNote() {
        // User blocks are checked first since StUserFunction is a subclass of StFunctionBlock.
        if (function instanceof StUserFunction) {
            return "user function block";
        } else if (function instanceof StFunctionBlock) {
            return "function block";
        } else {
            return "function";
        }
    }

    @Override
    ImageIcon getIcon() {
        // A function's own image takes precedence; StUserFunction returns null here, so user
        // blocks fall back to the default icon.
        if (function.getSmallImage() != null) {
            return new ImageIcon(function.getSmallImage());
        }
        return FIELD_ICON;
    }

    @Override
    Color getColor() {
        return FIELD_COLOR;
    }

    @Override
    public int getSortPriority() {
        // User blocks 11, blocks 12 and other functions 13, placing them after global variables (2
        // to 9) and before keywords (14), since lower values list first.
        if (function instanceof StUserFunction) {
            return 11;
        } else if (function instanceof StFunctionBlock) {
            return 12;
        } else {
            return 13;
        }
    }

    @Override
    public CompletionTask createDocumentationTask() {
        return new AsyncCompletionTask(new AsyncCompletionQuery() {
            @Override
            protected void query(CompletionResultSet completionResultSet, Document document, int caretOffset) {
                // The query ignores the document and caret; the documentation depends only on the
                // function.
                completionResultSet.setDocumentation(new FuncCompletionDoc(function));
                completionResultSet.finish();
            }
        });
    }
}
