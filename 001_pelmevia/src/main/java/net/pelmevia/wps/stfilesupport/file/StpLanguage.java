/*
 * Ties the text/x-stp MIME type to the shared structured-text lexer and parser in STP mode, with
 * "//" line comments and the shared bundle display name.
 */
package net.pelmevia.wps.stfilesupport.file;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stfilesupport.lexer.StTokenId;
import net.pelmevia.wps.stfilesupport.parser.StSpiParser;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.TokenId;
import org.netbeans.modules.csl.spi.DefaultLanguageConfig;
import org.netbeans.modules.csl.spi.LanguageRegistration;
import org.netbeans.modules.parsing.spi.Parser;
import org.openide.util.NbBundle;

@LanguageRegistration(mimeType = "text/x-stp")
public class StpLanguage extends DefaultLanguageConfig {

    /**
     * The shared token language, chosen by the STP kind, so highlighting follows that variant's
     * keywords.
     */
    @Override
    public Language<? extends TokenId> getLexerLanguage() {
        return StTokenId.getLanguage(StEnum.STP);
    }

    @Override
    public String getDisplayName() {
        return NbBundle.getBundle("net.pelmevia.wps.stfilesupport.file.Bundle").getString("LBL_ST_LANGUAGE");
    }

    @Override
    public String getLineCommentPrefix() {
        return "//";
    }

    /**
     * A new STP-mode parser is returned on each call.
     */
    @Override
    public Parser getParser() {
        return new StSpiParser(StEnum.STP);
    }
}
