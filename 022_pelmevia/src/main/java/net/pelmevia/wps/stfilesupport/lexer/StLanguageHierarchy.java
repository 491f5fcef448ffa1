/*
 * Defines the ST language for the NetBeans lexer framework. It holds a fixed table of token ids
 * built once in a static block, a map from ordinal to token id filled from that table, and the
 * factory methods the framework calls. The table is created and indexed when the class is first
 * initialized, so TOKENS and getToken are ready before any instance exists. Each instance is bound
 * to one StEnum, which only supplies the MIME type. Every instance returns the same shared token
 * list, and each call to createLexer makes a fresh StLexer from the given restart info.
 */
package net.pelmevia.wps.stfilesupport.lexer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.stapi.StEnum;

import org.netbeans.spi.lexer.LanguageHierarchy;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerRestartInfo;

/** LanguageHierarchy implementation for the ST language. */
public class StLanguageHierarchy extends LanguageHierarchy<StTokenId> {

    /**
     * Public so other code can name the error token's number. The ERROR entry is the only one
     * built from this constant rather than from a literal, which keeps the two equal. It sits far
     * above the other numbers, which run from 0 to 194 with gaps, leaving 195 to 998 unused by the
     * entries below.
     */
    public static final int ERROR_ID = 999;

    /**
     * Every token id of the language, in declaration order, assigned once in the static block. It
     * wraps a fixed-size Arrays.asList in an unmodifiable view, so adding, removing and setting
     * elements all fail; that matters because createTokenIds hands this same list to every caller.
     * Entries are grouped by their second string (whitespace, comment, keyword, separator,
     * operator, the literal kinds, identifier, error), and some keyword and operator entries also
     * carry "autocomplete".
     */
    public static final List<StTokenId> TOKENS;

    /**
     * Index from ordinal() to token id, used by getToken. It is initialized at declaration, which
     * runs before the static block below because static initializers run in textual order. Moved
     * after that block, it would still be null when the forEach fills it, and class initialization
     * would fail with a NullPointerException. The map is only written during class initialization.
     */
    private static final Map<Integer, StTokenId> TOKEN_MAP = new HashMap<>();

