package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * Expresses as division and multiplication operation.
 */
public class NodeMultExpr extends NodeCompoundExpr implements Cloneable {
    public NodeMultExpr(int id) {
        super(id);
    }

    public NodeMultExpr(StParser p, int id) {
        this(id);
        parser = p;
    }

    public NodeMultExpr() {
        this(0);
    }

    /**
     * Slot 1 is filled with an empty list up front so that getOperationList and addOperation never
     * see null before the parser adds operations. Slot 0 stays null until a Value is set.
     */
    public void init$Children(){
        children = new ASTNode[2];
        setChild(new NodeList(), 1);
    }

    /**
     * Builds the node directly without a parser id. Both children go through setChild, so the list
     * passed in becomes owned by this node.
     */
    @ASTNodeAnnotation.Constructor(name = {"Value", "Operation"}, type = {"NodePrimaryExpr", "NodeList<NodeOperation>"}, kind = {"Child", "List"})
    public NodeMultExpr(NodePrimaryExpr p0, NodeList<NodeOperation> p1) {
        setChild(p0, 0);
        setChild(p1, 1);
    }

    /**
     * Prints the node name and then each child two spaces deeper. getNumChild is fixed at 2, so a
     * missing Value child would fail here.
     */
    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeMultExpr"); String indent2 = indent + "  ";
        for(int i = 0; i < getNumChild(); i++)
            getChild(i).dumpTree(indent2, out);
    }

    @Override
    public Object jjtAccept(StParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * Every child the parser attaches is type-checked first, so a mismatched grammar action fails
     * at parse time instead of at a later cast.
     */
    public void jjtAddChild(Node node, int i) {
        checkChild(node, i);
        super.jjtAddChild(node, i);
    }

    /**
     * Only indices 0 and 1 are checked; any other index passes through unchecked. For slot 1 every
     * element already in the list must be a NodeOperation, checked without triggering
     * transformations. The messages name NodeCompoundExpr rather than this class.
     */
    public void checkChild(Node n, int i) {
        if(i == 0 && !(n instanceof NodePrimaryExpr))
            throw new Error("Child number 0 of NodeCompoundExpr has the type " + n.getClass().getName() + " which is not an instance of NodePrimaryExpr");
        if(i == 1) {
            if(!(n instanceof NodeList))
                throw new Error("Child number 1 of NodeCompoundExpr has the type " + n.getClass().getName() + " which is not an instance of NodeList");
            for(int j = 0; j < ((NodeList)n).getNumChildNoTransform(); j++) {
                if(!(((NodeList)n).getChildNoTransform(j) instanceof NodeOperation))
                    throw new Error("Child number " + j + " in OperationList has the type " + ((NodeList)n).getChildNoTransform(j).getClass().getName() + " which is not an instance of NodeOperation");
            }
        }
    }
    /**
     * @apilevel internal
     * @ast method
     */
    public int getNumChild() {
        // Always reports two children, matching the array built in init$Children, regardless of
        // how many slots are actually filled.
        return 2;
    }
    /**
     * @apilevel internal
     * @ast method
     */
    public void flushAttrCache() {
        super.flushAttrCache();
    }
    /**
     * @apilevel internal
     * @ast method
     */
    public void flushCollectionCache() {
        super.flushCollectionCache();
    }
    /**
     * @apilevel internal
     * @ast method
     */
    @Override
    public NodeMultExpr clone() throws CloneNotSupportedException {
        return (NodeMultExpr)super.clone();
    }
    /**
     * @apilevel internal
     * @ast method
     */
    @Override
    public NodeMultExpr copy() {
        // Shallow copy: the clone is detached from its parent and gets its own children array, but
        // the array still points at the same child nodes as this one.
        try {
            NodeMultExpr node = clone();
            // Clearing the parent keeps the copy from claiming membership in the original's tree.
            node.parent = null;
            if(children != null)
                node.children = (ASTNode[]) children.clone();
            return node;
        } catch (CloneNotSupportedException e) {
            throw new Error("Error: clone not supported for " + getClass().getName());
        }
    }
    /**
     * @apilevel internal
     * @ast method
     */
    @Deprecated
    public NodeMultExpr fullCopy() {
        return treeCopyNoTransform();
    }
    /**
     * @apilevel low-level
     * @ast method
     */
    public NodeMultExpr treeCopyNoTransform() {
        // Deep copy that reads the raw children array, so pending transformations are neither run
        // nor copied in transformed form.
        NodeMultExpr tree = copy();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                ASTNode child = (ASTNode) children[i];
                if(child != null) {
                    child = child.treeCopyNoTransform();
                    // setChild reattaches the copied child to the new tree. Null slots are left
                    // null.
                    tree.setChild(child, i);
                }
            }
        }
        return tree;
    }

    /**
     * Unlike treeCopyNoTransform, each child is fetched with getChild, so any transformation
     * applies before the copy is taken.
     */
    public NodeMultExpr treeCopy() {
        NodeMultExpr tree = copy();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                ASTNode child = getChild(i);
                if(child != null) {
                    child = child.treeCopy();
                    tree.setChild(child, i);
                }
            }
        }
        return tree;
    }
    /**
     * @apilevel internal
     * @ast method
     */
    protected boolean is$Equal(ASTNode node) {
        return super.is$Equal(node);
    }    
    /**
     * Setter for the Value child.
     * @param node The new node for the Value child.
     * 
     * @apilevel high-level
     */
    public void setValue(NodePrimaryExpr node) {
        setChild(node, 0);
    }
    /**
     * Getter for Value child. 
     * @return The Value child. 
     * 
     * @apilevel high-level
     */
    @ASTNodeAnnotation.Child(name="Value")
    public NodePrimaryExpr getValue() {
        return (NodePrimaryExpr) getChild(0);
    }
    /**
     * Retrieves the Value child.
     * <p><em>This method does not invoke AST transformations.</em></p>
     * @return The current node used as the Value child.
     * 
     * @apilevel low-level
     */
    public NodePrimaryExpr getValueNoTransform() {
        return (NodePrimaryExpr) getChildNoTransform(0);
    }
    /**
     * Setter for the OperationList list.
     * @param list The new list node to be used as the OperationList list.
     * 
     * @apilevel high-level
     */
    public void setOperationList(NodeList<NodeOperation> list) {
        setChild(list, 1);
    }
    /**
     * @return Number of children in the OperationList list.
     * 
     * @apilevel high-level
     */
    public int getNumOperation() {
        // Counts through the transforming getter. Use getNumOperationNoTransform during parsing to
        // avoid that.
        return getOperationList().getNumChild();
    }
    /**
     * @return Number of children in the OperationList list (without invoking AST transformations).
     * 
     * @apilevel low-level
     */
    public int getNumOperationNoTransform() {
        return getOperationListNoTransform().getNumChildNoTransform();
    }
    /**
     * Retrieves the element at index i from the OperationList list.
     * @param i Index of the element to return.
     * @return The element at position i.
     * 
     * @apilevel high-level
     */
    public NodeOperation getOperation(int i) {
        return getOperationList().getChild(i);
    }
    /**
     * Check whether the OperationList list has any children.
     * @return {@code true} if it has at least one child, {@code false} otherwise.
     * 
     * @apilevel high-level
     */
    public boolean hasOperation() {
        return getOperationList().getNumChild() != 0;
    }
    /**
     * Append an element to the OperationList list.
     * @param node The element to append to the OperationList list.
     * 
     * @apilevel high-level
     */
    public void addOperation(NodeOperation node) {
        // A node with no parent is not yet in a tree, so the list is read without transformation.
        // Once attached, the transforming getter is used.
        NodeList<NodeOperation> list = (parent == null) ? getOperationListNoTransform() : getOperationList();
        list.addChild(node);
    }
    /**
     * @apilevel low-level
     */
    public void addOperationNoTransform(NodeOperation node) {
        NodeList<NodeOperation> list = getOperationListNoTransform();
        list.addChild(node);
    }
    /**
     * Setter for the element at index i in the list OperationList.
     * @param node The new element to be used at position i of the OperationList list.
     * @param i Index of the element to set.
     * 
     * @apilevel high-level
     */
    public void setOperation(NodeOperation node, int i) {
        NodeList<NodeOperation> list = getOperationList();
        list.setChild(node, i);
    }
    /**
     * Getter for OperationList list. 
     * @return The OperationList list.
     * 
     * @apilevel high-level
     */
    @ASTNodeAnnotation.ListChild(name="Operation")
    public NodeList<NodeOperation> getOperationList() {
        // Unchecked cast; it relies on checkChild or the setters having placed a NodeList in slot
        // 1.
        return (NodeList<NodeOperation>) getChild(1);
    }
    /**
     * Retrieves the OperationList list.
     * <p><em>This method does not invoke AST transformations.</em></p>
     * @return The node representing the OperationList list.
     * 
     * @apilevel low-level
     */
    public NodeList<NodeOperation> getOperationListNoTransform() {
        return (NodeList<NodeOperation>) getChildNoTransform(1);
    }
    /**
     * Retrieves the element at index i from the OperationList list.
     * <p><em>This method does not invoke AST transformations.</em></p>
     * @return The child at index i from the connected OperationList list.
     * 
     * @apilevel low-level
     */
    public NodeOperation getOperationNoTransform(int i) {
        return getOperationListNoTransform().getChildNoTransform(i);
    }
    /**
     * @attribute syn
     * @aspect NodeOperation
     */
    @Override
    public NodeList<NodeOperation> getOperations() {
        // Satisfies the NodeCompoundExpr contract by exposing the same list as getOperationList.
        return getOperationList();
    }
    /**
     * @attribute syn
     * @aspect NodeOperation
     */
    @Override
    public NodeList<NodeOperation> getOperationsNoTransform() {
        return getOperationListNoTransform();
    }
}
