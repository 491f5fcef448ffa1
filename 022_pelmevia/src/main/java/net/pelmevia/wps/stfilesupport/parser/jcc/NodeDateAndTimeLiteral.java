/*
 * Syntax tree node for a date-and-time literal: it keeps the literal's source text as the RAW
 * token and has a single fixed child slot that holds an optional NodeDataType modifier. Parsing
 * attaches children through jjtAddChild, which validates them with checkChild before storing them.
 * The copy methods duplicate the node or its whole subtree with the parent link cleared. calc
 * obtains the constant value lazily from ConstExprCalcUtil and caches it in the calc_ fields until
 * flushAttrCache clears them.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

/**
 *
 * Representa uma literal do tipo data e hora.
 *
 */
public class NodeDateAndTimeLiteral extends NodeLiteral implements Cloneable {

	public NodeDateAndTimeLiteral(int id) {
		super(id);
	}

	public NodeDateAndTimeLiteral(StParser parser, int id) {
		this(id);
		this.parser = parser;
	}

	public NodeDateAndTimeLiteral() {
		this(0);
	}

	@Override
	public void init$Children() {
		// The slot is pre-filled with an empty NodeOpt, so getModifierOpt finds an empty option
		// rather than a missing child, and hasModifier reports false until a modifier is set.
		children = new ASTNode[1];
		setChild(new NodeOpt<>(), 0);
	}

	@ASTNodeAnnotation.Constructor(
			name = {"RAW","Modifier"},
			type = {"String","NodeOpt<NodeDataType>"},
			kind = {"Token","Opt"}
	)
	public NodeDateAndTimeLiteral(String p0, NodeOpt<NodeDataType> p1) {
		setRAW(p0);
		setChild(p1, 0);
	}

	/**
	 * Prints the class name and the RAW text in quotes, then dumps the single child with the
	 * indent widened by two spaces; no line break is written here.
	 */
	public void dumpTree(String tab, PrintStream outStream) {
		outStream.print(tab + "NodeDateAndTimeLiteral");
		outStream.print("\"" + getRAW() + "\"");
		tab = tab + "  ";
		for (int i = 0; i < getNumChild(); i++)
			getChild(i).dumpTree(tab, outStream);
	}

	public Object jjtAccept(StParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public void jjtAddChild(Node n, int i) {
		// Validation runs before the parent stores the child, so a wrongly typed child throws an
		// Error and is never added.
		checkChild(n, i);
		super.jjtAddChild(n, i);
	}

	public void checkChild(Node n, int i) {
		// Only index 0 is checked and any other index passes. Slot 0 must be a NodeOpt, and if
		// that option is non-empty its first entry must be a NodeDataType; otherwise an Error is
		// thrown.
		if (i == 0) {
			if (!(n instanceof NodeOpt)) {
				throw new Error("Child number 0 of NodeDateAndTimeLiteral has the type "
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
		return 1;
	}

	@Override
	public void flushAttrCache() {
		super.flushAttrCache();
		// Clearing the attribute cache also resets calc's cached value and its cycle flag, so the
		// next calc call recomputes from the current tree.
		calc_reset();
	}

	@Override
	public void flushCollectionCache() {
		super.flushCollectionCache();
	}

	@Override
	public NodeDateAndTimeLiteral clone() throws CloneNotSupportedException {
		return (NodeDateAndTimeLiteral) super.clone();
	}

	@Override
	public NodeDateAndTimeLiteral copy() {
		try {
			// This is a shallow copy: clone supplies the fields, the parent is cleared so the copy
			// is detached, and the children array is cloned so setChild on the copy does not write
			// into this node's array; the child nodes stay shared until a tree copy replaces them.
			NodeDateAndTimeLiteral node = clone();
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
	public NodeDateAndTimeLiteral fullCopy() {
		return treeCopyNoTransform();
	}

	@Override
	public NodeDateAndTimeLiteral treeCopyNoTransform() {
		// Starts from copy, then replaces each non-null child with its own recursive copy read
		// from the raw children array, so the result shares no child nodes with this tree.
		NodeDateAndTimeLiteral tree = copy();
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
	public NodeDateAndTimeLiteral treeCopy() {
		NodeDateAndTimeLiteral tree = copy();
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
			&& (tokenString_RAW == ((NodeDateAndTimeLiteral) node).tokenString_RAW);
	}

	public void setRAW(String value) {
		tokenString_RAW = value;
	}

	@ASTNodeAnnotation.Token(name = "RAW")
	public String getRAW() {
		return tokenString_RAW != null ? tokenString_RAW : "";
	}

	public void setModifierOpt(NodeOpt<NodeDataType> node) {
		setChild(node, 0);
	}

	public void setModifier(NodeDataType node) {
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
		// The value is computed once and then cached. calc_visited stays set while
		// ConstExprCalcUtil computes the value, so a call that re-enters on the same node during
		// that computation throws instead of recursing without end.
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
