/*
 * Wraps an optional subtree of type T, so the node holds at most one child, at index 0, and that
 * rule is checked whenever a child is added through jjtAddChild. Copying works in two stages: copy
 * makes a shallow clone cut loose from its parent, then the tree copies replace each non-null
 * child with a recursive copy.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * A node representing an optional.
 */
public class NodeOpt<T extends ASTNode> extends ASTNode<T> implements Cloneable {
    public NodeOpt(int id) {
        super(id);
    }

    public NodeOpt(StParser p, int id) {
        this(id);
        parser = p;
    }

    public NodeOpt() {
        this(0);
    }

    /**
     * Leaves the children array unallocated, so an empty optional can have a null array; copy and
     * both tree copies check for null before using it.
     */
    public void init$Children(){
    }

    public NodeOpt(T opt) {
        setChild(opt, 0);
    }

    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeOpt"); String indent2 = indent + "  ";
        for(int i = 0; i < getNumChild(); i++)
            getChild(i).dumpTree(indent2, out);
    }

    @Override
    public Object jjtAccept(StParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * Checks first, so a second child or a non-ASTNode is rejected with an Error before anything
     * is stored.
     */
    public void jjtAddChild(Node node, int i) {
        checkChild(node, i);
        super.jjtAddChild(node, i);
    }

    public void checkChild(Node n, int i) {
        // Only index 0 is accepted; adding at index 1, for example, throws here.
        if(i > 0)
            throw new Error("Optional nodes can only have one child");
        if(!(n instanceof ASTNode))
            throw new Error("Node type must be an instance of ASTNode");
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
    @SuppressWarnings({"unchecked", "cast"})
    @Override
    public NodeOpt<T> clone() throws CloneNotSupportedException {
        return (NodeOpt)super.clone();
    }
    /**
     * @apilevel internal
     * @ast method
     */
    @SuppressWarnings({"unchecked", "cast"})
    @Override
    public NodeOpt<T> copy() {
        try {
            NodeOpt node = (NodeOpt) clone();
            // Cutting the parent link lets the copy be placed elsewhere in a tree.
            node.parent = null;
            // Cloning the array lets the copy's child slots be replaced without touching this
            // node, but the child nodes stay shared until a tree copy replaces them.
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
    public NodeOpt<T> fullCopy() {
        return treeCopyNoTransform();
    }
    /**
     * @apilevel low-level
     * @ast method
     */
    @SuppressWarnings({"unchecked", "cast"})
    public NodeOpt<T> treeCopyNoTransform() {
        NodeOpt tree = (NodeOpt) copy();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                // Reads the raw array instead of calling getChild, so the copy follows the
                // children exactly as stored.
                ASTNode child = (ASTNode) children[i];
                if(child != null) {
                    child = child.treeCopyNoTransform();
                    tree.setChild(child, i);
                }
            }
        }
        return tree;
    }

    @SuppressWarnings({"unchecked", "cast"})
    public NodeOpt<T> treeCopy() {
        NodeOpt tree = (NodeOpt) copy();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                // Goes through getChild, unlike treeCopyNoTransform, so each child is copied as
                // the high-level accessor returns it.
                ASTNode child = (ASTNode) getChild(i);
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
        // NodeOpt has no fields of its own, so equality rests on the inherited comparison alone.
        return super.is$Equal(node);    
    }    
}
