/*
 * Splits the current editor line into the parts completion needs: a name, an optional
 * parenthesised argument list and an optional member after a dot. It also finds the prefix already
 * typed at the caret and the document range a chosen item should replace. create() picks the regex
 * match that holds the caret and decides whether the caret is in the name, in an argument value or
 * in the member part. All text fields are stored upper-cased so later comparisons ignore case.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

import net.pelmevia.wps.stfilesupport.utils.StUtils;

import org.openide.util.Exceptions;

class Word {

    /**
     * Groups: 1 is the name, 2 is the text between the parentheses (a closing ')' is required), 3
     * is the part after a dot, which may be empty.
     */
    private static final Pattern PATTERN_WORD = Pattern.compile("([\\w_]+)(?:\\(([^)]*)\\))?(?:\\.([\\w_]*))?");
    /**
     * Matches one "name := value" or "name => value" pair; the value runs up to the next comma or
     * ')'.
     */
    private static final Pattern PATTERN_ARGUMENT = Pattern.compile("([\\w_]+)\\s*(?::=|=>)\\s*([^,)]*)");
    final String description;
    final String functionArguments;
    final String parameterName;
    final String parameterValue;
    final String subDescription;
    final String filter;
    /**
     * startOffset is an absolute document offset and length is the size of the text a completion
     * replaces, starting there.
     */
    final int startOffset;
    final int length;

    Word(String description, String functionArguments, String parameterName, String parameterValue, String subDescription, String filter, int startOffset, int length) {
        this.description = StUtils.toUpperCase(description);
        this.functionArguments = (functionArguments != null) ? StUtils.toUpperCase(functionArguments) : null;
        this.parameterName = (parameterName != null) ? StUtils.toUpperCase(parameterName) : null;
        this.parameterValue = (parameterValue != null) ? StUtils.toUpperCase(parameterValue) : null;
        this.subDescription = StUtils.toUpperCase(subDescription);
        this.filter = StUtils.toUpperCase(filter);
        this.startOffset = startOffset;
        this.length = length;
    }

    public static Word create(Document document, final int caretOffset) {
        try {
            StyledDocument doc = (StyledDocument) document;
            Element lineElement = doc.getParagraphElement(caretOffset);
            int lineStartOffset = lineElement.getStartOffset();
            int lineEndOffset = lineElement.getEndOffset();
            // Regex positions are relative to the line, so the caret is turned into a
            // line-relative offset before it is compared with them.
            int lineCaretOffset = caretOffset - lineStartOffset;
            String line = doc.getText(lineStartOffset, lineEndOffset - lineStartOffset);
            Matcher matcher = PATTERN_WORD.matcher(line);

            // Matches are scanned left to right, and the loop stops once a match begins past the
            // caret, since none after it can contain the caret.
            while (matcher.find() && matcher.start() <= lineCaretOffset) {
                // The caret may sit right after a match's last character, so typing at the end of
                // a word still selects that word.
                if (lineCaretOffset >= matcher.start() && lineCaretOffset <= matcher.end()) {
                    String description = matcher.group(1);
                    String functionArguments = matcher.group(2);
                    String subDescription = matcher.group(3);
                    String parameterName = null;
                    String parameterValue = null;
                    String filter;
                    int wordStartOffset;

                    // Example "T1(IN := AB)" with the caret after "A": group 2 "IN := AB" starts
                    // at 3 and the caret is at 10, so the argument branch is taken.
                    if (functionArguments != null && lineCaretOffset >= matcher.start(2) && lineCaretOffset <= matcher.end(2)) {
                        Matcher argMatcher = PATTERN_ARGUMENT.matcher(functionArguments);

                        while (argMatcher.find()) {
                            // Argument positions are relative to group 2, so start(2) is added. In
                            // the example the pair spans 3..11 and holds the caret, giving name IN
                            // and value AB.
                            if (lineCaretOffset >= matcher.start(2) + argMatcher.start() && lineCaretOffset <= matcher.start(2) + argMatcher.end()) {
                                parameterName = argMatcher.group(1);
                                parameterValue = argMatcher.group(2).trim();
                                break;
                            }
                        }

                        // With no value under the caret (for example "F(IN := )" or a caret
                        // outside any pair), nothing has been typed yet, so the filter is empty
                        // and the replace range starts at the caret.
                        if (parameterValue == null || parameterValue.isEmpty()) {
                            filter = "";
                            wordStartOffset = caretOffset;
                        } else {
                            // The filter is the value's text up to the caret, clamped to
                            // 0..length. Example: 10 - 3 - indexOf("AB")=6 gives 1, so the filter
                            // is "A" and the range starts at line offset 9.
                            filter = parameterValue.substring(0, Math.max(0, Math.min(parameterValue.length(), lineCaretOffset - matcher.start(2) - functionArguments.indexOf(parameterValue))));
                            wordStartOffset = lineStartOffset + matcher.start(2) + functionArguments.indexOf(parameterValue);
                        }

                        // If no "name := value" pair held the caret, the first bare word in the
                        // arguments becomes the parameter name, but only when the list has no
                        // assignments at all; otherwise the name is empty.
                        if (parameterName == null) {
                            Matcher simpleArgMatcher = Pattern.compile("(\\w+)").matcher(functionArguments);
                            if (simpleArgMatcher.find() && !functionArguments.contains(":=") && !functionArguments.contains("=>")) {
                                 parameterName = simpleArgMatcher.group(1);
                            } else {
                                parameterName = "";
                            }
                        }
                        
                    } else if (subDescription != null && lineCaretOffset >= matcher.start(3)) {
                        filter = subDescription.substring(0, Math.min(subDescription.length(), lineCaretOffset - matcher.start(3)));
                        wordStartOffset = lineStartOffset + matcher.start(3);
                    } else {
                        // The caret is in the name part, so the filter is the name's characters
                        // before the caret.
                        filter = description.substring(0, Math.min(description.length(), lineCaretOffset - matcher.start(1)));
                        wordStartOffset = lineStartOffset + matcher.start(1);
                    }

                    return new Word(
                        description,
                        functionArguments,
                        parameterName,
                        parameterValue,
                        subDescription,
                        filter,
                        wordStartOffset,
                        parameterValue != null ? parameterValue.length() : (subDescription == null || wordStartOffset == lineStartOffset + matcher.start(1) ? description.length() : subDescription.length())
                    );
                }
            }
        } catch (BadLocationException ex) {
            Exceptions.printStackTrace(ex);
        }

        // Reached when no match contains the caret or reading the line fails: an empty word with a
        // zero-length range at the caret.
        return new Word("", null, "", null, null, "", caretOffset, 0);
    }
    
    /**
     * Collects the names on the left side of every ":=" or "=>" pair in the argument list. An
     * absent or empty list gives an empty set.
     */
    public Set<String> extractExistingParameters() {
    Set<String> parameters = new HashSet<>();
    if (functionArguments == null || functionArguments.isEmpty()) {
        return parameters;
    }

    Matcher matcher = PATTERN_ARGUMENT.matcher(functionArguments);
    while (matcher.find()) {
        parameters.add(matcher.group(1).trim().toUpperCase());
    }
    return parameters;
}
}
