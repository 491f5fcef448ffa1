/*
 * Builds the HTML text of the documentation popup for a function or function block. The text has a
 * heading with the kind and bold name, then the comment, the argument list and the return value.
 * The wire-in and wire-out argument names are read once in the constructor and used to label
 * argument modes. getText runs the four writers in that order on one StringBuilder, and no URL,
 * link target or go-to-source action is offered.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;

import net.pelmevia.wps.stfilesupport.compiler.function.StArgument;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunction;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.compiler.function.StUserFunction;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

import org.netbeans.spi.editor.completion.CompletionDocumentation;

public class FuncCompletionDoc implements CompletionDocumentation {

    private final StFunction function;

    /**
     * Name of the wire-in argument, or null when there is none; compared ignoring case in
     * writeMode.
     */
    private String wirein = null;

    private String wireout = null;

    public FuncCompletionDoc(StFunction function) {
        this.function = function;
        // Wire names are copied as strings here, so later changes to the function's wire pins do
        // not show in this popup.
        if (function instanceof StFunctionBlock) {
            StFunctionBlock fb = (StFunctionBlock) function;
            if (fb.getWirein() != null) {
                wirein = fb.getWirein().getName();
            }
            if (fb.getWireout() != null) {
                wireout = fb.getWireout().getName();
            }
        } else {
            if (function.getWirein() != null) {
                wirein = function.getWirein().getName();
            }
            if (function.getWireout() != null) {
                wireout = function.getWireout().getName();
            }
        }
    }

    @Override
    public String getText() {
        StringBuilder content = new StringBuilder();
        writeFuncInfo(content);
        writeComment(content);
        writeArgs(content);
        writeResult(content);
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

    private void writeFuncInfo(StringBuilder content) {
        // StUserFunction is tested before StFunctionBlock because it extends it; in the other
        // order user blocks would be labelled as plain function blocks.
        if (function instanceof StUserFunction) {
            content.append("User function block");
        } else if (function instanceof StFunctionBlock) {
            content.append("Function block");
        } else {
            content.append("Function");
        }
        content.append(" ");
        content.append("<b>");
        content.append(function.getName());
        content.append("</b>");
        content.append("<br>");

    }

    private void writeComment(StringBuilder content) {
        // A null or empty comment yields only a line break instead of an empty list.
        if (function.getComment() == null || function.getComment().isEmpty()) {
            content.append("<br>");
        } else {
            content.append("<ul style=\"list-style-type: none;\">");

            content.append("<li>");
            content.append(function.getComment());
            content.append("</li>");

            content.append("</ul>");
        }

    }

    private void writeArgs(StringBuilder content) {
        // With no arguments the whole Arguments section is left out, but the Return section is
        // still written.
        if (function.getArgumentsOrConnects() == null || function.getArgumentsOrConnects().isEmpty()) {
            return;
        }

        content.append("Arguments:");
        content.append("<ul style=\"list-style-type: none;\">");

        function.getArgumentsOrConnects().stream().forEach(arg -> {
            content.append("<li>");
            writeArg(content, arg);
            content.append("</li>");
        });

        content.append("</ul>");
    }

    private void writeArg(StringBuilder content, StArgument arg) {
        content.append("<b>");
        content.append(arg.getName());
        content.append("</b>");
        content.append(" ");
        writeMode(content, arg);
        content.append(" - ");
        writeArgType(content, arg);
    }

    private void writeArgType(StringBuilder content, StArgument arg) {
        // A positive upper bound marks an array, so bounds 0 and 9 print Array [0-9] of before the
        // type names.
        if (arg.getArrayMax() > 0) {
            content.append("<i>Array [");
            content.append(arg.getArrayMin());
            content.append("-");
            content.append(arg.getArrayMax());
            content.append("] of</i> ");
        }
        writeTypes(content, arg.getTypes());
        // An argument with no variable types can only take a literal.
        if (arg.getVarTypes().isEmpty()) {
            content.append(" <i>(literal only)</i>");
        }
        writeEnuns(content, arg);
    }

    private void writeResult(StringBuilder content) {
        content.append("Return:");
        content.append("<ul style=\"list-style-type: none;\">");

        content.append("<li>");

        // A null result is shown as VOID.
        if (function.getResult() == null) {
            content.append("<b>VOID</b>");
        } else {
            writeArg(content, function.getResult());
        }

        content.append("</li>");

        content.append("</ul>");
    }

    private void writeMode(StringBuilder content, StArgument arg) {
        // IN/OUT takes precedence; a pure input or output is labelled as wire-IN or wire-OUT when
        // its name matches the stored wire name ignoring case, and an argument that is neither
        // gets no label.
        if (arg.isIn() && arg.isOut()) {
            content.append("<i>(IN/OUT)</i>");
        } else if (arg.isIn()) {
            // With no wire-in name stored, equalsIgnoreCase(null) is false and the plain IN label
            // is used.
            if (arg.getName().equalsIgnoreCase(wirein)) {
                content.append("<i>(wire-IN)</i>");
            } else {
                content.append("<i>(IN)</i>");
            }
        } else if (arg.isOut()) {
            if (arg.getName().equalsIgnoreCase(wireout)) {
                content.append("<i>(wire-OUT)</i>");
            } else {
                content.append("<i>(OUT)</i>");
            }
        }
    }

    private void writeEnuns(StringBuilder content, StArgument arg) {
        // Null or empty lists write nothing, leaving the argument line without a Values block.
        List<String[]> enumetations = arg.getEnumetations();
        if (enumetations == null || enumetations.isEmpty()) {
            return;
        }

        content.append("<ul style=\"list-style-type: none;\">");
        content.append("<li><b>Values:</b></li>");

        content.append("<li><ul style=\"list-style-type: none;\">");

        enumetations.stream().forEach(item -> {
            // Each entry prints its second element in bold before its first, so {"A","B"} becomes
            // <b>B</b> - A.
            content.append(String.format("<li><b>%s</b> - %s</li>", item[1], item[0]));
        });

        content.append("</ul></li>");

        content.append("</ul>");
    }

    private void writeTypes(StringBuilder content, Set<DataType> types) {
        // Type names are joined with commas in the set's iteration order.
        content.append(types.stream().map(type -> type.name()).collect(Collectors.joining(", ")));
    }

}
