package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * Expresses an OR operation.
 */
public class NodeOrExpr extends NodeCompoundExpr implements Cloneable {
    public NodeOrExpr(int id) {
        super(id);
    }

    public NodeOrExpr(StParser p, int id) {
        this(id);
        parser = p;
    }

    public NodeOrExpr() {
        this(0);
    }

    /**
     * Pre-installs an empty operation list so that list accessors work before any operation is
     * parsed. The Value slot starts as null.
     */
    public void init$Children(){
        children = new ASTNode[2];
        setChild(new NodeList(), 1);
    }

    @ASTNodeAnnotation.Constructor(name = {"Value", "Operation"}, type = {"NodePrimaryExpr", "NodeList<NodeOperation>"}, kind = {"Child", "List"})
    public NodeOrExpr(NodePrimaryExpr p0, NodeList<NodeOperation> p1) {
        setChild(p0, 0);
        setChild(p1, 1);
    }

    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeOrExpr"); String indent2 = indent + "  ";
        for(int i = 0; i < getNumChild(); i++)
            getChild(i).dumpTree(indent2, out);
    }

    @Override
    public Object jjtAccept(StParserVisitor visitor, Object data) {
        // Dispatches to the visitor overload for NodeOrExpr, so visitors tell it apart from other
        // compound expressions by type.
        return visitor.visit(this, data);
    }

    public void jjtAddChild(Node node, int i) {
        checkChild(node, i);
        super.jjtAddChild(node, i);
    }

    /**
     * Only indices 0 and 1 are validated, and the elements of the list are checked without
     * transformation. The messages name NodeCompoundExpr rather than this class.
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
        // Fixed at two, matching init$Children. dumpTree and the copy loops assume both slots
        // exist.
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
    public NodeOrExpr clone() throws CloneNotSupportedException {
        return (NodeOrExpr)super.clone();
    }
    /**
     * @apilevel internal
     * @ast method
     */
    @Override
    public NodeOrExpr copy() {
        try {
            // Shallow copy: a fresh parentless node with its own children array that still refers
            // to the original child nodes.
            NodeOrExpr node = clone();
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
    public NodeOrExpr fullCopy() {
        return treeCopyNoTransform();
    }
    /**
     * @apilevel low-level
     * @ast method
     */
    public NodeOrExpr treeCopyNoTransform() {
        // Deep copy of the untransformed children. Null slots are skipped, so a missing Value
        // stays missing in the copy.
        NodeOrExpr tree = copy();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                ASTNode child = (ASTNode) children[i];
                if(child != null) {
                    child = child.treeCopyNoTransform();
                    tree.setChild(child, i);
                }
            }
        }
        return tree;
    }

    /**
     * Copies children as seen through getChild, so transformations run on the original first.
     */
    public NodeOrExpr treeCopy() {
        NodeOrExpr tree = copy();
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
        // A detached node reads its list without transformation. An attached node goes through
        // getOperationList, which may transform.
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
        // Goes through the transforming getter. The index must already exist in the list unless
        // NodeList.setChild grows it.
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
        // Implements the NodeCompoundExpr accessor by returning the OperationList child itself,
        // not a copy.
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
