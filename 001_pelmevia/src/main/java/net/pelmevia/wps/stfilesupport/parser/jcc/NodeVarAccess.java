/*
 * Represents one variable access in the syntax tree. Slot 0 holds the variable's identifier, slot
 * 1 an optional NodeOpt with a second identifier (Access), and slot 2 an optional NodeOpt with an
 * index expression (INDEX_EXPR). Three tokens sit beside the children: INDEX, INDEX_VAR and
 * ASSIGN. Children added through jjtAddChild are type-checked by checkChild. calc() evaluates the
 * node through ConstExprCalcUtil once and caches the Data result until flushAttrCache clears it.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

/**
 * nodo destinado ao tratamento do acesso a variáveis
 */
public class NodeVarAccess extends NodePrimaryExpr implements Cloneable {
  /**
   * Nullable numeric index; getINDEX returns it unchanged, so callers must handle null.
   */
  protected Integer tokenInteger_INDEX;
	/**
	 * getINDEX_VAR maps a null value to the empty string.
	 */
	protected String tokenString_INDEX_VAR;
	/**
	 * Defaults to false until setASSIGN or the full constructor sets it.
	 */
	protected boolean tokenboolean_ASSIGN;
  public NodeVarAccess(int p) {
    super(p);
  }
  /**
   * Same as the int constructor, but also records the parser that built the node.
   */
  public NodeVarAccess(StParser p, int id) {
    this(id);
    parser = p;
  }
  public NodeVarAccess() {
    this(0);
  }
  /**
   * Fills slots 1 and 2 with empty NodeOpt objects, so hasAccess and hasINDEX_EXPR report false
   * instead of reaching an empty slot. Slot 0 stays empty until an identifier is set.
   */
  public void init$Children() {
    children = new ASTNode[3];
    setChild(new NodeOpt(), 1);
    setChild(new NodeOpt(), 2);
  }
  @ASTNodeAnnotation.Constructor(
    name = {"NodeIdentifier", "Access", "INDEX_EXPR", "INDEX", "INDEX_VAR", "ASSIGN"},
    type = {"NodeIdentifier", "NodeOpt<NodeIdentifier>", "NodeOpt<NodeExpression>", "Integer", "String", "boolean"},
    kind = {"Child", "Opt", "Opt", "Token", "Token", "Token"}
  )
  public NodeVarAccess(NodeIdentifier p0, NodeOpt<NodeIdentifier> p1, NodeOpt<NodeExpression> p2, Integer p3, String p4, boolean p5) {
    // The slot order must match the getters and checkChild: 0 identifier, 1 Access, 2 INDEX_EXPR.
    setChild(p0, 0);
    setChild(p1, 1);
    setChild(p2, 2);
    setINDEX(p3);
    setINDEX_VAR(p4);
    setASSIGN(p5);
  }
  /**
   * Prints the three tokens quoted, with no separators, then dumps every child with two more
   * spaces of indent. With all tokens unset the line reads NodeVarAccess"null""""false".
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeVarAccess");
			out.print("\"" + getINDEX() + "\"");
			out.print("\"" + getINDEX_VAR() + "\"");
			out.print("\"" + getASSIGN() + "\"");
    String newIndent = indent + "  ";

    for (int i = 0; i < getNumChild(); i++)
      getChild(i).dumpTree(newIndent,out);
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) { return visitor.visit(this, data); }
  
  public void jjtAddChild(Node n, int i) {
    // Validation runs before storing, so a child of the wrong type raises Error and never enters
    // the tree.
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }
  
  /**
   * Slot 0 must be a NodeIdentifier. Slots 1 and 2 must be NodeOpt, whose single optional child
   * must be a NodeIdentifier or a NodeExpression respectively. An empty NodeOpt passes, and other
   * indices are not checked.
   */
  public void checkChild(Node n, int i) {
    if (i == 0 && !(n instanceof NodeIdentifier))
      throw new Error("Child number 0 of NodeVarAccess has the type "
        + n.getClass().getName()
        + " which is not an instance of NodeIdentifier");
    if (i == 1) {
      if (!(n instanceof NodeOpt))
        throw new Error("Child number 1 of NodeVarAccess has the type "
          + n.getClass().getName()
          + " which is not an instance of NodeOpt");
      if (((NodeOpt) n).getNumChildNoTransform() != 0
        && !(((NodeOpt) n).getChildNoTransform(0) instanceof NodeIdentifier))
        throw new Error("Optional name() has the type "
          + ((NodeOpt) n).getChildNoTransform(0).getClass().getName()
          + " which is not an instance of NodeIdentifier");
    }
    if (i == 2) {
      if (!(n instanceof NodeOpt))
        throw new Error("Child number 2 of NodeVarAccess has the type "
          + n.getClass().getName()
          + " which is not an instance of NodeOpt");
      if (((NodeOpt) n).getNumChildNoTransform() != 0
        && !(((NodeOpt) n).getChildNoTransform(0) instanceof NodeExpression))
        throw new Error("Optional name() has the type "
          + ((NodeOpt) n).getChildNoTransform(0).getClass().getName()
          + " which is not an instance of NodeExpression");
    }
  }
  /**
   * Always three, whichever options are filled; an absent option is an empty NodeOpt, not a
   * missing slot.
   */
  public int getNumChild() {
    return 3;
  }
  public void flushAttrCache() {
    super.flushAttrCache();
    // Also drops the cached calc() result, so the next call recomputes it.
    calc_reset();
  }
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  public NodeVarAccess clone() throws CloneNotSupportedException {
    return (NodeVarAccess) super.clone();
  }
  /**
   * Shallow copy: it detaches the parent and duplicates the children array, but the clone shares
   * the same child objects.
   */
  public NodeVarAccess copy() {
    try {
      NodeVarAccess node = clone();
      node.parent = null;
      if (children != null) {
        node.children = (ASTNode[]) children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for "
        + getClass().getName());
    }
  }
  @Deprecated
  public NodeVarAccess fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * Deep copy that reads the raw children array and replaces each non-null child with its own
   * treeCopyNoTransform copy.
   */
  public NodeVarAccess treeCopyNoTransform() {
    NodeVarAccess tree = copy();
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
  /**
   * Like treeCopyNoTransform, but it reads each child through getChild.
   */
  public NodeVarAccess treeCopy() {
    NodeVarAccess tree = copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = getChild(i);
        if(child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }
  protected boolean is$Equal(ASTNode node) {
    // Adds the three token fields to the superclass comparison. The cast requires node to be a
    // NodeVarAccess.
    return super.is$Equal(node)    && (tokenInteger_INDEX == ((NodeVarAccess)node).tokenInteger_INDEX)    && (tokenString_INDEX_VAR == ((NodeVarAccess)node).tokenString_INDEX_VAR)    && (tokenboolean_ASSIGN == ((NodeVarAccess)node).tokenboolean_ASSIGN);
  }
  public void setNodeIdentifier(NodeIdentifier node) {
    setChild(node, 0);
  }
  @ASTNodeAnnotation.Child(name="NodeIdentifier")
  public NodeIdentifier getNodeIdentifier() {
    return (NodeIdentifier) getChild(0);
  }
  public NodeIdentifier getNodeIdentifierNoTransform() {
    return (NodeIdentifier) getChildNoTransform(0);
  }
  public void setAccessOpt(NodeOpt<NodeIdentifier> opt) {
    setChild(opt, 1);
  }
  public void setAccess(NodeIdentifier node) {
    // Writes into the NodeOpt already in slot 1, so that slot must hold a NodeOpt first.
    getAccessOpt().setChild(node, 0);
  }
  public boolean hasAccess() {
    return getAccessOpt().getNumChild() != 0;
  }
  public NodeIdentifier getAccess() {
    // Call only when hasAccess() is true, because the option may be empty.
    return getAccessOpt().getChild(0);
  }
  @ASTNodeAnnotation.OptChild(name="Access")
  public NodeOpt<NodeIdentifier> getAccessOpt() {
    return (NodeOpt<NodeIdentifier>) getChild(1);
  }
  public NodeOpt<NodeIdentifier> getAccessOptNoTransform() {
    return (NodeOpt<NodeIdentifier>) getChildNoTransform(1);
  }
  public void setINDEX_EXPROpt(NodeOpt<NodeExpression> opt) {
    setChild(opt, 2);
  }
  public void setINDEX_EXPR(NodeExpression node) {
    getINDEX_EXPROpt().setChild(node, 0);
  }
  public boolean hasINDEX_EXPR() {
    return getINDEX_EXPROpt().getNumChild() != 0;
  }
  public NodeExpression getINDEX_EXPR() {
    // Call only when hasINDEX_EXPR() is true.
    return getINDEX_EXPROpt().getChild(0);
  }
  @ASTNodeAnnotation.OptChild(name="INDEX_EXPR")
  public NodeOpt<NodeExpression> getINDEX_EXPROpt() {
    return (NodeOpt<NodeExpression>) getChild(2);
  }
  public NodeOpt<NodeExpression> getINDEX_EXPROptNoTransform() {
    return (NodeOpt<NodeExpression>) getChildNoTransform(2);
  }
  public void setINDEX(Integer value) {
    tokenInteger_INDEX = value;
  }
  @ASTNodeAnnotation.Token(name="INDEX")
  public Integer getINDEX() {
    return tokenInteger_INDEX;
  }
  public void setINDEX_VAR(String value) {
    tokenString_INDEX_VAR = value;
  }
  @ASTNodeAnnotation.Token(name="INDEX_VAR")
  public String getINDEX_VAR() {
    return tokenString_INDEX_VAR != null ? tokenString_INDEX_VAR : "";
  }
  public void setASSIGN(boolean value) {
    tokenboolean_ASSIGN = value;
  }
  @ASTNodeAnnotation.Token(name="ASSIGN")
  public boolean getASSIGN() {
    return tokenboolean_ASSIGN;
  }
  /**
   * Set while calc() is running; a re-entrant call sees it and reports a circular definition.
   */
  protected boolean calc_visited = false;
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