    static {
        // The numbers passed last are not contiguous. 3, 4 and 7 are skipped among the comments,
        // 174 to 178 between the operators and the literals, 190 to 192 before VAR_LOCATION, and
        // everything between IDENTIFIER's 194 and ERROR_ID. EOF is filed under the whitespace
        // group. A new token needs a number not already used, since the map below keeps only one
        // entry per ordinal.
        TOKENS = Collections.unmodifiableList(Arrays.asList(

            new StTokenId("EOF", "whitespace", 0),

            new StTokenId("WHITESPACE", "whitespace", 1),
            new StTokenId("SINGLE_LINE_COMMENT", "comment",
            2),
            new StTokenId("MULTI_LINE_COMMENT_SLASH", "comment",
            5),
            new StTokenId("MULTI_LINE_COMMENT", "comment",
            6),
            new StTokenId("WSTRING", "keyword", "autocomplete",
            8),
            new StTokenId("WORD", "keyword", "autocomplete", 9),
            new StTokenId("WITH", "keyword", "autocomplete", 10),
            new StTokenId("WHILE", "keyword", "autocomplete", 11),
            new StTokenId("WCHAR", "keyword", "autocomplete", 12),
            new StTokenId("VAR_TEMP", "keyword", 13),
            new StTokenId("VAR_OUTPUT", "keyword", "autocomplete",
            14),
            new StTokenId("VAR_INPUT", "keyword", "autocomplete",
            15),
            new StTokenId("VAR_IN_OUT", "keyword", "autocomplete",
            16),
            new StTokenId("VAR_GLOBAL", "keyword", "autocomplete",
            17),
            new StTokenId("VAR_EXTERNAL", "keyword", 18),
            new StTokenId("VAR_CONFIG", "keyword", 19),
            new StTokenId("VAR_ACCESS", "keyword", 20),
            new StTokenId("VAR", "keyword", "autocomplete", 21),
            new StTokenId("USINT", "keyword", "autocomplete", 22),
            new StTokenId("USING", "keyword", "autocomplete", 23),
            new StTokenId("US_LOWERCASE", "keyword", 24),
            new StTokenId("UNTIL", "keyword", "autocomplete", 25),
            new StTokenId("ULINT", "keyword", "autocomplete", 26),
            new StTokenId("UINT", "keyword", "autocomplete", 27),
            new StTokenId("UDINT", "keyword", "autocomplete", 28),
            new StTokenId("TRUE", "keyword", "autocomplete", 29),
            new StTokenId("TRANSITION", "keyword", 30),
            new StTokenId("TOD", "keyword", 31),
            new StTokenId("TO", "keyword", "autocomplete", 32),
            new StTokenId("TIME", "keyword", 33),
            new StTokenId("TIME_OF_DAY", "keyword", 34),
            new StTokenId("THIS", "keyword", 35),
            new StTokenId("THEN", "keyword", "autocomplete", 36),
            new StTokenId("TASK", "keyword", 37),
            new StTokenId("SUPER", "keyword", 38),
            new StTokenId("STRUCT", "keyword", 39),
            new StTokenId("STRING", "keyword", "autocomplete",
            40),
            new StTokenId("STEP", "keyword", 41),
            new StTokenId("SL", "keyword", 42),
            new StTokenId("SINT", "keyword", "autocomplete", 43),
            new StTokenId("SINGLE", "keyword", 44),
            new StTokenId("SD", "keyword", 45),
            new StTokenId("S_LOWERCASE", "keyword", 46),
            new StTokenId("RETURN", "keyword", "autocomplete", 47),
            new StTokenId("RETAIN", "keyword", "autocomplete", 48),
            new StTokenId("RESOURCE", "keyword", 49),
            new StTokenId("REPEAT", "keyword", "autocomplete", 50),
            new StTokenId("REF_TO", "keyword", 51),
            new StTokenId("REF", "keyword", 52),
            new StTokenId("REAL", "keyword", "autocomplete", 53),
            new StTokenId("READ_WRITE", "keyword", 54),
            new StTokenId("READ_ONLY", "keyword", 55),
            new StTokenId("R_EDGE", "keyword", 56),
            new StTokenId("PUBLIC", "keyword", 57),
            new StTokenId("PROTECTED", "keyword", 58),
            new StTokenId("PROGRAM", "keyword", 59),
            new StTokenId("PRIVATE", "keyword", 60),
            new StTokenId("PRIORITY", "keyword", 61),
            new StTokenId("OVERRIDE", "keyword", 62),
            new StTokenId("OVERLAP", "keyword", 63),
            new StTokenId("ON", "keyword", 64),
            new StTokenId("OF", "keyword", "autocomplete", 65),
            new StTokenId("NULL", "keyword", 66),
            new StTokenId("NS_LOWERCASE", "keyword", 67),
            new StTokenId("NON_RETAIN", "keyword", "autocomplete",
            68),
            new StTokenId("NAMESPACE", "keyword", 69),
            new StTokenId("MS_LOWERCASE", "keyword", 70),
            new StTokenId("METHOD", "keyword", 71),
            new StTokenId("M_LOWERCASE", "keyword", 72),
            new StTokenId("LWORD", "keyword", "autocomplete", 73),
            new StTokenId("LTOD", "keyword", "autocomplete", 74),
            new StTokenId("LTIME_OF_DAY", "keyword", 75),
            new StTokenId("LTIME", "keyword", 76),
            new StTokenId("LREAL", "keyword", "autocomplete", 77),
            new StTokenId("LINT", "keyword", "autocomplete", 78),
            new StTokenId("LDT", "keyword", 79),
            new StTokenId("LDATE_AND_TIME", "keyword",
            80),
            new StTokenId("LDATE", "keyword", 81),
            new StTokenId("INTERVAL", "keyword", 82),
            new StTokenId("INTERNAL", "keyword", 83),
            new StTokenId("INTERFACE", "keyword", 84),
            new StTokenId("INT", "keyword", "autocomplete", 85),
            new StTokenId("INITIAL_STEP", "keyword", 86),
            new StTokenId("IMPLEMENTS", "keyword", 87),
            new StTokenId("IF", "keyword", "autocomplete", 88),
            new StTokenId("H_LOWERCASE", "keyword", 89),
            new StTokenId("FUNCTION_BLOCK", "keyword", 90),
            new StTokenId("FROM", "keyword", 91),
            new StTokenId("FOR", "keyword", "autocomplete", 92),
            new StTokenId("FINAL", "keyword", 93),
            new StTokenId("FALSE", "keyword", "autocomplete", 94),
            new StTokenId("F_EDGE", "keyword", 95),
            new StTokenId("EXTENDS", "keyword", 96),
            new StTokenId("EXIT", "keyword", "autocomplete", 97),
            new StTokenId("END_WHILE", "keyword", "autocomplete",
            98),
            new StTokenId("END_VAR", "keyword", "autocomplete",
            99),
            new StTokenId("END_TYPE", "keyword", 100),
            new StTokenId("END_TRANSITION", "keyword",
            101),
            new StTokenId("END_STRUCT", "keyword", 102),
            new StTokenId("END_STEP", "keyword", 103),
            new StTokenId("END_RESOURCE", "keyword", 104),
            new StTokenId("END_REPEAT", "keyword", "autocomplete",
            105),
            new StTokenId("END_PROGRAM", "keyword", 106),
            new StTokenId("END_NAMESPACE", "keyword", 107),
            new StTokenId("END_METHOD", "keyword", 108),
            new StTokenId("END_INTERFACE", "keyword", 109),
            new StTokenId("END_IF", "keyword", "autocomplete",
            110),
            new StTokenId("END_FUNCTION_BLOCK", "keyword",
            111),
            new StTokenId("END_FUNCTION", "keyword", 112),
            new StTokenId("END_FOR", "keyword", "autocomplete",
            113),
            new StTokenId("END_CONFIGURATION", "keyword",
            114),
            new StTokenId("END_CLASS", "keyword", 115),
            new StTokenId("END_CASE", "keyword", "autocomplete",
            116),
            new StTokenId("END_ACTION", "keyword", 117),
            new StTokenId("ELSIF", "keyword", "autocomplete", 118),
            new StTokenId("ELSE", "keyword", "autocomplete", 119),
            new StTokenId("E", "keyword", 120),
            new StTokenId("DWORD", "keyword", "autocomplete", 121),
            new StTokenId("DT", "keyword", 122),
            new StTokenId("DS", "keyword", 123),
            new StTokenId("DO", "keyword", "autocomplete", 124),
            new StTokenId("DINT", "keyword", "autocomplete", 125),
            new StTokenId("DATE_AND_TIME", "keyword",
            126),
            new StTokenId("DATE", "keyword", 127),
            new StTokenId("D_LOWERCASE", "keyword", 128),
            new StTokenId("CONTINUE", "keyword", "autocomplete",
            129),
            new StTokenId("CONSTANT", "keyword", "autocomplete",
            130),
            new StTokenId("CONFIGURATION", "keyword", 131),
            new StTokenId("CLASS", "keyword", 132),
            new StTokenId("CHAR", "keyword", "autocomplete", 133),
            new StTokenId("CASE", "keyword", "autocomplete", 134),
            new StTokenId("BYTE", "keyword", "autocomplete", 135),
            new StTokenId("BY", "keyword", "autocomplete", 136),
            new StTokenId("BOOL", "keyword", "autocomplete", 137),
            new StTokenId("AT", "keyword", "autocomplete", 138),
            new StTokenId("ARRAY", "keyword", "autocomplete", 139),
            new StTokenId("ABSTRACT", "keyword", 140),
            new StTokenId("IO", "keyword", 141),
            new StTokenId("LITERAL", "keyword", 142),
            new StTokenId("NETWORK", "keyword", 143),

            new StTokenId("RBRACKET", "separator", 144),
            new StTokenId("LBRACKET", "separator", 145),
            new StTokenId("SEMICOLON", "separator", 146),
            new StTokenId("COLON", "separator", 147),
            new StTokenId("DOT_DOT", "separator", 148),
            new StTokenId("DOT", "separator", 149),
            new StTokenId("COMMA", "separator", 150),
            new StTokenId("RPAREN", "separator", 151),
            new StTokenId("LPAREN", "separator", 152),
            new StTokenId("HASHTAG", "separator", 153),

            new StTokenId("XOR", "operator", "autocomplete", 154),
            new StTokenId("XNOR", "operator", "autocomplete", 155),
            new StTokenId("OR", "operator", "autocomplete", 156),
            new StTokenId("NOT", "operator", "autocomplete", 157),
            new StTokenId("MOD", "operator", "autocomplete", 158),
            new StTokenId("AND", "operator", "autocomplete", 159),
            new StTokenId("GT", "operator", 160),
            new StTokenId("GE", "operator", 161),
            new StTokenId("SINK", "operator", 162),
            new StTokenId("EQ", "operator", 163),
            new StTokenId("NE", "operator", 164),
            new StTokenId("LE", "operator", 165),
            new StTokenId("LT", "operator", 166),
            new StTokenId("ASSIGNMENT", "operator", 167),
            new StTokenId("SLASH", "operator", 168),
            new StTokenId("MINUS", "operator", 169),
            new StTokenId("PLUS", "operator", 170),
            new StTokenId("STARS", "operator", 171),
            new StTokenId("STAR", "operator", 172),
            new StTokenId("AMPERSAND", "operator", 173),

            new StTokenId("REAL_NUM", "INTEGER_LITERAL", 179),
            new StTokenId("UNSIGNED_INT", "INTEGER_LITERAL", 180),
            new StTokenId("BINARY_INT", "INTEGER_LITERAL", 181),
            new StTokenId("OCTAL_INT", "INTEGER_LITERAL", 182),
            new StTokenId("HEX_INT", "INTEGER_LITERAL", 183),
            new StTokenId("TIME_LITERAL", "INTEGER_LITERAL",
            184),
            new StTokenId("DATE_LITERAL", "INTEGER_LITERAL",
            185),
            new StTokenId("TIME_OF_DAY_LITERAL", "INTEGER_LITERAL",
            186),
            new StTokenId("DATE_AND_TIME_LITERAL", "INTEGER_LITERAL",
            187),

            new StTokenId("S_BYTE_CHAR_STR", "STRING_LITERAL", 188),
            new StTokenId("D_BYTE_CHAR_STR", "STRING_LITERAL", 189),

            new StTokenId("VAR_LOCATION", "LOCATION_LITERAL", 193),

            new StTokenId("IDENTIFIER", "identifier", 194),
            new StTokenId("ERROR", "error", ERROR_ID)
        ));
        // Keys the map by each entry's ordinal(). If two entries reported the same ordinal, put
        // would keep only the later one, and getToken would never return the earlier.
        TOKENS.forEach(token -> TOKEN_MAP.put(token.ordinal(), token));
    }

