/*
 * Turns a JavaCC ParseException into one SYNTAX StError, or an StException holding it, whose
 * message is picked by matching the parser's expected token kinds against a few known patterns.
 * toError finds the offending token, and buildMessage tries four messages in a fixed order: an
 * unclosed block, a reserved word used as an identifier, a broken variable declaration, and
 * finally a generic message. The helper expects drives the pattern checks, while normalizeToken
 * and normalizeTokenImage turn tokens and token kinds into readable text.
 */
package net.pelmevia.wps.stfilesupport.utils;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stapi.StException;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParserConstants;
import net.pelmevia.wps.stfilesupport.parser.jcc.Token;

import org.openide.filesystems.FileObject;

/**
 * Builds user-facing diagnostics from JavaCC parser failures.
 */
public final class StParseDiagnostics {

    // Expected token kinds of block terminators, mapped to the construct they close
    private static final Map<Integer, String> MISSING_CLOSURES = Map.of(
            115, "IF statement",
            118, "FOR statement",
            103, "WHILE statement",
            121, "CASE statement",
            110, "REPEAT statement",
            104, "VAR block"
    );

    /**
     * Matches only whole word-like images, so keywords pass and punctuation such as ';' does not.
     */
    private static final Pattern WORD_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private StParseDiagnostics() {
    }

    /**
     * The error array always holds exactly one entry, built by toError.
     */
    public static StException toStException(ParseException ex, FileObject fileObject) {
        return new StException(new StError[]{toError(ex, fileObject)});
    }

    public static StError toError(ParseException ex, FileObject fileObject) {
        Token errorToken = getErrorToken(ex);
        String message = buildMessage(ex, errorToken);
        if (errorToken != null) {
            return StUtils.createError(
                    StError.Type.SYNTAX,
                    message,
                    fileObject,
                    errorToken
            );
        }
        return StUtils.createError(
                StError.Type.SYNTAX,
                message,
                fileObject,
                1,
                1,
                1,
                1
        );
    }

    /**
     * currentToken is the last token consumed, so its next is the token that failed; when next is
     * null, the last consumed token is reported instead.
     */
    private static Token getErrorToken(ParseException ex) {
        if (ex == null || ex.currentToken == null) {
            return null;
        }
        return ex.currentToken.next != null ? ex.currentToken.next : ex.currentToken;
    }

    private static String buildMessage(ParseException ex, Token errorToken) {
        if (errorToken == null) {
            return "Syntax error.";
        }

        // Sequences are scanned in order, and the first block-terminator kind found anywhere in
        // them wins, so the order of expectedTokenSequences decides which construct is named.
        for (int[] expectedTokens : ex.expectedTokenSequences) {
            for (int tokenKind : expectedTokens) {
                if (MISSING_CLOSURES.containsKey(tokenKind)) {
                    return String.format(
                            "Missing '%s' to close the %s opened before line %d, column %d.",
                            normalizeTokenImage(StParserConstants.tokenImage[tokenKind]),
                            MISSING_CLOSURES.get(tokenKind),
                            errorToken.beginLine,
                            errorToken.beginColumn
                    );
                }
            }
        }

        // This runs only when no block terminator was expected, so a missing terminator takes
        // priority over a misplaced keyword.
        if (isReservedWordUsedAsIdentifier(ex, errorToken)) {
            String token = normalizeToken(errorToken);
            return String.format(
                    "Reserved word '%s' cannot be used as an identifier at line %d, column %d.",
                    token,
                    errorToken.beginLine,
                    errorToken.beginColumn
            );
        }

        // Here ex.currentToken is the name read just before errorToken; both must be identifiers
        // for this branch.
        if (isCorruptedIdentifierDeclaration(ex, errorToken)) {
            String previous = normalizeToken(ex.currentToken);
            return String.format(
                    "Unexpected identifier '%s' after '%s' at line %d, column %d. Variable declarations require ',' between names or ':' before the type. The declaration may be truncated or a block terminator such as END_VAR may be corrupted.",
                    normalizeToken(errorToken),
                    previous,
                    errorToken.beginLine,
                    errorToken.beginColumn
            );
        }

        // Lists at most four expected tokens; if every expected sequence is empty, the result is
        // blank and the shorter message below is used.
        String expected = formatExpectedTokens(ex, 4);
        if (!expected.isBlank()) {
            return String.format(
                    "Unexpected token '%s' at line %d, column %d. Expected: %s.",
                    normalizeToken(errorToken),
                    errorToken.beginLine,
                    errorToken.beginColumn,
                    expected
            );
        }

        return String.format(
                "Unexpected token '%s' at line %d, column %d.",
                normalizeToken(errorToken),
                errorToken.beginLine,
                errorToken.beginColumn
        );
    }

