package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * Variable initializer whose single child is an expression giving the initial value.
 */
public class NodeExprVarInit extends NodeVarInit implements Cloneable {
    public void init$Children() {
        // Only one slot is created and it stays null until an expression is set, so
        // getNodeExpression() may return null on a fresh node.
        children = new ASTNode[1];
    }

    @ASTNodeAnnotation.Constructor(
            name = {"NodeExpression"},
            type = {"NodeExpression"},
            kind = {"Child"}
    )
    public NodeExprVarInit(NodeExpression p0) {
        setChild(p0, 0);
    }

    public NodeExprVarInit() {
        this(0);
    }

    public NodeExprVarInit(final int id) {
        super(id);
    }

    public NodeExprVarInit(final StParser p, final int id) {
        this(id);
        parser = p;
    }

    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeExprVarInit");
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
        // Only slot 0 is checked; other indexes pass without a type check.
        if (i == 0) {
            if (!(n instanceof NodeExpression)) {
                throw new Error("Child number 0 of NodeExprVarInit has the type " + n.getClass().getName() + " which is not an instance of NodeExpression");
            }
        }
    }

    @Override
    public int getNumChild() {
        // Fixed at 1, so dumpTree visits the expression slot even when it is still null.
        return 1;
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
    public NodeExprVarInit clone() throws CloneNotSupportedException {
        return (NodeExprVarInit) super.clone();
    }

    /**
     * @apilevel internal
     */
    @Override
    public NodeExprVarInit copy() {
        try {
            final NodeExprVarInit node = clone();
            // The copy is cut loose from the tree; callers attach it where needed.
            node.parent = null;
            if (children != null) {
                node.children = (ASTNode[]) children.clone();
            }
            return node;
        } catch (final CloneNotSupportedException e) {
        }
        // Reached only when clone() failed; the caught exception is dropped.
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
    public NodeExprVarInit fullCopy() {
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
    public NodeExprVarInit treeCopyNoTransform() {
        NodeExprVarInit tree = copy();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                // Reading the raw array skips rewrites, so the copy mirrors the tree exactly as
                // stored.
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
    public NodeExprVarInit treeCopy() {
        NodeExprVarInit tree = copy();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                // getChild(i) may apply rewrites before copying, so this copy can differ from
                // treeCopyNoTransform().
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
        // This class has no tokens of its own, so equality rests on the inherited comparison.
        return super.is$Equal(node);
    }

    /**
     * Setter for Child: NodeExpression
     */
    public void setNodeExpression(NodeExpression node) {
        setChild(node, 0);
    }

    @ASTNodeAnnotation.Child(name = "NodeExpression")
    public NodeExpression getNodeExpression() {
        return (NodeExpression) getChild(0);
    }

    /**
     * Retrieves the child with index 0 of the AST from the internal data
     * structure without transformations or rewrites.
     *
     * @apilevel low-level
     */
    public NodeExpression getNodeExpressionNoTransform() {
        return (NodeExpression) getChildNoTransform(0);
    }

}