    // Looks up a token id by its ordinal
    static synchronized StTokenId getToken(int id) {
        // HashMap.get returns null when no entry has this ordinal, so callers must handle null for
        // any number outside the table, for example a negative id. The method is synchronized on
        // the class object, so concurrent lookups run one at a time.
        return TOKEN_MAP.get(id);
    }

    /**
     * Supplies the MIME type this hierarchy reports; fixed for the life of the instance.
     */
    private final StEnum stEnum;

    /**
     * Package-private, so instances can only be created from within this package.
     */
    StLanguageHierarchy(StEnum stEnum) {
        this.stEnum = stEnum;
    }

    /**
     * Returns the shared static list, not a copy, so every hierarchy instance reports the
     * identical token set. Because the list is unmodifiable, no caller can change it for the
     * others.
     */
    protected synchronized Collection<StTokenId> createTokenIds() {
        return TOKENS;
    }

    /**
     * Builds a new StLexer on each call and passes the restart info straight through, so the lexer
     * gets whatever input and state the framework supplies; this class keeps no reference to it.
     */
    protected synchronized Lexer<StTokenId> createLexer(LexerRestartInfo<StTokenId> info) {
        return new StLexer(info);
    }

    /**
     * Delegates to the StEnum given at construction, so the result is whatever that object's
     * getMimeType returns at call time.
     */
    protected String mimeType() {
        return stEnum.getMimeType();
    }

}
