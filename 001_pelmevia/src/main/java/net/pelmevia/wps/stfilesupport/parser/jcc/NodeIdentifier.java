/*
 * Holds a single name token as a leaf of the tree. It has no child slots and stores the token text
 * in tokenString_NAME, reporting an empty string when none was set. It takes part in visiting,
 * dumping and copying like the other nodes, and its equality adds a check on the stored name.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeIdentifier extends ASTNode<ASTNode> implements Cloneable {
    /**
     * May be null; getNAME turns null into an empty string.
     */
    protected String tokenString_NAME;

    public NodeIdentifier(int i) {
        super(i);
    }

    public NodeIdentifier(StParser p, int i) {
        this(i);
        this.parser = p;
    }

    public NodeIdentifier() {
        this(0);
    }

    @Override
    public void init$Children() {
    }

    @ASTNodeAnnotation.Constructor(name = {"NAME"}, type = {"String"}, kind = {"Token"})
    public NodeIdentifier(String p0) {
        setNAME(p0);
    }

    @Override
    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeIdentifier");
        // The name is printed in double quotes right after the node name. With getNumChild at 0,
        // the loop below never runs.
        out.print("\"" + getNAME() + "\"");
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
    public NodeIdentifier clone() throws CloneNotSupportedException {
        return (NodeIdentifier) super.clone();
    }

    @Override
    public NodeIdentifier copy() {
        try {
            NodeIdentifier node = clone();
            // clone copies tokenString_NAME by reference. Strings are immutable, so setNAME on the
            // copy leaves the original's name unchanged.
            node.parent = null;
            if (this.children != null) {
                node.children = (ASTNode[]) this.children.clone();
            }
            return node;
        } catch (CloneNotSupportedException e) {
            throw new Error("Error: clone not supported for " + getClass().getName());
        }
    }

    @Override
    @Deprecated
    public NodeIdentifier fullCopy() {
        return treeCopyNoTransform();
    }

    @Override
    public NodeIdentifier treeCopyNoTransform() {
        NodeIdentifier tree = copy();
        if (this.children != null) {
            for (int i = 0; i < this.children.length; i++) {
                ASTNode child = (ASTNode) this.children[i];
                if (child != null) {
                    child = child.treeCopyNoTransform();
                    tree.setChild(child, i);
                }
            }
        }
        return tree;
    }

    @Override
    public NodeIdentifier treeCopy() {
        NodeIdentifier tree = copy();
        if (this.children != null) {
            for (int i = 0; i < this.children.length; i++) {
                ASTNode child = getChild(i);
                if (child != null) {
                    child = child.treeCopy();
                    tree.setChild(child, i);
                }
            }
        }
        return tree;
    }

    @Override
    protected boolean is$Equal(ASTNode node) {
        // The && stops on a false super result before the cast is reached. Names are compared with
        // ==, by reference, so two distinct String objects with the same text do not count as
        // equal here.
        return super.is$Equal(node) && this.tokenString_NAME == ((NodeIdentifier) node).tokenString_NAME;
    }

    public void setNAME(String value) {
        this.tokenString_NAME = value;
    }

    @ASTNodeAnnotation.Token(name = "NAME")
    public String getNAME() {
        // For example, a node built with new NodeIdentifier() returns "" rather than null.
        return this.tokenString_NAME != null ? this.tokenString_NAME : "";
    }
}
