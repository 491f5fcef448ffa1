/*
 * Registers Structured Text completion for three MIME types. It creates an asynchronous query task
 * for explicit completion requests. It opens the popup by itself only after a dot that follows a
 * variable with a structure.
 */
package net.pelmevia.wps.stfilesupport.completion;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.utils.StUtils;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;

import org.netbeans.api.editor.mimelookup.MimeRegistration;
import org.netbeans.api.editor.mimelookup.MimeRegistrations;
import org.netbeans.spi.editor.completion.CompletionProvider;
import org.netbeans.spi.editor.completion.CompletionTask;
import org.netbeans.spi.editor.completion.support.AsyncCompletionTask;

/**
 * Classe responsável por controlar e disparar as tarefas de autocompletar do
 * Structured Text.
 */
@MimeRegistrations({
    @MimeRegistration(mimeType = "text/x-stp", service = CompletionProvider.class),
    @MimeRegistration(mimeType = "text/x-stf", service = CompletionProvider.class),
    @MimeRegistration(mimeType = "text/x-stv", service = CompletionProvider.class)
})
public class StCompletionProvider implements CompletionProvider {

    @Override
    public CompletionTask createTask(int queryType, JTextComponent text) {
        // Documentation and tooltip query types get no task from here.
        if (queryType != CompletionProvider.COMPLETION_QUERY_TYPE) {
            return null;
        }

        return new AsyncCompletionTask(new StCompletionQuery(), text);
    }

    @Override
    public int getAutoQueryTypes(JTextComponent text, String typedText) {
        // Only a single typed '.' can trigger the popup automatically.
        if (typedText != null && typedText.length() == 1 && typedText.charAt(0) == '.') {
            Document document = text.getDocument();
            Word word = Word.create(document, text.getCaretPosition());

            // The project resource and its device are looked up because the variable parse needs
            // both.
            Resource resource = Resource.fileOwnerQuery(StUtils.getFileObject(document));
            net.pelmevia.wps.wpsprojectapi.ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
            DeviceWrapper deviceWrapper = device.getDeviceInfo();

            if (word != null && !word.description.isEmpty()) {

                // Parses the declarations of the whole document on each dot; a parse error yields
                // an empty map and so no popup.
                Variable var = StCompletionQuery.getVariables(document, resource, deviceWrapper).get(word.description);

                // Only a variable that carries a structure has members to list.
                if (var != null && var.struct != null) {
                    return COMPLETION_QUERY_TYPE;
                }
            }
        }

        // 0 means no automatic popup.
        return 0;
    }

}
