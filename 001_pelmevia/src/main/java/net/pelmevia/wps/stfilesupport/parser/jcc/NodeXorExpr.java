/*
 * Tree node with two fixed child slots: a NodePrimaryExpr value at index 0 and a NodeList of
 * NodeOperation entries at index 1. jjtAddChild validates each incoming child with checkChild,
 * which throws an Error on a type mismatch, before storing it. The getters read the slots either
 * through getChild or through the NoTransform variants. copy makes a detached shallow duplicate,
 * and treeCopy and treeCopyNoTransform build on it by recursively copying each slot.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeXorExpr extends NodeCompoundExpr implements Cloneable {
  public NodeXorExpr(int id) {
    super(id);
  }
  public NodeXorExpr(StParser parser, int id) {
    this(id);
    this.parser = parser;
  }
  public NodeXorExpr() {
    this(0);
  }
  public void init$Children() {
    // Once this runs, slot 1 holds an empty NodeList, so the operation getters and addOperation
    // work before any entry exists. Slot 0 remains null until setValue or jjtAddChild fills it.
    children = new ASTNode[2];
    setChild(new NodeList(), 1);
  }

  /**
   * The annotation names the slots, their types and their kinds in index order. Children set here
   * do not go through checkChild; the parameter types enforce the shape instead.
   */
  @ASTNodeAnnotation.Constructor(
    name = {"Value", "Operation"},
    type = {"NodePrimaryExpr", "NodeList<NodeOperation>"},
    kind = {"Child", "List"}
  )
  public NodeXorExpr(NodePrimaryExpr Value, NodeList<NodeOperation> Operation) {
    setChild(Value, 0);
    setChild(Operation, 1);
  }
  public void dumpTree(String indent, PrintStream out)  {
    out.print(indent+"NodeXorExpr");
    String childIndent = indent + "  ";
    for (int i = 0; i<getNumChild(); i++) {
      getChild(i).dumpTree(childIndent, out);
    }
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
  public void jjtAddChild(Node n, int index) {
    checkChild(n, index);
    super.jjtAddChild(n, index);
  }
  /**
   * Enforces the slot shape: index 0 must be a NodePrimaryExpr, and index 1 a NodeList whose
   * entries are all NodeOperation. Any other index is accepted. If entry 1 of a list is not an
   * operation, the message names "Child number 1 in OperationList". A null child at index 0 or 1
   * throws NullPointerException while the message is built.
   */
  public void checkChild(Node n, int index)  {
    if (index == 0 && !(n instanceof NodePrimaryExpr)) {
      throw new Error("Child number 0 of NodeCompoundExpr has the type "
          + n.getClass().getName()
          + " which is not an instance of NodePrimaryExpr");
    }    
    if (index == 1) {
      if (!(n instanceof NodeList)) {
        throw new Error("Child number 1 of NodeCompoundExpr has the type "
            + n.getClass().getName()
            + " which is not an instance of NodeList");
      }
      for (int k = 0; k < ((NodeList)n).getNumChildNoTransform(); k++) {
        if (!(((NodeList)n).getChildNoTransform(k) instanceof NodeOperation)) {
          throw new Error("Child number " + k + " in OperationList has the type "
              + ((NodeList)n).getChildNoTransform(k).getClass().getName()
              + " which is not an instance of NodeOperation");
        }
      }
    }
  }
  public int getNumChild() {
    return 2;
  }
  public void flushAttrCache() {
    super.flushAttrCache();
  }
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  public NodeXorExpr clone() throws CloneNotSupportedException {
    return (NodeXorExpr) super.clone();
  }
  /**
   * The clone loses its parent link and gets a fresh slot array, yet it still shares the child
   * objects themselves until the slots are overwritten.
   */
  public NodeXorExpr copy() {
    try {
      NodeXorExpr node = clone();
      node.parent = null;
      if (children != null) {
        node.children = (ASTNode[]) children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }
  @Deprecated
public  NodeXorExpr fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * Uses the raw children array and puts a recursive treeCopyNoTransform of each non-null slot
   * into the copy. Null slots are left as they are in the cloned array.
   */
  public  NodeXorExpr treeCopyNoTransform() {
    NodeXorExpr tree = copy();
    if (children != null) {
      for (int i = 0; i<children.length; ++i) {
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
   * Like treeCopyNoTransform, but each slot comes from getChild and is copied with treeCopy, so
   * the copy reflects what getChild yields rather than the stored entry.
   */
  public  NodeXorExpr treeCopy() {
    NodeXorExpr tree = copy();
    if (children != null) {
      for (int i = 0; i<children.length; ++i) {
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
  public void setValue(NodePrimaryExpr node) {
    setChild(node, 0);
  }
  @ASTNodeAnnotation.Child(name="Value")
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
    // A node without a parent takes the list through the NoTransform getter, and an attached node
    // takes it through getOperationList. The new operation is passed to that list's addChild.
    NodeList<NodeOperation> list = (parent == null) ? getOperationListNoTransform() : getOperationList();
    list.addChild(node);
  }
  public void addOperationNoTransform(NodeOperation node) {
    NodeList<NodeOperation> list = getOperationListNoTransform();
    list.addChild(node);
  }
  /**
   * The index i counts positions within the operation list, not this node's two slots.
   */
  public void setOperation(NodeOperation node, int i) {
    NodeList<NodeOperation> list = getOperationList();
    list.setChild(node, i);
  }
  @ASTNodeAnnotation.ListChild(name="Operation")
  public NodeList<NodeOperation> getOperationList() {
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
