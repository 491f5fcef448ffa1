/*
 * Defines the token vocabulary for the NetBeans lexer. It holds a fixed list of StTokenId objects
 * whose ordinals are the kinds produced by the token manager, an index from kind to token, and a
 * hierarchy that hands out that list and a new StLexer per lexing run. StLexer turns each kind it
 * receives into a token through getToken, and uses the ERROR entry when the manager throws. The
 * MIME type comes from the StEnum passed in, so one hierarchy class serves several file kinds.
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

/**
 * Instances differ only in their StEnum; TOKENS and its index are static and shared by all of
 * them. Primary categories in the list are whitespace, comment, keyword, separator, operator,
 * INTEGER_LITERAL, STRING_LITERAL, LOCATION_LITERAL, identifier and error, with EOF filed as
 * whitespace. The secondary category autocomplete is set only on some keywords and operators, for
 * example IF and AND but not METHOD.
 */
public class StLanguageHierarchy extends LanguageHierarchy<StTokenId> {

    /**
     * Kind given to the ERROR entry. It lies well above the other ordinals in the list, which run
     * from 0 to 186 with gaps, so it cannot clash with them. StLexer fetches the error token by
     * this number when the token manager throws a TokenMgrError, not by a kind the manager
     * produced.
     */
    public static final int ERROR_ID = 999;

