/*
 * Represents a statement made of exactly one function call. The node has a single child slot that
 * must hold a NodeFuncCall, and jjtAddChild checks this whenever a child is attached. Visitors
 * reach the node through jjtAccept, and dumpTree prints it with its child. The copy methods build
 * detached duplicates, either of the node alone or of the whole subtree below it.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeFuncCallStmt extends NodeSubprogCtrlStmt implements Cloneable {
    public NodeFuncCallStmt(int i) {
        super(i);
    }

    public NodeFuncCallStmt(StParser p, int i) {
        this(i);
        this.parser = p;
    }

    public NodeFuncCallStmt() {
        this(0);
    }

    @Override
    public void init$Children() {
        // One slot matches getNumChild, which always reports 1. Index 0 is the slot that
        // setNodeFuncCall and getNodeFuncCall use.
        this.children = new ASTNode[1];
    }

    @ASTNodeAnnotation.Constructor(name = {"NodeFuncCall"}, type = {"NodeFuncCall"}, kind = {"Child"})
    public NodeFuncCallStmt(NodeFuncCall p0) {
        setChild(p0, 0);
    }

    @Override
    public void dumpTree(String indent, PrintStream out) {
        // print adds no line break, so the node name and each child's dump run on, separated only
        // by the indent strings.
        out.print(indent + "NodeFuncCallStmt");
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
        // Validation runs before the parent's add, so a wrongly typed child is rejected before it
        // is stored.
        checkChild(n, i);
        super.jjtAddChild(n, i);
    }

    @Override
    public void checkChild(Node n, int i) {
        // Only index 0 is checked. The failure is an Error, not an Exception, so catch blocks for
        // Exception will not stop it.
        if (i == 0 && !(n instanceof NodeFuncCall)) {
            throw new Error("Child number 0 of NodeFuncCallStmt has the type " + n.getClass().getName() + " which is not an instance of NodeFuncCall");
        }
    }

    @Override
    public int getNumChild() {
        return 1;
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
    public NodeFuncCallStmt clone() throws CloneNotSupportedException {
        return (NodeFuncCallStmt) super.clone();
    }

    @Override
    public NodeFuncCallStmt copy() {
        try {
            NodeFuncCallStmt node = clone();
            // clone is shallow, so parent is cleared to detach the copy. The children array is
            // cloned so setChild on the copy does not overwrite the original's slots, but the
            // child nodes themselves are still shared at this point.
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
    public NodeFuncCallStmt fullCopy() {
        return treeCopyNoTransform();
    }

    @Override
    public NodeFuncCallStmt treeCopyNoTransform() {
        NodeFuncCallStmt tree = copy();
        if (this.children != null) {
            for (int i = 0; i < this.children.length; i++) {
                // Reads the raw array rather than getChild, so the copy reflects the children as
                // stored.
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
    public NodeFuncCallStmt treeCopy() {
        NodeFuncCallStmt tree = copy();
        if (this.children != null) {
            for (int i = 0; i < this.children.length; i++) {
                // Unlike treeCopyNoTransform, this reads through getChild and recurses with
                // treeCopy.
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

    public void setNodeFuncCall(NodeFuncCall node) {
        setChild(node, 0);
    }

    @ASTNodeAnnotation.Child(name = "NodeFuncCall")
    public NodeFuncCall getNodeFuncCall() {
        // The cast holds for anything added through jjtAddChild, because checkChild enforces the
        // NodeFuncCall type at index 0.
        return (NodeFuncCall) getChild(0);
    }

    public NodeFuncCall getNodeFuncCallNoTransform() {
        return (NodeFuncCall) getChildNoTransform(0);
    }
}
