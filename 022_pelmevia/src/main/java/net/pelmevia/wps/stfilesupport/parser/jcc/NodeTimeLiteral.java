/*
 * Syntax tree node for a time literal: the source text sits in the RAW token, and a single child
 * position carries an optional NodeDataType modifier wrapped in NodeOpt. Children enter through
 * jjtAddChild, which type-checks position 0 before delegating, and the Modifier getters and
 * setters all go through that position. Copying comes in two tiers: copy for the node alone, and
 * treeCopy or treeCopyNoTransform for the whole subtree. calc evaluates the literal once through
 * ConstExprCalcUtil and caches the result, and flushAttrCache resets that cache.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

/**
 *
 * Representa uma literal do tipo tempo.
 *
 */
public class NodeTimeLiteral extends NodeLiteral implements Cloneable {

    public NodeTimeLiteral(int id) {
        super(id);
    }

    public NodeTimeLiteral(StParser parser, int id) {
        // Chains to the id constructor first, then records the parser on the node.
        this(id);
        this.parser = parser;
    }

    public NodeTimeLiteral() {
        this(0);
    }

    @Override
    public void init$Children() {
        children = new ASTNode[1];
        setChild(new NodeOpt<>(), 0);
    }

    @ASTNodeAnnotation.Constructor(
            name = {"RAW","Modifier"},
            type = {"String","NodeOpt<NodeDataType>"},
            kind = {"Token","Opt"}
    )
    public NodeTimeLiteral(String p0, NodeOpt<NodeDataType> p1) {
        setRAW(p0);
        setChild(p1, 0);
    }

    public void dumpTree(String tab, PrintStream outStream) {
        // The node's own line carries its name and the quoted RAW text; children follow with two
        // extra spaces of indent.
        outStream.print(tab + "NodeTimeLiteral");
        outStream.print("\"" + getRAW() + "\"");
        tab = tab + "  ";
        for (int i = 0; i < getNumChild(); i++)
            getChild(i).dumpTree(tab, outStream);
    }

