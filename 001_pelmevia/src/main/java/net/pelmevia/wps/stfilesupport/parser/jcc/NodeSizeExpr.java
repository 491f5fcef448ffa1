/*
 * Represents a tree node with two fixed slots: slot 0 holds a NodePrimaryExpr value and slot 1
 * holds a NodeList of NodeOperation entries. Children arrive through the constructors, the setters
 * or jjtAddChild, which runs checkChild first so that a node of the wrong type raises an Error
 * before it is stored. Most accessors come in pairs, one reading through getChild and one through
 * getChildNoTransform. Copying is layered: clone makes a shallow object copy, copy detaches it and
 * gives it its own child array, and treeCopy or treeCopyNoTransform then replace each child with a
 * copy of its subtree.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeSizeExpr extends NodeCompoundExpr implements Cloneable {
  public NodeSizeExpr(int id) {
    super(id);
  }

  public NodeSizeExpr(StParser p, int id) {
    this(id);
    parser = p;
  }

  public NodeSizeExpr() {
    this(0);
  }

  /**
   * Allocates both slots and puts an empty operation list in slot 1, so the operation accessors
   * have a list to read before anything is added; slot 0 stays unset until a value is given.
   */
  public void init$Children() {
    children = new ASTNode[2];
    setChild(new NodeList<>(), 1);
  }

  @ASTNodeAnnotation.Constructor(
    name = {"Value", "Operation"},
    type = {"NodePrimaryExpr", "NodeList<NodeOperation>"},
    kind = {"Child", "List"}
  )
  public NodeSizeExpr(NodePrimaryExpr p0, NodeList<NodeOperation> p1) {
    setChild(p0, 0);
    setChild(p1, 1);
  }


  /**
   * Prints the node name at the given indent, then asks each child to print itself two spaces
   * deeper; the loop bound comes from getNumChild, which is fixed at 2, so both slots are visited.
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeSizeExpr");
    indent += "  ";
    for (int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(indent, out);
    }
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }


  /**
   * Validation runs before delegation, so a node of the wrong type for its slot never reaches the
   * base class.
   */
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }

  /**
   * Only indexes 0 and 1 are checked, and any other index passes. For slot 1 every list element is
   * tested, so a list of three entries whose third is not a NodeOperation fails with Child number
   * 2.
   */
  public void checkChild(Node n, int i) {
    if (i == 0 && !(n instanceof NodePrimaryExpr)) {
      throw new Error("Child number 0 of NodeCompoundExpr has the type " + n.getClass().getName()
          + " which is not an instance of NodePrimaryExpr");
    }
    if (i == 1) {
      if (!(n instanceof NodeList)) {
        throw new Error("Child number 1 of NodeCompoundExpr has the type " + n.getClass().getName()
            + " which is not an instance of NodeList");
      }
      for (int k = 0; k < ((NodeList) n).getNumChildNoTransform(); k++) {
        if (!(((NodeList) n).getChildNoTransform(k) instanceof NodeOperation)) {
          throw new Error("Child number " + k + " in OperationList has the type "
              + ((NodeList) n).getChildNoTransform(k).getClass().getName()
              + " which is not an instance of NodeOperation");
        }
      }
    }
  }

  /**
   * Fixed at 2 to match the two slots, however many operations the list in slot 1 holds.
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
  public NodeSizeExpr clone() throws CloneNotSupportedException {
    NodeSizeExpr node = (NodeSizeExpr)super.clone();


    return node;
  }
  /**
   @apilevel internal
  */
  public NodeSizeExpr copy() {
    // Takes the shallow clone, clears its parent so the copy is unattached, and gives it its own
    // child array; the child nodes themselves stay shared with this node until a tree copy
    // replaces them.
    try {
      NodeSizeExpr node = clone();
      node.parent = null;
      if (children != null) {
        node.children = (ASTNode[]) children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
    }
    // Reached only when clone throws, because the try block returns on success; the checked
    // exception becomes an Error.
    throw new Error("Error: clone not supported for " +
                getClass().getName());
  }
  /**
   @apilevel low-level
  */
  @Deprecated
  public NodeSizeExpr fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   @apilevel low-level
  */
  public NodeSizeExpr treeCopyNoTransform() {
    // Starts from copy, whose slots still point at this node's children, then overwrites each
    // non-null slot with a recursive treeCopyNoTransform of the child read straight from the
    // array.
    NodeSizeExpr tree = copy();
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
  public NodeSizeExpr treeCopy() {
    // Same walk as treeCopyNoTransform, except that each child is fetched through getChild and
    // copied with treeCopy.
    NodeSizeExpr tree = copy();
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
   Setter for Value

   @apilevel high-level
   */

  public void setValue(NodePrimaryExpr node) {
    setChild(node, 0);
  }

  /**
   Getter for Value

   @apilevel high-level
   */
  @ASTNodeAnnotation.Child(name="Value")
  public NodePrimaryExpr getValue() {
    return (NodePrimaryExpr) getChild(0);
  }
  /**
      Retrieves the Value child node.
         @return The child node at index 0.
        
     * @apilevel low-level
     */
    public NodePrimaryExpr getValueNoTransform()
    {
        return (NodePrimaryExpr)getChildNoTransform(0);
    }

  /**
   Setter for Operation list

   @apilevel high-level
   */
  public void setOperationList(NodeList<NodeOperation> list) {
    setChild(list, 1);
  }

    public int getNumOperation()
    {
        return getOperationList().getNumChild();
    }

    public int getNumOperationNoTransform()
    {
        return getOperationListNoTransform().getNumChildNoTransform();
    }

  /**
   Getter for Operation

   @apilevel high-level
   */

  public NodeOperation getOperation(int i) {
    return getOperationList().getChild(i);
  }

  /**
   Does this node have a  Operation?

   @apilevel high-level
   */
  public boolean hasOperation() {
    // Gives false for the empty list that init$Children installs, and true once at least one
    // operation is present.
    return getOperationList().getNumChild() != 0;
  }

  /**
   Setter for Operation

   @apilevel high-level
   */

  public void addOperation(NodeOperation node) {
    // A node without a parent reads its list through the NoTransform getter, an attached node
    // through getOperationList; either way the operation is appended to the end of the list in
    // slot 1.
    NodeList<NodeOperation> list =
      (parent == null) ? getOperationListNoTransform() : getOperationList();
    list.addChild(node);
  }

  /** @apilevel low-level */
  public void addOperationNoTransform(NodeOperation node) {
    NodeList<NodeOperation> list = getOperationListNoTransform();
    list.addChild(node);
  }

  /**
   Setter for Operation list.

   @apilevel high-level
   */
  public void setOperation(NodeOperation node, int i) {
    // Replaces the entry at index i inside the existing list, not the list itself.
    NodeList<NodeOperation> list = getOperationList();
    list.setChild(node, i);
  }

  /**
   Getter for list of Operation

   @apilevel high-level
   */
  @ASTNodeAnnotation.ListChild(name="Operation")
  public NodeList<NodeOperation> getOperationList() {
    return (NodeList<NodeOperation>) getChild(1);
  }

  /** @apilevel low-level */
  public NodeList<NodeOperation> getOperationListNoTransform() {
    return (NodeList<NodeOperation>) getChildNoTransform(1);
  }

  /**
   @apilevel low-level
   */
  public NodeOperation getOperationNoTransform(int i) {
    return getOperationListNoTransform().getChildNoTransform(i);
  }

  /**
   Returns the abstract List node containing the Operation
      children.

   @apilevel high-level
   */
  public NodeList<NodeOperation> getOperations() {
    return getOperationList();
  }

  /** @apilevel low-level */
  public NodeList<NodeOperation> getOperationsNoTransform() {
    return getOperationListNoTransform();
  }
}
