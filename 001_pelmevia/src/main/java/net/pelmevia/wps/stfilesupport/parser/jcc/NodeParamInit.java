package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * Node with two required children: a NodeIdentifier in slot 0 and a NodePrimaryExpr in slot 1.
 */
public class NodeParamInit extends ASTNode<ASTNode> implements Cloneable {
  public void init$Children() {
    // No defaults are set, so both slots are null until filled.
    children = new ASTNode[2];
  }
  @ASTNodeAnnotation.Constructor(
    name = {"NodeIdentifier", "NodePrimaryExpr"},
    type = {"NodeIdentifier", "NodePrimaryExpr"},
    kind = {"Child", "Child"}
  )
  public NodeParamInit(NodeIdentifier p0, NodePrimaryExpr p1) {
    setChild(p0, 0);
    setChild(p1, 1);
  }
  public NodeParamInit() {
    this(0);
  }
  public NodeParamInit(int i) {
    super(i);
  }
  public NodeParamInit(StParser p, int i) {
    this(i);
    parser = p;
  }
  public void dumpTree(String indent, PrintStream ps) {
    ps.print(indent + ("NodeParamInit"));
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
    // Each slot has its own required type; indices beyond 1 are not checked.
    if (i == 0 && !(node instanceof NodeIdentifier)) {
      throw new Error("Child number " + i + " of NodeParamInit " + "has the type " +
        node.getClass().getName() + " which is not an instance of " + "NodeIdentifier");
    }
    if (i == 1 && !(node instanceof NodePrimaryExpr)) {
      throw new Error("Child number " + i + " of NodeParamInit " + "has the type " +
        node.getClass().getName() + " which is not an instance of " + "NodePrimaryExpr");
    }
  }
  /** @apilevel low-level
   */
  public int getNumChild() {
    // Fixed at 2, so dumpTree calls getChild on both slots and needs both to be set.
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
  public NodeParamInit clone() throws CloneNotSupportedException {
    net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamInit node = (net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamInit)
      super.clone();

    return node;
  }
  /** @apilevel internal 
   */   
  public NodeParamInit copy() {
    try {
      net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamInit node = clone();
      // The copy is detached from any parent and gets its own child array, whose entries still
      // point at the same nodes.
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
  public NodeParamInit fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * Create a deep copy of the AST subtree at this node. 
   * The copy is dangling, i.e. has no parent. 
   * @return dangling copy of the subtree at this node
   * @apilevel low-level
   */
  public NodeParamInit treeCopyNoTransform() {
    NodeParamInit tree = copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) children[i];
        if (child != null) {
          // Null slots are skipped, so a partly built node can still be copied.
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
  public NodeParamInit treeCopy() {
    NodeParamInit tree = copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        // Reads through getChild so rewrites run before copying, unlike the NoTransform variant.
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

  public void setNodeIdentifier(NodeIdentifier node) {
    setChild(node, 0);
  }
  @ASTNodeAnnotation.Child(name="NodeIdentifier")
  public NodeIdentifier getNodeIdentifier() {
    return (NodeIdentifier)getChild(0);
  }

  public NodeIdentifier getNodeIdentifierNoTransform() {
    return (NodeIdentifier)getChildNoTransform(0);
  }

  public void setNodePrimaryExpr(NodePrimaryExpr node) {
    setChild(node, 1);
  }
  @ASTNodeAnnotation.Child(name="NodePrimaryExpr")
  public NodePrimaryExpr getNodePrimaryExpr() {
    return (NodePrimaryExpr)getChild(1);
  }

  public NodePrimaryExpr getNodePrimaryExprNoTransform() {
    return (NodePrimaryExpr)getChildNoTransform(1);
  }
}
