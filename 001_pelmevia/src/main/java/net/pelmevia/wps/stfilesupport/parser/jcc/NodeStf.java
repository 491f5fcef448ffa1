/*
 * Extends the single-list node with a second slot, holding the NodeVarDecls list in slot 0 and a
 * NodeStmt list in slot 1. It overrides init$Children, checkChild and getNumChild so the inherited
 * behaviour sees two slots instead of one, and pairs the declaration accessors with a parallel set
 * for statements. Nodes added through jjtAddChild are type-checked per slot, and the copy methods
 * return this subclass so a copied tree keeps both lists.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeStf extends NodeSt implements Cloneable {
  public NodeStf(int id) {
    super(id);
  }

  public NodeStf(StParser p, int id) {
    this(id);
    parser = p;
  }

  public NodeStf() {
    this(0);
  }

  /**
   * Replaces the parent's one-slot array with two, each starting as an empty list, so both the
   * declaration and the statement accessors work on a fresh node.
   */
  public void init$Children() {
    children = new ASTNode[2];
    setChild(new NodeList<>(), 0);
    setChild(new NodeList<>(), 1);
  }

  @ASTNodeAnnotation.Constructor(
    name = {"NodeVarDecls", "NodeStmt"},
    type = {"NodeList<NodeVarDecls>", "NodeList<NodeStmt>"},
    kind = {"List", "List"}
  )
  public NodeStf(NodeList<NodeVarDecls> p0, NodeList<NodeStmt> p1) {
    setChild(p0, 0);
    setChild(p1, 1);
  }


  /**
   * getNumChild returns 2 here, so both lists are printed, declarations first, two spaces deeper
   * than the node name.
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeStf");
    indent += "  ";
    for (int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(indent, out);
    }
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }


  /**
   * NodeSt.jjtAddChild also calls checkChild, and dispatch picks this override, so a node added
   * here passes the same two-slot check twice before the base class stores it.
   */
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }

  /**
   * Slot 0 follows the same rule as NodeSt; slot 1 must be a NodeList whose every element is a
   * NodeStmt. For a statement list of two entries whose first is not a NodeStmt, the loop stops at
   * k = 0 and throws.
   */
  public void checkChild(Node n, int i) {
    if (i == 0) {
      if (!(n instanceof NodeList)) {
        throw new Error("Child number 0 of NodeSt has the type " + n.getClass().getName()
            + " which is not an instance of NodeList");
      }
      for (int k = 0; k < ((NodeList) n).getNumChildNoTransform(); k++) {
        if (!(((NodeList) n).getChildNoTransform(k) instanceof NodeVarDecls)) {
          throw new Error("Child number " + k + " in NodeVarDeclsList has the type "
              + ((NodeList) n).getChildNoTransform(k).getClass().getName()
              + " which is not an instance of NodeVarDecls");
        }
      }
    }
    if (i == 1) {
      if (!(n instanceof NodeList)) {
        throw new Error("Child number 1 of NodeStf has the type " + n.getClass().getName()
            + " which is not an instance of NodeList");
      }
      for (int k = 0; k < ((NodeList) n).getNumChildNoTransform(); k++) {
        if (!(((NodeList) n).getChildNoTransform(k) instanceof NodeStmt)) {
          throw new Error("Child number " + k + " in NodeStmtList has the type "
              + ((NodeList) n).getChildNoTransform(k).getClass().getName()
              + " which is not an instance of NodeStmt");
        }
      }
    }
  }

  /**
   * Fixed at 2, overriding the parent's 1, so loops bounded by getNumChild also reach the
   * statement list.
   */
  public int getNumChild() {
    return 2;
  }
  public void flushAttrCache() {
    super.flushAttrCache();
  }
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  /**
   @apilevel internal
  */
  public NodeStf clone() throws CloneNotSupportedException {
    NodeStf node = (NodeStf)super.clone();


    return node;
  }
  /**
   @apilevel internal
  */
  public NodeStf copy() {
    // Clears the parent and duplicates the two-slot child array, so both lists stay shared with
    // this node until a tree copy replaces them.
    try {
      NodeStf node = clone();
      node.parent = null;
      if (children != null) {
        node.children = (ASTNode[]) children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
    }
    throw new Error("Error: clone not supported for " +
                getClass().getName());
  }
  /**
   @apilevel low-level
  */
  @Deprecated
  public NodeStf fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   @apilevel low-level
  */
  public NodeStf treeCopyNoTransform() {
    // Walks both slots of the child array, replacing each non-null list with its own NoTransform
    // tree copy.
    NodeStf tree = copy();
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
   @apilevel low-level
  */
  public NodeStf treeCopy() {
    // Same walk over both slots, using getChild and treeCopy for each.
    NodeStf tree = copy();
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


  protected boolean is$Equal(ASTNode node) {
    return super.is$Equal(node);
  }
  /**
   Setter for NodeVarDecls list.

   @apilevel high-level
   */
  public void setNodeVarDeclsList(NodeList<NodeVarDecls> list) {
    setChild(list, 0);
  }

    public int getNumNodeVarDecls()
    {
        return getNodeVarDeclsList().getNumChild();
    }

    public int getNumNodeVarDeclsNoTransform()
    {
        return getNodeVarDeclsListNoTransform().getNumChildNoTransform();
    }

  /**
   Getter for NodeVarDecls

   @apilevel high-level
   */

  public NodeVarDecls getNodeVarDecls(int i) {
    return getNodeVarDeclsList().getChild(i);
  }

  /**
   Does this node have a  NodeVarDecls?

   @apilevel high-level
   */
  public boolean hasNodeVarDecls() {
    return getNodeVarDeclsList().getNumChild() != 0;
  }

  /**
   Setter for NodeVarDecls

   @apilevel high-level
   */

  public void addNodeVarDecls(NodeVarDecls node) {
    // An unattached node reads its declaration list through the NoTransform getter, an attached
    // one through getNodeVarDeclsList; the entry is appended at the end.
    NodeList<NodeVarDecls> list =
      (parent == null) ? getNodeVarDeclsListNoTransform() : getNodeVarDeclsList();
    list.addChild(node);
  }

  /** @apilevel low-level */
  public void addNodeVarDeclsNoTransform(NodeVarDecls node) {
    NodeList<NodeVarDecls> list = getNodeVarDeclsListNoTransform();
    list.addChild(node);
  }

  /**
   Setter for NodeVarDecls list.

   @apilevel high-level
   */
  public void setNodeVarDecls(NodeVarDecls node, int i) {
    NodeList<NodeVarDecls> list = getNodeVarDeclsList();
    list.setChild(node, i);
  }

  /**
   Getter for list of NodeVarDecls

   @apilevel high-level
   */
  @ASTNodeAnnotation.ListChild(name="NodeVarDecls")
  public NodeList<NodeVarDecls> getNodeVarDeclsList() {
    return (NodeList<NodeVarDecls>) getChild(0);
  }

  /** @apilevel low-level */
  public NodeList<NodeVarDecls> getNodeVarDeclsListNoTransform() {
    return (NodeList<NodeVarDecls>) getChildNoTransform(0);
  }

  /**
   @apilevel low-level
   */
  public NodeVarDecls getNodeVarDeclsNoTransform(int i) {
    return getNodeVarDeclsListNoTransform().getChildNoTransform(i);
  }

  /**
   Returns the abstract List node containing the NodeVarDecls
      children.

   @apilevel high-level
   */
  public NodeList<NodeVarDecls> getNodeVarDeclss() {
    return getNodeVarDeclsList();
  }

  /** @apilevel low-level */
  public NodeList<NodeVarDecls> getNodeVarDeclssNoTransform() {
    return getNodeVarDeclsListNoTransform();
  }
  /**
   * Replaces the whole statement list in slot 1; the declaration list in slot 0 is left as it is.
   */
  public void setNodeStmtList(NodeList<NodeStmt> list) {
    setChild(list, 1);
  }

    public int getNumNodeStmt()
    {
        return getNodeStmtList().getNumChild();
    }

    public int getNumNodeStmtNoTransform()
    {
        return getNodeStmtListNoTransform().getNumChildNoTransform();
    }

  /**
   Getter for NodeStmt

   @apilevel high-level
   */

  public NodeStmt getNodeStmt(int i) {
    return getNodeStmtList().getChild(i);
  }

  /**
   Does this node have a  NodeStmt?

   @apilevel high-level
   */
  public boolean hasNodeStmt() {
    // False for the empty statement list set up by init$Children; true once any statement is
    // present.
    return getNodeStmtList().getNumChild() != 0;
  }

  /**
   Setter for NodeStmt

   @apilevel high-level
   */

  public void addNodeStmt(NodeStmt node) {
    // Mirrors addNodeVarDecls for slot 1: the getter is chosen by whether the node has a parent,
    // and the statement is appended at the end.
    NodeList<NodeStmt> list =
      (parent == null) ? getNodeStmtListNoTransform() : getNodeStmtList();
    list.addChild(node);
  }

  /** @apilevel low-level */
  public void addNodeStmtNoTransform(NodeStmt node) {
    NodeList<NodeStmt> list = getNodeStmtListNoTransform();
    list.addChild(node);
  }

  /**
   Setter for NodeStmt list.

   @apilevel high-level
   */
  public void setNodeStmt(NodeStmt node, int i) {
    // Replaces the statement at index i inside the current list, not the list itself.
    NodeList<NodeStmt> list = getNodeStmtList();
    list.setChild(node, i);
  }

  /**
   Getter for list of NodeStmt

   @apilevel high-level
   */
  @ASTNodeAnnotation.ListChild(name="NodeStmt")
  public NodeList<NodeStmt> getNodeStmtList() {
    return (NodeList<NodeStmt>) getChild(1);
  }

  /** @apilevel low-level */
  public NodeList<NodeStmt> getNodeStmtListNoTransform() {
    return (NodeList<NodeStmt>) getChildNoTransform(1);
  }

  /**
   @apilevel low-level
   */
  public NodeStmt getNodeStmtNoTransform(int i) {
    return getNodeStmtListNoTransform().getChildNoTransform(i);
  }

  /**
   Returns the abstract List node containing the NodeStmt
      children.

   @apilevel high-level
   */
  public NodeList<NodeStmt> getNodeStmts() {
    return getNodeStmtList();
  }

  /** @apilevel low-level */
  public NodeList<NodeStmt> getNodeStmtsNoTransform() {
    return getNodeStmtListNoTransform();
  }
}
