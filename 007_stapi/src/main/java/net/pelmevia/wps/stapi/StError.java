/*
 * Immutable record of one lexical, syntax or semantic error in a target, spanning from its begin
 * line and column to its end.
 */
package net.pelmevia.wps.stapi;

public class StError {
    
    public static enum Type {
        LEXICAL, SYNTAX, SEMANTIC;
    }

    public final Type type;
    public final String message;
    public final String target;
    public final int beginLine;
    public final int beginColumn;
    public final int endLine;
    public final int endColumn;

    public StError(Type type, String message, String target, int beginLine, int beginColumn, int endLine, int endColumn) {
        this.type = type;
        this.message = message;
        this.target = target;
        this.beginLine = beginLine;
        this.beginColumn = beginColumn;
        this.endLine = endLine;
        this.endColumn = endColumn;
    }

    @Override
    public String toString() {
        return String.format("%s:%s %s-ERROR: %s", target, beginLine, type, message);
    }
}
