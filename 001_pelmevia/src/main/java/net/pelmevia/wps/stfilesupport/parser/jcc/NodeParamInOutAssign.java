package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * Node with a single required NodeIdentifier child in slot 0.
 */
public class NodeParamInOutAssign extends ASTNode<ASTNode> implements Cloneable {
  public void init$Children() {
    // Unlike NodeParamAssign, no default child is created, so slot 0 stays null until a
    // constructor, parser or setter fills it.
    children = new ASTNode[1];
  }
  @ASTNodeAnnotation.Constructor(
    name = "NodeIdentifier",
    type = "NodeIdentifier",
    kind = "Child"
  )
  public NodeParamInOutAssign(NodeIdentifier p0) {
    setChild(p0, 0);
  }
  public NodeParamInOutAssign() {
    this(0);
  }
  public NodeParamInOutAssign(int i) {
    super(i);
  }
  public NodeParamInOutAssign(StParser p, int i) {
    this(i);
    parser = p;
  }
  public void dumpTree(String indent, PrintStream ps) {
    ps.print(indent + ("NodeParamInOutAssign"));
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
    // Any index other than 0 passes unchecked here.
    if (i == 0 && !(node instanceof NodeIdentifier)) {
      throw new Error("Child number " + i + " of NodeParamInOutAssign " + "has the type " +
        node.getClass().getName() + " which is not an instance of " + "NodeIdentifier");
    }
  }
  /** @apilevel low-level
   */
  public int getNumChild() {
    // Always reports one child, even when slot 0 has not been filled yet.
    return 1;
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
  public NodeParamInOutAssign clone() throws CloneNotSupportedException {
    net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamInOutAssign node = (net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamInOutAssign)
      super.clone();

    return node;
  }
  /** @apilevel internal 
   */   
  public NodeParamInOutAssign copy() {
    try {
      net.pelmevia.wps.stfilesupport.parser.jcc.NodeParamInOutAssign node = clone();
      // The copy starts with no parent; the array clone gives it its own slots while the children
      // themselves are still shared.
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
  public NodeParamInOutAssign fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * Create a deep copy of the AST subtree at this node. 
   * The copy is dangling, i.e. has no parent. 
   * @return dangling copy of the subtree at this node
   * @apilevel low-level
   */
  public NodeParamInOutAssign treeCopyNoTransform() {
    NodeParamInOutAssign tree = copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) children[i];
        if (child != null) {
          // Copies the child recursively so the result shares no nodes with the source.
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
  public NodeParamInOutAssign treeCopy() {
    NodeParamInOutAssign tree = copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        // Reads through getChild so rewrites run before the child is copied.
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
}
