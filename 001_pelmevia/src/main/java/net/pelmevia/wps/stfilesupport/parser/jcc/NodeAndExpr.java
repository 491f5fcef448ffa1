package net.pelmevia.wps.stfilesupport.parser.jcc;

/**
 * Expression made of a leading Value (slot 0) followed by an Operation list (slot 1), which may be
 * empty.
 */
public class NodeAndExpr extends NodeCompoundExpr implements Cloneable {
  public NodeAndExpr(int id) {
    super(id);
  }

  public NodeAndExpr(StParser p, int id) {
    this(id);
    this.parser = p;
  }

  public NodeAndExpr() {
    this(0);
  }

  public void init$Children() {
    children = new ASTNode[2];
    // Slot 1 starts as an empty list so that the list accessors work before any operation is
    // added; slot 0 stays null.
    setChild(new NodeList(), 1);
  }

  @ASTNodeAnnotation.Constructor(
    name = {"Value", "Operation"},
    type = {"NodePrimaryExpr", "NodeList<NodeOperation>"},
    kind = {"Child", "List"}
  )
  public NodeAndExpr(NodePrimaryExpr p0, NodeList<NodeOperation> p1) {
    setChild(p0, 0);
    // The list passed in becomes the child itself, so later additions through addOperation change
    // that same list.
    setChild(p1, 1);
  }

  public void dumpTree(String indent, java.io.PrintStream out) {
    {
    out.print(indent + "NodeAndExpr");
    String childIndent = indent + "  ";
    // dump children for node
    for(int i = 0; i < getNumChild(); ++i) {
      getChild(i).dumpTree(childIndent, out);
    }
    }
  }

