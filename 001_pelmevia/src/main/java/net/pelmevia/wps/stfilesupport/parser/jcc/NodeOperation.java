package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * The basic representation for a single operation.
 */
public class NodeOperation extends ASTNode<ASTNode> implements Cloneable {
    
    /**
     * Raw operator token code. It takes part in is$Equal, so two operations with equal operands
     * but different operators compare unequal.
     */
    protected int tokenint_OPERATOR;
    public NodeOperation(int id) {
        super(id);
    }

    public NodeOperation(StParser p, int id) {
        this(id);
        parser = p;
    }

    public NodeOperation() {
        this(0);
    }

    public void init$Children(){
        // A single slot for the operand. The operator is kept as a field, not as a child.
        children = new ASTNode[1];
    }

    @ASTNodeAnnotation.Constructor(name = {"Value", "OPERATOR"}, type = {"NodePrimaryExpr", "int"}, kind = {"Child", "Token"})
    public NodeOperation(NodePrimaryExpr p0, int p1) {
        setChild(p0, 0);
        setOPERATOR(p1);
    }

    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeOperation");

                // The operator is printed as its integer code in quotes, not as the operator
                // symbol.
                out.print("\"" + getOPERATOR() + "\"");

        String indent2 = indent + "  ";
        for(int i = 0; i < getNumChild(); i++)
            getChild(i).dumpTree(indent2, out);
    }

    @Override
    public Object jjtAccept(StParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public void jjtAddChild(Node node, int i) {
        checkChild(node, i);
        super.jjtAddChild(node, i);
    }

    /**
     * Only index 0 is checked. Any other index passes here even though getNumChild reports one
     * child.
     */
    public void checkChild(Node n, int i) {
        if(i == 0 && !(n instanceof NodePrimaryExpr))
            throw new Error("Child number 0 of NodeOperation has the type " + n.getClass().getName() + " which is not an instance of NodePrimaryExpr");
    }
    /**
     * @apilevel internal
     * @ast method
     */
    public int getNumChild() {
        return 1;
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
    public NodeOperation clone() throws CloneNotSupportedException {
        return (NodeOperation)super.clone();
    }
    /**
     * @apilevel internal
     * @ast method
     */
    @Override
    public NodeOperation copy() {
        try {
            // The clone copies tokenint_OPERATOR by value along with the other fields. Only the
            // children array is replaced.
            NodeOperation node = clone();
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
    public NodeOperation fullCopy() {
        return treeCopyNoTransform();
    }
    /**
     * @apilevel low-level
     * @ast method
     */
    public NodeOperation treeCopyNoTransform() {
        NodeOperation tree = copy();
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

    public NodeOperation treeCopy() {
        NodeOperation tree = copy();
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
        // Equality needs the superclass check to pass and the operator codes to match. The cast
        // assumes the superclass has already rejected nodes of another class.
        return super.is$Equal(node) && (tokenint_OPERATOR == ((NodeOperation)node).tokenint_OPERATOR);    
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
    /** @apilevel internal 
     */
    public void setOPERATOR(int value) {
        tokenint_OPERATOR = value;
    }
    /** @apilevel high-level
     *  @return The value of the OPERATOR token.
     */
    @ASTNodeAnnotation.Token(name="OPERATOR")
    public int getOPERATOR() {
        return tokenint_OPERATOR;
    }
}
