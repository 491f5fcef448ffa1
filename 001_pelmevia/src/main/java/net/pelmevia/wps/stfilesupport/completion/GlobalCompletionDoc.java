/*
 * Builds HTML documentation for a global variable: its group and bold tag on one line, its
 * variable text as a comment, then its data type in bold.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.net.URL;

import javax.swing.Action;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.netbeans.spi.editor.completion.CompletionDocumentation;

public class GlobalCompletionDoc implements CompletionDocumentation {

    private final VARIABLE variable;

    public GlobalCompletionDoc(VARIABLE variable) {
        this.variable = variable;
    }

    @Override
    public String getText() {
        StringBuilder content = new StringBuilder();
        writeVarInfo(content);
        writeComment(content);
        writeType(content);
        return content.toString();
    }

    @Override
    public URL getURL() {
        return null;
    }

    @Override
    public CompletionDocumentation resolveLink(String string) {
        return null;
    }

    @Override
    public Action getGotoSourceAction() {
        return null;
    }

    private void writeVarInfo(StringBuilder content) {
        content.append(variable.getGroup());
        content.append(" ");
        content.append("<b>");
        content.append(variable.getTag());
        content.append("</b>");
        content.append("<br>");
    }

    private void writeComment(StringBuilder content) {
        // Only a missing variable text object gives a plain line break; a present object with
        // empty text still produces an empty list item.
        if (variable.getVariableText() == null) {
            content.append("<br>");
        } else {
            content.append("<ul style=\"list-style-type: none;\">");

            content.append("<li>");
            content.append(variable.getVariableText().getText());
            content.append("</li>");

            content.append("</ul>");
        }
    }

    private void writeType(StringBuilder content) {
        content.append("Type:");
        content.append(" ");
        content.append("<b>");
        // Appended as returned, so a null datatype prints as the text null.
        content.append(variable.getDatatype());
        content.append("</b>");
    }

}