    /**
     * Identifiers assigned to individual tokens must be unique integer
     * constants matching the token kinds of the generated token manager.
     */
    public static final List<StTokenId> TOKENS = Collections.unmodifiableList(Arrays.asList(new StTokenId[]{
        new StTokenId("EOF", "whitespace", 0),
        new StTokenId("WHITESPACE", "whitespace", 1),
        new StTokenId("SINGLE_LINE_COMMENT", "comment", 2),
        new StTokenId("MULTI_LINE_COMMENT_SLASH", "comment", 5),
        new StTokenId("MULTI_LINE_COMMENT", "comment", 6),
        new StTokenId("WSTRING", "keyword", "autocomplete", 8),
        new StTokenId("WORD", "keyword", "autocomplete", 9),
        new StTokenId("WITH", "keyword", "autocomplete", 10),
        new StTokenId("WHILE", "keyword", "autocomplete", 11),
        new StTokenId("WCHAR", "keyword", "autocomplete", 12),
        new StTokenId("VAR_TEMP", "keyword", 13),
        new StTokenId("VAR_OUTPUT", "keyword", "autocomplete", 14),
        new StTokenId("VAR_INPUT", "keyword", "autocomplete", 15),
        new StTokenId("VAR_IN_OUT", "keyword", "autocomplete", 16),
        new StTokenId("VAR_GLOBAL", "keyword", "autocomplete", 17),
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
        new StTokenId("TIME_OF_DAY", "keyword", 33),
        new StTokenId("THIS", "keyword", 34),
        new StTokenId("THEN", "keyword", "autocomplete", 35),
        new StTokenId("TASK", "keyword", 36),
        new StTokenId("SUPER", "keyword", 37),
        new StTokenId("STRUCT", "keyword", 38),
        new StTokenId("STRING", "keyword", "autocomplete", 39),
        new StTokenId("STEP", "keyword", 40),
        new StTokenId("SL", "keyword", 41),
        new StTokenId("SINT", "keyword", "autocomplete", 42),
        new StTokenId("SINGLE", "keyword", 43),
        new StTokenId("SD", "keyword", 44),
        new StTokenId("S_LOWERCASE", "keyword", 45),
        new StTokenId("RETURN", "keyword", "autocomplete", 46),
        new StTokenId("RETAIN", "keyword", "autocomplete", 47),
        new StTokenId("RESOURCE", "keyword", 48),
        new StTokenId("REPEAT", "keyword", "autocomplete", 49),
        new StTokenId("REF_TO", "keyword", 50),
        new StTokenId("REF", "keyword", 51),
        new StTokenId("REAL", "keyword", "autocomplete", 52),
        new StTokenId("READ_WRITE", "keyword", 53),
        new StTokenId("READ_ONLY", "keyword", 54),
        new StTokenId("R_EDGE", "keyword", 55),
        new StTokenId("PUBLIC", "keyword", 56),
        new StTokenId("PROTECTED", "keyword", 57),
        new StTokenId("PROGRAM", "keyword", 58),
        new StTokenId("PRIVATE", "keyword", 59),
        new StTokenId("PRIORITY", "keyword", 60),
        new StTokenId("OVERRIDE", "keyword", 61),
        new StTokenId("OVERLAP", "keyword", 62),
        new StTokenId("ON", "keyword", 63),
        new StTokenId("OF", "keyword", "autocomplete", 64),
        new StTokenId("NULL", "keyword", 65),
        new StTokenId("NS_LOWERCASE", "keyword", 66),
        new StTokenId("NON_RETAIN", "keyword", "autocomplete", 67),
        new StTokenId("NAMESPACE", "keyword", 68),
        new StTokenId("MS_LOWERCASE", "keyword", 69),
        new StTokenId("METHOD", "keyword", 70),
        new StTokenId("M_LOWERCASE", "keyword", 71),
        new StTokenId("LWORD", "keyword", "autocomplete", 72),
        new StTokenId("LTOD", "keyword", "autocomplete", 73),
        new StTokenId("LTIME_OF_DAY", "keyword", 74),
        new StTokenId("LTIME", "keyword", 75),
        new StTokenId("LREAL", "keyword", "autocomplete", 76),
        new StTokenId("LINT", "keyword", "autocomplete", 77),
        new StTokenId("LDT", "keyword", 78),
        new StTokenId("LDATE_AND_TIME", "keyword", 79),
        new StTokenId("LDATE", "keyword", 80),
        new StTokenId("INTERVAL", "keyword", 81),
        new StTokenId("INTERNAL", "keyword", 82),
        new StTokenId("INTERFACE", "keyword", 83),
        new StTokenId("INT", "keyword", "autocomplete", 84),
        new StTokenId("INITIAL_STEP", "keyword", 85),
        new StTokenId("IMPLEMENTS", "keyword", 86),
        new StTokenId("IF", "keyword", "autocomplete", 87),
        new StTokenId("H_LOWERCASE", "keyword", 88),
        new StTokenId("FUNCTION_BLOCK", "keyword", 89),
        new StTokenId("FROM", "keyword", 90),
        new StTokenId("FOR", "keyword", "autocomplete", 91),
        new StTokenId("FINAL", "keyword", 92),
        new StTokenId("FALSE", "keyword", "autocomplete", 93),
        new StTokenId("F_EDGE", "keyword", 94),
        new StTokenId("EXTENDS", "keyword", 95),
        new StTokenId("EXIT", "keyword", "autocomplete", 96),
        new StTokenId("END_WHILE", "keyword", "autocomplete", 97),
        new StTokenId("END_VAR", "keyword", "autocomplete", 98),
        new StTokenId("END_TYPE", "keyword", 99),
        new StTokenId("END_TRANSITION", "keyword", 100),
        new StTokenId("END_STRUCT", "keyword", 101),
        new StTokenId("END_STEP", "keyword", 102),
        new StTokenId("END_RESOURCE", "keyword", 103),
        new StTokenId("END_REPEAT", "keyword", "autocomplete", 104),
        new StTokenId("END_PROGRAM", "keyword", 105),
        new StTokenId("END_NAMESPACE", "keyword", 106),
        new StTokenId("END_METHOD", "keyword", 107),
        new StTokenId("END_INTERFACE", "keyword", 108),
        new StTokenId("END_IF", "keyword", "autocomplete", 109),
        new StTokenId("END_FUNCTION_BLOCK", "keyword", 110),
        new StTokenId("END_FUNCTION", "keyword", 111),
        new StTokenId("END_FOR", "keyword", "autocomplete", 112),
        new StTokenId("END_CONFIGURATION", "keyword", 113),
        new StTokenId("END_CLASS", "keyword", 114),
        new StTokenId("END_CASE", "keyword", "autocomplete", 115),
        new StTokenId("END_ACTION", "keyword", 116),
        new StTokenId("ELSIF", "keyword", "autocomplete", 117),
        new StTokenId("ELSE", "keyword", "autocomplete", 118),
        new StTokenId("E", "keyword", 119),
        new StTokenId("DWORD", "keyword", "autocomplete", 120),
        new StTokenId("DT", "keyword", 121),
        new StTokenId("DS", "keyword", 122),
        new StTokenId("DO", "keyword", "autocomplete", 123),
        new StTokenId("DINT", "keyword", "autocomplete", 124),
        new StTokenId("DATE_AND_TIME", "keyword", 125),
        new StTokenId("DATE", "keyword", 126),
        new StTokenId("D_LOWERCASE", "keyword", 127),
        new StTokenId("CONTINUE", "keyword", "autocomplete", 128),
        new StTokenId("CONSTANT", "keyword", "autocomplete", 129),
        new StTokenId("CONFIGURATION", "keyword", 130),
        new StTokenId("CLASS", "keyword", 131),
        new StTokenId("CHAR", "keyword", "autocomplete", 132),
        new StTokenId("CASE", "keyword", "autocomplete", 133),
        new StTokenId("BYTE", "keyword", "autocomplete", 134),
        new StTokenId("BY", "keyword", "autocomplete", 135),
        new StTokenId("BOOL", "keyword", "autocomplete", 136),
        new StTokenId("AT", "keyword", "autocomplete", 137),
        new StTokenId("ARRAY", "keyword", "autocomplete", 138),
        new StTokenId("ABSTRACT", "keyword", 139),
        new StTokenId("RBRACKET", "separator", 140),
        new StTokenId("LBRACKET", "separator", 141),
        new StTokenId("SEMICOLON", "separator", 142),
        new StTokenId("COLON", "separator", 143),
        new StTokenId("DOT_DOT", "separator", 144),
        new StTokenId("DOT", "separator", 145),
        new StTokenId("COMMA", "separator", 146),
        new StTokenId("RPAREN", "separator", 147),
        new StTokenId("LPAREN", "separator", 148),
        new StTokenId("HASHTAG", "separator", 149),
        new StTokenId("XOR", "operator", "autocomplete", 150),
        new StTokenId("XNOR", "operator", "autocomplete", 151),
        new StTokenId("OR", "operator", "autocomplete", 152),
        new StTokenId("NOT", "operator", "autocomplete", 153),
        new StTokenId("MOD", "operator", "autocomplete", 154),
        new StTokenId("AND", "operator", "autocomplete", 155),
        new StTokenId("GT", "operator", 156),
        new StTokenId("GE", "operator", 157),
        new StTokenId("SINK", "operator", 158),
        new StTokenId("EQ", "operator", 159),
        new StTokenId("NE", "operator", 160),
        new StTokenId("LE", "operator", 161),
        new StTokenId("LT", "operator", 162),
        new StTokenId("ASSIGNMENT", "operator", 163),
        new StTokenId("SLASH", "operator", 164),
        new StTokenId("MINUS", "operator", 165),
        new StTokenId("PLUS", "operator", 166),
        new StTokenId("STARS", "operator", 167),
        new StTokenId("STAR", "operator", 168),
        new StTokenId("AMPERSAND", "operator", 169),
        new StTokenId("REAL_NUM", "INTEGER_LITERAL", 175),
        new StTokenId("UNSIGNED_INT", "INTEGER_LITERAL", 176),
        new StTokenId("BINARY_INT", "INTEGER_LITERAL", 177),
        new StTokenId("OCTAL_INT", "INTEGER_LITERAL", 178),
        new StTokenId("HEX_INT", "INTEGER_LITERAL", 179),
        new StTokenId("S_BYTE_CHAR_STR", "STRING_LITERAL", 180),
        new StTokenId("D_BYTE_CHAR_STR", "STRING_LITERAL", 181),
        new StTokenId("VAR_LOCATION", "LOCATION_LITERAL", 185),
        new StTokenId("IDENTIFIER", "identifier", 186),
        new StTokenId("ERROR", "error", ERROR_ID)}));

