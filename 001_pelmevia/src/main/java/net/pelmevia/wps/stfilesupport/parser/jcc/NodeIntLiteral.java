/*
 * Represents an integer literal. The raw token text lives in NodeLiteral's RAW field, and one
 * child slot holds a NodeOpt that may contain a NodeDataType modifier. calc computes the literal's
 * value lazily: it delegates to ConstExprCalcUtil, caches the result and guards against re-entry.
 * flushAttrCache drops that cache so the next calc recomputes. Copying, dumping and visiting
 * follow the same pattern as the other nodes.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

public class NodeIntLiteral extends NodeLiteral implements Cloneable {
    public NodeIntLiteral(int i) {
        super(i);
    }

    public NodeIntLiteral(StParser p, int i) {
        this(i);
        this.parser = p;
    }

    public NodeIntLiteral() {
        this(0);
    }

    @Override
    public void init$Children() {
        // Slot 0 starts with an empty NodeOpt, so getModifierOpt returns a container even when no
        // modifier was given, and hasModifier answers false.
        this.children = new ASTNode[1];
        setChild(new NodeOpt(), 0);
    }

    @ASTNodeAnnotation.Constructor(name = {"RAW", "Modifier"}, type = {"String", "NodeOpt<NodeDataType>"}, kind = {"Token", "Opt"})
    public NodeIntLiteral(String p0, NodeOpt<NodeDataType> p1) {
        setRAW(p0);
        // p1 must be a NodeOpt whose content, if any, is a NodeDataType. checkChild applies the
        // same rule to children added by the parser.
        setChild(p1, 0);
    }

    @Override
    public void dumpTree(String indent, PrintStream out) {
        out.print(indent + "NodeIntLiteral");
        out.print("\"" + getRAW() + "\"");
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
        if (i == 0) {
            if (!(n instanceof NodeOpt)) {
                throw new Error("Child number 0 of NodeIntLiteral has the type " + n.getClass().getName() + " which is not an instance of NodeOpt");
            }
            // The NodeOpt may be empty. Only when it holds something must that content be a
            // NodeDataType. The NoTransform accessors inspect the stored child as is.
            if (((NodeOpt) n).getNumChildNoTransform() != 0 && !(((NodeOpt) n).getChildNoTransform(0) instanceof NodeDataType)) {
                throw new Error("Optional name() has the type " + ((NodeOpt) n).getChildNoTransform(0).getClass().getName() + " which is not an instance of NodeDataType");
            }
        }
    }

    @Override
    public int getNumChild() {
        return 1;
    }

    @Override
    public void flushAttrCache() {
        super.flushAttrCache();
        // Clears the cached calc result so a value computed before the tree changed is not reused.
        calc_reset();
    }

    @Override
    public void flushCollectionCache() {
        super.flushCollectionCache();
    }

    @Override
    public NodeIntLiteral clone() throws CloneNotSupportedException {
        return (NodeIntLiteral) super.clone();
    }

    @Override
    public NodeIntLiteral copy() {
        try {
            NodeIntLiteral node = clone();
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
    public NodeIntLiteral fullCopy() {
        return treeCopyNoTransform();
    }

    @Override
    public NodeIntLiteral treeCopyNoTransform() {
        NodeIntLiteral tree = copy();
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
    public NodeIntLiteral treeCopy() {
        NodeIntLiteral tree = copy();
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
        // tokenString_RAW is compared with ==, by reference, and only after super.is$Equal
        // succeeds.
        return super.is$Equal(node) && this.tokenString_RAW == ((NodeIntLiteral) node).tokenString_RAW;
    }

    @Override
    public void setRAW(String value) {
        this.tokenString_RAW = value;
    }

    @Override
    @ASTNodeAnnotation.Token(name = "RAW")
    public String getRAW() {
        return this.tokenString_RAW != null ? this.tokenString_RAW : "";
    }

    public void setModifierOpt(NodeOpt<NodeDataType> opt) {
        setChild(opt, 0);
    }

    public void setModifier(NodeDataType node) {
        // Writes into the existing NodeOpt rather than replacing it, so slot 0 must already hold
        // one, as init$Children and the two-argument constructor arrange.
        getModifierOpt().setChild(node, 0);
    }

    public boolean hasModifier() {
        return getModifierOpt().getNumChild() != 0;
    }

    public NodeDataType getModifier() {
        return getModifierOpt().getChild(0);
    }

    @ASTNodeAnnotation.OptChild(name = "Modifier")
    public NodeOpt<NodeDataType> getModifierOpt() {
        return (NodeOpt) getChild(0);
    }

    public NodeOpt<NodeDataType> getModifierOptNoTransform() {
        return (NodeOpt) getChildNoTransform(0);
    }

    /**
     * True only while calc is computing for this node. Together with calc_computed and calc_value
     * it forms the cache and the re-entry guard.
     */
    protected boolean calc_visited = false;

    private void calc_reset() {
        this.calc_computed = false;
        this.calc_value = null;
        this.calc_visited = false;
    }

    protected boolean calc_computed = false;
    protected Data calc_value;

    @Override
    @ASTNodeAnnotation.Attribute(kind = ASTNodeAnnotation.Kind.SYN)
    @ASTNodeAnnotation.Source(aspect = "CalcExpr", declaredAt = "/builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5")
    public Data calc() {
        // state() is called before the cache check; its return value is not used here.
        state();
        if (this.calc_computed) {
            return this.calc_value;
        }
        // Trace: the first call sees computed=false and visited=false, so it marks visited,
        // computes, stores the value and clears visited. A second call returns the cached value at
        // once. If the computation re-enters calc on this node, the inner call sees visited=true
        // and computed=false and throws.
        if (!this.calc_visited) {
            this.calc_visited = true;
            state().enterLazyAttribute();
            // enterLazyAttribute and leaveLazyAttribute bracket the one call that does the actual
            // computation.
            this.calc_value = ConstExprCalcUtil.calc(this);
            this.calc_computed = true;
            state().leaveLazyAttribute();
            this.calc_visited = false;
            return this.calc_value;
        }
        throw new RuntimeException("Circular definition of attribute NodePrimaryExpr.calc().");
    }
}
