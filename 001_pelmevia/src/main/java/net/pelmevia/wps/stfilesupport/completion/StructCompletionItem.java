/*
 * Completion entry for a structure type, inserted by the inherited default action. An asynchronous
 * task can show the structure's member list in the documentation pane.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.text.Document;

import net.pelmevia.wps.stfilesupport.compiler.function.StStruct;

import org.netbeans.spi.editor.completion.CompletionResultSet;
import org.netbeans.spi.editor.completion.CompletionTask;
import org.netbeans.spi.editor.completion.support.AsyncCompletionQuery;
import org.netbeans.spi.editor.completion.support.AsyncCompletionTask;
import org.openide.util.ImageUtilities;

/**
 * Implementação de autocompletar de estrutura.
 */
public class StructCompletionItem extends StCompletionItem {

    private static final ImageIcon FIELD_ICON = new ImageIcon(ImageUtilities
                                                              .loadImage("net/pelmevia/wps/stfilesupport/resources/icon_str_16.png"));
    private static final java.awt.Color FIELD_COLOR = java.awt.Color.decode("0x0000B2");
    /**
     * The structure whose name is inserted and whose members are documented.
     */
    private final StStruct struct;

    StructCompletionItem(StStruct struct, Word word) {
        super(word);
        this.struct = struct;
    }

    @Override
    String getDescription() {
        return struct.getName();
    }

    @Override
    String getNote() {
        return "structure";
    }

    @Override
    ImageIcon getIcon() {
        return FIELD_ICON;
    }

    @Override
    java.awt.Color getColor() {
        return FIELD_COLOR;
    }

    @Override
    public int getSortPriority() {
        // 10 places structure entries after entries with lower priorities, such as structure
        // members at 0.
        return 10;
    }

    @Override
    public CompletionTask createDocumentationTask() {
        return new AsyncCompletionTask(new AsyncCompletionQuery() {
            @Override
            protected void query(CompletionResultSet completionResultSet, Document document, int caretOffset) {
                completionResultSet.setDocumentation(new StructCompletionDoc(struct));
                // finish must follow so the pane stops waiting for results.
                completionResultSet.finish();
            }
        });
    }
}