    public Object jjtAccept(StParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public void jjtAddChild(Node n, int i) {
        checkChild(n, i);
        super.jjtAddChild(n, i);
    }

    public void checkChild(Node n, int i) {
        if (i == 0) {
            // A child of any other class in position 0 is rejected with an Error that names its
            // actual class.
            if (!(n instanceof NodeOpt)) {
                throw new Error("Child number 0 of NodeTimeLiteral has the type "
                        + n.getClass().getName() + " which is not an instance of NodeOpt");
            }
            // An empty option is accepted, and only a present entry is checked to be a
            // NodeDataType.
            if (((NodeOpt) n).getNumChildNoTransform() != 0) {
                if (!(((NodeOpt) n).getChildNoTransform(0) instanceof NodeDataType)) {
                    throw new Error("Optional name() has the type " + ((NodeOpt) n)
                            .getChildNoTransform(0).getClass().getName()
                            + " which is not an instance of NodeDataType");
                }
            }
        }
    }

    @Override
    public int getNumChild() {
        return 1;
    }

    @Override
    public void flushAttrCache() {
        // The inherited caches are flushed first and then the calc cache, so afterwards
        // calc_computed is false and calc_value is null.
        super.flushAttrCache();
        calc_reset();
    }

    @Override
    public void flushCollectionCache() {
        super.flushCollectionCache();
    }

    @Override
    public NodeTimeLiteral clone() throws CloneNotSupportedException {
        return (NodeTimeLiteral) super.clone();
    }

    @Override
    public NodeTimeLiteral copy() {
        try {
            NodeTimeLiteral node = clone();
            // The copy comes back detached, with no parent, and with its own children array; the
            // child nodes themselves are still shared.
            node.parent = null;
            if (children != null)
                node.children = (ASTNode[]) children.clone();
            return node;
        } catch (CloneNotSupportedException e) {
        }
        throw new Error("Error: clone not supported for "
                + getClass().getName());
    }

    @Override
    @Deprecated
    public NodeTimeLiteral fullCopy() {
        // Delegates to treeCopyNoTransform, so it yields the same deep copy.
        return treeCopyNoTransform();
    }

    @Override
    public NodeTimeLiteral treeCopyNoTransform() {
        // The fresh copy shares the child nodes at first; the loop swaps each non-null one for its
        // recursive copy at the same index.
        NodeTimeLiteral tree = copy();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                ASTNode child = (ASTNode) children[i];
                if (child != null) {
                    child = child.treeCopyNoTransform();
                    tree.setChild(child, i);
                }
            }
        }
        return tree;
    }

    @Override
    public NodeTimeLiteral treeCopy() {
        NodeTimeLiteral tree = copy();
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
        return super.is$Equal(node)
                && (tokenString_RAW == ((NodeTimeLiteral) node).tokenString_RAW);
    }

    public void setRAW(String value) {
        tokenString_RAW = value;
    }

    @ASTNodeAnnotation.Token(name = "RAW")
    public String getRAW() {
        // The stored token may be null; callers get an empty string in that case.
        return tokenString_RAW != null ? tokenString_RAW : "";
    }

    public void setModifierOpt(NodeOpt<NodeDataType> node) {
        setChild(node, 0);
    }

    public void setModifier(NodeDataType node) {
        // Places the modifier as entry 0 of the existing option, which makes hasModifier return
        // true afterwards.
        getModifierOpt().setChild(node, 0);
    }

    public boolean hasModifier() {
        return getModifierOpt().getNumChild() != 0;
    }

    public NodeDataType getModifier() {
        // Reads entry 0 of the option in slot 0; hasModifier tells whether such an entry is
        // present.
        return getModifierOpt().getChild(0);
    }

    @ASTNodeAnnotation.OptChild(name = "Modifier")
    public NodeOpt<NodeDataType> getModifierOpt() {
        return (NodeOpt<NodeDataType>) getChild(0);
    }

    public NodeOpt<NodeDataType> getModifierOptNoTransform() {
        // Reads slot 0 through getChildNoTransform, as checkChild and treeCopyNoTransform do,
        // instead of getChild.
        return (NodeOpt<NodeDataType>) getChildNoTransform(0);
    }

    /**
     * @declaredat /builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5
     */
    protected boolean calc_visited = false;

    /**
     * @declaredat /builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5
     */
    private void calc_reset() {
        calc_computed = false;
        calc_value = null;
        calc_visited = false;
    }

    /**
     * @declaredat /builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5
     */
    protected boolean calc_computed = false;

    /**
     * @attribute syn
     * @aspect CalcExpr
     * @declaredat /builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5
     */
    protected Data calc_value;

    /**
     * @attribute syn
     * @aspect CalcExpr
     * @declaredat /builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5
     */
    @ASTNodeAnnotation.Attribute(kind = ASTNodeAnnotation.Kind.SYN)
    @ASTNodeAnnotation.Source(aspect = "CalcExpr", declaredAt = "/builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5")
    public Data calc() {
        // The ASTState is fetched first so that enterLazyAttribute and leaveLazyAttribute bracket
        // the ConstExprCalcUtil call.
        ASTState state = this.state();
        if (calc_computed) {
            return calc_value;
        }
        if (calc_visited) {
            // Reached when calc is re-entered on this node before the first evaluation has
            // finished.
            throw new RuntimeException(
                    "Circular definition of attribute NodePrimaryExpr.calc().");
        }
        calc_visited = true;
        state.enterLazyAttribute();
        calc_value = ConstExprCalcUtil.calc(this);
        // calc_computed is set before the state is left, so any later call takes the cached
        // branch.
        calc_computed = true;
        state.leaveLazyAttribute();
        calc_visited = false;
        return calc_value;
    }

}