    /**
     * Index from ordinal to token, filled once from TOKENS. Numbers missing from the list, such as
     * 3, 4, 7 or 170 to 174, have no entry, so getToken returns null for them. If two entries
     * shared an ordinal, the later one would replace the earlier.
     */
    private static final Map<Integer, StTokenId> TOKEN_MAP = new HashMap<>();
    
    static {
        // Static initializers run in textual order, so TOKENS must stay declared above this block
        // for the map to be filled from the finished list.
        TOKENS.forEach((token) -> {
            // ordinal() returns the id written in the list, so each key is the token-manager kind.
            TOKEN_MAP.put(token.ordinal(), token);
        });
    }

    /**
     * Maps a token-manager kind to its token; for example, 87 gives IF and 999 gives ERROR. Reads
     * take the class lock, and the map is written only during class initialization.
     */
    synchronized static StTokenId getToken(int id) {
        return TOKEN_MAP.get(id);
    }
    
    /**
     * Supplies only the MIME type; it does not change which tokens exist.
     */
    private final StEnum stEnum;
    
    StLanguageHierarchy(StEnum stEnum) {
        this.stEnum = stEnum;
    }

    /**
     * Every instance returns the same unmodifiable list, so the token set cannot be changed
     * through it.
     */
    @Override
    protected synchronized Collection<StTokenId> createTokenIds() {
        return TOKENS;
    }

    /**
     * Each lexing run gets its own StLexer over the input in info; lexers share only the static
     * token tables.
     */
    @Override
    protected synchronized Lexer<StTokenId> createLexer(LexerRestartInfo<StTokenId> info) {
        return new StLexer(info);
    }

    /**
     * Taken from the StEnum given at construction.
     */
    @Override
    protected String mimeType() {
        return stEnum.getMimeType();
    }
    
}
