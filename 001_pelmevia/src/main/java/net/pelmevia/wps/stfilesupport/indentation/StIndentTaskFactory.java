package net.pelmevia.wps.stfilesupport.indentation;

import org.netbeans.modules.editor.indent.spi.Context;
import org.netbeans.modules.editor.indent.spi.IndentTask;

/**
 * Registered as the factory that creates one IndentationTask per indentation request.
 */
public class StIndentTaskFactory implements IndentTask.Factory {

    @Override
    public IndentTask createTask(Context context) {
        return new IndentationTask(context);
    }

}
