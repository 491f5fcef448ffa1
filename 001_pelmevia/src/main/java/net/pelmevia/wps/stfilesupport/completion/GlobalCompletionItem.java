/*
 * Completion entry for a global variable, whose note and sort priority come from the variable's
 * group string. Its documentation task picks one of three popups. A variable instance whose
 * resolved struct is a function block gets a function doc, any other instance gets a struct doc,
 * and an ordinary variable gets a plain variable doc. The file object and text component are
 * looked up when the task is created, not inside the query.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.utils.StUtils;
import net.pelmevia.wps.stfilesupport.utils.StVarUtils;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.netbeans.spi.editor.completion.CompletionResultSet;
import org.netbeans.spi.editor.completion.CompletionTask;
import org.netbeans.spi.editor.completion.support.AsyncCompletionQuery;
import org.netbeans.spi.editor.completion.support.AsyncCompletionTask;
import org.openide.filesystems.FileObject;
import org.openide.util.ImageUtilities;

class GlobalCompletionItem extends StCompletionItem {

    private static final ImageIcon FIELD_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_var_16.png"));
    private static final Color FIELD_COLOR = Color.decode("0x0000B2");
    private final VARIABLE variable;
    private final Document document;

    GlobalCompletionItem(VARIABLE variable, Word word, Document document) {
        super(word);
        this.variable = variable;
        this.document = document;
    }

    @Override
    String getDescription() {
        return variable.getTag();
    }

    @Override
    String getNote() {
        // Underscores become spaces and the text is lower-cased, so the group GLOBAL_RETAIN gives
        // the note global retain var.
        return String.format("%s var", variable.getGroup().replace('_', ' ').toLowerCase());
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
        // valueOf throws IllegalArgumentException if the group string is not an EnumGroup constant
        // name; the listed groups map to 2 through 8 in order and any other constant to 9.
        switch (EnumGroup.valueOf(variable.getGroup())) {
            case GLOBAL:
                return 2;
            case GLOBAL_RETAIN:
                return 3;
            case GLOBAL_SYSTEM:
                return 4;
            case GLOBAL_PARAMETER:
                return 5;
            case GLOBAL_IO:
                return 6;
            case GLOBAL_NETWORK:
                return 7;
            case CONSTANT:
                return 8;
            default:
                return 9;
        }
    }

    @Override
    public CompletionTask createDocumentationTask() {
        // Resolved on the calling thread when the task is created, and the component found here is
        // handed to AsyncCompletionTask along with the query.
        FileObject fileObject = StUtils.getFileObject(document);
        JTextComponent jTextComponent = fileObject.getLookup().lookup(JTextComponent.class);
        return new AsyncCompletionTask(new AsyncCompletionQuery() {
            @Override
            protected void query(CompletionResultSet completionResultSet, Document document, int caretOffset) {
                // An instance is resolved to its struct type so the popup describes that type:
                // function blocks reuse FuncCompletionDoc and other structs get
                // StructCompletionDoc.
                if (variable.isVarInstance()) {
                    Variable stVariable = StVarUtils.toVariable(variable, fileObject);
                    if (stVariable.struct instanceof StFunctionBlock) {
                        StFunctionBlock fb = (StFunctionBlock) stVariable.struct;
                        completionResultSet.setDocumentation(new FuncCompletionDoc(fb));
                    } else {
                        completionResultSet.setDocumentation(new StructCompletionDoc(stVariable.struct));
                    }
                } else {
                    // Ordinary variables document the variable itself.
                    completionResultSet.setDocumentation(new GlobalCompletionDoc(variable));
                }
                // Marks the result set complete on every branch.
                completionResultSet.finish();
            }
        }, jTextComponent);
    }

}
