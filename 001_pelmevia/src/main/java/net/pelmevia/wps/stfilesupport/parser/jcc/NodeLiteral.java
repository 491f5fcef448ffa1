/*
 * Abstract base for literal expressions. It stores the raw token text in tokenString_RAW and
 * declares no children. Concrete literals such as NodeIntLiteral supply the copy methods that are
 * left abstract here.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public abstract class NodeLiteral extends NodePrimaryExpr implements Cloneable {
    /**
     * Shared with subclasses, which read and write it directly. It stays null until setRAW is
     * called.
     */
    protected String tokenString_RAW;

    public NodeLiteral(int i) {
        super(i);
    }

    public NodeLiteral(StParser p, int i) {
        this(i);
        this.parser = p;
    }

    public NodeLiteral() {
        this(0);
    }

    @Override
    public void init$Children() {
    }

    @ASTNodeAnnotation.Constructor(name = {"RAW"}, type = {"String"}, kind = {"Token"})
    public NodeLiteral(String p0) {
        setRAW(p0);
    }

    @Override
    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeLiteral");
        out.print("\"" + getRAW() + "\"");
        String indent2 = indent + "  ";
        for (int i = 0; i < getNumChild(); i++) {
            getChild(i).dumpTree(indent2, out);
        }
    }

    @Override
    public Object jjtAccept(StParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public void jjtAddChild(Node n, int i) {
        checkChild(n, i);
        super.jjtAddChild(n, i);
    }

    @Override
    public void checkChild(Node n, int i) {
    }

    @Override
    public int getNumChild() {
        return 0;
    }

    @Override
    public void flushAttrCache() {
        super.flushAttrCache();
    }

    @Override
    public void flushCollectionCache() {
        super.flushCollectionCache();
    }

    @Override
    public NodeLiteral clone() throws CloneNotSupportedException {
        return (NodeLiteral) super.clone();
    }

    @Override
    @Deprecated
    public abstract NodeLiteral fullCopy();

    @Override
    public abstract NodeLiteral treeCopyNoTransform();

    @Override
    public abstract NodeLiteral treeCopy();

    public void setRAW(String value) {
        this.tokenString_RAW = value;
    }

    @ASTNodeAnnotation.Token(name = "RAW")
    public String getRAW() {
        // Returns an empty string when no text was set, so callers never see null.
        return this.tokenString_RAW != null ? this.tokenString_RAW : "";
    }
}
