package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

/**
 * <p>
 * Bool-Literal.
 * </p>
 *
 */
@SuppressWarnings({"unchecked", "cast"})
public class NodeBoolLiteral extends NodeLiteral implements Cloneable {

  /**
   * @apilevel low-level
   */
  public NodeBoolLiteral(int id) {
    super(id);
  }

  /**
   * @apilevel low-level
   */
  public NodeBoolLiteral(StParser p, int id) {
    this(id);
    parser = p;
  }

  /**
   * Initializes the child array to the correct size.
   * Initializes List and Opt nta children.
   * @apilevel internal
   * @ast method
   * @generated
   */
  public void init$Children() {
  }

  @ASTNodeAnnotation.Constructor(
        name = "RAW",
        type = "String",
        kind = "Token"
  )
  public NodeBoolLiteral(String p0) {
    setRAW(p0);
  }

  public NodeBoolLiteral() {
    this(0);
  }

  /**
   * Dumps the tree to the given stream.
   * @apilevel internal
   * @ast method
   * 
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeBoolLiteral");
    out.print("\"" + getRAW() + "\"");
    String c = indent + "  ";
    for (int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(c, out);
    }
  }

  /**
   * @apilevel internal
   * @ast method
   * 
   */
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** @apilevel internal */
  @Override
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }

  /** @apilevel internal */
  @Override
  public void checkChild(Node node, int index) {
  }

  /** @apilevel internal */
  public int getNumChild() {
    return 0;
  }

  /**
   * @apilevel low-level
   */
  @Override
  public void flushAttrCache() {
    super.flushAttrCache();
    calc_reset();
  }

  /**
   * @apilevel internal
   */
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }

  /**
   * @apilevel internal
   */
  public NodeBoolLiteral clone() throws CloneNotSupportedException {
    return (NodeBoolLiteral) super.clone();
  }

  /**
   * @apilevel internal
   */
  public NodeBoolLiteral copy() {
    try {
      NodeBoolLiteral node = (NodeBoolLiteral) clone();
      node.parent = null;
      if (children != null) {
        node.children = (ASTNode[]) children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }

  /**
   * @apilevel low-level
   */
  @Deprecated
  public NodeBoolLiteral fullCopy() {
    return treeCopyNoTransform();
  }

  /**
   * @apilevel low-level
   */
  public NodeBoolLiteral treeCopyNoTransform() {
    NodeBoolLiteral tree = (NodeBoolLiteral) copy();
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

  /**
   * @apilevel low-level
   */
  public NodeBoolLiteral treeCopy() {
    NodeBoolLiteral tree = (NodeBoolLiteral) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) getChild(i);
        if (child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  /** @apilevel internal */
  protected boolean is$Equal(ASTNode node) {
    return super.is$Equal(node) && ( tokenString_RAW == ((NodeBoolLiteral)node).tokenString_RAW);
  }
  /**
   * Replaces the lexeme RAW.
   * @param value The new value for the lexeme RAW.
   * @apilevel high-level
   */
  public void setRAW(String value) {
    tokenString_RAW = value;
  }

  /**
   * Retrieves the value for the lexeme RAW.
   * @return The value for the lexeme RAW.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Token(name="RAW")
  public String getRAW() {
    return (tokenString_RAW != null) ? tokenString_RAW : "";
  }
	
	protected boolean calc_visited = false;
	private void calc_reset() {
		calc_computed = false;
		calc_value = null;
		calc_visited = false;
	}
	protected boolean calc_computed = false;
	protected Data calc_value;
@ASTNodeAnnotation.Attribute(kind=ASTNodeAnnotation.Kind.SYN)
@ASTNodeAnnotation.Source(aspect="CalcExpr",
  declaredAt="/builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5"
)
public Data calc() {
		state();
	if(calc_computed) {
		return calc_value;
	}
	if(calc_visited) {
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