  @Override
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }

  /**
   * Check the types of the children.
   *
   * @param n the child to check
   * @param i the position in which the child is to be inserted
   */
  public void checkChild(Node n, int i) {
    // The messages name NodeCompoundExpr, not this class, even though this is the check for
    // NodeAndExpr.
    if(i == 0 && !(n instanceof NodePrimaryExpr)) {
      throw new Error("Child number 0 of NodeCompoundExpr has the type "+ n.getClass().getName() + " which is not an instance of NodePrimaryExpr");
    }
    if(i == 1) {
      if(!(n instanceof NodeList)) {
        throw new Error("Child number 1 of NodeCompoundExpr has the type "+ n.getClass().getName() + " which is not an instance of NodeList");
      }
      
      // Each element already in the list is checked as well, so a list containing one
      // non-NodeOperation entry is rejected as a whole.
      for(int k = 0; k < ((NodeList)n).getNumChildNoTransform(); ++k) {
        if(!(((NodeList)n).getChildNoTransform(k) instanceof NodeOperation)) {
          throw new Error("Child number " + k + " in OperationList has the type "+ ((NodeList)n).getChildNoTransform(k).getClass().getName() + " which is not an instance of NodeOperation");
        }
      }
      
    }
  }

  @Override 
  public int getNumChild() {
    // Always 2, even when the Operation list is empty; the empty list is still a child.
    return 2;
  }

  public void flushAttrCache() {
    super.flushAttrCache();
  }

  public void flushCollectionCache() {
    super.flushCollectionCache();
  }

  public NodeAndExpr clone() throws CloneNotSupportedException {
    return (NodeAndExpr) super.clone();
  }

  public NodeAndExpr copy() {
    try {
      NodeAndExpr node = this.clone();
      node.parent = null;
      if (this.children != null) {
        // Only the array is cloned, so the clone shares the Value node and the Operation list
        // object until they are replaced.
        node.children = this.children.clone();
      }
      return node;

    } catch (CloneNotSupportedException e) { 
      throw new Error("Error: clone not supported for " +
            this.getClass().getName());
    }
  }

  @Deprecated
  public NodeAndExpr fullCopy() {
    return this.treeCopyNoTransform();
  }

  public NodeAndExpr treeCopyNoTransform() {
    NodeAndExpr tree = this.copy();
    if (children != null) {
      // Runs over the raw array length, which is 2 here, and copies the Operation list as a
      // subtree.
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

  public NodeAndExpr treeCopy() {
    NodeAndExpr tree = this.copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) { 
        ASTNode child = this.getChild(i);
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
   * Replaces the Value child.
   * @param node The new node to replace the Value child.
   * @apilevel high-level
   */
  public void setValue(NodePrimaryExpr node) {
    setChild(node, 0);
  }
  /**
   * Retrieves the Value child.
   * @return The current node used as the Value child.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Child(name="Value")
  public NodePrimaryExpr getValue() {
    return (NodePrimaryExpr) getChild(0);
  }
  /**
   * Retrieves the Value child.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The current node used as the Value child.
   * @apilevel low-level
   */
  public NodePrimaryExpr getValueNoTransform() {
    return (NodePrimaryExpr) getChildNoTransform(0);
  }
  /**
   * Replaces the Operation list.
   * @param list The new list node to be used as the Operation list.
   * @apilevel high-level
   */
  public void setOperationList(NodeList<NodeOperation> list) {
    setChild(list, 1);
  }
  /**
   * Retrieves the number of children in the Operation list.
   * @return Number of children in the Operation list.
   * @apilevel high-level
   */
  public int getNumOperation() {
    // Counts only the list elements; the Value child is not included.
    return getOperationList().getNumChild();
  }
  /**
   * Retrieves the number of children in the Operation list.
   * Calling this method will not trigger rewrites.
   * @return Number of children in the Operation list.
   * @apilevel low-level
   */
  public int getNumOperationNoTransform() {
    return getOperationListNoTransform().getNumChildNoTransform();
  }
  /**
   * Retrieves the element at index {@code i} in the Operation list.
   * @param i Index of the element to return.
   * @return The element at position {@code i} in the Operation list.
   * @apilevel high-level
   */
  public NodeOperation getOperation(int i) {
    return getOperationList().getChild(i);
  }
  /**
   * Check whether the Operation list has any children.
   * @return {@code true} if it has at least one child, {@code false} otherwise.
   * @apilevel high-level
   */
  public boolean hasOperation() {
    // False for a bare Value with no operations.
    return getOperationList().getNumChild() != 0;
  }
  /**
   * Append an element to the Operation list.
   * @param node The element to append to the Operation list.
   * @apilevel high-level
   */
  public void addOperation(NodeOperation node) {
    // A detached node (parent null) uses the raw list and does not trigger transformations; an
    // attached node goes through getOperationList.
    NodeList<NodeOperation> list = (parent == null) ? getOperationListNoTransform() : getOperationList();
    list.addChild(node);
  }
  /**
   * Append an element to the Operation list without invoking AST transformations.
   * @param node The element to append to the Operation list.
   * @apilevel low-level
   */
  public void addOperationNoTransform(NodeOperation node) {
    NodeList<NodeOperation> list = getOperationListNoTransform();
    list.addChild(node);
  }
  /**
   * Replaces the Operation list element at index {@code i} with the new node {@code node}.
   * @param node The new node to replace the old list element.
   * @param i Index of the list element to replace.
   * @apilevel high-level
   */
  public void setOperation(NodeOperation node, int i) {
    NodeList<NodeOperation> list = getOperationList();
    // Replaces an existing element by index; it does not append.
    list.setChild(node, i);
  }
  /**
   * Retrieves the Operation list.
   * @return The node representing the Operation list.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.ListChild(name="Operation")
  public NodeList<NodeOperation> getOperationList() {
    return (NodeList<NodeOperation>) getChild(1);
  }
  /**
   * Retrieves the Operation list.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The node representing the Operation list.
   * @apilevel low-level
   */
  public NodeList<NodeOperation> getOperationListNoTransform() {
    return (NodeList<NodeOperation>) getChildNoTransform(1);
  }
  /**
   * Retrieves the element at index {@code i} in the Operation list.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @param i Index of the element to return.
   * @return The node representing the element at position {@code i} in the Operation list.
   * @apilevel low-level
   */
  public NodeOperation getOperationNoTransform(int i) {
    return getOperationListNoTransform().getChildNoTransform(i);
  }
  /**
   * @return the Operation list.
   * @apilevel high-level
   */
  public NodeList<NodeOperation> getOperations() {
    return getOperationList();
  }
  /**
   * @return the Operation list.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @apilevel low-level
   */
  public NodeList<NodeOperation> getOperationsNoTransform() {
    return getOperationListNoTransform();
  }
}
