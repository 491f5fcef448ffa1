/*
 * Represents a time-of-day literal in the parse tree. The raw token text is kept as a string, and
 * slot 0 always holds a NodeOpt wrapper that may contain a NodeDataType modifier. jjtAddChild runs
 * checkChild before storing a child. calc() evaluates the literal once through ConstExprCalcUtil
 * and caches the Data result until flushAttrCache clears it.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

public class NodeTimeOfDayLiteral extends NodeLiteral implements Cloneable {
	public NodeTimeOfDayLiteral(int id) {
		super(id);
	}

	public NodeTimeOfDayLiteral(StParser p, int id) {
		this(id);
		parser = p;
	}
	public NodeTimeOfDayLiteral() {
		this(0);
	}
	/**
	 * Fills the one slot with an empty NodeOpt, so getModifierOpt() finds a wrapper and
	 * hasModifier() reports false until a modifier is set.
	 */
	public void init$Children() {
		children = new ASTNode[1];
		setChild(new NodeOpt<NodeDataType>(), 0);
	}
	@ASTNodeAnnotation.Constructor(
		name = {"RAW", "Modifier"},
		type = {"String", "NodeOpt<NodeDataType>"},
		kind = {"Token", "Opt"}
	)
	public NodeTimeOfDayLiteral(String RAW, NodeOpt<NodeDataType> Modifier) {
		setRAW(RAW);
		setChild(Modifier, 0);
	}
	public void dumpTree(String indent, PrintStream stream) {
		stream.print(indent + "NodeTimeOfDayLiteral");
		// Prints the raw text in quotes right after the class name, e.g. raw TOD#12:00 gives
		// NodeTimeOfDayLiteral"TOD#12:00"; children follow with two more spaces of indent.
		stream.print("\"" + getRAW() + "\"");
	
		java.lang.String childIndent = indent + "  ";
		for (int i = 0; i < getNumChild(); i++)
			getChild(i).dumpTree(childIndent, stream);
	
	}
	public Object jjtAccept(StParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
	public void jjtAddChild(Node n, int i) {
		checkChild(n, i);
		super.jjtAddChild(n, i);
	}
	/**
	 * Only index 0 is checked: it must be a NodeOpt, and when that wrapper is non-empty its first
	 * child must be a NodeDataType; an empty wrapper passes.
	 */
	public void checkChild(Node n, int i) {
		if (i == 0) {
			if (!(n instanceof NodeOpt))
				throw new Error(("Child number 0 of NodeTimeOfDayLiteral has the type "
				+ n.getClass().getName()) + " which is not an instance of NodeOpt");
			if (((NodeOpt<?>)n).getNumChildNoTransform() != 0 && !(((NodeOpt<?>)n).getChildNoTransform(0) instanceof NodeDataType))
				throw new Error((("Optional name() has the type "
				+ ((NodeOpt<?>)n).getChildNoTransform(0).getClass().getName()) + " which is not an instance of NodeDataType"));
		}
	}
	/**
	 * Fixed at one because slot 0 always exists as the Opt wrapper, whether or not a modifier is
	 * present.
	 */
	public int getNumChild() {
		return 1;
	}
	/**
	 * Also resets the calc() cache, so a changed tree does not return a stale value.
	 */
	public void flushAttrCache() {
		super.flushAttrCache();
		calc_reset();
	}
	
	public void flushCollectionCache() {
		super.flushCollectionCache();
	}
	public NodeTimeOfDayLiteral clone() throws CloneNotSupportedException {
		return (NodeTimeOfDayLiteral) super.clone();
	}
	/**
	 * Shallow copy: parent is cleared so the copy is detached, and the children array is cloned so
	 * setChild on the copy does not replace entries in the original's array. The child nodes
	 * themselves stay shared until treeCopy replaces them.
	 */
	public NodeTimeOfDayLiteral copy() {
		try {
			NodeTimeOfDayLiteral node = clone();
			node.parent = null;
			if (children != null)
				node.children = children.clone();
			return node;
		} catch (CloneNotSupportedException e) {
		}
		throw new Error("Error: clone not supported for " + getClass().getName());
	}
	@Deprecated
	public NodeTimeOfDayLiteral fullCopy() {
		return treeCopyNoTransform();
	}
	public NodeTimeOfDayLiteral treeCopyNoTransform() {
		NodeTimeOfDayLiteral tree = copy();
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
	public NodeTimeOfDayLiteral treeCopy() {
		NodeTimeOfDayLiteral tree = copy();
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				// Reads through getChild, unlike treeCopyNoTransform, which walks the raw children
				// array.
				ASTNode child = getChild(i);
				if (child != null) {
					child = child.treeCopy();
					tree.setChild(child, i);
				}
			}
		}
		return tree;
	}
	protected boolean is$Equal(ASTNode node) {
		return super.is$Equal(node) && (tokenString_RAW == ((NodeTimeOfDayLiteral) node).tokenString_RAW);    
	}
	public void setRAW(String value) {
		tokenString_RAW = value;
	}
	@ASTNodeAnnotation.Token(name="RAW")
	public String getRAW() {
		// Returns an empty string instead of null when no token was set.
		return tokenString_RAW != null ? tokenString_RAW : "";
	}
	/**
	 * Setter for optional child: Modifier
	 */
	public void setModifierOpt(NodeOpt<NodeDataType> opt) {
		setChild(opt, 0);
	}
	/**
	 * Setter for optional child: Modifier
	 */
	public void setModifier(NodeDataType node) {
		getModifierOpt().setChild(node, 0);
	}
	/**
	 * Does the optional child Modifier exist?
	 */
	public boolean hasModifier() {
		return getModifierOpt().getNumChild() != 0;
	}
	/**
	 * Getter for optional child: Modifier
	 */
	public NodeDataType getModifier() {
		return getModifierOpt().getChild(0);
	}
	/**
	 * Getter for the optional wrapper of child: Modifier
	 */
	@ASTNodeAnnotation.OptChild(name="Modifier")
	public NodeOpt<NodeDataType> getModifierOpt() {
		return (NodeOpt<NodeDataType>) getChild(0);
	}
	/**
	 * Getter for the optional wrapper of child: Modifier, without transformation
	 */
	public NodeOpt<NodeDataType> getModifierOptNoTransform() {
		return (NodeOpt<NodeDataType>) getChildNoTransform(0);
	}

  protected boolean calc_visited = false;
  private void calc_reset() {
    calc_computed = false;
    calc_value = null;
    calc_visited = false;
    }
  protected boolean calc_computed = false;
  protected Data calc_value;
  /**
   * @attribute syn
   * @aspect CalcExpr
   * @declaredat /builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5
   */
  @ASTNodeAnnotation.Attribute(kind=ASTNodeAnnotation.Kind.SYN)
  @ASTNodeAnnotation.Source(aspect="CalcExpr", declaredAt="/builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5")
  public Data calc() {
    // A cached value is returned first. Otherwise calc_visited guards against re-entry, so a
    // calc() that reaches this node again during its own evaluation throws instead of recursing
    // forever. The value is stored and calc_computed set before the flag is cleared.
    state();
    if (calc_computed) {
      return calc_value;
      }
    if (calc_visited) {
      throw new RuntimeException("Circular definition of attribute NodePrimaryExpr.calc().");
      }
    calc_visited = true;
    state().enterLazyAttribute();
    calc_value = ConstExprCalcUtil.calc(this);
    calc_computed = true;
    state().leaveLazyAttribute();
    calc_visited = false;
    return calc_value;
  }
}
