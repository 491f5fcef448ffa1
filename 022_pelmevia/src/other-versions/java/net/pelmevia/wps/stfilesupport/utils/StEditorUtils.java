/*
 * Generates and edits the text of an ST global-variable file held in a NetBeans editor document,
 * working from VARIABLE records, and offers a few editor-pane helpers. VariableBuilder's fill
 * methods each write one of eight slots for a variable, and buildLine joins those slots into one
 * declaration line. buildContent groups the lines into VAR_GLOBAL blocks by scope for a full
 * rewrite, while writeNewVariable, editVariable, renameVariable and removeVariables change single
 * lines. These single-line methods find their targets by scanning line elements, skipping block
 * and line comments, with findBlockEndIndex and isDeclarationOf. Each method that changes the
 * document then calls saveDocument on the EditorCookie, and the pane helpers run their Swing work
 * on the event dispatch thread.
 */
package net.pelmevia.wps.stfilesupport.utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.StUtilsProvider;
import net.pelmevia.wps.stfilesupport.compiler.function.FuncUtils;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.netbeans.api.editor.document.LineDocumentUtils;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Utilities;
import org.openide.cookies.EditorCookie;
import org.openide.loaders.DataObject;
import org.openide.text.NbDocument;
import org.openide.util.Exceptions;

public class StEditorUtils implements StUtilsProvider {

    /**
     * Comment text must be encodable in this charset. A fresh encoder is created for each check,
     * so no encoder state is shared between calls.
     */
    private static final Charset ST_COMMENT_CHARSET = StandardCharsets.ISO_8859_1;
    /**
     * Matches runs of combining marks. They are stripped after NFKD decomposition so that an
     * accented letter keeps only its base letter.
     */
    private static final Pattern COMBINING_MARKS_PATTERN = Pattern.compile("\\p{M}+");
    /**
     * Runs of two or more spaces, collapsed to one space as the last sanitizing step.
     */
    private static final Pattern MULTIPLE_SPACES_PATTERN = Pattern.compile(" {2,}");

    // ========== Text Building Utilities ==========

    /**
     * Normalizes inline comments for ST source: line breaks and tabs become spaces, invisible characters
     * are removed, characters outside ISO-8859-1 are replaced and repeated spaces are collapsed.
     *
     * @param comment The comment text to normalize.
     * @return A single-line comment string safe for ST source files.
     */
    public static String sanitizeCommentForSt(String comment) {
        // Null or blank input yields "", so fillComment writes no " // " suffix for it.
        if (comment == null || comment.isBlank())
            return "";
        // Every kind of line break ends up as a space, so the comment stays on the single
        // declaration line after "//". The no-break spaces become plain spaces and the zero-width
        // characters are dropped before the per-code-point pass.
        String normalized = comment
                .replace("\r\n", "\n")
                .replace('\r', '\n')
                .replace('\t', ' ')
                .replace('\u00A0', ' ')
                .replace('\u2007', ' ')
                .replace('\u202F', ' ')
                .replace("\u200B", "")
                .replace("\u200C", "")
                .replace("\u200D", "")
                .replace("\u2060", "")
                .replace("\uFEFF", "")
                .replace('\n', ' ');

        StringBuilder sanitized = new StringBuilder(normalized.length());
        // Works per code point rather than per char, so a surrogate pair is judged and replaced as
        // a single character.
        normalized.codePoints().forEach(cp -> appendSanitizedCommentCodePoint(sanitized, cp));

        // Trims first and then collapses. For example, "  a   b " becomes "a b".
        return MULTIPLE_SPACES_PATTERN.matcher(sanitized.toString().trim())
                .replaceAll(" ");
    }

    /**
     * Tries four things in order for each code point: the fixed table, direct ISO-8859-1 encoding,
     * NFKD with combining marks removed, and finally '?'. Only the first that succeeds appends
     * anything.
     */
    private static void appendSanitizedCommentCodePoint(StringBuilder target, int cp) {
        // The table is consulted before the encoder check, so a code point listed there is
        // replaced even when ISO-8859-1 could encode it as is.
        String replacement = mapUnsupportedCommentChar(cp);
        if (replacement != null) {
            target.append(replacement);
            return;
        }

        String value = new String(Character.toChars(cp));
        if (ST_COMMENT_CHARSET.newEncoder().canEncode(value)) {
            target.append(value);
            return;
        }

        // NFKD can expand one character into several. The whole stripped result must be encodable,
        // otherwise the '?' fallback is used.
        String decomposed = COMBINING_MARKS_PATTERN
                .matcher(Normalizer.normalize(value, Normalizer.Form.NFKD))
                .replaceAll("");
        // If a character decomposes into combining marks only, the stripped result is empty, and
        // '?' is written instead of dropping the character.
        if (!decomposed.isEmpty() && ST_COMMENT_CHARSET.newEncoder().canEncode(decomposed)) {
            target.append(decomposed);
            return;
        }

        target.append('?');
    }

    private static String mapUnsupportedCommentChar(int cp) {
        return switch (cp) {
            case 0x00AD, 0x200B, 0x200C, 0x200D, 0x2060, 0xFEFF -> "";
            case 0x0278, 0x03C6, 0x03D5 -> "phi";
            case 0x02BC, 0x2018, 0x2019, 0x201A, 0x201B, 0x2032 -> "'";
            case 0x03A3 -> "Sigma";
            case 0x03A9, 0x2126 -> "Ohm";
            case 0x03C2, 0x03C3 -> "sigma";
            case 0x2010, 0x2011, 0x2012, 0x2013, 0x2014, 0x2015, 0x2212 -> "-";
            case 0x201C, 0x201D, 0x201E, 0x201F, 0x2033 -> "\"";
            case 0x2022, 0x2043, 0x25E6 -> "-";
            case 0x2026 -> "...";
            case 0x2028, 0x2029 -> " ";
            case 0x20AC -> "EUR";
            case 0x2122 -> "TM";
            default -> null;
        };
    }

