/*
 * Syntax tree node for a date literal, pairing the literal's source text (the RAW token) with one
 * child slot that holds an optional NodeDataType modifier. The parser adds children through
 * jjtAddChild, where checkChild enforces the slot's type, and the Modifier accessors read and
 * write through that same slot. calc produces the constant value once through ConstExprCalcUtil
 * and keeps it in calc_value. flushAttrCache discards it so that a changed tree is evaluated
 * again.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

/**
 *
 * Representa uma literal do tipo data.
 *
 */
public class NodeDateLiteral extends NodeLiteral implements Cloneable {

    public NodeDateLiteral(int id) {
        super(id);
    }

    public NodeDateLiteral(StParser parser, int id) {
        this(id);
        this.parser = parser;
    }

    public NodeDateLiteral() {
        // Id 0 is used when no id is supplied.
        this(0);
    }

    @Override
    public void init$Children() {
        children = new ASTNode[1];
        // An empty option goes into slot 0 at initialisation, so a new node reports no modifier
        // instead of lacking the child altogether.
        setChild(new NodeOpt<>(), 0);
    }

    @ASTNodeAnnotation.Constructor(
            name = {"RAW","Modifier"},
            type = {"String","NodeOpt<NodeDataType>"},
            kind = {"Token","Opt"}
    )
    public NodeDateLiteral(String p0, NodeOpt<NodeDataType> p1) {
        // Stores the token text and puts the given option into slot 0; a null p0 later reads back
        // as an empty string through getRAW.
        setRAW(p0);
        setChild(p1, 0);
    }

    public void dumpTree(String tab, PrintStream outStream) {
        outStream.print(tab + "NodeDateLiteral");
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
        // Slot 0 is the only position with a type rule: it must be a NodeOpt, and a present entry
        // inside it must be a NodeDataType, or an Error naming the actual class is thrown.
        if (i == 0) {
            if (!(n instanceof NodeOpt)) {
                throw new Error("Child number 0 of NodeDateLiteral has the type "
                        + n.getClass().getName() + " which is not an instance of NodeOpt");
            }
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
        // The count is fixed at one because slot 0 exists even when the modifier is absent;
        // dumpTree iterates exactly this many children.
        return 1;
    }

    @Override
    public void flushAttrCache() {
        super.flushAttrCache();
        calc_reset();
    }

    @Override
    public void flushCollectionCache() {
        super.flushCollectionCache();
    }

    @Override
    public NodeDateLiteral clone() throws CloneNotSupportedException {
        return (NodeDateLiteral) super.clone();
    }

    @Override
    public NodeDateLiteral copy() {
        try {
            NodeDateLiteral node = clone();
            // The parent is cleared so the copy can be attached elsewhere without pointing back
            // into this tree.
            node.parent = null;
            if (children != null)
                node.children = (ASTNode[]) children.clone();
            return node;
        } catch (CloneNotSupportedException e) {
        }
        // Reached only when clone throws, and it turns the checked exception into an Error.
        throw new Error("Error: clone not supported for "
                + getClass().getName());
    }

    @Override
    @Deprecated
    public NodeDateLiteral fullCopy() {
        return treeCopyNoTransform();
    }

    @Override
    public NodeDateLiteral treeCopyNoTransform() {
        NodeDateLiteral tree = copy();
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
    public NodeDateLiteral treeCopy() {
        NodeDateLiteral tree = copy();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                // Unlike treeCopyNoTransform, each child is fetched through getChild, not read
                // from the raw array, before it is copied recursively.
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
                && (tokenString_RAW == ((NodeDateLiteral) node).tokenString_RAW);
    }

    public void setRAW(String value) {
        tokenString_RAW = value;
    }

    @ASTNodeAnnotation.Token(name = "RAW")
    public String getRAW() {
        // A null token is reported as an empty string, so this getter never returns null.
        return tokenString_RAW != null ? tokenString_RAW : "";
    }

    public void setModifierOpt(NodeOpt<NodeDataType> node) {
        setChild(node, 0);
    }

    public void setModifier(NodeDataType node) {
        // Writes into the option already in slot 0, so it relies on that slot holding a NodeOpt.
        getModifierOpt().setChild(node, 0);
    }

    public boolean hasModifier() {
        // True only when the option in slot 0 has at least one child.
        return getModifierOpt().getNumChild() != 0;
    }

    public NodeDataType getModifier() {
        return getModifierOpt().getChild(0);
    }

    @ASTNodeAnnotation.OptChild(name = "Modifier")
    public NodeOpt<NodeDataType> getModifierOpt() {
        return (NodeOpt<NodeDataType>) getChild(0);
    }

    public NodeOpt<NodeDataType> getModifierOptNoTransform() {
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
        // On the first call both flags are false, so the node is marked visited,
        // ConstExprCalcUtil.calc(this) runs, its result is cached and calc_computed is set. A
        // second call returns calc_value directly. A call that arrives while the first is still
        // computing finds calc_visited true and throws.
        ASTState state = this.state();
        if (calc_computed) {
            return calc_value;
        }
        if (calc_visited) {
            throw new RuntimeException(
                    "Circular definition of attribute NodePrimaryExpr.calc().");
        }
        calc_visited = true;
        state.enterLazyAttribute();
        calc_value = ConstExprCalcUtil.calc(this);
        calc_computed = true;
        state.leaveLazyAttribute();
        calc_visited = false;
        return calc_value;
    }

}
