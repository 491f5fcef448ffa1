/*
 * Groups variable declarations under one list child in slot 0, together with the SCOPE and
 * MODIFIER tokens. init$Children installs an empty NodeList so declarations can be appended at
 * once. checkChild rejects a list holding anything other than NodeVarDecl nodes. The accessors
 * read the list either through getChild or raw through the NoTransform versions. The copy methods
 * duplicate the node and, for tree copies, the list.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * nodo destinado ao tratamento de um conjunto de declarações de variáveis
 */
public class NodeVarDecls extends ASTNode<ASTNode> implements Cloneable {
  /**
   * SCOPE and MODIFIER getters return the empty string in place of null.
   */
  protected String tokenString_SCOPE;
	protected String tokenString_MODIFIER;
  public NodeVarDecls(int p) {
    super(p);
  }
  public NodeVarDecls(StParser p, int id) {
    this(id);
    parser = p;
  }
  public NodeVarDecls() {
    this(0);
  }
  public void init$Children() {
    // Starts with an empty list, so addNodeVarDecl works right after construction and
    // getNumNodeVarDecl returns 0.
    children = new ASTNode[1];
    setChild(new NodeList(), 0);
  }
  @ASTNodeAnnotation.Constructor(
    name = {"NodeVarDecl", "SCOPE", "MODIFIER"},
    type = {"NodeList<NodeVarDecl>", "String", "String"},
    kind = {"List", "Token", "Token"}
  )
  public NodeVarDecls(NodeList<NodeVarDecl> p0, String p1, String p2) {
    // Takes the list itself as the single child, so the caller's NodeList becomes slot 0.
    setChild(p0, 0);
    setSCOPE(p1);
    setMODIFIER(p2);
  }
  /**
   * Prints SCOPE and MODIFIER quoted, then dumps the list two spaces deeper. With both unset the
   * line reads NodeVarDecls"""".
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeVarDecls");
			out.print("\"" + getSCOPE() + "\"");
			out.print("\"" + getMODIFIER() + "\"");
    String newIndent = indent + "  ";

    for (int i = 0; i < getNumChild(); i++)
      getChild(i).dumpTree(newIndent,out);
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) { return visitor.visit(this, data); }
  
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }
  
  public void checkChild(Node n, int i) {
    // Slot 0 must be a NodeList, and every entry must be a NodeVarDecl. The error names the first
    // bad position j; for example, a list whose third entry is wrong fails with j = 2.
    if (i == 0) {
      if (!(n instanceof NodeList))
        throw new Error("Child number 0 of NodeVarDecls has the type "
          + n.getClass().getName()
          + " which is not an instance of NodeList");
      for (int j = 0; j < ((NodeList) n).getNumChildNoTransform(); j++) {
        if (!(((NodeList) n).getChildNoTransform(j) instanceof NodeVarDecl))
          throw new Error("Child number " + j + " in NodeVarDeclList has the type "
          + ((NodeList) n).getChildNoTransform(j).getClass().getName()
          + " which is not an instance of NodeVarDecl");
      }
    }
  }
  public int getNumChild() {
    // Always one, the list; the number of declarations comes from getNumNodeVarDecl.
    return 1;
  }
  public void flushAttrCache() {
    super.flushAttrCache();
  }
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  public NodeVarDecls clone() throws CloneNotSupportedException {
    return (NodeVarDecls) super.clone();
  }
  public NodeVarDecls copy() {
    try {
      NodeVarDecls node = clone();
      node.parent = null;
      if (children != null) {
        // The copy shares the same NodeList object until a tree copy replaces it.
        node.children = (ASTNode[]) children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for "
        + getClass().getName());
    }
  }
  @Deprecated
  public NodeVarDecls fullCopy() {
    return treeCopyNoTransform();
  }
  public NodeVarDecls treeCopyNoTransform() {
    NodeVarDecls tree = copy();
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
  public NodeVarDecls treeCopy() {
    NodeVarDecls tree = copy();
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
    return super.is$Equal(node)    && (tokenString_SCOPE == ((NodeVarDecls)node).tokenString_SCOPE)    && (tokenString_MODIFIER == ((NodeVarDecls)node).tokenString_MODIFIER);
  }
  public void setNodeVarDeclList(NodeList<NodeVarDecl> list) {
    setChild(list, 0);
  }
  public int getNumNodeVarDecl() {
    // Counts the entries through getNodeVarDeclList; the NoTransform variant below reads the raw
    // list instead.
    return getNodeVarDeclList().getNumChild();
  }
  public int getNumNodeVarDeclNoTransform() {
    return getNodeVarDeclListNoTransform().getNumChildNoTransform();
  }
  public NodeVarDecl getNodeVarDecl(int i) {
    // Index must be within 0 to getNumNodeVarDecl() - 1.
    return getNodeVarDeclList().getChild(i);
  }
  public boolean hasNodeVarDecl() {
    return getNodeVarDeclList().getNumChild() != 0;
  }
  public void addNodeVarDecl(NodeVarDecl node) {
    // A node without a parent reads its list raw through the NoTransform accessor. An attached
    // node goes through getNodeVarDeclList.
    NodeList<NodeVarDecl> list = (parent == null) ? getNodeVarDeclListNoTransform() : getNodeVarDeclList();
    list.addChild(node);
  }
  public void addNodeVarDeclNoTransform(NodeVarDecl node) {
    NodeList<NodeVarDecl> list = getNodeVarDeclListNoTransform();
    list.addChild(node);
  }
  public void setNodeVarDecl(NodeVarDecl node, int i) {
    // Replaces the entry at index i in place, leaving the list size unchanged.
    NodeList<NodeVarDecl> list = getNodeVarDeclList();
    list.setChild(node, i);
  }
  @ASTNodeAnnotation.ListChild(name="NodeVarDecl")
  public NodeList<NodeVarDecl> getNodeVarDeclList() {
    return (NodeList<NodeVarDecl>) getChild(0);
  }
  public NodeList<NodeVarDecl> getNodeVarDeclListNoTransform() {
    return (NodeList<NodeVarDecl>) getChildNoTransform(0);
  }
  public NodeVarDecl getNodeVarDeclNoTransform(int i) {
    return getNodeVarDeclListNoTransform().getChildNoTransform(i);
  }
  /**
   * Alias of getNodeVarDeclList that returns the same list object.
   */
  public NodeList<NodeVarDecl> getNodeVarDecls() {
    return getNodeVarDeclList();
  }
  public NodeList<NodeVarDecl> getNodeVarDeclsNoTransform() {
    return getNodeVarDeclListNoTransform();
  }
  public void setSCOPE(String value) {
    tokenString_SCOPE = value;
  }
  @ASTNodeAnnotation.Token(name="SCOPE")
  public String getSCOPE() {
    return tokenString_SCOPE != null ? tokenString_SCOPE : "";
  }
  public void setMODIFIER(String value) {
    tokenString_MODIFIER = value;
  }
  @ASTNodeAnnotation.Token(name="MODIFIER")
  public String getMODIFIER() {
    return tokenString_MODIFIER != null ? tokenString_MODIFIER : "";
  }
}