    /**
     * Slots 0 to 7 hold name, AT clause, " :", type, " :=", initial value, ";" and comment, and
     * null or blank slots are skipped. For tag "Motor1", type BOOL, no address and no initial
     * value, the line is "    Motor1" + " :" + " BOOL" + ";" = "    Motor1 : BOOL;".
     * globalController is dereferenced, so it must be non-null.
     */
    public static String buildLine(VARIABLE v, GlobalVariables globalController) {
        String[] parts = new String[8];

        parts = VariableBuilder.fillVarName(parts, v);
        parts = VariableBuilder.fillAddress(parts, v);
        parts = VariableBuilder.fillColon(parts, v);
        parts = VariableBuilder.fillDatatype(parts, v, globalController.getDataObject());
        parts = VariableBuilder.fillEquals(parts, v, globalController);
        parts = VariableBuilder.fillInitialValue(parts, v, globalController);
        parts = VariableBuilder.fillSemicolon(parts, v);
        parts = VariableBuilder.fillComment(parts, v, globalController.getDataObject());

        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isBlank()) {
                sb.append(part);
            }
        }

        return sb.toString().stripTrailing();
    }

    // ========== Write Methods ==========
    public static void writeNewVariable(GlobalVariables globalController, VARIABLE variable) {
        // Three outcomes: an empty document gets a complete block, an already declared tag leaves
        // the document untouched, and otherwise the line goes to the end of the matching block or
        // into a new block appended at the end.
        DataObject dataObject = globalController.getDataObject();
        if (dataObject == null || variable == null)
            return;

        EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
        if (editorCookie == null)
            return;

        try {
            StyledDocument doc = editorCookie.openDocument();
            Element root = doc.getDefaultRootElement();
            // The header picks the target block. Scopes that headerFromScope does not list fall
            // back to the plain VAR_GLOBAL header.
            String header = headerFromScope(variable.getGroup());
            if (header == null)
                return;

            String newVarLine = buildLine(variable, globalController) + "\n";

            // With no text there is no block to search, so the header, the line and END_VAR are
            // written in one insert.
            if (doc.getLength() == 0) {
                String block = header + "\n" + newVarLine + "END_VAR\n";
                doc.insertString(0, block, null);
            } else {
                // Check if variable with same tag already exists in the document
                if (findExistingVariable(doc, root, variable.getTag())) {
                    return; // Variable already exists, don't add it again
                }

                // The result is the line index of the first END_VAR after the first matching
                // header. Inserting at that line makes the new variable the last one in the block.
                int endIndex = findBlockEndIndex(doc, root, header);

                if (endIndex < 0) {
                    String current = doc.getText(0, doc.getLength());
                    // Keeps exactly one blank line before the new block. Text ending in "\n\n"
                    // gets no separator, text ending in "\n" gets one more, and text such as
                    // "END_VAR" without a newline gets "\n\n".
                    String sep = current.endsWith("\n\n") ? "" : current.endsWith("\n") ? "\n" : "\n\n";
                    String block = sep + header + "\n" + newVarLine + "END_VAR\n";
                    doc.insertString(doc.getLength(), block, null);
                } else {
                    Element endElem = root.getElement(endIndex);
                    // Insertion happens at the start offset of the END_VAR line, so the END_VAR
                    // line moves down below the new line.
                    int insertOffset = endElem.getStartOffset();
                    doc.insertString(insertOffset, newVarLine, null);
                }
            }
            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            // Errors are reported through the platform exception handler and the method returns
            // normally, so callers get no failure signal.
            Exceptions.printStackTrace(e);
        }
    }

    public static void writeAllVariables(GlobalVariables globalController, List<VARIABLE> variables) {
        // Same as tryWriteAllVariables, but the success flag is discarded.
        tryWriteAllVariables(globalController, variables);
    }

    /**
     * Returns true when the document already matched the generated content or was replaced by it.
     * Returns false for a null controller or DataObject, a null or empty list, empty generated
     * content, a missing EditorCookie, or an I/O or location error.
     */
    public static boolean tryWriteAllVariables(GlobalVariables globalController, List<VARIABLE> variables) {
        if (globalController == null)
            return false;

        DataObject dataObject = globalController.getDataObject();
        if (dataObject == null)
            return false;

        if (variables == null || variables.isEmpty())
            return false;

        String content = buildContent(globalController, variables);
        if (content.isEmpty())
            return false;

        EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
        if (editorCookie == null)
            return false;

        try {
            StyledDocument doc = editorCookie.openDocument();
            String currentContent = doc.getText(0, doc.getLength());
            // Identical text is left alone, so the document is not marked modified and no save
            // happens.
            if (currentContent.equals(content)) {
                return true;
            }
            // The whole document is replaced, so anything in the file that buildContent does not
            // produce, such as hand-written comments, is lost.
            doc.remove(0, doc.getLength());
            doc.insertString(0, content, null);
            editorCookie.saveDocument();
            return true;
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
            return false;
        }
    }

    /**
     * Groups the variables by scope, then writes one block per non-empty scope in a fixed order,
     * keeping list order inside each block and a blank line between blocks. For A(GLOBAL),
     * B(CONSTANT) and C(null group) the result is "VAR_GLOBAL", A, C, "END_VAR", a blank line,
     * then "VAR_GLOBAL CONSTANT", B, "END_VAR", each ending with "\n".
     */
    public static String buildContent(GlobalVariables globalController, List<VARIABLE> variables) {
        if (globalController == null || variables == null || variables.isEmpty())
            return "";

        java.util.Map<String, java.util.List<VARIABLE>> byScope = new java.util.HashMap<>();
        for (VARIABLE v : variables) {
            // The scope name is compared case-sensitively, so a null group, a lowercase name or
            // any unknown group all land in GLOBAL.
            String scope = java.util.Optional.ofNullable(v.getGroup()).orElse("GLOBAL");
            if (!java.util.List.of("GLOBAL", "GLOBAL_RETAIN", "GLOBAL_LITERAL",
                    "CONSTANT", "GLOBAL_IO", "GLOBAL_NETWORK").contains(scope)) {
                scope = "GLOBAL";
            }
            byScope.computeIfAbsent(scope, k -> new java.util.ArrayList<>()).add(v);
        }

        // This list must name the same six scopes as the filter above. A scope accepted there but
        // missing here would be grouped and then never written.
        var order = new String[] { "GLOBAL", "GLOBAL_RETAIN", "GLOBAL_LITERAL",
                "CONSTANT", "GLOBAL_IO", "GLOBAL_NETWORK" };
        StringBuilder sb = new StringBuilder();
        for (String scope : order) {
            List<VARIABLE> vars = byScope.get(scope);
            if (vars == null || vars.isEmpty())
                continue;
            // Adds the separator only between blocks, so the output never starts with an empty
            // line.
            if (sb.length() > 0)
                sb.append("\n");
            sb.append(headerFromScope(scope)).append("\n");
            for (VARIABLE v : vars) {
                sb.append(buildLine(v, globalController)).append("\n");
            }
            sb.append("END_VAR\n");
        }

        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') {
            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * Finds the first uncommented declaration of the tag and the header above it. If the old and
     * new scope match ignoring case, the line is replaced in place. Otherwise the line is removed
     * and the new line is added at the end of the new scope's block. Tags with no declaration
     * cause no change.
     */
    public static void editVariable(GlobalVariables globalController, VARIABLE variable) {
        DataObject dataObject = globalController.getDataObject();
        if (dataObject == null || variable == null)
            return;

        EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
        if (editorCookie == null)
            return;

        try {
            StyledDocument doc = editorCookie.openDocument();
            Element root = doc.getDefaultRootElement();

            String tag = variable.getTag();
            String newScope = variable.getGroup();

            // The -1 values mark "not found". They stay that way when no line declares the tag,
            // and the method then returns without touching the document.
            int existingLineIndex = -1;
            int existingStartOffset = -1;
            int existingLength = -1;
            boolean insideBlockComment = false;

            for (int i = 0; i < root.getElementCount(); i++) {
                Element lineElem = root.getElement(i);
                int startOffset = lineElem.getStartOffset();
                int length = lineElem.getEndOffset() - startOffset;
                String lineText = doc.getText(startOffset, length).trim();

                // The open marker is checked first, and a line holding "*)" resets the flag after
                // being skipped, so a one-line block comment such as "(* note *)" hides only itself.
                if (lineText.contains("(*"))
                    insideBlockComment = true;
                if (insideBlockComment || lineText.startsWith("//")) {
                    if (lineText.contains("*)"))
                        insideBlockComment = false;
                    continue;
                }

                // The match is case-insensitive and only hits a line that declares the tag, so
                // the tag in another line's initial value or comment is ignored. Only the first
                // such line counts.
                if (isDeclarationOf(lineText, tag)) {
                    existingLineIndex = i;
                    existingStartOffset = startOffset;
                    existingLength = length;
                    break;
                }
            }

            if (existingLineIndex == -1)
                return;

            // Walks upward from the declaration to the nearest header line, compared ignoring
            // case. That header is mapped back to its scope name, the reverse of headerFromScope.
            String oldScope = null;
            insideBlockComment = false;
            for (int i = existingLineIndex - 1; i >= 0; i--) {
                Element lineElem = root.getElement(i);
                int startOffset = lineElem.getStartOffset();
                int length = lineElem.getEndOffset() - startOffset;
                String lineText = doc.getText(startOffset, length).trim();

                if (lineText.contains("*)"))
                    insideBlockComment = false;
                if (lineText.contains("(*"))
                    insideBlockComment = true;
                if (insideBlockComment || lineText.startsWith("//"))
                    continue;

                // Each header must be the whole trimmed line. A header followed by a trailing
                // comment therefore sets no scope.
                if (lineText.equalsIgnoreCase("VAR_GLOBAL")) { oldScope = "GLOBAL"; break; }
                if (lineText.equalsIgnoreCase("VAR_GLOBAL RETAIN")) { oldScope = "GLOBAL_RETAIN"; break; }
                if (lineText.equalsIgnoreCase("VAR_GLOBAL LITERAL")) { oldScope = "GLOBAL_LITERAL"; break; }
                if (lineText.equalsIgnoreCase("VAR_GLOBAL CONSTANT")) { oldScope = "CONSTANT"; break; }
                if (lineText.equalsIgnoreCase("VAR_GLOBAL IO")) { oldScope = "GLOBAL_IO"; break; }
                if (lineText.equalsIgnoreCase("VAR_GLOBAL NETWORK")) { oldScope = "GLOBAL_NETWORK"; break; }
            }

            String newLine = buildLine(variable, globalController) + "\n";

            // Keeps the variable where it is when only its details changed, so the order of lines
            // in the block is preserved.
            if (oldScope != null && oldScope.equalsIgnoreCase(newScope)) {
                // The removed length runs to the line element's end and so includes the line
                // break. newLine ends with "\n", so the number of lines stays the same.
                doc.remove(existingStartOffset, existingLength);
                doc.insertString(existingStartOffset, newLine, null);
                editorCookie.saveDocument();
                return;
            }

            // The removal happens before the target block is looked up. If the new block's header
            // is missing, a new block holding the variable is appended.
            doc.remove(existingStartOffset, existingLength);

            String header = headerFromScope(newScope);
            // root is the document's live root element, so this search sees the lines as they are
            // after the removal above.
            int insertLineIndex = findBlockEndIndex(doc, root, header);
            if (insertLineIndex == -1) {
                String current = doc.getText(0, doc.getLength());
                // Unlike writeNewVariable, an empty document is handled here by the separator
                // rule: it gets no leading newlines.
                String sep = current.isEmpty() || current.endsWith("\n\n") ? "" : current.endsWith("\n") ? "\n" : "\n\n";
                doc.insertString(doc.getLength(), sep + header + "\n" + newLine + "END_VAR\n", null);
                editorCookie.saveDocument();
                return;
            }

            // Inserting at the start of the END_VAR line makes the moved variable the last line of
            // its new block.
            Element insertElem = root.getElement(insertLineIndex);
            int insertOffset = insertElem.getStartOffset();
            doc.insertString(insertOffset, newLine, null);
            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Renames whole-word, case-sensitive matches on every line that is not skipped as a comment,
     * not only on declarations. With "Pump" renamed to "Pump2", the line "    Pump : BOOL; // Pump
     * on" becomes "    Pump2 : BOOL; // Pump2 on", while "PumpSpeed" stays unchanged.
     */
    public static void renameVariable(GlobalVariables globalController, String oldName, String newName) {
        DataObject dataObject = globalController.getDataObject();
        if (dataObject == null)
            return;

        // Blank or identical names would match nothing useful, so nothing is done for them.
        if (oldName == null || newName == null || oldName.isBlank() || newName.isBlank() || oldName.equals(newName)) {
            return;
        }

        EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
        if (editorCookie == null)
            return;

        try {
            StyledDocument doc = editorCookie.openDocument();
            Element root = doc.getDefaultRootElement();

            boolean insideBlockComment = false;
            for (int i = 0; i < root.getElementCount(); i++) {
                Element lineElem = root.getElement(i);
                int startOffset = lineElem.getStartOffset();
                int endOffset = lineElem.getEndOffset();
                int length = endOffset - startOffset;
                // fullLine keeps its trailing line break. Only the matched name is replaced, so
                // the break survives and the line count stays the same.
                String fullLine = doc.getText(startOffset, length);
                String trimmed = fullLine.strip();

                if (trimmed.contains("(*"))
                    insideBlockComment = true;
                if (insideBlockComment || trimmed.startsWith("//")) {
                    if (trimmed.contains("*)"))
                        insideBlockComment = false;
                    continue;
                }

                // Pattern.quote makes regex metacharacters in oldName literal, and \b requires a
                // word boundary on both sides.
                String regex = "\\b" + Pattern.quote(oldName) + "\\b";
                // (?s) lets ".*" cross the line break held in fullLine. Without it, matches()
                // would fail on every line that ends with a newline.
                if (fullLine.matches("(?s).*" + regex + ".*")) {
                    // quoteReplacement makes "$" or "\" in newName literal text instead of a group
                    // reference.
                    String replacedLine = fullLine.replaceAll(regex, Matcher.quoteReplacement(newName));
                    if (!replacedLine.equals(fullLine)) {
                        // Later line offsets are read again from the live root element on each
                        // pass, so a length change here does not shift where the following lines
                        // are read.
                        doc.remove(startOffset, length);
                        doc.insertString(startOffset, replacedLine, null);
                    }
                }
            }

            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
        }
    }

    // ======================= REMOVE FROM LOCAL (OVERRIDE) ========================================//

    public void removeVariablesFromLocal(DataObject dataObject, List<VARIABLE> variables) {
        // A null DataObject, a null or empty list, or a missing EditorCookie leaves the file
        // untouched.
        if (dataObject == null || variables == null || variables.isEmpty()) {
            return;
        }

        EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
        if (editorCookie == null)
            return;

        removeVariables(editorCookie, variables);
    }

    /**
     * Collects the ranges of every uncommented line that declares one of the variables, then
     * removes them all and saves. The save happens even when no line matched.
     */
    private void removeVariables(EditorCookie editorCookie, List<VARIABLE> variables) {
        try {
            StyledDocument doc = editorCookie.openDocument();
            Element root = doc.getDefaultRootElement();

            boolean insideBlockComment = false;
            List<int[]> rangesToRemove = new ArrayList<>(); // offset, length

            for (int i = 0; i < root.getElementCount(); i++) {
                Element lineElem = root.getElement(i);
                int startOffset = lineElem.getStartOffset();
                int length = lineElem.getEndOffset() - startOffset;

                String lineText = readLineText(doc, lineElem).trim();

                // The comment is opened before checking for the close. A line holding both "(*"
                // and "*)" is therefore skipped and then reset at the continue branch, so a
                // one-line block comment never hides the lines after it.
                if (lineText.contains("(*")) {
                    insideBlockComment = true;
                }

                if (insideBlockComment || lineText.startsWith("//")) {
                    if (lineText.contains("*)")) {
                        insideBlockComment = false;
                    }
                    continue;
                }

                // A line is recorded once even if several variables would match it, so no range is
                // removed twice.
                for (VARIABLE variable : variables) {
                    if (containsVariableTag(lineText, variable)) {
                        rangesToRemove.add(new int[] { startOffset, length });
                        break;
                    }
                }

                if (lineText.contains("*)")) {
                    insideBlockComment = false;
                }
            }

            // Remove in reverse order to avoid offset issues
            for (int i = rangesToRemove.size() - 1; i >= 0; i--) {
                int[] range = rangesToRemove.get(i);
                doc.remove(range[0], range[1]);
            }

            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * A variable with a null or blank tag matches no line, so it never causes a removal.
     */
    private static boolean containsVariableTag(String lineText, VARIABLE variable) {
        if (lineText == null || variable == null || variable.getTag() == null || variable.getTag().isBlank()) {
            return false;
        }
        return isDeclarationOf(lineText, variable.getTag());
    }

    private static boolean isDeclarationOf(String lineText, String tag) {
        // Declarations are written by fillVarName, which drops "$" from the tag.
        String name = tag.replace("$", "").trim();
        // The whole trimmed line must start with the name, followed by whitespace plus AT or by
        // optional spaces plus a colon, ignoring case. For tag "$Motor", "motor AT X : BOOL;" and
        // "Motor: INT;" match, while "MotorSpeed : INT;" and "x : INT := Motor;" do not.
        return !name.isEmpty()
                && lineText.matches("(?i)" + Pattern.quote(name) + "(\\s+AT\\s.*|\\s*:.*)");
    }

    // ======================= READING AUXILIARY METHODS ========================================//

    /**
     * Checks if the ST file content is empty (only whitespace and comment lines).
     */
    public static boolean isStFileContentEmpty(DataObject dataObject) {
        // A null DataObject or an unreadable file counts as empty. The text is read from the
        // primary file, not from an open editor document.
        if (dataObject == null)
            return true;

        try {
            String content = dataObject.getPrimaryFile().asText().strip();

            // Check line by line - if any line has actual content, file is not empty
            String[] lines = content.split("\n");
            for (String line : lines) {
                String trimmed = line.strip();

                // Skip empty lines
                if (trimmed.isEmpty())
                    continue;

                // Skip single-line comments
                if (trimmed.startsWith("//"))
                    continue;

                // Skip lines starting a block comment
                if (trimmed.startsWith("(*"))
                    continue;

                // Found actual content - file is not empty
                return false;
            }

            // No actual content found - file is empty
            return true;
        } catch (IOException e) {
            // If we can't read the file, treat it as empty
            return true;
        }
    }

    /**
     * Two passes. The first finds the first uncommented line equal to the header ignoring case;
     * the second finds the first uncommented END_VAR after it. For lines "VAR_GLOBAL", "A :
     * BOOL;", "END_VAR", "", "VAR_GLOBAL CONSTANT", "END_VAR" and header "VAR_GLOBAL CONSTANT",
     * the result is 5. It is -1 when either line is missing.
     */
    private static int findBlockEndIndex(StyledDocument doc, Element root, String header) throws BadLocationException {
        boolean insideBlockComment = false;

        int headerIndex = -1;
        for (int i = 0; i < root.getElementCount(); i++) {
            Element lineElem = root.getElement(i);
            String line = readLineText(doc, lineElem).trim();
            if (line.contains("(*"))
                insideBlockComment = true;
            if (insideBlockComment || line.startsWith("//")) {
                if (line.contains("*)"))
                    insideBlockComment = false;
                continue;
            }
            // Whole-line comparison, so the plain "VAR_GLOBAL" header never matches a "VAR_GLOBAL
            // RETAIN" line.
            if (line.equalsIgnoreCase(header)) {
                headerIndex = i;
                break;
            }
        }
        if (headerIndex < 0)
            return -1;

        insideBlockComment = false;
        for (int i = headerIndex + 1; i < root.getElementCount(); i++) {
            Element lineElem = root.getElement(i);
            String line = readLineText(doc, lineElem).trim();
            if (line.contains("(*"))
                insideBlockComment = true;
            if (insideBlockComment || line.startsWith("//")) {
                if (line.contains("*)"))
                    insideBlockComment = false;
                continue;
            }
            if (line.equalsIgnoreCase("END_VAR"))
                return i;
        }
        return -1;
    }

    /**
     * Uses the same comment skipping as the other scans and stops at the first line that
     * isDeclarationOf accepts for the tag.
     */
    private static boolean findExistingVariable(StyledDocument doc, Element root, String tag)
            throws BadLocationException {
        boolean insideBlockComment = false;

        for (int i = 0; i < root.getElementCount(); i++) {
            Element lineElem = root.getElement(i);
            String lineText = readLineText(doc, lineElem).trim();

            if (lineText.contains("(*"))
                insideBlockComment = true;
            if (insideBlockComment || lineText.startsWith("//")) {
                if (lineText.contains("*)"))
                    insideBlockComment = false;
                continue;
            }
            if (isDeclarationOf(lineText, tag))
                return true;
        }

        return false;
    }

    /**
     * Clamps the element's range to the document before reading, and returns "" for a null
     * argument or a range that is empty after clamping.
     */
    private static String readLineText(StyledDocument doc, Element lineElem) throws BadLocationException {
        if (doc == null || lineElem == null)
            return "";
        int startOffset = Math.max(0, lineElem.getStartOffset());
        int docLength = doc.getLength();
        if (startOffset > docLength)
            return "";
        int requestedLength = lineElem.getEndOffset() - startOffset;
        // The cap is one more than the visible text past the start. The last line's element ends
        // one past the document length, and that range is still accepted.
        int maxLength = Math.max(0, docLength + 1 - startOffset);
        int safeLength = Math.max(0, Math.min(requestedLength, maxLength));
        if (safeLength == 0)
            return "";
        return doc.getText(startOffset, safeLength);
    }

    /**
     * Keys are exact and case-sensitive. Any other scope name yields the plain VAR_GLOBAL header.
     */
    private static String headerFromScope(String scope) {
        return switch (scope) {
            case "GLOBAL" -> "VAR_GLOBAL";
            case "GLOBAL_RETAIN" -> "VAR_GLOBAL RETAIN";
            case "GLOBAL_LITERAL" -> "VAR_GLOBAL LITERAL";
            case "CONSTANT" -> "VAR_GLOBAL CONSTANT";
            case "GLOBAL_IO" -> "VAR_GLOBAL IO";
            case "GLOBAL_NETWORK" -> "VAR_GLOBAL NETWORK";
            default -> "VAR_GLOBAL";
        };
    }

    // ========= BUILDING INDIVIDUAL VARIABLE LINES ========================================= //

    public static class VariableBuilder {

        /**
         * Each fill method writes only its own slot and returns the same array, so buildLine can
         * chain them. "$" is removed from the tag and four spaces of indent are added.
         */
        public static String[] fillVarName(String[] parts, VARIABLE v) {
            String name = v.getTag().replace("$", "");
            parts[0] = "    " + (name != null ? name.trim() : "");
            return parts;
        }

        public static String[] fillAddress(String[] parts, VARIABLE v) {
            String at = v.getAt() != null ? v.getAt().trim() : "";
            String address = v.getAddress() != null ? v.getAddress().trim() : "";
            String bit = v.getBit() != null ? v.getBit().trim() : "";

            // CONSTANT variables never get an AT clause. A null group counts as non-constant.
            if (!at.isEmpty() && !address.isEmpty() && !"CONSTANT".equals(v.getGroup())) {
                // The bit is appended only when it is non-empty and not "0". With at "X", address
                // "10" and bit "2" the slot is " AT X10.2"; with bit "0" it is " AT X10".
                String addr = at + address + (!bit.isEmpty() && !bit.equals("0") ? "." + bit : "");
                parts[1] = " AT " + addr;
            } else {
                parts[1] = "";
            }
            return parts;
        }

        public static String[] fillColon(String[] parts, VARIABLE v) {
            parts[2] = " :";
            return parts;
        }

        /**
         * A numeric size above 1 on a non-STRING type becomes an array with bounds 0 to size-1.
         * Size 4 with INT gives " ARRAY[0..3] OF INT". For STRING, or for a non-numeric size, only
         * the plain type is written.
         */
        public static String[] fillDatatype(String[] parts, VARIABLE v, DataObject dataObject) {
            String datatype = v.getDatatype() != null ? v.getDatatype().trim() : "";
            String sizeStr = v.getSize() != null ? v.getSize().trim() : "";
            Boolean isString = v.getDatatype().equalsIgnoreCase("STRING");

            try {
                int size = Integer.parseInt(sizeStr);
                if (size > 1 && !isString) {
                    parts[3] = " ARRAY[0.." + (size - 1) + "] OF " + datatype;
                } else {
                    parts[3] = " " + datatype;
                }
            } catch (NumberFormatException e) {
                parts[3] = " " + datatype;
            }

            return parts;
        }

        public static String[] fillEquals(String[] parts, VARIABLE v, GlobalVariables globalController) {
            String init = java.util.Optional.ofNullable(v.getInitialvalue()).orElse("").trim();
            int size = 0;
            try {
                size = Integer.parseInt(java.util.Optional.ofNullable(v.getSize()).orElse("0").trim());
            } catch (NumberFormatException e) {
            }

            boolean isStruct = v.isVarStruct() ||
                    (v.isVarInstance() && FuncUtils.find(globalController.getDataObject().getPrimaryFile(),
                            "FB_" + v.getDatatype()) == null);

            boolean isArray = size > 1;
            boolean isString = v.getDatatype() != null && v.getDatatype().equalsIgnoreCase("STRING");

            // Non-string arrays get ":=" only when init is non-empty, because fillInitialValue
            // emits a bracket list for them only then. The two conditions must stay in step with
            // fillInitialValue.
            if (isArray && !init.isEmpty() && !isString) {
                parts[4] = " :=";
            } else if (!init.isEmpty() && !init.equals("0") && (size <= 0 || isString)) {
                parts[4] = " :=";
            } else {
                parts[4] = "";
            }
            return parts;
        }

        /**
         * Three cases. Instances and structs with an initial value are rebuilt as "(member:=value,
         * ...)". Non-string arrays with a value become a bracket list. Other values are written as
         * they are under the same rule as fillEquals. parts[5] has no leading space in the struct
         * case, so the line reads " :=(".
         */
        public static String[] fillInitialValue(String[] parts, VARIABLE v, GlobalVariables globalController) {
            String init = v.getInitialvalue() != null ? v.getInitialvalue().trim() : "";
            Boolean isString = v.getDatatype().equalsIgnoreCase("STRING");

            int size = 0;
            try {
                size = Integer.parseInt(v.getSize() != null ? v.getSize().trim() : "0");
            } catch (NumberFormatException e) {
            }

            if ((v.isVarInstance() || v.isVarStruct()) && !init.isEmpty()) {
                IecStruct iecStruct = globalController.getIecStruct(v.getDatatype());

                // The member list decides both which members are written and in what order,
                // whatever order the initial value used.
                String[] argsRaw = VariableUtils.getIECArgList(iecStruct).toArray(String[]::new);

                Map<String, String> valuesByKeyUpper;
                if (init.contains(":=")) {
                    valuesByKeyUpper = VariableUtils.parseNamedPairs(init);
                } else {
                    // Without ":=" the value is positional. Items separated by ';' outside single
                    // quotes are matched to members by index.
                    List<String> values = VariableUtils.splitOutsideSingleQuotes(init, ';');
                    valuesByKeyUpper = new HashMap<>();
                    for (int i = 0; i < argsRaw.length; i++) {
                        // Keys are upper-cased with Locale.ROOT here and again at the lookup
                        // below, so positional values are found whatever the case of the member
                        // names.
                        String key = VariableUtils.normalizeIecArg(argsRaw[i]).toUpperCase(Locale.ROOT);
                        // Members beyond the number of supplied values get "", which the default
                        // below then replaces.
                        String vPos = (i < values.size()) ? values.get(i) : "";
                        valuesByKeyUpper.put(key, vPos);
                    }
                }

                StringBuilder sb = new StringBuilder("(");
                for (int i = 0; i < argsRaw.length; i++) {
                    String raw = argsRaw[i];
                    String key = VariableUtils.normalizeIecArg(raw);
                    // Members whose normalized name contains "$" are left out of the written list.
                    if (key.contains("$"))
                        continue;

                    String datatype = iecStruct.getMemberDataType(raw);
                    String value = valuesByKeyUpper.getOrDefault(key.toUpperCase(Locale.ROOT), "");
                    if (value == null || value.isBlank()) {
                        // Blank values default to "''" for STRING members and to "0" for all
                        // others.
                        value = datatype.equals(Iec61131Constants.DATATYPES.STRING.toString()) ? "''" : "0";
                    }

                    // The separator is keyed on the builder length, so a member skipped for "$"
                    // never leaves a leading ", ".
                    if (sb.length() > 1)
                        sb.append(", ");
                    sb.append(key).append(":=").append(StEditorUtils.normalizeTypedReal(value));
                }
                sb.append(")");
                parts[5] = sb.toString();
            } else if (size > 1 && !init.isEmpty() && !isString) {
                // Values are padded with "0" up to the size, and extra values are ignored. For
                // size 3 and "1;;REAL#2" the parts are "1", "" and "REAL#2", giving " [1, 0,
                // REAL#2.0]".
                String[] values = init.split(";");
                StringBuilder sb = new StringBuilder("[");
                for (int i = 0; i < size; i++) {
                    if (i < values.length && !values[i].isEmpty()) {
                        sb.append(StEditorUtils.normalizeTypedReal(values[i]));
                    } else {

                        sb.append("0");
                    }
                    if (i < size - 1)
                        sb.append(", ");
                }
                sb.append("]");
                parts[5] = " " + sb.toString();
            } else {
                if (!init.isEmpty() && !init.equals("0") && (size <= 0 || isString)) {
                    parts[5] = " " + StEditorUtils.normalizeTypedReal(init);
                } else {
                    parts[5] = "";
                }
            }

            return parts;
        }

        public static String[] fillSemicolon(String[] parts, VARIABLE v) {
            parts[6] = ";";
            return parts;
        }

        /**
         * Only plain scalar variables get a trailing comment. Instances, structs and arrays of
         * size above 1 get none, even when text is present.
         */
        public static String[] fillComment(String[] parts, VARIABLE v, DataObject dataObject) {
            String comment = (v.getVariableText() != null && v.getVariableText().getText() != null)
                    ? v.getVariableText().getText().trim()
                    : "";

            comment = sanitizeCommentForSt(comment);

            boolean isStructOrBlock = v.isVarInstance() || v.isVarStruct();
            boolean isArray = false;

            try {
                int size = Integer.parseInt(v.getSize() != null ? v.getSize().trim() : "0");
                isArray = size > 1;
            } catch (NumberFormatException e) {
            }

            if (isStructOrBlock || isArray) {
                parts[7] = "";
            } else {
                // The comment was sanitized above, so it holds no line breaks and cannot spill
                // past the "//" onto the next line.
                parts[7] = comment.isEmpty() ? "" : " // " + comment;
            }

            return parts;
        }
    }

    // =============== AUXILIARY EDITORPANE METHODS ======================== //

    public static void setEditorBackgroundColor(javax.swing.JEditorPane editorPane, java.awt.Color bgColor) {
        // Sets the color directly on the event dispatch thread and queues it from any other
        // thread.
        if (editorPane == null)
            return;
        if (javax.swing.SwingUtilities.isEventDispatchThread())
            editorPane.setBackground(bgColor);
        else
            javax.swing.SwingUtilities.invokeLater(() -> editorPane.setBackground(bgColor));
    }

    public static void setEditable(DataObject dataObject, boolean isEditable) {
        // getEditorPane may block until the event dispatch thread answers. The following
        // setEditable call then runs on the caller's thread.
        var editorPane = getEditorPane(dataObject);
        if (editorPane != null) {
            editorPane.setEditable(isEditable);

            if (isEditable) {
                // On re-enabling editing, the caret and the selection are made visible again, but
                // only when the caret is a NetBeans EditorCaret.
                var caret = editorPane.getCaret();
                if (caret instanceof org.netbeans.api.editor.caret.EditorCaret editorCaret) {
                    editorCaret.setVisible(true);
                    editorCaret.setSelectionVisible(true);
                }
            }
        }
    }

    /**
     * invokeAndWait must not be called from the event dispatch thread, hence the direct path
     * there. Other threads block until the lookup finishes, and interruption or a failed lookup
     * yields null.
     */
    public static javax.swing.JEditorPane getEditorPane(org.openide.loaders.DataObject dataObject) {
        if (javax.swing.SwingUtilities.isEventDispatchThread())
            return getEditorPaneImpl(dataObject);

        final javax.swing.JEditorPane[] result = new javax.swing.JEditorPane[1];
        try {
            javax.swing.SwingUtilities.invokeAndWait(() -> result[0] = getEditorPaneImpl(dataObject));
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
            return null;
        }
        return result[0];
    }

    public static void openAt(DataObject dataObject, int line, int column) {
        if (dataObject == null)
            return;

        EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
        if (editorCookie == null)
            return;

        // The editor is opened first, and the caret move is deferred to a later event. If no pane
        // is open by then, or its document is not a StyledDocument, nothing happens.
        editorCookie.open();

        SwingUtilities.invokeLater(() -> {
            JEditorPane editorPane = getEditorPaneImpl(dataObject);
            if (editorPane == null)
                return;

            StyledDocument document;

            Document editorDocument = editorPane.getDocument();

            if (editorDocument instanceof StyledDocument) {
                document = (StyledDocument) editorDocument;
            } else {
                return;
            }

            Element root = document.getDefaultRootElement();
            if (root == null || root.getElementCount() == 0)
                return;

            // Line and column are 1-based, and values below 1 are raised to 1. A line past the end
            // falls back to the last line.
            int safeLine = Math.max(1, line);
            int safeColumn = Math.max(1, column);

            int lineIndex = Math.min(safeLine - 1, root.getElementCount() - 1);
            int lineOffset = NbDocument.findLineOffset(document, lineIndex);
            int maxOffset = root.getElement(lineIndex).getEndOffset() - 1;

            // The column is limited to the line's break character. For a line starting at offset
            // 40 with end offset 52, column 5 gives 44, and column 20 gives min(59, 51) = 51.
            int offset = Math.min(lineOffset + (safeColumn - 1), Math.max(lineOffset, maxOffset));

            editorPane.requestFocusInWindow();
            editorPane.setCaretPosition(Math.max(0, offset));
        });
    }

    /**
     * Uses the first opened pane. Returns null when there is no EditorCookie or no open pane.
     */
    private static javax.swing.JEditorPane getEditorPaneImpl(org.openide.loaders.DataObject dataObject) {
        org.openide.cookies.EditorCookie editorCookie = dataObject.getLookup()
                .lookup(org.openide.cookies.EditorCookie.class);
        if ((editorCookie != null) && (editorCookie.getOpenedPanes() != null) && editorCookie.getOpenedPanes().length > 0)
            return editorCookie.getOpenedPanes()[0];
        return null;
    }

    /**
     * Monitoring makes the pane read-only. Leaving monitoring makes it editable again and shows
     * the caret. invokeLater set to true forces queuing even on the event dispatch thread.
     */
    public static void setEditorToMonitoringState(javax.swing.JEditorPane editorPane, java.awt.Color bgColor,
            boolean isMonitoring, boolean invokeLater) {
        if (editorPane == null)
            return;

        final Runnable task = () -> {
            editorPane.setEditable(!isMonitoring);
            editorPane.setBackground(bgColor);

            if (!isMonitoring) {
                var currentCaret = editorPane.getCaret();
                if (currentCaret instanceof org.netbeans.api.editor.caret.EditorCaret editorCaret) {
                    editorCaret.setVisible(true);
                    editorCaret.setSelectionVisible(true);
                }
            }
        };

        if (!invokeLater && javax.swing.SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            javax.swing.SwingUtilities.invokeLater(task);
        }
    }

    /**
     * Only tokens that start with "REAL", ignoring case, and have a '#' after position 0 are
     * changed: ".0" is appended when the number has no dot or exponent, and the prefix is
     * rewritten as "REAL#". "real#5" becomes "REAL#5.0"; "REAL#2.5", "REAL#1e3", "LREAL#5" and
     * "INT#5" are unchanged. Null is returned as is.
     */
    private static String normalizeTypedReal(String token) {
        if (token == null)
            return null;
        String t = token.trim();
        int hash = t.indexOf('#');
        if (hash > 0 && t.regionMatches(true, 0, "REAL", 0, 4)) {
            String num = t.substring(hash + 1);
            boolean hasDotOrExp = num.contains(".") || num.contains("e") || num.contains("E");
            if (!hasDotOrExp)
                t = "REAL#" + num + ".0";
        }
        return t;
    }

    /**
     * Finds the offset on the given line at which the visual column (with tabs expanded) reaches the
     * requested column.
     *
     * Make sure the {@link JTextComponent#getDocument } is an instance of {@link org.netbeans.editor.BaseDocument}.
     *
     * @param comp component whose document is searched
     * @param line first line is line 1
     * @param visualColumn the visual column. First column is column 1.
     * @return the first offset on the line reaching the visual column, or the line end if none does.
     */
    public static int offsetFromVisualColumn(JTextComponent comp, int line, int visualColumn)
            throws BadLocationException {
        // The document is cast to BaseDocument, and line is turned into a 0-based index. The
        // search accepts the first offset whose visual column is at least visualColumn - 1. For a
        // line starting with a tab, with a tab width of 4, visualColumn 3 returns the offset just
        // after the tab, whose visual column is 4.
        Document doc = comp.getDocument();
        BaseDocument baseDoc = (BaseDocument) doc;
        int lineStartOffset = NbDocument.findLineOffset((StyledDocument) baseDoc, line - 1);
        int rowStart = LineDocumentUtils.getLineStart(baseDoc, lineStartOffset);
        int rowEnd = LineDocumentUtils.getLineEnd(baseDoc, lineStartOffset);

        for (int offs = rowStart; offs <= rowEnd; offs++) {
            int col = Utilities.getVisualColumn(baseDoc, offs);
            if (col >= visualColumn - 1) {
                return offs;
            }
        }

        return rowEnd;
    }

}