    // 195 is the identifier token kind
    private static boolean isReservedWordUsedAsIdentifier(ParseException ex, Token errorToken) {
        // True for a keyword in an identifier slot, for example a word-like non-identifier token
        // where the parser expected kind 195; EOF and punctuation are excluded.
        return errorToken.kind != 195
                && errorToken.kind != StParserConstants.EOF
                && expects(ex, 195)
                && WORD_PATTERN.matcher(normalizeToken(errorToken)).matches();
    }

    // Two identifiers in a row while ',' (162) or ':' (167) was expected
    private static boolean isCorruptedIdentifierDeclaration(ParseException ex, Token errorToken) {
        // Requires two identifiers in a row, the consumed one and the failing one, while the
        // parser wanted a separator.
        return errorToken.kind == 195
                && ex.currentToken != null
                && ex.currentToken.kind == 195
                && (expects(ex, 162) || expects(ex, 167));
    }

    /**
     * Checks every position of every expected sequence, not just the first, unlike
     * formatExpectedTokens.
     */
    private static boolean expects(ParseException ex, int tokenKind) {
        for (int[] expectedTokens : ex.expectedTokenSequences) {
            for (int candidate : expectedTokens) {
                if (candidate == tokenKind) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String formatExpectedTokens(ParseException ex, int maxTokens) {
        LinkedHashSet<String> expected = new LinkedHashSet<>();
        for (int[] expectedTokens : ex.expectedTokenSequences) {
            // Skipping empty sequences keeps the index 0 access below in range.
            if (expectedTokens.length == 0) {
                continue;
            }
            // Only the first kind of each sequence is shown, and the LinkedHashSet drops repeats
            // while keeping first-seen order.
            expected.add(normalizeTokenImage(StParserConstants.tokenImage[expectedTokens[0]]));
            // Checked after each add, so the set never holds more than maxTokens entries.
            if (expected.size() >= maxTokens) {
                break;
            }
        }

        StringJoiner joiner = new StringJoiner(", ");
        expected.forEach(joiner::add);
        return joiner.toString();
    }

    /**
     * A null token reads as EOF, and a blank image falls back to the grammar's image for its kind.
     */
    private static String normalizeToken(Token token) {
        if (token == null) {
            return "EOF";
        }
        if (token.image != null && !token.image.isBlank()) {
            return token.image;
        }
        return normalizeTokenImage(StParserConstants.tokenImage[token.kind]);
    }

    private static String normalizeTokenImage(String tokenImage) {
        if (tokenImage == null || tokenImage.isBlank()) {
            return "EOF";
        }
        // A quoted literal image such as "\";\"" becomes ";" and "<EOF>" becomes "EOF"; the length
        // guard leaves a lone quote character unchanged.
        if (tokenImage.startsWith("\"") && tokenImage.endsWith("\"") && tokenImage.length() >= 2) {
            return tokenImage.substring(1, tokenImage.length() - 1);
        }
        if (tokenImage.startsWith("<") && tokenImage.endsWith(">") && tokenImage.length() >= 2) {
            return tokenImage.substring(1, tokenImage.length() - 1);
        }
        return tokenImage;
    }
}
