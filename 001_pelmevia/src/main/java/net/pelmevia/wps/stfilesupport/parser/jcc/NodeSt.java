/*
 * Represents a tree node with a single slot that holds a NodeList of NodeVarDecls entries. Entries
 * arrive through the list constructor, the add and set methods, or jjtAddChild, which checks each
 * list element's type first and raises an Error on a mismatch. Copying is layered in the same way
 * as the sibling node types: clone, then copy with a detached parent and its own child array, then
 * a tree copy that copies each child subtree.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeSt extends ASTNode<ASTNode> implements Cloneable {
  public NodeSt(int id) {
    super(id);
  }

  public NodeSt(StParser p, int id) {
    this(id);
    parser = p;
  }

  public NodeSt() {
    this(0);
  }

  /**
   * Allocates the one slot and fills it with an empty list, so the count, has and add methods have
   * a list to work on before any declaration is added.
   */
  public void init$Children() {
    children = new ASTNode[1];
    setChild(new NodeList<>(), 0);
  }

  @ASTNodeAnnotation.Constructor(
    name = {"NodeVarDecls"},
    type = {"NodeList<NodeVarDecls>"},
    kind = {"List"}
  )
  public NodeSt(NodeList<NodeVarDecls> p0) {
    setChild(p0, 0);
  }


  /**
   * Since getNumChild is fixed at 1, prints the node name and then only the declaration list, two
   * spaces deeper.
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeSt");
    indent += "  ";
    for (int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(indent, out);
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
   * Only slot 0 is validated: it must be a NodeList, and each of its elements a NodeVarDecls, with
   * the error naming the index of the first element that fails.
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
  }

  public int getNumChild() {
    return 1;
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
  public NodeSt clone() throws CloneNotSupportedException {
    NodeSt node = (NodeSt)super.clone();


    return node;
  }
  /**
   @apilevel internal
  */
  public NodeSt copy() {
    // Clears the parent and duplicates the child array, so the copy starts unattached while still
    // sharing the declaration list until a tree copy replaces it.
    try {
      NodeSt node = clone();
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
  public NodeSt fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   @apilevel low-level
  */
  public NodeSt treeCopyNoTransform() {
    // Replaces the shared list in the copy with a recursive NoTransform copy read straight from
    // the child array.
    NodeSt tree = copy();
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
  public NodeSt treeCopy() {
    // Same as treeCopyNoTransform, but reads the child through getChild and copies it with
    // treeCopy.
    NodeSt tree = copy();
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
   * Replaces the whole declaration list held in slot 0.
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
    // False for the empty list installed by init$Children; true once any declaration is present.
    return getNodeVarDeclsList().getNumChild() != 0;
  }

  /**
   Setter for NodeVarDecls

   @apilevel high-level
   */

  public void addNodeVarDecls(NodeVarDecls node) {
    // An unattached node reads its list through the NoTransform getter, an attached one through
    // getNodeVarDeclsList; the declaration goes to the end of the list.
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
    // Replaces the entry at index i within the current list, leaving the list node itself in
    // place.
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
}
