package net.pelmevia.wps.stfilesupport.lexer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.stapi.StEnum;

import org.junit.Test;
import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.TokenHierarchy;
import org.netbeans.api.lexer.TokenSequence;

/**
 * The editor's ST lexer, reached through the language the editor kit uses.
 */
public class StLexerTest {

    @Test
    public void everyCharacterBelongsToAToken() {
        String text = "if x >= 16#FF then (* note *) x := T#1s; end_if // done";
        Language<StTokenId> language = StTokenId.getLanguage(StEnum.STP);
        TokenSequence<StTokenId> ts = TokenHierarchy.create(text, language).tokenSequence(language);

        List<String> names = new ArrayList<>();
        StringBuilder joined = new StringBuilder();
        while (ts.moveNext()) {
            // Whitespace is left out of the names but still joined below, so the text check sees
            // every character.
            if (!"WHITESPACE".equals(ts.token().id().name())) {
                names.add(ts.token().id().name());
            }
            joined.append(ts.token().text());
        }

        // Equal text means the tokens cover the input with no gaps or overlaps.
        assertEquals(text, joined.toString());
        // Lower-case if and end_if still give the keywords, and 16#FF and T#1s each come out as a
        // single token.
        assertEquals(List.of("IF", "IDENTIFIER", "GE", "HEX_INT", "THEN", "MULTI_LINE_COMMENT",
                "IDENTIFIER", "ASSIGNMENT", "TIME_LITERAL", "SEMICOLON", "END_IF", "SINGLE_LINE_COMMENT"),
                names);
    }
}
