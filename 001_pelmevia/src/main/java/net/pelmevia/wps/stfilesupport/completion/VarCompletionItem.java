/*
 * A NetBeans code-completion entry for one declared ST variable, built from the parsed Variable,
 * the Word at the caret and the edited Document. The list row shows the variable's tag as its text
 * and its scope as the note, with a fixed icon and colour. Its documentation popup is filled only
 * when the variable's type is a structure or function block.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.utils.StUtils;

import org.netbeans.spi.editor.completion.CompletionResultSet;
import org.netbeans.spi.editor.completion.CompletionTask;
import org.netbeans.spi.editor.completion.support.AsyncCompletionQuery;
import org.netbeans.spi.editor.completion.support.AsyncCompletionTask;
import org.openide.filesystems.FileObject;
import org.openide.util.ImageUtilities;

class VarCompletionItem extends StCompletionItem {

    /**
     * Loaded once per class, so every variable entry shares the same icon instance.
     */
    private static final ImageIcon FIELD_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_var_16.png"));
    private static final Color FIELD_COLOR = Color.decode("0x0000B2");

    private final Variable variable;
    private final Document document;

    VarCompletionItem(Variable variable, Word word, Document document) {
        super(word);
        this.variable = variable;
        this.document = document;
    }

    @Override
    String getDescription() {
        return variable.tag;
    }

    @Override
    String getNote() {
        // The scope enum constant's name is lower-cased and followed by " var" to form the note.
        return String.format("%s var", variable.scope.name().toLowerCase());
    }

    @Override
    ImageIcon getIcon() {
        return FIELD_ICON;
    }

    @Override
    Color getColor() {
        return FIELD_COLOR;
    }

    /**
     * Returns 1 for every variable entry; in NetBeans completion a lower priority value sorts
     * earlier in the list.
     */
    public int getSortPriority() {
        return 1;
    }

    @Override
    public CompletionTask createDocumentationTask() {
        // The editor component is looked up from the file's Lookup and handed to
        // AsyncCompletionTask, which runs the query against that component.
        FileObject fileObject = StUtils.getFileObject(document);
        JTextComponent jTextComponent = fileObject.getLookup().lookup(JTextComponent.class);

        return new AsyncCompletionTask(new AsyncCompletionQuery() {
            @Override
            protected void query(CompletionResultSet completionResultSet, Document document, int caretOffset) {
                // Plain variables have no struct, so no documentation is set and the popup stays
                // empty. Function blocks get FuncCompletionDoc and any other struct gets
                // StructCompletionDoc.
                if (variable.struct != null) {
                    if (variable.struct instanceof StFunctionBlock) {
                        StFunctionBlock fb = (StFunctionBlock) variable.struct;
                        completionResultSet.setDocumentation(new FuncCompletionDoc(fb));
                    } else {
                        completionResultSet.setDocumentation(new StructCompletionDoc(variable.struct));
                    }
                }

                // Called on every path, including when no documentation was set, so the completion
                // framework knows the query has finished.
                completionResultSet.finish();
            }
        }, jTextComponent);
    }
}
