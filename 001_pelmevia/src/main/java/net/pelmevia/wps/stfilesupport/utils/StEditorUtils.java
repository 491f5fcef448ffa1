/*
 * Turns VARIABLE records into Structured Text declaration lines and keeps the global variables
 * document in step with them, alongside helpers for editor panes. buildLine fills eight text slots
 * through VariableBuilder, buildContent groups those lines into VAR_GLOBAL blocks, and the write,
 * edit and rename methods change the document opened through the data object's EditorCookie and
 * then save it. Every document search is line based: trimmed lines starting with // are skipped,
 * and a flag tracks (* ... *) block comments so text inside them is ignored. The two service
 * methods remove declarations that no other line uses, and several pane helpers hand their Swing
 * work to the event dispatch thread.
 */
package net.pelmevia.wps.stfilesupport.utils;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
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
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.StUtilsProvider;
import net.pelmevia.wps.stfilesupport.compiler.function.FuncUtils;
import net.pelmevia.wps.stfilesupport.controller.StGlobalVariablesController;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.netbeans.api.editor.caret.EditorCaret;
import org.netbeans.api.editor.document.LineDocumentUtils;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Utilities;
import org.openide.cookies.EditorCookie;
import org.openide.loaders.DataObject;
import org.openide.text.NbDocument;
import org.openide.util.Exceptions;
import org.openide.util.lookup.ServiceProvider;

/**
 * Removes variable declarations from ST documents and switches editor panes between editable and
 * monitoring states; writes, edits and renames global variable declarations in .stv documents.
 */
@ServiceProvider(service = StUtilsProvider.class)
public class StEditorUtils implements StUtilsProvider {

    /**
     * A comment character is kept as is only if this charset can encode it; a fresh encoder is
     * created for each check.
     */
    private static final Charset ST_COMMENT_CHARSET = StandardCharsets.ISO_8859_1;
    /**
     * Matches runs of Unicode combining marks, which are stripped after NFKD decomposition.
     */
    private static final Pattern COMBINING_MARKS_PATTERN = Pattern.compile("\\p{M}+");
    /**
     * Runs of two or more spaces, collapsed to one after sanitizing.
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
        // Null or blank input yields an empty string, so callers can append the result without a
        // null check.
        if (comment == null || comment.isBlank())
            return "";
        // CRLF pairs are folded to one \n before every \n becomes a space, so each line break
        // yields one space; non-breaking spaces become plain spaces and zero-width characters are
        // dropped before the per-character pass.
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

        // Works by code point, so a character outside the Basic Multilingual Plane is handled as
        // one unit rather than two surrogate halves.
        StringBuilder sanitized = new StringBuilder(normalized.length());
        normalized.codePoints().forEach(cp -> appendSanitizedCommentCodePoint(sanitized, cp));

        // Trimming happens before collapsing, so "  a   b " becomes "a b".
        return MULTIPLE_SPACES_PATTERN.matcher(sanitized.toString().trim())
                .replaceAll(" ");
    }

    /**
     * Picks a replacement in fixed order: the explicit table first, then the character itself if
     * ISO-8859-1 can encode it, then its NFKD form with combining marks removed, and '?' as the
     * last resort. U+00E9 is kept as is, U+0151 decomposes to 'o' plus a combining mark and is
     * written as 'o', U+2014 maps to "-" through the table, and a CJK unified ideograph ends as
     * '?'.
     */
    private static void appendSanitizedCommentCodePoint(StringBuilder target, int cp) {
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

        String decomposed = COMBINING_MARKS_PATTERN
                .matcher(Normalizer.normalize(value, Normalizer.Form.NFKD))
                .replaceAll("");
        // A character made only of combining marks, such as U+0301 on its own, decomposes to an
        // empty string; the empty check sends it to '?' instead of letting it vanish.
        if (!decomposed.isEmpty() && ST_COMMENT_CHARSET.newEncoder().canEncode(decomposed)) {
            target.append(decomposed);
            return;
        }

        target.append('?');
    }

