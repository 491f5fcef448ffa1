package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * Compound expression of one Value and an Operation list; it adds no behaviour of its own and
 * inherits calc() and its caching from NodeCompoundExpr.
 */
public class NodeEqualExpr extends NodeCompoundExpr implements Cloneable {
    public void init$Children() {
        // Same layout as the base class: slot 1 begins as an empty operation list, slot 0 is
        // filled later.
        children = new ASTNode[2];
        setChild(new NodeList<>(), 1);
    }

    @ASTNodeAnnotation.Constructor(
            name = {"Value", "Operation"},
            type = {"NodePrimaryExpr", "NodeList<NodeOperation>"},
            kind = {"Child", "List"}
    )
    public NodeEqualExpr(NodePrimaryExpr p0, NodeList<NodeOperation> p1) {
        setChild(p0, 0);
        setChild(p1, 1);
    }

    public NodeEqualExpr() {
        this(0);
    }

    public NodeEqualExpr(final int id) {
        super(id);
    }

    public NodeEqualExpr(final StParser p, final int id) {
        this(id);
        parser = p;
    }

    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeEqualExpr");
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
        if (i == 0) {
            if (!(n instanceof NodePrimaryExpr)) {
                // The messages name NodeCompoundExpr, the class where this child layout is
                // declared, so errors from this subclass read the same.
                throw new Error("Child number 0 of NodeCompoundExpr has the type " + n.getClass().getName() + " which is not an instance of NodePrimaryExpr");
            }
        }
        if (i == 1) {
            if (!(n instanceof NodeList)) {
                throw new Error("Child number 1 of NodeCompoundExpr has the type " + n.getClass().getName() + " which is not an instance of NodeList");
            }
            for (int k = 0; k < ((NodeList<?>) n).getNumChildNoTransform(); k++) {
                if (!(((NodeList<?>) n).getChildNoTransform(k) instanceof NodeOperation)) {
                    throw new Error("Child number " + k + " in OperationList has the type " + ((NodeList<?>) n).getChildNoTransform(k).getClass().getName() + " which is not an instance of NodeOperation");
                }
            }
        }
    }

    @Override
    public int getNumChild() {
        return 2;
    }

    /**
     * @apilevel low-level
     */
    @Override
    public void flushAttrCache() {
        // The inherited flush also clears the cached calc() result of NodeCompoundExpr.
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
    public NodeEqualExpr clone() throws CloneNotSupportedException {
        return (NodeEqualExpr) super.clone();
    }

    /**
     * @apilevel internal
     */
    @Override
    public NodeEqualExpr copy() {
        try {
            final NodeEqualExpr node = clone();
            node.parent = null;
            if (children != null) {
                // The array is cloned so that setting children on the copy does not change this
                // node's array.
                node.children = (ASTNode[]) children.clone();
            }
            return node;
        } catch (final CloneNotSupportedException e) {
        }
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
    public NodeEqualExpr fullCopy() {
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
    public NodeEqualExpr treeCopyNoTransform() {
        NodeEqualExpr tree = copy();
        if (children != null) {
            // Null slots, such as an unset Value, are left null in the copy instead of failing.
            for (int i = 0; i < children.length; ++i) {
                // Children are read from the raw array here, unlike treeCopy(), which goes through
                // getChild(i) and so may trigger rewrites.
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
    public NodeEqualExpr treeCopy() {
        NodeEqualExpr tree = copy();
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
        return super.is$Equal(node);
    }

    /**
     * Setter for Child: Value
     */
    @Override
    public void setValue(NodePrimaryExpr node) {
        setChild(node, 0);
    }

    @ASTNodeAnnotation.Child(name = "Value")
    @Override
    public NodePrimaryExpr getValue() {
        return (NodePrimaryExpr) getChild(0);
    }

    /**
     * Retrieves the child with index 0 of the AST from the internal data
     * structure without transformations or rewrites.
     *
     * @apilevel low-level
     */
    @Override
    public NodePrimaryExpr getValueNoTransform() {
        return (NodePrimaryExpr) getChildNoTransform(0);
    }

    @Override
    public void setOperationList(NodeList<NodeOperation> s) {
        setChild(s, 1);
    }

    @Override
    public int getNumOperation() {
        return getOperationList().getNumChild();
    }

    @Override
    public int getNumOperationNoTransform() {
        return getOperationListNoTransform().getNumChildNoTransform();
    }

    @Override
    public NodeOperation getOperation(int i) {
        return getOperationList().getChild(i);
    }

    @Override
    public boolean hasOperation() {
        return getOperationList().getNumChild() != 0;
    }

    /**
     * @apilevel internal
     */
    @Override
    public void addOperation(NodeOperation node) {
        // A node with no parent adds to the list without rewrites; once attached, the rewritten
        // list is used.
        NodeList<NodeOperation> list = (parent == null) ? getOperationListNoTransform() : getOperationList();
        list.addChild(node);
    }

    /**
     * @apilevel low-level
     */
    @Override
    public void addOperationNoTransform(NodeOperation node) {
        NodeList<NodeOperation> list = getOperationListNoTransform();
        list.addChild(node);
    }

    @Override
    public void setOperation(NodeOperation node, int i) {
        NodeList<NodeOperation> list = getOperationList();
        list.setChild(node, i);
    }

    @Override
    @ASTNodeAnnotation.ListChild(name = "Operation")
    public NodeList<NodeOperation> getOperationList() {
        return (NodeList<NodeOperation>) getChild(1);
    }

    /**
     * Retrieves the OperationList list without
     * triggering rewrites.
     *
     * @apilevel low-level
     */
    @Override
    public NodeList<NodeOperation> getOperationListNoTransform() {
        return (NodeList<NodeOperation>) getChildNoTransform(1);
    }

    /**
     * Retrieves the element at index {@code i} in the Operation list
     * without triggering rewrites.
     *
     * @apilevel low-level
     */
    @Override
    public NodeOperation getOperationNoTransform(int i) {
        return getOperationListNoTransform().getChildNoTransform(i);
    }

    /**
     * @return the node representing the Operation list.
     * @apilevel high-level
     */
    @Override
    public NodeList<NodeOperation> getOperations() {
        return getOperationList();
    }

    /**
     * Retrieves the Operation list.
     *
     * @return the node representing the Operation list.
     * @apilevel low-level
     */
    @Override
    public NodeList<NodeOperation> getOperationsNoTransform() {
        return getOperationListNoTransform();
    }

}
