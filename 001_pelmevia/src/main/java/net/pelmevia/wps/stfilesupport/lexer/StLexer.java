/*
 * Connects the NetBeans lexer framework to the token manager. On each nextToken call the manager
 * consumes characters from the shared LexerInput, and the token factory then makes a token of the
 * matching StTokenId covering everything read. Characters the manager rejects become one error
 * token reaching to the next whitespace. The lexer keeps no state between tokens.
 */
package net.pelmevia.wps.stfilesupport.lexer;

import net.pelmevia.wps.stfilesupport.lexer.jcc.JavaCharStream;
import net.pelmevia.wps.stfilesupport.lexer.jcc.StParserTokenManager;
import net.pelmevia.wps.stfilesupport.lexer.jcc.TokenMgrError;

import org.netbeans.api.lexer.Token;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerInput;
import org.netbeans.spi.lexer.LexerRestartInfo;

class StLexer implements Lexer<StTokenId> {

        private final LexerRestartInfo<StTokenId> info;
        private final StParserTokenManager parserTokenManager;

        StLexer(LexerRestartInfo<StTokenId> info) {
            this.info = info;
            JavaCharStream stream = new JavaCharLexerStream(info.input());
            parserTokenManager = new StParserTokenManager(stream);
        }

        @Override
        public Token<StTokenId> nextToken() {
            try {
                net.pelmevia.wps.stfilesupport.lexer.jcc.Token token = parserTokenManager.getNextToken();
                // Nothing consumed means the input is used up; returning null tells the framework
                // there are no more tokens.
                if (info.input().readLength() < 1) {
                    return null;
                }
                return info.tokenFactory().createToken(StLanguageHierarchy.getToken(token.kind));
            } catch (TokenMgrError ex) {
                return createTokenError();
            }
        }

        // consumes input up to the next whitespace and reports it as an error token
        private Token<StTokenId> createTokenError() {
            LexerInput input = info.input();
            int c;
                do {
                    c = input.read();
                } while (c != LexerInput.EOF && " \t\n\r\f".indexOf(c) == -1);
                // Steps back over the whitespace or end that stopped the loop, so the error token
                // excludes it and the next token starts there.
                input.backup(1);
                StTokenId errorToken = StLanguageHierarchy.getToken(StLanguageHierarchy.ERROR_ID);
                return info.tokenFactory().createToken(errorToken);
        }
        
        @Override
        public Object state() {
            // No state is kept, so a restart needs nothing restored.
            return null;
        }

        @Override
        public void release() {
        }
    }
