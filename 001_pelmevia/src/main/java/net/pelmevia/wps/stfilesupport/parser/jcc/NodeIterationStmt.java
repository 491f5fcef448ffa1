/*
 * Represents an iteration statement node with no children and no tokens of its own, so trees and
 * visitors can tell it apart through jjtAccept. Any data and equality it has come from its
 * superclasses, and copying duplicates just the node.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeIterationStmt extends NodeStmt implements Cloneable {
    public NodeIterationStmt(int i) {
        super(i);
    }

    public NodeIterationStmt(StParser p, int i) {
        this(i);
        this.parser = p;
    }

    public NodeIterationStmt() {
        this(0);
    }

    @Override
    public void init$Children() {
    }

    @Override
    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeIterationStmt");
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
        // Fixed at 0, so dumpTree prints only the node name.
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
    public NodeIterationStmt clone() throws CloneNotSupportedException {
        return (NodeIterationStmt) super.clone();
    }

    @Override
    public NodeIterationStmt copy() {
        try {
            NodeIterationStmt node = clone();
            // Detaches the copy from any parent. The null check on children covers a node whose
            // child array was never allocated.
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
    public NodeIterationStmt fullCopy() {
        return treeCopyNoTransform();
    }

    @Override
    public NodeIterationStmt treeCopyNoTransform() {
        NodeIterationStmt tree = copy();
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
    public NodeIterationStmt treeCopy() {
        NodeIterationStmt tree = copy();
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
        // Adds no fields to compare, so equality is whatever the superclass decides.
        return super.is$Equal(node);
    }
}
