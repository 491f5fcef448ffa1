/*
 * Checked exception whose diagnostics live in its own new CompilationAnaliser, which each
 * constructor fills from another analiser or from a code with values and an optional link
 * provider.
 */
package net.pelmevia.wps.wpscompilerapi.analiser;

public class WpsCompilerException extends Exception {

    public CompilationAnaliser analiser = new CompilationAnaliser();

    public WpsCompilerException(CompilationAnaliser logCompiler) {
        analiser.append(logCompiler);
    }

    public WpsCompilerException(CompilationAnaliser.Code code, String... values) {
        analiser.add(code, values);
    }

    public WpsCompilerException(OutputLinkProvider link, CompilationAnaliser.Code code, String... values) {
        analiser.add(link, code, values);
    }
}
