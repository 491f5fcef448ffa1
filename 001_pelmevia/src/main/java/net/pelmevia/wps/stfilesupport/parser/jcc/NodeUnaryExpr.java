/*
 * Models a unary expression as one operand in slot 0, which must be a NodePrimaryExpr, plus an int
 * operator token kept in a field. The calc attribute evaluates the expression through
 * ConstExprCalcUtil once and caches the Data result until flushAttrCache clears it. A request for
 * the same value while it is still being computed is reported as a circular definition. Equality
 * compares the operator in addition to what the superclass compares.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

public class NodeUnaryExpr extends NodePrimaryExpr implements Cloneable {
  public NodeUnaryExpr(int i) {
    super(i);
  }
  public NodeUnaryExpr(StParser p, int i) {
    this(i);
    parser = p;
  }
  public NodeUnaryExpr() { this(0); }
  /**
   * Reserves one slot but puts nothing in it, unlike the list-holding nodes, which start with an
   * empty list.
   */
  public void init$Children() {
    children = new ASTNode[1];
  }
  @ASTNodeAnnotation.Constructor(
    name = {"Value", "OPERATOR"},
    type = {"NodePrimaryExpr", "int"},
    kind = {"Child", "Token"}
  )
  public NodeUnaryExpr(NodePrimaryExpr p0, int p1) {
    setChild(p0, 0);
    setOPERATOR(p1);
  }
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeUnaryExpr");
    // The operator is printed as its numeric code in quotes; for example, an OPERATOR of 3 appears
    // as "3" right after the name.
    out.print("\"" + getOPERATOR() + "\"");
    String childIndent = indent + "  ";
    for (int i=0;i < getNumChild(); i++) {
      getChild(i).dumpTree(childIndent,out);
    }
  }

  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }
  /**
   * Only index 0 is checked, and it must hold a NodePrimaryExpr; other indices pass.
   */
  public void checkChild(Node n, int i) {
    if (i == 0) {
      if(!(n instanceof NodePrimaryExpr)) {
        throw new Error("Child number 0 of " + "NodeUnaryExpr" + " has the type "
          + n.getClass().getName() + " which is not an instance of " + "NodePrimaryExpr"
        );
      }
    }
  }
  public int getNumChild() {
    return 1;
  }
  @SuppressWarnings({"unchecked", "cast"})
  public void flushAttrCache() {
    super.flushAttrCache();
    // Clearing calc's cache here makes the next calc() call compute the value again.
    calc_reset();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public NodeUnaryExpr clone() throws CloneNotSupportedException {
    return (NodeUnaryExpr)super.clone();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public NodeUnaryExpr copy() {
    try {
      NodeUnaryExpr node = (NodeUnaryExpr)clone();
      node.parent = null;
      if(children != null)
        node.children = (ASTNode[])children.clone();
      return node;
    } catch (CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }
  @SuppressWarnings({"unchecked", "cast"})
  @Deprecated
  public NodeUnaryExpr fullCopy() {
    return this.treeCopyNoTransform();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public NodeUnaryExpr treeCopyNoTransform() {
    NodeUnaryExpr tree = (NodeUnaryExpr) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) children[i];
        if(child != null) {
          child = child.treeCopyNoTransform();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }
  @SuppressWarnings({"unchecked", "cast"})
  public NodeUnaryExpr treeCopy() {
    NodeUnaryExpr tree = (NodeUnaryExpr) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) getChild(i);
        if(child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }
  protected boolean is$Equal(ASTNode node) {
    // Because && short-circuits, the cast runs only after super.is$Equal returned true; two nodes
    // with equal operands but operators 1 and 2 compare unequal.
    return super.is$Equal(node) && (tokenint_OPERATOR == ((NodeUnaryExpr)node).tokenint_OPERATOR);    
  }
  public void setValue(NodePrimaryExpr node) {
    setChild(node, 0);
  }
  @ASTNodeAnnotation.Child(name="Value")
  public NodePrimaryExpr getValue() {
    return (NodePrimaryExpr)getChild(0);
  }
  public NodePrimaryExpr getValueNoTransform() {
    return (NodePrimaryExpr)getChildNoTransform(0);
  }
  protected int tokenint_OPERATOR;
  public void setOPERATOR(int value) {
    tokenint_OPERATOR = value;
  }
  @ASTNodeAnnotation.Token(name="OPERATOR")
  public int getOPERATOR() {
    return tokenint_OPERATOR;
  }
  protected boolean calc_visited = false;
  /**
   * Resets all three cache fields, so calc() neither returns a stale value nor finds a leftover
   * visited mark.
   */
  private void calc_reset() {
    calc_computed = false;
    
    calc_value = null;
    calc_visited = false;
  }
  protected boolean calc_computed = false;
  protected Data calc_value;
  @ASTNodeAnnotation.Attribute(kind=ASTNodeAnnotation.Kind.SYN)
 @ASTNodeAnnotation.Source(aspect="CalcExpr", declaredAt="/builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5")
  public Data calc() {
    state();
    if(calc_computed)
      return calc_value;
    // calc_visited is true only while this node's calc is still running, so reaching this point
    // means the computation asked for its own result.
    if(calc_visited)
      throw new RuntimeException("Circular definition of attribute NodePrimaryExpr.calc().");
    calc_visited = true;
    state().enterLazyAttribute();
    // Evaluation is delegated with this node as input, between the enter and leave calls on the
    // shared state.
    calc_value = ConstExprCalcUtil.calc(this);
    calc_computed = true;
    state().leaveLazyAttribute();
    // Clearing the visited mark after caching lets later calls return at the calc_computed check.
    calc_visited = false;
    return calc_value;
  }
}
