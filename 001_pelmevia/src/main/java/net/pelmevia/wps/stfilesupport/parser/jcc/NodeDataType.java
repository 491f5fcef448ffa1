package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * Leaf node holding only the NAME token of a data type; it has no children.
 */
public class NodeDataType extends ASTNode<ASTNode> implements Cloneable {
    protected String tokenString_NAME;

    public void init$Children() {
    }

    @ASTNodeAnnotation.Constructor(
            name = {"NAME"},
            type = {"String"},
            kind = {"Token"}
    )
    public NodeDataType(String p0) {
        setNAME(p0);
    }

    public NodeDataType() {
        this(0);
    }

    public NodeDataType(final int id) {
        super(id);
    }

    public NodeDataType(final StParser p, final int id) {
        this(id);
        parser = p;
    }

    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeDataType");
        // The name is printed in quotes right after the node label; a null name prints as ""
        // because getNAME() never returns null.
        out.print("\"" + getNAME() + "\"");
        indent += "  ";
        for (int i = 0; i < getNumChild(); ++i) {
            getChild(i).dumpTree(indent, out);
        }
    }

    public Object jjtAccept(StParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public void jjtAddChild(final Node n, final int i) {
        checkChild(n, i);
        super.jjtAddChild(n, i);
    }

    @Override
    public void checkChild(final Node n, final int i) {
    }

    @Override
    public int getNumChild() {
        return 0;
    }

    /**
     * @apilevel low-level
     */
    @Override
    public void flushAttrCache() {
        super.flushAttrCache();
    }

    /**
     * @apilevel internal
     */
    @Override
    public void flushCollectionCache() {
        super.flushCollectionCache();
    }

    /**
     * @apilevel internal
     */
    @Override
    public NodeDataType clone() throws CloneNotSupportedException {
        return (NodeDataType) super.clone();
    }

    /**
     * @apilevel internal
     */
    @Override
    public NodeDataType copy() {
        try {
            final NodeDataType node = clone();
            node.parent = null;
            if (children != null) {
                // Only the children array is copied, so the shallow copy shares child nodes with
                // this node until the tree copies replace them.
                node.children = (ASTNode[]) children.clone();
            }
            return node;
        } catch (final CloneNotSupportedException e) {
        }
        // Reached only when clone() failed; the caught exception is discarded and replaced by this
        // Error.
        throw new Error("Error: clone not supported for " + getClass().getName());
    }

    /**
     * Create a deep copy of the AST subtree at this node.
     * The copy is dangling, i.e. has no parent.
     *
     * @return dangling copy of the subtree at this node
     * @throws Error if any error occurs
     * @apilevel low-level
     */
    @SuppressWarnings({"unchecked", "cast"})
    @Deprecated
    public NodeDataType fullCopy() {
        return treeCopyNoTransform();
    }

    /**
     * Create a deep copy of the AST subtree at this node.
     * The copy is dangling, i.e. has no parent.
     *
     * @return dangling copy of the subtree at this node
     * @throws Error if any error occurs
     * @apilevel low-level
     */
    @SuppressWarnings({"unchecked", "cast"})
    @Override
    public NodeDataType treeCopyNoTransform() {
        NodeDataType tree = copy();
        // With no children this loop does nothing, so the deep copy equals copy() plus the cloned
        // NAME reference.
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                ASTNode child = (ASTNode) children[i];
                if (child != null) {
                    child = child.treeCopyNoTransform();
                    tree.setChild(child, i);
                }
            }
        }
        return tree;
    }

    /**
     * Create a deep copy of the AST subtree at this node.
     * The copy is dangling, i.e. has no parent.
     *
     * @return dangling copy of the subtree at this node
     * @throws Error if any error occurs
     * @apilevel low-level
     */
    @SuppressWarnings({"unchecked", "cast"})
    @Override
    public NodeDataType treeCopy() {
        NodeDataType tree = copy();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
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
        // Names are compared by reference with ==, so two nodes with equal but distinct name
        // strings are not equal here.
        return super.is$Equal(node) && (tokenString_NAME == ((NodeDataType) node).tokenString_NAME);
    }

    /**
     * Setter for lexeme NAME
     */
    public void setNAME(String value) {
        tokenString_NAME = value;
    }

    @ASTNodeAnnotation.Token(name = "NAME")
    public String getNAME() {
        // A missing name is reported as an empty string, so callers never get null.
        return tokenString_NAME != null ? tokenString_NAME : "";
    }

}
