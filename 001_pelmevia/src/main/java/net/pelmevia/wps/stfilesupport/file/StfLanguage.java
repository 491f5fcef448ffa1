/*
 * Ties the text/x-stf MIME type to the shared structured-text lexer and parser in STF mode, with
 * "//" line comments and a display name from the bundle.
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

@LanguageRegistration(mimeType = "text/x-stf")
public class StfLanguage extends DefaultLanguageConfig {

    /**
     * The same token set serves every file kind, and STF selects the variant.
     */
    @Override
    public Language<? extends TokenId> getLexerLanguage() {
        return StTokenId.getLanguage(StEnum.STF);
    }

    @Override
    public String getDisplayName() {
        return NbBundle.getBundle("net.pelmevia.wps.stfilesupport.file.Bundle").getString("LBL_ST_LANGUAGE");
    }

    /**
     * A new parser is returned on each call, each one set up for STF.
     */
    @Override
    public Parser getParser() {
        return new StSpiParser(StEnum.STF);
    }

    @Override
    public String getLineCommentPrefix() {
        return "//";
    }
}
