/*
 * A generic, growable list node holding any number of children of type T. Children come in through
 * add, addAll, insertChild or the parser's jjtAddChild, and go out through getChild and a for-each
 * iterator. getNumChild reports the stored count, so dumping and copying visit every element in
 * order.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;
import java.util.Iterator;

public class NodeList<T extends ASTNode> extends ASTNode<T> implements Cloneable, Iterable<T> {
    public NodeList(int i) {
        super(i);
    }

    public NodeList(StParser p, int i) {
        this(i);
        this.parser = p;
    }

    public NodeList() {
        this(0);
    }

    @Override
    public void init$Children() {
    }

    /**
     * Sizes the child array to the argument count, then passes each element to addChild in
     * argument order. With no arguments the array is empty.
     */
    public NodeList(T... initialChildren) {
        this.children = new ASTNode[initialChildren.length];
        for (int i = 0; i < this.children.length; i++) {
            addChild(initialChildren[i]);
        }
    }

    @Override
    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeList");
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
        // Any index is allowed and only the type is checked. A non-ASTNode fails with an Error
        // naming the index.
        if (!(n instanceof ASTNode)) {
            throw new Error("The node type of child " + i + " must be an instance of ASTNode");
        }
    }

    /**
     * Returns this so calls can be chained, as in list.add(a).add(b).
     */
    public NodeList<T> add(T node) {
        addChild(node);
        return this;
    }

    public NodeList<T> addAll(Iterable<? extends T> iterable) {
        // Elements are appended in the iterable's order; an empty iterable leaves the list
        // unchanged.
        for (T node : iterable) {
            addChild(node);
        }
        return this;
    }

    @Override
    public void insertChild(ASTNode node, int index) {
        super.insertChild(node, index);
    }

    @Override
    public void addChild(T node) {
        super.addChild(node);
    }

    @Override
    public void removeChild(int i) {
        super.removeChild(i);
    }

    @Override
    public int getNumChild() {
        // Unlike the fixed-count node types, the size here is the number of children actually
        // stored.
        return getNumChildNoTransform();
    }

    @Override
    public Iterator<T> iterator() {
        // Lets the list be used in for-each loops, yielding elements from astChildIterator in
        // child order.
        return astChildIterator();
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
    public NodeList<T> clone() throws CloneNotSupportedException {
        return (NodeList) super.clone();
    }

    @Override
    public NodeList<T> copy() {
        try {
            NodeList<T> node = clone();
            node.parent = null;
            if (this.children != null) {
                // The cloned array gives the copy its own slots, so adding or removing elements on
                // one list does not change the other's array. The elements themselves stay shared
                // until treeCopy or treeCopyNoTransform replaces them.
                node.children = (ASTNode[]) this.children.clone();
            }
            return node;
        } catch (CloneNotSupportedException e) {
            throw new Error("Error: clone not supported for " + getClass().getName());
        }
    }

    @Override
    @Deprecated
    public NodeList<T> fullCopy() {
        return treeCopyNoTransform();
    }

    @Override
    public NodeList<T> treeCopyNoTransform() {
        NodeList<T> tree = copy();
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
    public NodeList<T> treeCopy() {
        NodeList<T> tree = copy();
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
        return super.is$Equal(node);
    }
}
