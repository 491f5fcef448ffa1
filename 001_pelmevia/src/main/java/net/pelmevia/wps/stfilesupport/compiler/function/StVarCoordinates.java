package net.pelmevia.wps.stfilesupport.compiler.function;

import java.util.Objects;

/**
 * Where one occurrence of a variable stands in the source: lines and columns of its first and last
 * characters, as the parser's tokens give them. Equal coordinates count once in a set.
 */
public class StVarCoordinates {
    private final int beginLine;
    private final int endLine;
    private final int beginColumn;
    private final int endColumn;

    /**
     * Arguments come as begin line, end line, begin column, end column, not as line/column pairs.
     */
    public StVarCoordinates(int beginLine, int endLine, int beginColumn, int endColumn) {
        this.beginLine = beginLine;
        this.endLine = endLine;
        this.beginColumn = beginColumn;
        this.endColumn = endColumn;
    }

    public int getBeginLine() {
        return beginLine;
    }

    public int getEndLine() {
        return endLine;
    }

    public int getBeginColumn() {
        return beginColumn;
    }

    public int getEndColumn() {
        return endColumn;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StVarCoordinates)) {
            return false;
        }
        final StVarCoordinates other = (StVarCoordinates) obj;
        return beginLine == other.beginLine && endLine == other.endLine
                && beginColumn == other.beginColumn && endColumn == other.endColumn;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares; keep the two in step or a HashSet
        // stops merging equal occurrences.
        return Objects.hash(beginLine, endLine, beginColumn, endColumn);
    }
}
