/*
 * Adapts a NetBeans LexerInput to the JavaCharStream interface so the token manager reads
 * characters straight from the editor's lexer input. Reads, backups and token images all go to the
 * LexerInput, which tracks positions itself, so the line and column getters just report 0.
 */
package net.pelmevia.wps.stfilesupport.lexer;

import java.io.IOException;
import java.io.Reader;

import net.pelmevia.wps.stfilesupport.lexer.jcc.JavaCharStream;

import org.netbeans.spi.lexer.LexerInput;

public class JavaCharLexerStream extends JavaCharStream {

    private final LexerInput input;

    public JavaCharLexerStream(LexerInput input) {
        // No Reader is given; every character comes from the LexerInput instead.
        super((Reader) null);
        this.input = input;
    }

    @Override
    public char readChar() throws IOException {
        int result = input.read();
        if (result == LexerInput.EOF) {
            // End of input is reported as an IOException, the way a JavaCharStream signals it to
            // its token manager.
            throw new IOException("LexerInput EOF");
        } else {
            return (char) result;
        }
    }

    @Override
    public String GetImage() {
        return input.readText().toString();
    }

    @Override
    public int getBeginLine() {
        return 0;
    }

    @Override
    public int getBeginColumn() {
        return 0;
    }

    @Override
    public int getEndLine() {
        return 0;
    }

    @Override
    public int getEndColumn() {
        return 0;
    }

    @Override
    public char BeginToken() throws IOException {
        return readChar();
    }

    @Override
    public void backup(int i) {
        input.backup(i);
    }
}
