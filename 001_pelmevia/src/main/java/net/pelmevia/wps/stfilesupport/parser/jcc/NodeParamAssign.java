package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * Node with two fixed children: slot 0 holds an optional NodeParamInOutAssign wrapped in a
 * NodeOpt, slot 1 holds the NodeExpression.
 */
public class NodeParamAssign extends ASTNode<ASTNode> implements Cloneable {
  public void init$Children() {
    children = new ASTNode[2];
    // Slot 0 starts as an empty NodeOpt so hasNodeParamInOutAssign and the Opt accessors never see
    // a null child before a parser or constructor fills it.
    setChild(new NodeOpt(), 0);
  }
  @ASTNodeAnnotation.Constructor(
    name = {"NodeParamInOutAssign", "NodeExpression"},
    type = {"NodeOpt<NodeParamInOutAssign>", "NodeExpression"},
    kind = {"Opt", "Child"}
  )
  public NodeParamAssign(NodeOpt<NodeParamInOutAssign> p0, NodeExpression p1) {
    setChild(p0, 0);
    setChild(p1, 1);
  }
  public NodeParamAssign() {
    this(0);
  }
  public NodeParamAssign(int i) {
    super(i);
  }
  public NodeParamAssign(StParser p, int i) {
    this(i);
    parser = p;
  }
  public void dumpTree(String indent, PrintStream ps) {
    ps.print(indent + ("NodeParamAssign"));
    String in = indent + ("  ");
    for (int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(in, ps);
    }
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
  public void jjtAddChild(Node node, int i) {
    // Type is checked before the child is stored, so a wrongly typed child throws and never enters
    // the tree.
    checkChild(node, i);
    super.jjtAddChild(node, i);
  }
  public void checkChild(Node node, int i) {
    if (i == 0 && !(node instanceof NodeOpt)) {
      throw new Error("Child number " + i + " of NodeParamAssign " + "has the type " +
        node.getClass().getName() + " which is not an instance of " + "NodeOpt");
    }
    // Once the wrapper type is confirmed, an empty NodeOpt is accepted; a non-empty one must hold
    // a NodeParamInOutAssign in its first slot.
    if (i == 0 && ((NodeOpt)node).getNumChildNoTransform() != 0 &&
      !(((NodeOpt)node).getChildNoTransform(0) instanceof NodeParamInOutAssign)) {
      throw new Error("Optional name() has the type " +
        ((NodeOpt)node).getChildNoTransform(0).getClass().getName()
        + " which is not an instance of NodeParamInOutAssign");
    }
    if (i == 1 && !(node instanceof NodeExpression)) {
      throw new Error("Child number " + i + " of NodeParamAssign " + "has the type " +
        node.getClass().getName() + " which is not an instance of " + "NodeExpression");
    }
  }
  /** @apilevel low-level
   */
  public int getNumChild() {
    // Fixed at 2 regardless of how many slots have been filled, so dumpTree and loops over
    // getNumChild visit both slots.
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
  public NodeParamAssign clone() throws CloneNotSupportedException {
    net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamAssign node = (net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamAssign)
      super.clone();

    return node;
  }
  /** @apilevel internal 
   */   
  public NodeParamAssign copy() {
    try {
      net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamAssign node = clone();
      // The copy starts detached; cloning the array gives the copy its own slots, though those
      // slots still point at the same child nodes.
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
  public NodeParamAssign fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * Create a deep copy of the AST subtree at this node. 
   * The copy is dangling, i.e. has no parent. 
   * @return dangling copy of the subtree at this node
   * @apilevel low-level
   */
  public NodeParamAssign treeCopyNoTransform() {
    NodeParamAssign tree = copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) children[i];
        if (child != null) {
          // Each child is copied recursively and then stored with setChild, so the new tree never
          // shares nodes with this one.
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
  public NodeParamAssign treeCopy() {
    NodeParamAssign tree = copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        // Unlike treeCopyNoTransform, children are read through getChild, so any rewrite runs
        // before copying.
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

  public void setNodeParamInOutAssignOpt(NodeOpt<NodeParamInOutAssign> opt) {
    setChild(opt, 0);
  }

  public void setNodeParamInOutAssign(NodeParamInOutAssign node) {
    // Writes into the existing wrapper rather than replacing slot 0, so the NodeOpt stays in
    // place.
    getNodeParamInOutAssignOpt().setChild(node, 0);
  }

  public boolean hasNodeParamInOutAssign() {
    return getNodeParamInOutAssignOpt().getNumChild() != 0;
  }

  public NodeParamInOutAssign getNodeParamInOutAssign() {
    // Only valid when hasNodeParamInOutAssign is true; on an empty wrapper, slot 0 of the NodeOpt
    // is unset.
    return getNodeParamInOutAssignOpt().getChild(0);
  }
  @ASTNodeAnnotation.OptChild(name="NodeParamInOutAssign")
  public NodeOpt<NodeParamInOutAssign> getNodeParamInOutAssignOpt() {
    return (NodeOpt<NodeParamInOutAssign>)getChild(0);
  }

  public NodeOpt<NodeParamInOutAssign> getNodeParamInOutAssignOptNoTransform() {
    return (NodeOpt<NodeParamInOutAssign>)getChildNoTransform(0);
  }

  public void setNodeExpression(NodeExpression node) {
    setChild(node, 1);
  }
  @ASTNodeAnnotation.Child(name="NodeExpression")
  public NodeExpression getNodeExpression() {
    return (NodeExpression)getChild(1);
  }

  public NodeExpression getNodeExpressionNoTransform() {
    return (NodeExpression)getChildNoTransform(1);
  }
}
