/*
 * Represents a syntax-tree node with exactly two ordered list children: slot 0 holds NodeVarDecls
 * entries and slot 1 holds NodeStmt entries. A node is filled in one of three ways: by the
 * list-taking constructor, by init$Children followed by the add and set accessors, or by the
 * parser calling jjtAddChild, which type-checks each list with checkChild before storing it. Each
 * plain accessor has a NoTransform partner, and the two differ only in reading children through
 * getChild or through getChildNoTransform.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeStp extends NodeSt implements Cloneable {
  public NodeStp(int i) {
    super(i);
  }
  /**
   * Runs the int constructor first, then records the owning parser in the inherited parser field.
   */
  public NodeStp(StParser p, int i) {
    this(i);
    parser = p;
  }
  public NodeStp() { this(0); }
  /**
   * Allocates exactly two slots and puts an empty list in each, so a fresh node answers zero for
   * getNumNodeVarDecls and getNumNodeStmt rather than leaving a slot unset.
   */
  public void init$Children() {
    children = new ASTNode[2];
    setChild(new NodeList(), 0);
    setChild(new NodeList(), 1);

  }
  @ASTNodeAnnotation.Constructor(
    name = {"NodeVarDecls", "NodeStmt"},
    type = {"NodeList<NodeVarDecls>", "NodeList<NodeStmt>"},
    kind = {"List", "List"}
  )
  public NodeStp(NodeList<NodeVarDecls> p0, NodeList<NodeStmt> p1) {
    // Slot order matters: getNodeVarDeclsList reads index 0 and getNodeStmtList reads index 1, so
    // swapping these two lines would swap the lists.
    setChild(p0, 0);
    setChild(p1, 1);
  }
  /**
   * Prints the name with no trailing newline, then each child with two more spaces of indent; with
   * indent "" both lists are dumped at "  ".
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeStp");
    String childIndent = indent + "  ";
    for (int i=0;i < getNumChild(); i++) {
      getChild(i).dumpTree(childIndent,out);
    }
  }

  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
  /**
   * Validation runs before the superclass stores the child, so a list of the wrong kind is
   * rejected with an Error and never attached.
   */
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }
  /**
   * Only indices 0 and 1 are checked, and each must be a NodeList whose elements are all read
   * untransformed. For example, a list for index 0 with a NodeStmt at position 2 fails at k = 2,
   * while any other index passes unchecked.
   */
  public void checkChild(Node n, int i) {
    if (i == 0) {
      if(!(n instanceof NodeList))
        throw new Error("Child number 0 of " + "NodeSt" + " has the type "
          + n.getClass().getName() + " which is not an instance of " + "NodeList"
        );
      for(int k = 0; k < ((NodeList)n).getNumChildNoTransform(); k++) {
        if(!(((NodeList)n).getChildNoTransform(k) instanceof NodeVarDecls))
          throw new Error("Child number " + k + " in " + "NodeVarDeclsList" + " has the type "
          + ((NodeList)n).getChildNoTransform(k).getClass().getName() + " which is not an instance of " + "NodeVarDecls"
        );
      }
    }
    if (i == 1) {
      if(!(n instanceof NodeList))
        throw new Error("Child number 1 of " + "NodeStp" + " has the type "
          + n.getClass().getName() + " which is not an instance of " + "NodeList"
        );
      for(int k = 0; k < ((NodeList)n).getNumChildNoTransform(); k++) {
        if(!(((NodeList)n).getChildNoTransform(k) instanceof NodeStmt))
          throw new Error("Child number " + k + " in " + "NodeStmtList" + " has the type "
          + ((NodeList)n).getChildNoTransform(k).getClass().getName() + " which is not an instance of " + "NodeStmt"
        );
      }
    }
  }
  /**
   * Fixed at 2 whatever the lists hold; the counts of declarations and statements come from
   * getNumNodeVarDecls and getNumNodeStmt.
   */
  public int getNumChild() {
    return 2;
  }
  @SuppressWarnings({"unchecked", "cast"})
  public void flushAttrCache() {
    super.flushAttrCache();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public NodeStp clone() throws CloneNotSupportedException {
    return (NodeStp)super.clone();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public NodeStp copy() {
    try {
      NodeStp node = (NodeStp)clone();
      // The clone starts with no parent and gets its own children array, so setChild on the copy
      // leaves this node's array alone; the child nodes themselves are still shared.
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
  public NodeStp fullCopy() {
    return this.treeCopyNoTransform();
  }
  /**
   * Deep copy built from the raw children array: each non-null child is copied in untransformed
   * form and placed at the same index in the new node.
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeStp treeCopyNoTransform() {
    NodeStp tree = (NodeStp) copy();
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
  public NodeStp treeCopy() {
    NodeStp tree = (NodeStp) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        // Unlike treeCopyNoTransform, this fetches each child through getChild before copying it
        // recursively.
        ASTNode child = (ASTNode) getChild(i);
        if(child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }
  /**
   * Declares no fields of its own to compare, so equality rests entirely on the superclass check.
   */
  protected boolean is$Equal(ASTNode node) {
    return super.is$Equal(node);    
  }
  public void setNodeVarDeclsList(NodeList<NodeVarDecls> list) {
    setChild(list, 0);
  }
  public int getNumNodeVarDecls() {
    return getNodeVarDeclsList().getNumChild();
  }
  public int getNumNodeVarDeclsNoTransform() {
    return getNodeVarDeclsListNoTransform().getNumChildNoTransform();
  }
  public NodeVarDecls getNodeVarDecls(int i) {
    return getNodeVarDeclsList().getChild(i);
  }
  public boolean hasNodeVarDecls() {
    return getNodeVarDeclsList().getNumChild() != 0;
  }
  public void addNodeVarDecls(NodeVarDecls node) {
    // With no parent the list is read through getNodeVarDeclsListNoTransform, otherwise through
    // getNodeVarDeclsList; either way the node is appended at the end.
    NodeList<NodeVarDecls> list = (parent == null) ? getNodeVarDeclsListNoTransform() : getNodeVarDeclsList();
    list.addChild(node);
  }
  public void addNodeVarDeclsNoTransform(NodeVarDecls node) {
    NodeList<NodeVarDecls> list = getNodeVarDeclsListNoTransform();
    list.addChild(node);
  }
  public void setNodeVarDecls(NodeVarDecls node, int i) {
    NodeList<NodeVarDecls> list = getNodeVarDeclsList();
    list.setChild(node, i);
  }
  @ASTNodeAnnotation.ListChild(name="NodeVarDecls")
  public NodeList<NodeVarDecls> getNodeVarDeclsList() {
    return (NodeList<NodeVarDecls>)getChild(0);
  }
  public NodeList<NodeVarDecls> getNodeVarDeclsListNoTransform() {
    return (NodeList<NodeVarDecls>)getChildNoTransform(0);
  }
  public NodeVarDecls getNodeVarDeclsNoTransform(int i) {
    return getNodeVarDeclsListNoTransform().getChildNoTransform(i);
  }
  public NodeList<NodeVarDecls> getNodeVarDeclss() {
    return getNodeVarDeclsList();
  }
  public NodeList<NodeVarDecls> getNodeVarDeclssNoTransform() {
    return getNodeVarDeclsListNoTransform();
  }
  public void setNodeStmtList(NodeList<NodeStmt> list) {
    setChild(list, 1);
  }
  public int getNumNodeStmt() {
    return getNodeStmtList().getNumChild();
  }
  public int getNumNodeStmtNoTransform() {
    return getNodeStmtListNoTransform().getNumChildNoTransform();
  }
  public NodeStmt getNodeStmt(int i) {
    return getNodeStmtList().getChild(i);
  }
  public boolean hasNodeStmt() {
    return getNodeStmtList().getNumChild() != 0;
  }
  public void addNodeStmt(NodeStmt node) {
    // Same parent-dependent choice as addNodeVarDecls, applied to the statement list in slot 1.
    NodeList<NodeStmt> list = (parent == null) ? getNodeStmtListNoTransform() : getNodeStmtList();
    list.addChild(node);
  }
  public void addNodeStmtNoTransform(NodeStmt node) {
    NodeList<NodeStmt> list = getNodeStmtListNoTransform();
    list.addChild(node);
  }
  public void setNodeStmt(NodeStmt node, int i) {
    NodeList<NodeStmt> list = getNodeStmtList();
    list.setChild(node, i);
  }
  @ASTNodeAnnotation.ListChild(name="NodeStmt")
  public NodeList<NodeStmt> getNodeStmtList() {
    return (NodeList<NodeStmt>)getChild(1);
  }
  public NodeList<NodeStmt> getNodeStmtListNoTransform() {
    return (NodeList<NodeStmt>)getChildNoTransform(1);
  }
  public NodeStmt getNodeStmtNoTransform(int i) {
    return getNodeStmtListNoTransform().getChildNoTransform(i);
  }
  public NodeList<NodeStmt> getNodeStmts() {
    return getNodeStmtList();
  }
  public NodeList<NodeStmt> getNodeStmtsNoTransform() {
    return getNodeStmtListNoTransform();
  }
}
