/*
 * Leaf node holding a variable's address as four tokens: LOCATION, SIZE, ADDRESS and BIT. It has
 * no children: init$Children allocates nothing, getNumChild reports zero and checkChild accepts
 * anything. Values come from the full constructor or the setters, and dumpTree prints them.
 * is$Equal compares all four tokens, and the copy methods follow the same shallow and deep pattern
 * as the other nodes.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * nodo destinado ao tratamento dos endereços das variáveis
 */
public class NodeVarAddress extends ASTNode<ASTNode> implements Cloneable {
  /**
   * The LOCATION and SIZE getters return the empty string in place of null.
   */
  protected String tokenString_LOCATION;
	protected String tokenString_SIZE;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	protected int tokenint_ADDRESS;
	/**
	 * Nullable; getBIT returns null when no bit was given.
	 */
	protected Integer tokenInteger_BIT;
  public NodeVarAddress(int p) {
    super(p);
  }
  public NodeVarAddress(StParser p, int id) {
    this(id);
    parser = p;
  }
  public NodeVarAddress() {
    this(0);
  }
  public void init$Children() {
  }
  @ASTNodeAnnotation.Constructor(
    name = {"LOCATION", "SIZE", "ADDRESS", "BIT"},
    type = {"String", "String", "int", "Integer"},
    kind = {"Token", "Token", "Token", "Token"}
  )
  public NodeVarAddress(String p0, String p1, int p2, Integer p3) {
    // Only stores tokens; no child slots are touched.
    setLOCATION(p0);
    setSIZE(p1);
    setADDRESS(p2);
    setBIT(p3);
  }
  /**
   * Prints the four tokens quoted and run together. With only the defaults it prints
   * NodeVarAddress"""""0""null". The child loop never runs, because getNumChild is zero.
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeVarAddress");
			out.print("\"" + getLOCATION() + "\"");
			out.print("\"" + getSIZE() + "\"");
			out.print("\"" + getADDRESS() + "\"");
			out.print("\"" + getBIT() + "\"");
    String newIndent = indent + "  ";

    for (int i = 0; i < getNumChild(); i++)
      getChild(i).dumpTree(newIndent,out);
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) { return visitor.visit(this, data); }
  
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }
  
  /**
   * Accepts any child at any index.
   */
  public void checkChild(Node n, int i) {
  }
  public int getNumChild() {
    return 0;
  }
  public void flushAttrCache() {
    super.flushAttrCache();
  }
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  public NodeVarAddress clone() throws CloneNotSupportedException {
    return (NodeVarAddress) super.clone();
  }
  /**
   * Clones the node and detaches its parent. It duplicates the children array only when one
   * exists.
   */
  public NodeVarAddress copy() {
    try {
      NodeVarAddress node = clone();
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
  public NodeVarAddress fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * With no children the loop is skipped and the result equals copy().
   */
  public NodeVarAddress treeCopyNoTransform() {
    NodeVarAddress tree = copy();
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
  public NodeVarAddress treeCopy() {
    NodeVarAddress tree = copy();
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
    // Equal only when the superclass comparison and all four token fields match.
    return super.is$Equal(node)    && (tokenString_LOCATION == ((NodeVarAddress)node).tokenString_LOCATION)    && (tokenString_SIZE == ((NodeVarAddress)node).tokenString_SIZE)    && (tokenint_ADDRESS == ((NodeVarAddress)node).tokenint_ADDRESS)    && (tokenInteger_BIT == ((NodeVarAddress)node).tokenInteger_BIT);
  }
  public void setLOCATION(String value) {
    tokenString_LOCATION = value;
  }
  @ASTNodeAnnotation.Token(name="LOCATION")
  public String getLOCATION() {
    return tokenString_LOCATION != null ? tokenString_LOCATION : "";
  }
  public void setSIZE(String value) {
    tokenString_SIZE = value;
  }
  @ASTNodeAnnotation.Token(name="SIZE")
  public String getSIZE() {
    return tokenString_SIZE != null ? tokenString_SIZE : "";
  }
  public void setADDRESS(int value) {
    tokenint_ADDRESS = value;
  }
  @ASTNodeAnnotation.Token(name="ADDRESS")
  public int getADDRESS() {
    return tokenint_ADDRESS;
  }
  public void setBIT(Integer value) {
    tokenInteger_BIT = value;
  }
  @ASTNodeAnnotation.Token(name="BIT")
  public Integer getBIT() {
    return tokenInteger_BIT;
  }
}
