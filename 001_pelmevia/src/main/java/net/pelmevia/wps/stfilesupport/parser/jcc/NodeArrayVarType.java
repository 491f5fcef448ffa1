package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * <p>
 * Alternative {@code ArrayVarType} of the production {@code VarType}.
 * </p>
 *
 */
public class NodeArrayVarType extends NodeSimpleVarType implements Cloneable {

  /**
   * @apilevel low-level
   */
  public NodeArrayVarType(int id) {
    super(id);
  }

  /**
   * @apilevel low-level
   */
  public NodeArrayVarType(StParser p, int id) {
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
    children = new ASTNode[1];
  }

  @ASTNodeAnnotation.Constructor(
        name = {"NodeDataType", "SIZE"},
        type = {"NodeDataType", "String"},
        kind = {"Child", "Token"}
  )
  public NodeArrayVarType(NodeDataType p0, String p1) {
    setChild(p0, 0);
    setSIZE(p1);
  }

  public NodeArrayVarType() {
    this(0);
  }

  /**
   * Dumps the tree to the given stream.
   * @apilevel internal
   * @ast method
   * 
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeArrayVarType");
    out.print("\"" + getSIZE() + "\"");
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
    if (index == 0 && !(node instanceof NodeDataType))
      throw new Error("Child number 0 of NodeSimpleVarType has the type "
        + node.getClass().getName()
        + " which is not an instance of NodeDataType");
  }

  /** @apilevel internal */
  public int getNumChild() {
    return 1;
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
  public NodeArrayVarType clone() throws CloneNotSupportedException {
    return (NodeArrayVarType) super.clone();
  }

  /**
   * @apilevel internal
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeArrayVarType copy() {
    try {
      NodeArrayVarType node = clone();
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
  public NodeArrayVarType fullCopy() {
    return treeCopyNoTransform();
  }

  /**
   * @apilevel low-level
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeArrayVarType treeCopyNoTransform() {
    NodeArrayVarType tree = (NodeArrayVarType) copy();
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
  public NodeArrayVarType treeCopy() {
    NodeArrayVarType tree = (NodeArrayVarType) copy();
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
    return super.is$Equal(node) && ( tokenString_SIZE == ((NodeArrayVarType)node).tokenString_SIZE);
  }
  /**
   * Replaces the NodeDataType child.
   * @param node The new node to replace the old child.
   * @apilevel high-level
   */
  public void setNodeDataType(NodeDataType node) {
    setChild(node, 0);
  }
  /**
   * Retrieves the NodeDataType child.
   * @return The current node used as the NodeDataType child.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Child(name="NodeDataType")
  public NodeDataType getNodeDataType() {
    return (NodeDataType) getChild(0);
  }
  /**
   * Retrieves the NodeDataType child.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The current node used as the NodeDataType child.
   * @apilevel low-level
   */
  public NodeDataType getNodeDataTypeNoTransform() {
    return (NodeDataType) getChildNoTransform(0);
  }
  /**
   * Replaces the lexeme SIZE.
   * @param value The new value for the lexeme SIZE.
   * @apilevel high-level
   */
  public void setSIZE(String value) {
    tokenString_SIZE = value;
  }

  /** @apilevel internal */
  protected String tokenString_SIZE;

  /**
   * Retrieves the value for the lexeme SIZE.
   * @return The value for the lexeme SIZE.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Token(name="SIZE")
  public String getSIZE() {
    return (tokenString_SIZE != null) ? tokenString_SIZE : "";
  }
}
