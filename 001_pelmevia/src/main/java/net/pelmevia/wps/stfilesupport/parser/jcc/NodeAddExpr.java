/*
 * AST node for an additive expression: a NodePrimaryExpr in child slot 0, followed by a NodeList
 * of NodeOperation in slot 1. The slots are created by init$Children or filled by the annotated
 * constructor, and jjtAddChild checks each child's type before storing it, throwing this package's
 * Error on a mismatch. copy makes a shallow clone with no parent, while treeCopy and
 * treeCopyNoTransform recurse over the children to build deep copies. The accessors read or change
 * the two slots, and their NoTransform variants go through getChildNoTransform.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeAddExpr extends NodeCompoundExpr implements Cloneable {
  public NodeAddExpr(int i) {
    super(i);
  }

  public NodeAddExpr(StParser p, int i) {
    this(i);
    parser = p;
  }

  public NodeAddExpr() {
    this(0);
  }

  /**
   * Allocates both slots and installs an empty operation list, so addOperation works before any
   * operation is set; slot 0 stays null in the array until setValue.
   */
  @Override
  public void init$Children() {
    children = new ASTNode[2];
    setChild(new NodeList<>(), 1);
  }

  @ASTNodeAnnotation.Constructor(name = {
    "Value", "Operation"}, type = {"NodePrimaryExpr", "NodeList<NodeOperation>"}, kind = {
    "Child", "List"})
  public NodeAddExpr(NodePrimaryExpr value, NodeList<NodeOperation> operation) {
    setChild(value, 0);
    setChild(operation, 1);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void dumpTree(String indent, PrintStream out) {
    // Prints the node name without a newline, then dumps both children two spaces further in.
    out.print(indent + "NodeAddExpr");
    String childIndent = indent + "  ";
    for (int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(childIndent, out);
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
   * Slot 0 must be a NodePrimaryExpr, and slot 1 must be a NodeList whose current elements are all
   * NodeOperation. Other indexes are not checked.
   */
  public void checkChild(Node n, int i) {
    if (i == 0 && !(n instanceof NodePrimaryExpr)) {
      throw new Error("Child number 0 of " + "NodeCompoundExpr" + " has the type "
          + n.getClass().getName() + " which is not an instance of " + "NodePrimaryExpr");
    }
    if (i == 1) {
      if (!(n instanceof NodeList)) {
        throw new Error("Child number " + 1 + " of " + "NodeCompoundExpr" + " has the type "
            + n.getClass().getName() + " which is not an instance of " + "NodeList");
      }
      for (int k = 0; k < ((NodeList) n).getNumChildNoTransform(); k++) {
        if (!(((NodeList) n).getChildNoTransform(k) instanceof NodeOperation)) {
          throw new Error("Child number " + k + " in " + "OperationList" + " has the type "
              + ((NodeList) n).getChildNoTransform(k).getClass().getName()
              + " which is not an instance of " + "NodeOperation");
        }
      }
    }
  }

  /**
   * Fixed at 2 regardless of the children array, so loops such as dumpTree always visit both
   * slots.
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

  public NodeAddExpr clone() throws CloneNotSupportedException {
    return (NodeAddExpr) super.clone();
  }

  @SuppressWarnings({"unchecked", "cast"})
  public NodeAddExpr copy() {
    // Shallow copy: the clone shares child nodes with this node but gets its own array and no
    // parent, so setting a child on the copy leaves this node's array alone. A
    // CloneNotSupportedException falls through to the Error below.
    try {
      NodeAddExpr node = clone();
      node.parent = null;
      if (children != null) {
        node.children = (ASTNode[]) children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
    }
    throw new Error("Error: clone not supported for " + getClass().getName());
  }

  /**
   * Create a deep copy of the AST subtree at this node.
   * @return the copy of the subtree
   */
  @Deprecated
  public NodeAddExpr fullCopy() {
    return treeCopyNoTransform();
  }

  /**
   * Create a deep copy of the AST subtree at this node.
   * @return the copy of the subtree
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeAddExpr treeCopyNoTransform() {
    // Starts from the shallow copy, then replaces each non-null child with its own recursive copy,
    // read straight from the array.
    NodeAddExpr tree = (NodeAddExpr) copy();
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
   * Create a deep copy of the AST subtree at this node.
   * This method uses copy() to create each node copy operation.
   * The copy() operation may be overridden by AST nodes
   * to create specialized copies.
   * @return the copy of the subtree
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeAddExpr treeCopy() {
    NodeAddExpr tree = (NodeAddExpr) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        // Unlike treeCopyNoTransform, this reads each child through getChild rather than the raw
        // array.
        ASTNode child = (ASTNode) getChild(i);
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


  public void setValue(NodePrimaryExpr node) {
    setChild(node, 0);
  }

  @ASTNodeAnnotation.Child(name = "Value")
  public NodePrimaryExpr getValue() {
    return (NodePrimaryExpr) getChild(0);
  }

  public NodePrimaryExpr getValueNoTransform() {
    return (NodePrimaryExpr) getChildNoTransform(0);
  }

  public void setOperationList(NodeList<NodeOperation> list) {
    setChild(list, 1);
  }

  public int getNumOperation() {
    return getOperationList().getNumChild();
  }

  public int getNumOperationNoTransform() {
    return getOperationListNoTransform().getNumChildNoTransform();
  }

  public NodeOperation getOperation(int i) {
    return getOperationList().getChild(i);
  }

  public boolean hasOperation() {
    return getOperationList().getNumChild() != 0;
  }

  public void addOperation(NodeOperation node) {
    // A node with no parent reads the list through the NoTransform accessor; an attached node goes
    // through getOperationList.
    NodeList<NodeOperation> list = (parent == null) ? getOperationListNoTransform() : getOperationList();
    list.addChild(node);
  }

  public void addOperationNoTransform(NodeOperation node) {
    NodeList<NodeOperation> list = getOperationListNoTransform();
    list.addChild(node);
  }

  public void setOperation(NodeOperation node, int i) {
    NodeList<NodeOperation> list = getOperationList();
    list.setChild(node, i);
  }

  @ASTNodeAnnotation.ListChild(name = "Operation")
  public NodeList<NodeOperation> getOperationList() {
    // Slot 1 holds the operation list; getOperations and getOperationsNoTransform are aliases for
    // this method and its NoTransform variant.
    return (NodeList<NodeOperation>) getChild(1);
  }

  public NodeList<NodeOperation> getOperationListNoTransform() {
    return (NodeList<NodeOperation>) getChildNoTransform(1);
  }

  public NodeOperation getOperationNoTransform(int i) {
    return getOperationListNoTransform().getChildNoTransform(i);
  }

  public NodeList<NodeOperation> getOperations() {
    return getOperationList();
  }

  public NodeList<NodeOperation> getOperationsNoTransform() {
    return getOperationListNoTransform();
  }
}