    /**
     * Returns null for characters without an entry, which sends them on to the encoding checks. An
     * empty string drops the character; the soft hyphen needs this entry because ISO-8859-1 can
     * encode it and it would otherwise be kept.
     */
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
     * Builds one declaration line by filling eight slots in order: name, AT address, colon, data
     * type, ":=", initial value, semicolon and comment. Null or blank slots are skipped and
     * trailing whitespace is stripped. For a plain variable Motor of type INT, with no size or
     * address, initial value 5 and comment speed, the result is "    Motor : INT := 5; // speed";
     * with initial value 0 the " := 0" part is left out.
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
        // Adds one declaration and saves. An empty document gets a new block headed by the
        // variable's scope; otherwise nothing is written if the tag already appears, and the line
        // goes just above the END_VAR of the first block with the matching header, or into a new
        // block appended at the end. globalController must not be null, since it is dereferenced
        // before any check.
        DataObject dataObject = globalController.getDataObject();
        if (dataObject == null || variable == null)
            return;

        EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
        if (editorCookie == null)
            return;

        try {
            StyledDocument doc = editorCookie.openDocument();
            Element root = doc.getDefaultRootElement();
            // headerFromScope maps unknown scopes to VAR_GLOBAL and never returns null. A null
            // group is treated as GLOBAL, as in buildContent.
            String header = headerFromScope(java.util.Optional.ofNullable(variable.getGroup()).orElse("GLOBAL"));
            if (header == null)
                return;

            String newVarLine = buildLine(variable, globalController) + "\n";

            if (doc.getLength() == 0) {
                String block = header + "\n" + newVarLine + "END_VAR\n";
                doc.insertString(0, block, null);
            } else {
                // Check if variable with same tag already exists in the document
                if (findExistingVariable(doc, root, variable.getTag())) {
                    return; // Variable already exists, don't add it again
                }

                int endIndex = findBlockEndIndex(doc, root, header);

                if (endIndex < 0) {
                    String current = doc.getText(0, doc.getLength());
                    // The separator makes sure at least one empty line sits before the new block:
                    // nothing is added after "\n\n", one "\n" after a single line break, and
                    // "\n\n" when the text does not end in a line break.
                    String sep = current.endsWith("\n\n") ? "" : current.endsWith("\n") ? "\n" : "\n\n";
                    String block = sep + header + "\n" + newVarLine + "END_VAR\n";
                    doc.insertString(doc.getLength(), block, null);
                } else {
                    Element endElem = root.getElement(endIndex);
                    // Inserting at the start offset of the END_VAR line puts the new declaration
                    // last in the block, directly above END_VAR.
                    int insertOffset = endElem.getStartOffset();
                    doc.insertString(insertOffset, newVarLine, null);
                }
            }
            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Same as tryWriteAllVariables with its result dropped.
     */
    public static void writeAllVariables(GlobalVariables globalController, List<VARIABLE> variables) {
        tryWriteAllVariables(globalController, variables);
    }

    /**
     * Replaces the whole document with buildContent's output and saves it. Returns false when the
     * controller, data object, cookie or list is missing or empty, when the content comes out
     * empty, or when the document cannot be read, changed or saved; returns true when the text was
     * written or was already identical.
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
            // Identical text returns true without touching or saving the document, so an unchanged
            // list leaves the file unmodified.
            if (currentContent.equals(content)) {
                return true;
            }
            // Everything previously in the document, including comments and hand-written lines, is
            // replaced by the generated text.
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
     * Builds the full document text; a null controller or a null or empty list gives an empty
     * string. Variables are grouped by group, a null or unrecognised group counts as GLOBAL, and
     * blocks follow the fixed order below with each variable keeping its place from the input
     * list. For A in GLOBAL_RETAIN, B with no group and C in group FOO, the result is the
     * VAR_GLOBAL block with B then C, an empty line, and the VAR_GLOBAL RETAIN block with A.
     */
    public static String buildContent(GlobalVariables globalController, List<VARIABLE> variables) {
        if (globalController == null || variables == null || variables.isEmpty())
            return "";

        java.util.Map<String, java.util.List<VARIABLE>> byScope = new java.util.HashMap<>();
        for (VARIABLE v : variables) {
            String scope = java.util.Optional.ofNullable(v.getGroup()).orElse("GLOBAL");
            // The group must equal one of the six names exactly, case included, so "global_retain"
            // falls back to GLOBAL.
            if (!java.util.List.of("GLOBAL", "GLOBAL_RETAIN", "GLOBAL_LITERAL",
                    "CONSTANT", "GLOBAL_IO", "GLOBAL_NETWORK").contains(scope)) {
                scope = "GLOBAL";
            }
            byScope.computeIfAbsent(scope, k -> new java.util.ArrayList<>()).add(v);
        }

        var order = new String[] { "GLOBAL", "GLOBAL_RETAIN", "GLOBAL_LITERAL",
                "CONSTANT", "GLOBAL_IO", "GLOBAL_NETWORK" };
        StringBuilder sb = new StringBuilder();
        for (String scope : order) {
            List<VARIABLE> vars = byScope.get(scope);
            if (vars == null || vars.isEmpty())
                continue;
            // Every block ends with END_VAR and a newline, so this extra newline puts an empty
            // line before each block after the first.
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
     * Rewrites the declaration of variable.getTag(), in place or moved to the block of its new
     * group. The first matching line outside comments is found, and its block is identified by
     * walking up to the nearest header line. When that block's scope equals the new group ignoring
     * case, the line is replaced where it stands; otherwise it is removed and the new line goes
     * above the END_VAR of the target block, or into a new block appended at the end. Nothing
     * happens when no declaration line is found.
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

            int existingLineIndex = -1;
            int existingStartOffset = -1;
            int existingLength = -1;
            boolean insideBlockComment = false;

            for (int i = 0; i < root.getElementCount(); i++) {
                Element lineElem = root.getElement(i);
                int startOffset = lineElem.getStartOffset();
                int length = lineElem.getEndOffset() - startOffset;
                String lineText = doc.getText(startOffset, length).trim();

                // The open marker is checked before the close marker, so a line like "(* note *)"
                // leaves insideBlockComment false and later lines are still searched.
                if (lineText.contains("(*"))
                    insideBlockComment = true;
                if (lineText.contains("*)"))
                    insideBlockComment = false;
                if (insideBlockComment || lineText.startsWith("//"))
                    continue;

                // The match is case-insensitive and anchored at the start of the line, so only a
                // declaration that begins with the tag counts. Only the first such line counts.
                if (lineText.matches("(?i)" + Pattern.quote(tag) + "\\b.*")) {
                    // Because of the word boundary after the tag, Motor matches "Motor : INT;" and
                    // "MOTOR : BOOL;" but not "Motor2 : INT;" or "Motor_1 : INT;".
                    existingLineIndex = i;
                    existingStartOffset = startOffset;
                    existingLength = length;
                    break;
                }
            }

            if (existingLineIndex == -1)
                return;

            // Scans upward from the line above the declaration; the first header line outside
            // comments decides the old scope, and if there is none oldScope stays null and the
            // variable is treated as moving.
            String oldScope = null;
            insideBlockComment = false;
            for (int i = existingLineIndex - 1; i >= 0; i--) {
                Element lineElem = root.getElement(i);
                int startOffset = lineElem.getStartOffset();
                int length = lineElem.getEndOffset() - startOffset;
                String lineText = doc.getText(startOffset, length).trim();

                // Walking upward, "*)" opens the comment and "(*" closes it.
                if (lineText.contains("*)"))
                    insideBlockComment = true;
                if (lineText.contains("(*"))
                    insideBlockComment = false;
                if (insideBlockComment || lineText.startsWith("//"))
                    continue;

                // A header counts only when the whole trimmed line equals it ignoring case, so a
                // header followed by other text on the same line is not recognised.
                if (lineText.equalsIgnoreCase("VAR_GLOBAL")) { oldScope = "GLOBAL"; break; }
                if (lineText.equalsIgnoreCase("VAR_GLOBAL RETAIN")) { oldScope = "GLOBAL_RETAIN"; break; }
                if (lineText.equalsIgnoreCase("VAR_GLOBAL LITERAL")) { oldScope = "GLOBAL_LITERAL"; break; }
                if (lineText.equalsIgnoreCase("VAR_GLOBAL CONSTANT")) { oldScope = "CONSTANT"; break; }
                if (lineText.equalsIgnoreCase("VAR_GLOBAL IO")) { oldScope = "GLOBAL_IO"; break; }
                if (lineText.equalsIgnoreCase("VAR_GLOBAL NETWORK")) { oldScope = "GLOBAL_NETWORK"; break; }
            }

            // The new line is built from the variable's current fields before the document
            // changes.
            String newLine = buildLine(variable, globalController) + "\n";

            // oldScope uses the same scope names that headerFromScope accepts, so a block found
            // under VAR_GLOBAL RETAIN matches a new group GLOBAL_RETAIN and the line stays put.
            if (oldScope != null && oldScope.equalsIgnoreCase(newScope)) {
                doc.remove(existingStartOffset, existingLength);
                doc.insertString(existingStartOffset, newLine, null);
                editorCookie.saveDocument();
                return;
            }

            // The removal happens before the target block is looked up. If the new block's header
            // is missing, a new block holding the variable is appended at the end.
            doc.remove(existingStartOffset, existingLength);

            String header = headerFromScope(newScope);
            // root is the document's live root element, so this search and the getElement call
            // below see the document after the removal.
            int insertLineIndex = findBlockEndIndex(doc, root, header);
            if (insertLineIndex == -1) {
                String current = doc.getText(0, doc.getLength());
                String sep = current.endsWith("\n\n") ? "" : current.endsWith("\n") ? "\n" : "\n\n";
                doc.insertString(doc.getLength(), sep + header + "\n" + newLine + "END_VAR\n", null);
                editorCookie.saveDocument();
                return;
            }

            Element insertElem = root.getElement(insertLineIndex);
            int insertOffset = insertElem.getStartOffset();
            doc.insertString(insertOffset, newLine, null);
            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Renames oldName to newName on every line outside comments and saves. The match is
     * case-sensitive and whole-word: renaming A to B turns "A := A_1 + A;" into "B := A_1 + B;",
     * because '_' is a word character and A_1 has no boundary after its A. Null, blank or
     * identical names leave the document alone.
     */
    public static void renameVariable(GlobalVariables globalController, String oldName, String newName) {
        DataObject dataObject = globalController.getDataObject();
        if (dataObject == null)
            return;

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
                String fullLine = doc.getText(startOffset, length);
                String trimmed = fullLine.strip();

                if (trimmed.contains("(*"))
                    insideBlockComment = true;
                if (trimmed.contains("*)"))
                    insideBlockComment = false;
                if (insideBlockComment || trimmed.startsWith("//"))
                    continue;

                // Pattern.quote makes regex characters in the old name literal, and
                // quoteReplacement does the same for $ and \ in the new name.
                String regex = "\\b" + Pattern.quote(oldName) + "\\b";
                // fullLine still carries its line break, so (?s) lets .* run past it; without it
                // matches() would fail on any line ending in a break.
                if (fullLine.matches("(?s).*" + regex + ".*")) {
                    String replacedLine = fullLine.replaceAll(regex, Matcher.quoteReplacement(newName));
                    // The replacement keeps the line's break, so the line count stays the same and
                    // index i still reaches the next line after the edit.
                    if (!replacedLine.equals(fullLine)) {
                        doc.remove(startOffset, length);
                        doc.insertString(startOffset, replacedLine, null);
                    }
                }
            }

            // The document is saved even when no line changed.
            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Returns the line index of the END_VAR following the first header line that equals header
     * ignoring case, skipping comment lines in both searches; -1 when the header is absent or no
     * END_VAR follows it. For a document holding VAR_GLOBAL, one declaration and END_VAR, asking
     * for VAR_GLOBAL returns 2.
     */
    private static int findBlockEndIndex(StyledDocument doc, Element root, String header) throws BadLocationException {
        boolean insideBlockComment = false;

        int headerIndex = -1;
        for (int i = 0; i < root.getElementCount(); i++) {
            Element lineElem = root.getElement(i);
            String line = readLineText(doc, lineElem).trim();
            if (line.contains("(*"))
                insideBlockComment = true;
            if (line.contains("*)"))
                insideBlockComment = false;
            if (insideBlockComment || line.startsWith("//"))
                continue;
            if (line.equalsIgnoreCase(header)) {
                headerIndex = i;
                break;
            }
        }
        if (headerIndex < 0)
            return -1;

        // The comment flag starts again for the second search, which begins on the line after the
        // header.
        insideBlockComment = false;
        for (int i = headerIndex + 1; i < root.getElementCount(); i++) {
            Element lineElem = root.getElement(i);
            String line = readLineText(doc, lineElem).trim();
            if (line.contains("(*"))
                insideBlockComment = true;
            if (line.contains("*)"))
                insideBlockComment = false;
            if (insideBlockComment || line.startsWith("//"))
                continue;
            if (line.equalsIgnoreCase("END_VAR"))
                return i;
        }
        return -1;
    }

    /**
     * Reports whether tag occurs as a whole word, ignoring case, on any line outside comments, not
     * only at the start of a declaration; a name appearing in another line's initial value or
     * trailing // comment also counts.
     */
    private static boolean findExistingVariable(StyledDocument doc, Element root, String tag)
            throws BadLocationException {
        boolean insideBlockComment = false;
        String wordRegex = "\\b" + Pattern.quote(tag) + "\\b";

        for (int i = 0; i < root.getElementCount(); i++) {
            Element lineElem = root.getElement(i);
            String lineText = readLineText(doc, lineElem).trim();

            if (lineText.contains("(*"))
                insideBlockComment = true;
            if (lineText.contains("*)"))
                insideBlockComment = false;
            if (insideBlockComment || lineText.startsWith("//"))
                continue;
            if (lineText.matches("(?i).*" + wordRegex + ".*"))
                return true;
        }

        return false;
    }

    /**
     * Reads one line element's text with bounds clamped: null arguments or a start past the
     * document length give an empty string, a negative start is moved to 0, and the length is
     * capped at docLength + 1 - startOffset, which allows the extra end position a Swing document
     * gives its last line element.
     */
    private static String readLineText(StyledDocument doc, Element lineElem) throws BadLocationException {
        if (doc == null || lineElem == null)
            return "";
        int startOffset = Math.max(0, lineElem.getStartOffset());
        int docLength = doc.getLength();
        if (startOffset > docLength)
            return "";
        int requestedLength = lineElem.getEndOffset() - startOffset;
        int maxLength = Math.max(0, docLength + 1 - startOffset);
        int safeLength = Math.max(0, Math.min(requestedLength, maxLength));
        if (safeLength == 0)
            return "";
        return doc.getText(startOffset, safeLength);
    }

    /**
     * Maps a scope name to its block header, with any unknown name giving plain VAR_GLOBAL. A null
     * scope throws NullPointerException, as any switch on a null String does; writeNewVariable and
     * buildContent replace a null group with GLOBAL first.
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
         * Every $ is removed from the tag, so A$B becomes AB, and the name is indented by four
         * spaces.
         */
        public static String[] fillVarName(String[] parts, VARIABLE v) {
            String name = v.getTag().replace("$", "");
            parts[0] = "    " + (name != null ? name.trim() : "");
            return parts;
        }

        /**
         * An AT clause needs both at and address to be non-empty after trimming; a bit other than
         * empty or 0 is added after a dot. With at %I, address 10 and bit 3 the slot is " AT
         * %I10.3", and with bit 0 it is " AT %I10".
         */
        public static String[] fillAddress(String[] parts, VARIABLE v) {
            String at = v.getAt() != null ? v.getAt().trim() : "";
            String address = v.getAddress() != null ? v.getAddress().trim() : "";
            String bit = v.getBit() != null ? v.getBit().trim() : "";

            // CONSTANT variables never get an AT clause. A null group counts as GLOBAL.
            if (!at.isEmpty() && !address.isEmpty() && !"CONSTANT".equals(v.getGroup())) {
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
         * A numeric size above 1 turns a non-STRING type into a zero-based array, so size 4 with
         * INT gives " ARRAY[0..3] OF INT". STRING keeps its plain name at any size, and a missing
         * or non-numeric size falls back to the plain type.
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

        /**
         * For scalars, and for strings of any size, ":=" appears only when the trimmed initial
         * value is non-empty and not 0; a size that fails to parse counts as 0.
         */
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

            // Arrays get ":=" whenever init is non-empty, because fillInitialValue then emits a
            // bracket list or value for them. The two conditions must stay in step with fillInitialValue.
            if (isArray && !init.isEmpty()) {
                parts[4] = " :=";
            } else if (!init.isEmpty() && !init.equals("0") && (size <= 0 || isString)) {
                parts[4] = " :=";
            } else {
                parts[4] = "";
            }
            return parts;
        }

        /**
         * Writes the value slot in one of three forms: struct and block instances with a value get
         * a parenthesised member list, non-STRING arrays of size above 1 get a bracket list, and
         * other variables get the value itself unless it is empty or 0.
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

                String[] argsRaw = VariableUtils.getIECArgList(iecStruct).toArray(String[]::new);

                Map<String, String> valuesByKeyUpper;
                // Input containing := is parsed as named pairs by VariableUtils; otherwise values
                // split on ; are matched to the struct's members by position, so with members A, B
                // and C the input 1;2 gives A=1, B=2 and C empty.
                if (init.contains(":=")) {
                    valuesByKeyUpper = VariableUtils.parseNamedPairs(init);
                } else {
                    List<String> values = VariableUtils.splitOutsideSingleQuotes(init, ';');
                    valuesByKeyUpper = new HashMap<>();
                    for (int i = 0; i < argsRaw.length; i++) {
                        // Keys are upper-cased with Locale.ROOT on both the stored and the
                        // looked-up side, so member names match regardless of case.
                        String key = VariableUtils.normalizeIecArg(argsRaw[i]).toUpperCase(Locale.ROOT);
                        String vPos = (i < values.size()) ? values.get(i) : "";
                        valuesByKeyUpper.put(key, vPos);
                    }
                }

                StringBuilder sb = new StringBuilder("(");
                for (int i = 0; i < argsRaw.length; i++) {
                    String raw = argsRaw[i];
                    String key = VariableUtils.normalizeIecArg(raw);
                    // Members whose normalised name contains $ are left out of the list.
                    if (key.contains("$"))
                        continue;

                    String datatype = iecStruct.getMemberDataType(raw);
                    String value = valuesByKeyUpper.getOrDefault(key.toUpperCase(Locale.ROOT), "");
                    // A missing or blank value becomes '' for a STRING member and 0 for any other,
                    // so every member kept appears with a value.
                    if (value == null || value.isBlank()) {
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
                // Values are split on ; and the list is padded with 0 to exactly size entries,
                // with values beyond size dropped: size 4 with 1;;3 gives " [1, 0, 3, 0]".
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
                // Uses the same test as fillEquals, so for scalars the ":=" and the value appear
                // or vanish together.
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
         * The comment is sanitised to one ISO-8859-1 line and written after // only for plain
         * scalars; struct instances, block instances and arrays never get one.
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
                parts[7] = comment.isEmpty() ? "" : " // " + comment;
            }

            return parts;
        }
    }


    /**
     * Opens the editor and places the caret at a 1-based line and column. The pane is looked up in
     * a later event-dispatch task queued after open(); if no pane is open by then, or the document
     * is not a StyledDocument, nothing happens.
     */
    public static void openAt(DataObject dataObject, int line, int column) {
        if (dataObject == null)
            return;

        EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
        if (editorCookie == null)
            return;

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

            // Values below 1 become 1 and a line past the end becomes the last line. The column is
            // capped at the line's end: on a line "abc" starting at offset 10, column 100 gives
            // min(109, 13) = 13, the position after c.
            int safeLine = Math.max(1, line);
            int safeColumn = Math.max(1, column);

            int lineIndex = Math.min(safeLine - 1, root.getElementCount() - 1);
            int lineOffset = NbDocument.findLineOffset(document, lineIndex);
            int maxOffset = root.getElement(lineIndex).getEndOffset() - 1;

            int offset = Math.min(lineOffset + (safeColumn - 1), Math.max(lineOffset, maxOffset));

            editorPane.requestFocusInWindow();
            editorPane.setCaretPosition(Math.max(0, offset));
        });
    }

    /**
     * Gives a REAL typed literal with no fraction or exponent a .0 suffix: "REAL#5" and "real#5"
     * both become "REAL#5.0", while "REAL#2.5", "REAL#1e3" and "INT#5" are only trimmed. The
     * prefix check ignores case and is anchored at position 0, and the result always spells the
     * prefix REAL; null comes back as null.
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
     * Deletes the declarations of the given variables when no other line uses them, then saves.
     * Lines are visited bottom-up, so removing text does not shift the offsets of the lines above
     * it. A line counts as a declaration when, trimmed, it starts with the exact name followed by
     * optional spaces and a colon; lines starting with // are skipped, and a null or empty list or
     * a missing cookie returns without changes.
     */
    @Override
    public void removeVariablesFromLocal(DataObject dataObject, List<VARIABLE> variables) {
        try {
            EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
            if (editorCookie == null || variables == null || variables.isEmpty()) {
                return;
            }
            
            StyledDocument doc = editorCookie.openDocument();           
            Element root = doc.getDefaultRootElement();

            lineLoop:
            for (int i = root.getElementCount() - 1; i >= 0; i--) {
                Element lineElem = root.getElement(i);
                int startOffset = lineElem.getStartOffset();
                int endOffset = lineElem.getEndOffset();
                String lineText = doc.getText(startOffset, endOffset - startOffset);

                String trimmedLine = lineText.trim();
                if (trimmedLine.startsWith("//")) {
                    continue;
                }

                for (VARIABLE variable : variables) {
                    String variableName = variable.getTag();
                                        
                    if (!isDeclarationLine(trimmedLine, variableName)) {
                        continue;
                    }

                    // A declaration is kept when its name appears on another non-comment line.
                    if (isUsedAnywhere(doc, root, variableName, startOffset)) {
                        continue;
                    }

                    // A declaration spread over several lines is joined until a ; appears and
                    // removed as one range with its line breaks; if no ; is found the removal runs
                    // to the end of the document.
                    StringBuilder declarationBuilder = new StringBuilder(lineText);
                    int declarationStart = startOffset;
                    int declarationEnd = endOffset;
                    
                    // Extend the removal until the line holding the terminating ';'
                    while (!declarationBuilder.toString().contains(";") && i + 1 < root.getElementCount()) {
                        i++;
                        Element nextLine = root.getElement(i);
                        int nextStart = nextLine.getStartOffset();
                        int nextEnd = nextLine.getEndOffset();
                        String nextLineText = doc.getText(nextStart, nextEnd - nextStart);
                        declarationBuilder.append("\n").append(nextLineText);
                        declarationEnd = nextEnd;
                    }

                     
                    doc.remove(declarationStart, declarationEnd - declarationStart);
                    // Only the first matching variable removes a line; the labelled continue moves
                    // on to the next line up.
                    continue lineLoop;
                }
            }
            // Saved even when nothing was removed.
            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Applies the same removal as removeVariablesFromLocal to the document of the
     * StGlobalVariablesController found in the resource's lookup; without one, nothing happens.
     */
    @Override
    public void removeVariablesFromGlobal(Resource resource, List<VARIABLE> variables) {
        try {
            StGlobalVariablesController stGlobalVariables = resource.getLookup().lookup(StGlobalVariablesController.class);
            if (stGlobalVariables == null) {
                return;
            }

            DataObject dataObject = stGlobalVariables.getDataObject();
            EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
            if (editorCookie == null || variables == null || variables.isEmpty()) {
                return;
            }
            
            StyledDocument doc = editorCookie.openDocument();           
            Element root = doc.getDefaultRootElement();

            lineLoop:
            for (int i = root.getElementCount() - 1; i >= 0; i--) {
                Element lineElem = root.getElement(i);
                int startOffset = lineElem.getStartOffset();
                int endOffset = lineElem.getEndOffset();
                String lineText = doc.getText(startOffset, endOffset - startOffset);

                String trimmedLine = lineText.trim();
                if (trimmedLine.startsWith("//")) {
                    continue;
                }

                for (VARIABLE variable : variables) {
                    String variableName = variable.getTag();
                                        
                    if (!isDeclarationLine(trimmedLine, variableName)) {
                        continue;
                    }

                    if (isUsedAnywhere(doc, root, variableName, startOffset)) {
                        continue;
                    }

                    StringBuilder declarationBuilder = new StringBuilder(lineText);
                    int declarationStart = startOffset;
                    int declarationEnd = endOffset;
                    
                    // Extend the removal until the line holding the terminating ';'
                    while (!declarationBuilder.toString().contains(";") && i + 1 < root.getElementCount()) {
                        i++;
                        Element nextLine = root.getElement(i);
                        int nextStart = nextLine.getStartOffset();
                        int nextEnd = nextLine.getEndOffset();
                        String nextLineText = doc.getText(nextStart, nextEnd - nextStart);
                        declarationBuilder.append("\n").append(nextLineText);
                        declarationEnd = nextEnd;
                    }

                     
                    doc.remove(declarationStart, declarationEnd - declarationStart);
                    continue lineLoop;
                }
            }
            editorCookie.saveDocument();
        } catch (BadLocationException | IOException e) {
            Exceptions.printStackTrace(e);
        }
    }
    
    /**
     * Sets the background directly on the event dispatch thread and queues it there otherwise; a
     * null pane is ignored.
     */
    public static void setEditorBackgroundColor(JEditorPane editorPane, Color bgColor) {
        if (editorPane != null) {
            if (SwingUtilities.isEventDispatchThread()) {
                editorPane.setBackground(bgColor);
            } else {
                SwingUtilities.invokeLater(() -> editorPane.setBackground(bgColor));
            }
        }
    }

    /**
     * Looks up the first open pane, waiting on the event dispatch thread when called elsewhere,
     * then changes its editable flag on the calling thread. When editing is turned on, an
     * EditorCaret is made visible along with its selection; nothing happens if no pane is open.
     */
    public static void setEditable(DataObject dataObject, boolean isEditable) {
        JEditorPane editorPane = getEditorPane(dataObject);
        if (editorPane != null) {
            editorPane.setEditable(isEditable);
            if (isEditable && editorPane.getCaret() instanceof EditorCaret caret) {
                caret.setVisible(true);
                caret.setSelectionVisible(true);
            }            
        }
    }

    /**
     * Returns the first open editor pane for the data object, or null when none is open. Off the
     * event dispatch thread the lookup runs there through invokeAndWait and the caller blocks
     * until it finishes; an interruption or an exception in the lookup also yields null.
     */
    public static JEditorPane getEditorPane(DataObject dataObject) {
        if (SwingUtilities.isEventDispatchThread()) {
            return getEditorPaneImpl(dataObject);
        } else {
            JEditorPane[] result = new JEditorPane[1];
            try {
                SwingUtilities.invokeAndWait(() -> result[0] = getEditorPaneImpl(dataObject));
            } catch (InterruptedException | InvocationTargetException e) {
                return null;
            }
            return result[0];
        }
    }

    /**
     * Only the first of the cookie's opened panes is used.
     */
    private static JEditorPane getEditorPaneImpl(DataObject dataObject) {
        EditorCookie editorCookie = dataObject.getLookup().lookup(EditorCookie.class);
        if (editorCookie != null && editorCookie.getOpenedPanes() != null && editorCookie.getOpenedPanes().length > 0) {
            return editorCookie.getOpenedPanes()[0];
        }
        return null;
    }

    /**
     * Switches a pane between monitoring, where it is read-only, and editing, and applies the
     * background either way. With invokeLater true the task is always queued, even on the event
     * dispatch thread; otherwise it runs at once when already on that thread.
     */
    public static void setEditorToMonitoringState(JEditorPane editorPane, Color bgColor, boolean isMonitoring, boolean invokeLater) {
        if (editorPane == null) {
            return;
        }
        Runnable task = () -> {
            editorPane.setEditable(!isMonitoring);
            editorPane.setBackground(bgColor);
            if (!isMonitoring) {
                Caret caretValue = editorPane.getCaret();
                if (caretValue instanceof EditorCaret caret) {
                    caret.setVisible(true);
                    caret.setSelectionVisible(true);
                }
            }
        };
        if (invokeLater || !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(task);
        } else {
            task.run();
        }
    }

    /**
     * Maps a 1-based line and 1-based visual column to a document offset, where tabs widen the
     * visual column beyond the character count. It returns the first offset on the row whose
     * visual column reaches visualColumn - 1, or the row end when the row is shorter: with a tab
     * width of 4 on the row "\tx", visual column 5 looks for column 4 and returns the offset of x.
     * The component's document must be a BaseDocument, since it is cast without a check.
     */
    public static int offsetFromVisualColumn(JTextComponent comp, int line, int visualColumn) throws BadLocationException {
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

    /**
     * Matches a trimmed line that starts with the exact name, case included, then optional spaces
     * and a colon: for VAR1, "VAR1 : INT;" matches but "VAR10 : INT;" does not.
     */
    private boolean isDeclarationLine(String line, String variableName) {
        // Ex: "VAR1 : INT;"
        return line.matches("^\\s*" + Pattern.quote(variableName) + "\\s*:\\s*.*");
    }

    /**
     * Whole-word, case-sensitive search, so VAR1 is found in "X := VAR1 + 1;" but not in "VAR10 :=
     * 1;".
     */
    private boolean isVariableUsed(String line, String variableName) {
        Pattern pattern = Pattern.compile("\\b" + Pattern.quote(variableName) + "\\b");
        return pattern.matcher(line).find();
    }

    /**
     * Every line but the declaration's own is searched. Lines from one containing "(*" up to one
     * containing "*)" are skipped, but the closing line itself is searched.
     */
    private boolean isUsedAnywhere(StyledDocument doc, Element root, String variableName, int declarationStartOffset) throws BadLocationException {
        boolean insideBlockComment = false;
        for (int i = 0; i < root.getElementCount(); i++) {
            Element lineElem = root.getElement(i);
            int startOffset = lineElem.getStartOffset();
            // The declaration's own line is recognised by its start offset, so the same text on
            // any other line still counts as a use.
            if (startOffset == declarationStartOffset) {
                continue;
            }
            int endOffset = lineElem.getEndOffset();
            String lineText = doc.getText(startOffset, endOffset - startOffset).trim(); //NOI18N

            if (lineText.contains("(*")) { //NOI18N
                insideBlockComment = true;
            }
            if (lineText.contains("*)")) { //NOI18N
                insideBlockComment = false;
            }
            if (insideBlockComment || lineText.startsWith("//")) { //NOI18N
                continue;
            }
            if (isVariableUsed(lineText, variableName)) {
                return true;
            }
        }
        return false;
    }
}
