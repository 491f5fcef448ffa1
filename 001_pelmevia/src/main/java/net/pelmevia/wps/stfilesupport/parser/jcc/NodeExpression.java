/*
 * Wraps one NodePrimaryExpr in child slot 0 and carries a TYPE token string, and is itself a
 * NodePrimaryExpr whose value comes from calc(). Children added through jjtAddChild are
 * type-checked first, and the node can be printed, visited, shallow-copied or deep-copied. calc()
 * passes the whole node to ConstExprCalcUtil once and caches the Data it returns. That cache lives
 * in calc_value, calc_computed and calc_visited, which calc(), calc_reset() and flushAttrCache()
 * share; the cache holds until flushAttrCache() clears it.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

public class NodeExpression extends NodePrimaryExpr implements Cloneable {

  public NodeExpression(int type) {
    super(type);
  }

  public NodeExpression(StParser p, int type) {
    this(type);
    this.parser = p;
  }

  public NodeExpression() {
    this(0);
  }

  @Override
  public void init$Children() {

    // Allocates the single child slot but leaves it empty; the NodePrimaryExpr constructor or
    // setNodePrimaryExpr fills it.
    children = new ASTNode[1];
  }

  @ASTNodeAnnotation.Constructor(name = {"NodePrimaryExpr", "TYPE"}, type = {"NodePrimaryExpr", "String"}, kind = {"Child", "Token"})
  public NodeExpression(NodePrimaryExpr p0, String p1) {
    setChild(p0, 0);
    setTYPE(p1);
  }

  @Override
  public void dumpTree(String s, PrintStream ps) {
    // Prints the node name, then the TYPE token in quotes, then each child with two more spaces of
    // indent; with TYPE "X" and an empty prefix the first output is NodeExpression"X".
    ps.print((s + "NodeExpression"));
    ps.print(('\"' + getTYPE()) + '\"');
    String s1 = s + "  ";

    for(int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(s1, ps);
    }
  }

  @Override
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  @Override
  public void jjtAddChild(Node child, int index) {
    // Validation runs before the superclass stores the child, so a wrongly typed child throws an
    // Error and never enters the tree.
    checkChild(child, index);
    super.jjtAddChild(child, index);
  }

  @Override
  public void checkChild(Node child, int index) {
    // Only slot 0 is checked; any other index is accepted without a type test.
    if(index == 0 && !(child instanceof NodePrimaryExpr)) {
      throw new Error("Child number 0 of NodeExpression has the type " + child.getClass().getName() + " which is not an instance of NodePrimaryExpr");
    }
  }

  @Override
  public int getNumChild() {
    // Fixed at one whatever the array holds, so dumpTree and similar loops visit exactly slot 0.
    return 1;
  }

  @Override
  public void flushAttrCache() {
    super.flushAttrCache();
    // Clears the cached calc() result so the next call recomputes it from the current subtree.
    calc_reset();
  }

  @Override
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }

  @Override
  public NodeExpression clone() throws CloneNotSupportedException {
    NodeExpression node = (NodeExpression)super.clone();

    return node;
  }

  @Override
  public NodeExpression copy() {
    try {
      NodeExpression node = clone();
      // The copy starts detached and gets its own children array, so replacing a slot in one node
      // leaves the other alone, though both still reference the same child nodes.
      node.parent = null;
      if(children != null) {
        node.children = (ASTNode[])children.clone();
      }
      return node;
    } catch(CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }

  @Override
  @Deprecated
  public NodeExpression fullCopy() {
    return treeCopyNoTransform();
  }

  @Override
  public NodeExpression treeCopyNoTransform() {
    NodeExpression tree = copy();
    if(children != null) {
      for(int i = 0; i < children.length; i++) {
        // Reads the raw array rather than getChild and copies each non-null child with the same
        // no-transform variant; null slots stay null in the copy.
        ASTNode child = (ASTNode)children[i];
        if(child != null) {
          child = child.treeCopyNoTransform();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  @Override
  public NodeExpression treeCopy() {
    NodeExpression tree = copy();
    if(children != null) {
      for(int i = 0; i < children.length; i++) {
        // Unlike treeCopyNoTransform, children are fetched through getChild and copied with
        // treeCopy.
        ASTNode child = getChild(i);
        if(child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  @Override
  protected boolean is$Equal(ASTNode node) {
    // Adds the TYPE token to the superclass comparison using ==, so two nodes match only when they
    // hold the same String instance or both hold null.
    return super.is$Equal(node)    && (tokenString_TYPE == ((NodeExpression)node).tokenString_TYPE);
  }

  public void setNodePrimaryExpr(NodePrimaryExpr node) {
    setChild(node, 0);
  }

  @ASTNodeAnnotation.Child(name = "NodePrimaryExpr")
  public NodePrimaryExpr getNodePrimaryExpr() {
    return (NodePrimaryExpr)getChild(0);
  }

  public NodePrimaryExpr getNodePrimaryExprNoTransform() {
    return (NodePrimaryExpr)getChildNoTransform(0);
  }

  public void setTYPE(String value) {
    tokenString_TYPE = value;
  }

  protected String tokenString_TYPE;

  @ASTNodeAnnotation.Token(name = "TYPE")
  public String getTYPE() {
    // A missing token reads as the empty string, so callers never receive null.
    return (tokenString_TYPE != null) ? tokenString_TYPE : "";
  }

  /**
   * Set while calc() is computing; finding it already set on entry means the computation reached
   * this node's calc() again.
   */
  protected boolean calc_visited = false;
  private void calc_reset() {
    calc_computed = false;

    calc_value = null;
    calc_visited = false;
  }

  protected boolean calc_computed = false;

  protected Data calc_value;

  @Override
  @ASTNodeAnnotation.Attribute(kind = ASTNodeAnnotation.Kind.SYN)
  @ASTNodeAnnotation.Source(aspect = "CalcExpr", declaredAt = "/builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5")
  public Data calc() {
    state();
    // A cached value is returned as is, even a null Data, until flushAttrCache resets
    // calc_computed.
    if(calc_computed) return calc_value;

    if (calc_visited)
      throw new RuntimeException("Circular definition of attribute NodePrimaryExpr.calc().");
    // Marked before delegating, so a nested call such as calc() → ConstExprCalcUtil.calc(this) →
    // calc() hits the check above and throws instead of recursing endlessly.
    calc_visited = true;
    state().enterLazyAttribute();
    // The computation is delegated, with enterLazyAttribute and leaveLazyAttribute bracketing it
    // on the shared state object.
    calc_value = ConstExprCalcUtil.calc(this);
    calc_computed = true;
    state().leaveLazyAttribute();
    calc_visited = false;
    return calc_value;
  }
}
