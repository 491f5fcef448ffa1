/*
 * Abstract AST node for an expression made of a leading value followed by a list of operations:
 * child slot 0 holds a NodePrimaryExpr and slot 1 holds a NodeList of NodeOperation. Children
 * attached through jjtAddChild are type-checked by checkChild before the parent class stores them.
 * The calc() attribute evaluates the node through ConstExprCalcUtil and caches the resulting Data
 * until flushAttrCache clears it. The copy methods stay abstract and are supplied by concrete
 * subclasses.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

public abstract class NodeCompoundExpr extends NodePrimaryExpr implements Cloneable {
    /**
     * Allocates both slots and pre-fills slot 1 with an empty list, so the operation accessors
     * find a list before any operation is added; slot 0 stays null until a value is set.
     */
    public void init$Children() {
        children = new ASTNode[2];
        setChild(new NodeList<>(), 1);
    }

    @ASTNodeAnnotation.Constructor(
            name = {"Value", "Operation"},
            type = {"NodePrimaryExpr", "NodeList<NodeOperation>"},
            kind = {"Child", "List"}
    )
    public NodeCompoundExpr(NodePrimaryExpr p0, NodeList<NodeOperation> p1) {
        setChild(p0, 0);
        setChild(p1, 1);
    }

    /**
     * Delegates with id 0, which the int constructor passes on to the superclass.
     */
    public NodeCompoundExpr() {
        this(0);
    }

    public NodeCompoundExpr(final int id) {
        super(id);
    }

    public NodeCompoundExpr(final StParser p, final int id) {
        this(id);
        parser = p;
    }

    public void dumpTree(String indent, PrintStream out) {
        // Prints the node name with no line break, then recurses into both slots with the indent
        // grown by two spaces, so both children must be set before dumping.
        out.print(indent + "NodeCompoundExpr");
        indent += "  ";
        for (int i = 0; i < getNumChild(); ++i) {
            getChild(i).dumpTree(indent, out);
        }
    }

    public Object jjtAccept(StParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    @Override
    public void jjtAddChild(final Node n, final int i) {
        // Validation runs before the superclass stores the node, so a child of the wrong type
        // throws an Error and is never attached.
        checkChild(n, i);
        super.jjtAddChild(n, i);
    }

    @Override
    public void checkChild(final Node n, final int i) {
        // Only indexes 0 and 1 are checked; a node offered at any other index passes without a
        // check.
        if (i == 0) {
            if (!(n instanceof NodePrimaryExpr)) {
                throw new Error("Child number 0 of NodeCompoundExpr has the type " + n.getClass().getName() + " which is not an instance of NodePrimaryExpr");
            }
        }
        if (i == 1) {
            if (!(n instanceof NodeList)) {
                throw new Error("Child number 1 of NodeCompoundExpr has the type " + n.getClass().getName() + " which is not an instance of NodeList");
            }
            // Every element of the list must be a NodeOperation, while an empty list passes;
            // elements are read through the NoTransform accessors, so checking triggers no
            // rewrites.
            for (int k = 0; k < ((NodeList<?>) n).getNumChildNoTransform(); k++) {
                if (!(((NodeList<?>) n).getChildNoTransform(k) instanceof NodeOperation)) {
                    throw new Error("Child number " + k + " in OperationList has the type " + ((NodeList<?>) n).getChildNoTransform(k).getClass().getName() + " which is not an instance of NodeOperation");
                }
            }
        }
    }

    @Override
    public int getNumChild() {
        // Fixed at 2 whatever the children array holds, which is why dumpTree always visits
        // exactly two slots.
        return 2;
    }

    /**
     * @apilevel low-level
     */
    @Override
    public void flushAttrCache() {
        super.flushAttrCache();

        // Clears the cached calc() result and the visited flag, so the next calc() call recomputes
        // from the current children.
        calc_reset();
    }

    /**
     * @apilevel internal
     */
    @Override
    public void flushCollectionCache() {
        super.flushCollectionCache();
    }

    /**
     * @apilevel internal
     */
    @Override
    public NodeCompoundExpr clone() throws CloneNotSupportedException {
        return (NodeCompoundExpr) super.clone();
    }

    /**
     * @apilevel internal
     */
    @SuppressWarnings({"unchecked", "cast"})
    @Deprecated
    @Override
    public abstract NodeCompoundExpr fullCopy();

    /**
     * @apilevel low-level
     */
    @SuppressWarnings({"unchecked", "cast"})
    @Override
    public abstract NodeCompoundExpr treeCopyNoTransform();

    /**
     * @apilevel low-level
     */
    @SuppressWarnings({"unchecked", "cast"})
    @Override
    public abstract NodeCompoundExpr treeCopy();

    /**
     * Setter for Child: Value
     */
    public void setValue(NodePrimaryExpr node) {
        setChild(node, 0);
    }

    @ASTNodeAnnotation.Child(name = "Value")
    public NodePrimaryExpr getValue() {
        return (NodePrimaryExpr) getChild(0);
    }

    /**
     * Retrieves the child with index 0 of the AST from the internal data
     * structure without transformations or rewrites.
     *
     * @apilevel low-level
     */
    public NodePrimaryExpr getValueNoTransform() {
        return (NodePrimaryExpr) getChildNoTransform(0);
    }

    public void setOperationList(NodeList<NodeOperation> s) {
        setChild(s, 1);
    }

    public int getNumOperation() {
        // Counts elements of the slot 1 list, so for the empty list installed by init$Children
        // this is 0 and hasOperation returns false.
        return getOperationList().getNumChild();
    }

    public int getNumOperationNoTransform() {
        return getOperationListNoTransform().getNumChildNoTransform();
    }

    public NodeOperation getOperation(int i) {
        return getOperationList().getChild(i);
    }

    public boolean hasOperation() {
        return getOperationList().getNumChild() != 0;
    }

    /**
     * @apilevel internal
     */
    public void addOperation(NodeOperation node) {
        // With no parent the list is read without transforms; once attached to a tree, the normal
        // getOperationList accessor is used instead.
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

    public void setOperation(NodeOperation node, int i) {
        NodeList<NodeOperation> list = getOperationList();
        list.setChild(node, i);
    }

    @ASTNodeAnnotation.ListChild(name = "Operation")
    public NodeList<NodeOperation> getOperationList() {
        return (NodeList<NodeOperation>) getChild(1);
    }

    /**
     * Retrieves the OperationList list without
     * triggering rewrites.
     *
     * @apilevel low-level
     */
    public NodeList<NodeOperation> getOperationListNoTransform() {
        return (NodeList<NodeOperation>) getChildNoTransform(1);
    }

    /**
     * Retrieves the element at index {@code i} in the Operation list
     * without triggering rewrites.
     *
     * @apilevel low-level
     */
    public NodeOperation getOperationNoTransform(int i) {
        return getOperationListNoTransform().getChildNoTransform(i);
    }

    /**
     * @return the node representing the Operation list.
     * @apilevel high-level
     */
    public NodeList<NodeOperation> getOperations() {
        return getOperationList();
    }

    /**
     * Retrieves the Operation list.
     *
     * @return the node representing the Operation list.
     * @apilevel low-level
     */
    public NodeList<NodeOperation> getOperationsNoTransform() {
        return getOperationListNoTransform();
    }

    /**
     * True only while calc() is computing this node, so a nested call on the same node can be
     * detected as a cycle.
     */
    protected boolean calc_visited = false;

    private void calc_reset() {
        calc_computed = false;
        calc_value = null;

        calc_visited = false;
    }

    /**
     * Set together with calc_value once a result exists; calc_reset clears both.
     */
    protected boolean calc_computed = false;
    protected Data calc_value;

    @Override
    @ASTNodeAnnotation.Attribute(kind = ASTNodeAnnotation.Kind.SYN)
    @ASTNodeAnnotation.Source(aspect = "CalcExpr", declaredAt = "/builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5")
    public Data calc() {
        state();
        // A cached result is returned without calling ConstExprCalcUtil again, even if it is null.
        if (calc_computed) {
            return calc_value;
        }
        // Reached when ConstExprCalcUtil.calc leads back to calc() on this same node before
        // finishing; the flag is still set, so a RuntimeException is thrown instead of recursing.
        if (calc_visited) {
            throw new RuntimeException("Circular definition of attribute NodePrimaryExpr.calc().");
        }
        calc_visited = true;
        // Entering and leaving the lazy-attribute state bracket the single computation, with the
        // result cached before the leave call.
        state().enterLazyAttribute();
        calc_value = ConstExprCalcUtil.calc(this);
        calc_computed = true;
        state().leaveLazyAttribute();
        // The flag is cleared only after the result is cached, so later calls take the cached
        // branch above.
        calc_visited = false;
        return calc_value;
    }

}
