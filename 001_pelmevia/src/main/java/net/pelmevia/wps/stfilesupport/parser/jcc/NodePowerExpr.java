package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * Compound expression: a NodePrimaryExpr operand in slot 0 and a list of NodeOperation in slot 1.
 */
public class NodePowerExpr extends NodeCompoundExpr implements Cloneable {
  public void init$Children() {
    children = new ASTNode[2];
    
    // Slot 1 starts as an empty NodeList so addOperation and getNumOperation work before any
    // operation is added; slot 0 stays null.
    setChild(new NodeList(), 1);
  }
  @ASTNodeAnnotation.Constructor(
    name = {"Value", "Operation"},
    type = {"NodePrimaryExpr", "NodeList<NodeOperation>"},
    kind = {"Child", "List"}
  )
  public NodePowerExpr(NodePrimaryExpr p0, NodeList<NodeOperation> p1) {
    setChild(p0, 0);
    setChild(p1, 1);
  }
  public NodePowerExpr() {
    this(0);
  }
  public NodePowerExpr(int i) {
    super(i);
  }
  public NodePowerExpr(StParser p, int i) {
    this(i);
    parser = p;
  }
  public void dumpTree(String indent, PrintStream ps) {
    ps.print(indent + ("NodePowerExpr"));
    String in = indent + ("  ");
    for (int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(in, ps);
    }
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
  public void jjtAddChild(Node node, int i) {
    checkChild(node, i);
    super.jjtAddChild(node, i);
  }
  public void checkChild(Node node, int i) {
    if (i == 0 && !(node instanceof NodePrimaryExpr)) {
      // The message names NodeCompoundExpr, not NodePowerExpr, so search for that text when
      // tracing this error.
      throw new Error("Child number " + i + " of NodeCompoundExpr " + "has the type " +
        node.getClass().getName() + " which is not an instance of " + "NodePrimaryExpr");
    }
    if (i == 1 && !(node instanceof NodeList)) {
      throw new Error("Child number " + i + " of NodeCompoundExpr " + "has the type " +
        node.getClass().getName() + " which is not an instance of " + "NodeList");
    }
    if (i == 1) {
      // Every element already in the list must be a NodeOperation; the check uses the NoTransform
      // getters so it never triggers rewrites.
      NodeList<NodeOperation> list = (NodeList)node;
      for (int j = 0; j < list.getNumChildNoTransform(); j++) {
        if (!(list.getChildNoTransform(j) instanceof NodeOperation)) {
          throw new Error("Child number " + j + " in OperationList has the type " +
          list.getChildNoTransform(j).getClass().getName() +
          " which is not an instance of " + "NodeOperation");
        }
      }
    }
  }
  /** @apilevel low-level
   */
  public int getNumChild() {
    // Fixed at 2; the operation count lives inside the list, not here.
    return 2;
  }/** @apilevel internal 
   */
  public void flushAttrCache() {
      super.flushAttrCache();
  }  /** @apilevel internal 
   */
  public void flushCollectionCache() {
      super.flushCollectionCache();
  }
  /** @apilevel internal 
   */   
  public NodePowerExpr clone() throws CloneNotSupportedException {
    net.pelmevia.wps.stfilesupport.parser.jcc.NodePowerExpr node = (net.pelmevia.wps.stfilesupport.parser.jcc.NodePowerExpr)
      super.clone();

    return node;
  }
  /** @apilevel internal 
   */   
  public NodePowerExpr copy() {
    try {
      net.pelmevia.wps.stfilesupport.parser.jcc.NodePowerExpr node = clone();
      // The copy has no parent; cloning the array gives it its own slots, while the list node
      // itself is still shared until treeCopy replaces it.
      node.parent = null;
      if (children != null)
        node.children = (ASTNode[]) children.clone();
      return node;
    } catch (CloneNotSupportedException e) {
    }
    throw new Error("Error: clone not supported for " +
      getClass().getName());
  }
  /**
   * Create a deep copy of the AST subtree at this node. 
   * The copy is dangling, i.e. has no parent. 
   * @return dangling copy of the subtree at this node
   * @apilevel low-level
   * @deprecated Please use treeCopy or treeCopyNoTransform instead
   */
  @Deprecated
  public NodePowerExpr fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * Create a deep copy of the AST subtree at this node. 
   * The copy is dangling, i.e. has no parent. 
   * @return dangling copy of the subtree at this node
   * @apilevel low-level
   */
  public NodePowerExpr treeCopyNoTransform() {
    NodePowerExpr tree = copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) children[i];
        if (child != null) {
          // Copies both the operand and the whole operation list recursively.
          child = child.treeCopyNoTransform();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }
  /**
   * Create a deep copy of the AST subtree at this node. 
   * The subtree of this node is traversed to trigger rewrites before copy. 
   * The copy is dangling, i.e. has no parent. 
   * @return dangling copy of the subtree at this node
   * @apilevel low-level
   */
  public NodePowerExpr treeCopy() {
    NodePowerExpr tree = copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        // Goes through getChild so rewrites run before copying.
        ASTNode child = getChild(i);
        if (child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }
  /** @apilevel internal 
   * @return  The result of the computation
   */
  protected boolean is$Equal(ASTNode node) {
    return super.is$Equal(node);    
  }

  public void setValue(NodePrimaryExpr node) {
    setChild(node, 0);
  }
  @ASTNodeAnnotation.Child(name="Value")
  public NodePrimaryExpr getValue() {
    return (NodePrimaryExpr)getChild(0);
  }

  public NodePrimaryExpr getValueNoTransform() {
    return (NodePrimaryExpr)getChildNoTransform(0);
  }

  public void setOperationList(NodeList<NodeOperation> list) {
    setChild(list, 1);
  }

  public int getNumOperation() {
    // Counts through getChild on the list, so rewrites may run; getNumOperationNoTransform does
    // not trigger them.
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
    // A node with no parent adds through the NoTransform getter; a node inside a tree uses
    // getOperationList, which goes through getChild.
    NodeList<NodeOperation> list = (parent == null) ? getOperationListNoTransform() : getOperationList();
    list.addChild(node);
  }

  public void addOperationNoTransform(NodeOperation node) {
    NodeList<NodeOperation> list = getOperationListNoTransform();
    list.addChild(node);
  }

  public void setOperation(NodeOperation node, int i) {
    NodeList<NodeOperation> list = getOperationList();
    // Replaces the element at index i within the existing list instead of adding one.
    list.setChild(node, i);
  }
  @ASTNodeAnnotation.ListChild(name="Operation")
  public NodeList<NodeOperation> getOperationList() {
    return (NodeList<NodeOperation>)getChild(1);
  }

  public NodeList<NodeOperation> getOperationListNoTransform() {
    return (NodeList<NodeOperation>)getChildNoTransform(1);
  }

  public NodeOperation getOperationNoTransform(int i) {
    return getOperationListNoTransform().getChildNoTransform(i);
  }

  /**
   * Alias of getOperationList.
   */
  public NodeList<NodeOperation> getOperations() {
    return getOperationList();
  }

  public NodeList<NodeOperation> getOperationsNoTransform() {
    return getOperationListNoTransform();
  }
}
