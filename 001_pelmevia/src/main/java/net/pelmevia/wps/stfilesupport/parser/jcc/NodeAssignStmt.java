package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * <p>
 * AST Node Type für AssignStmt-Rule in der Grammatik.
 * </p>
 *
 */
public class NodeAssignStmt extends NodeStmt implements Cloneable {

  /**
   * @apilevel low-level
   */
  public NodeAssignStmt(int id) {
    super(id);
  }

  /**
   * @apilevel low-level
   */
  public NodeAssignStmt(StParser p, int id) {
    this(id);
    parser = p;
  }

  /**
   * Initializes the child array to the correct size.
   * Initializes List and Opt nta children.
   * @apilevel internal
   * @ast method
   * @generated
   */
  public void init$Children() {
    children = new ASTNode[2];
  }

  @ASTNodeAnnotation.Constructor(
        name = {"NodeVarAccess", "NodeExpression"},
        type = {"NodeVarAccess", "NodeExpression"},
        kind = {"Child", "Child"}
  )
  public NodeAssignStmt(NodeVarAccess p0, NodeExpression p1) {
    setChild(p0, 0);
    setChild(p1, 1);
  }

  public NodeAssignStmt() {
    this(0);
  }

  /**
   * Dumps the tree to the given stream.
   * @apilevel internal
   * @ast method
   * 
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeAssignStmt");
    String c = indent + "  ";
    for (int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(c, out);
    }
  }

  /**
   * @apilevel internal
   * @ast method
   * 
   */
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** @apilevel internal */
  @Override
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }

  /** @apilevel internal */
  @Override
  public void checkChild(Node node, int index) {
    if (index == 0 && !(node instanceof NodeVarAccess))
      throw new Error("Child number 0 of NodeAssignStmt has the type "
        + node.getClass().getName()
        + " which is not an instance of NodeVarAccess");
    if (index == 1 && !(node instanceof NodeExpression))
      throw new Error("Child number 1 of NodeAssignStmt has the type "
        + node.getClass().getName()
        + " which is not an instance of NodeExpression");
  }

  /** @apilevel internal */
  public int getNumChild() {
    return 2;
  }

  /**
   * @apilevel low-level
   */
  @Override
  public void flushAttrCache() {
    super.flushAttrCache();
  }

  /**
   * @apilevel internal
   */
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }

  /**
   * @apilevel internal
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeAssignStmt clone() throws CloneNotSupportedException {
    return (NodeAssignStmt) super.clone();
  }

  /**
   * @apilevel internal
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeAssignStmt copy() {
    try {
      NodeAssignStmt node = clone();
      node.parent = null;
      if (children != null) {
        node.children = (ASTNode[]) children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }

  /**
   * @apilevel low-level
   */
  @SuppressWarnings({"unchecked", "cast"})
  @Deprecated
  public NodeAssignStmt fullCopy() {
    return treeCopyNoTransform();
  }

  /**
   * @apilevel low-level
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeAssignStmt treeCopyNoTransform() {
    NodeAssignStmt tree = (NodeAssignStmt) copy();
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
   * @apilevel low-level
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeAssignStmt treeCopy() {
    NodeAssignStmt tree = (NodeAssignStmt) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) getChild(i);
        if (child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  /** @apilevel internal */
  protected boolean is$Equal(ASTNode node) {
    return super.is$Equal(node);
    }
  /**
   * Replaces the NodeVarAccess child.
   * @param node The new node to replace the old child.
   * @apilevel high-level
   */
  public void setNodeVarAccess(NodeVarAccess node) {
    setChild(node, 0);
  }
  /**
   * Retrieves the NodeVarAccess child.
   * @return The current node used as the NodeVarAccess child.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Child(name="NodeVarAccess")
  public NodeVarAccess getNodeVarAccess() {
    return (NodeVarAccess) getChild(0);
  }
  /**
   * Retrieves the NodeVarAccess child.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The current node used as the NodeVarAccess child.
   * @apilevel low-level
   */
  public NodeVarAccess getNodeVarAccessNoTransform() {
    return (NodeVarAccess) getChildNoTransform(0);
  }
  /**
   * Replaces the NodeExpression child.
   * @param node The new node to replace the old child.
   * @apilevel high-level
   */
  public void setNodeExpression(NodeExpression node) {
    setChild(node, 1);
  }
  /**
   * Retrieves the NodeExpression child.
   * @return The current node used as the NodeExpression child.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Child(name="NodeExpression")
  public NodeExpression getNodeExpression() {
    return (NodeExpression) getChild(1);
  }
  /**
   * Retrieves the NodeExpression child.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The current node used as the NodeExpression child.
   * @apilevel low-level
   */
  public NodeExpression getNodeExpressionNoTransform() {
    return (NodeExpression) getChildNoTransform(1);
  }
}
