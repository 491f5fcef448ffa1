/*
 * Builds the HTML for the documentation pane of a structure: a header with its name in bold, then
 * an unbulleted list of its members. Each member shows as bold name, colon and type constant name.
 * It offers no link, URL or go-to-source action.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.net.URL;

import javax.swing.Action;

import net.pelmevia.wps.stfilesupport.compiler.function.StMember;
import net.pelmevia.wps.stfilesupport.compiler.function.StStruct;

import org.netbeans.spi.editor.completion.CompletionDocumentation;

/**
 * Documentação da estrutura para autocompletar.
 */
public class StructCompletionDoc implements CompletionDocumentation {

    private final StStruct struct;

    public StructCompletionDoc(StStruct struct) {
        this.struct = struct;
    }

    public String getText() {
        // E.g. structure POINT with one member X of type constant T gives "Structure
        // <b>POINT</b><br>Fields:<ul ...><li><b>X</b>: T</li></ul>".
        StringBuilder content = new StringBuilder();
        writeFuncInfo(content);
        writeMembers(content);
        return content.toString();
    }

    public URL getURL() {
        return null;
    }

    public CompletionDocumentation resolveLink(String string) {
        return null;
    }

    public Action getGotoSourceAction() {
        return null;
    }

    /**
     * Escreve as informações da estrutura.
     */
    private void writeFuncInfo(StringBuilder content) {
        content.append("Structure ");

        content.append("<b>");
        content.append(struct.getName());
        content.append("</b>");

        content.append("<br>");
    }

    /**
     * Escreve os membros.
     */
    private void writeMembers(StringBuilder content) {
        content.append("Fields:");
        content.append("<ul style=\"list-style-type: none;\">");

        // Members appear in the order getMembers returns them.
        struct.getMembers().stream().forEach((member) -> {
            content.append("<li>");
            writeMember(content, member);
            content.append("</li>");
        });

        content.append("</ul>");
    }

    /**
     * Escreve o membro.
     */
    private void writeMember(StringBuilder content, StMember member) {
        content.append("<b>");
        content.append(member.getName());
        content.append("</b>");

        content.append(": ");

        // The type's enum constant name as is, unlike the lower-cased note of member entries.
        content.append(member.getType().name());
    }
}
