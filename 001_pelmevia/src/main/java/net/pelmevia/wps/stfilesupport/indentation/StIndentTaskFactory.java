/*
 * Registers one indentation factory for the MIME types text/x-stp, text/x-stf and text/x-stv; each
 * request gets a new IndentationTask bound to its own Context, so no state carries over between
 * edits.
 */
package net.pelmevia.wps.stfilesupport.indentation;

import org.netbeans.api.editor.mimelookup.MimeRegistration;
import org.netbeans.api.editor.mimelookup.MimeRegistrations;
import org.netbeans.modules.editor.indent.spi.Context;
import org.netbeans.modules.editor.indent.spi.IndentTask;

@MimeRegistrations({
    @MimeRegistration(mimeType = "text/x-stp", service = IndentTask.Factory.class),
    @MimeRegistration(mimeType = "text/x-stf", service = IndentTask.Factory.class),
    @MimeRegistration(mimeType = "text/x-stv", service = IndentTask.Factory.class)
})
public class StIndentTaskFactory implements IndentTask.Factory {

    @Override
    public IndentTask createTask(Context context) {
        return new IndentationTask(context);
    }

}
