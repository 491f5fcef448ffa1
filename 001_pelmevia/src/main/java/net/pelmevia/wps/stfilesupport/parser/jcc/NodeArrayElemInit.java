package net.pelmevia.wps.stfilesupport.parser.jcc;

/**
 * Leaf-level array element initializer: one NodeExpression child plus the SIZE token string, which
 * is kept as a field and not as a child.
 */
public class NodeArrayElemInit extends ASTNode<ASTNode> implements Cloneable {
  public NodeArrayElemInit(int id) {
    super(id);
  }

  public NodeArrayElemInit(StParser p, int id) {
    this(id);
    this.parser = p;
  }

  public NodeArrayElemInit() {
    this(0);
  }

  public void init$Children() {
    // Only the expression occupies a child slot; SIZE lives in tokenString_SIZE.
    children = new ASTNode[1];
  }

  @ASTNodeAnnotation.Constructor(
    name = {"NodeExpression", "SIZE"},
    type = {"NodeExpression", "String"},
    kind = {"Child", "Token"}
  )
  public NodeArrayElemInit(NodeExpression p0, String p1) {
    setChild(p0, 0);
    // SIZE is stored as given, so a null argument is kept as null, but getSIZE reports it as "".
    setSIZE(p1);
  }

  public void dumpTree(String indent, java.io.PrintStream out) {
    {
    out.print(indent + "NodeArrayElemInit");
    // Prints the lexeme in quotes, so a missing SIZE shows up as "".
    out.print("\"" + getSIZE() + "\"");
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
    // Only index 0 is checked; other indices are not rejected here.
    if(i == 0 && !(n instanceof NodeExpression)) {
      throw new Error("Child number 0 of NodeArrayElemInit has the type "+ n.getClass().getName() + " which is not an instance of NodeExpression");
    }
  }

  @Override 
  public int getNumChild() {
    return 1;
  }

  public void flushAttrCache() {
    super.flushAttrCache();
  }

  public void flushCollectionCache() {
    super.flushCollectionCache();
  }

  public NodeArrayElemInit clone() throws CloneNotSupportedException {
    return (NodeArrayElemInit) super.clone();
  }

  public NodeArrayElemInit copy() {
    try {
      NodeArrayElemInit node = this.clone();
      node.parent = null;
      if (this.children != null) {
        // SIZE is a String field and is carried over by clone itself, so copies share the same
        // string.
        node.children = this.children.clone();
      }
      return node;

    } catch (CloneNotSupportedException e) { 
      throw new Error("Error: clone not supported for " +
            this.getClass().getName());
    }
  }

  @Deprecated
  public NodeArrayElemInit fullCopy() {
    return this.treeCopyNoTransform();
  }

  public NodeArrayElemInit treeCopyNoTransform() {
    NodeArrayElemInit tree = this.copy();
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

  public NodeArrayElemInit treeCopy() {
    NodeArrayElemInit tree = this.copy();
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
    // Uses reference equality on the strings, so two equal but separate SIZE strings make the
    // nodes unequal; two nulls compare equal.
    return super.is$Equal(node) && (tokenString_SIZE == ((NodeArrayElemInit)node).tokenString_SIZE);
  }

  /**
   * Replaces the lexeme SIZE.
   * @param value The new value for the lexeme SIZE.
   * @apilevel high-level
   */
  public void setSIZE(String value) {
    tokenString_SIZE = value;
  }
  /** @apilevel internal 
   */
  protected String tokenString_SIZE;

  /**
   * Retrieves the value for the lexeme SIZE.
   * @return The value for the lexeme SIZE.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Token(name="SIZE")
  public String getSIZE() {
    // Null is mapped to "", so callers never receive null, but they also cannot distinguish an
    // unset SIZE from one set to "".
    return tokenString_SIZE != null ? tokenString_SIZE : "";
  }

  /**
   * Replaces the NodeExpression child.
   * @param node The new node to replace the NodeExpression child.
   * @apilevel high-level
   */
  public void setNodeExpression(NodeExpression node) {
    setChild(node, 0);
  }
  /**
   * Retrieves the NodeExpression child.
   * @return The current node used as the NodeExpression child.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Child(name="NodeExpression")
  public NodeExpression getNodeExpression() {
    return (NodeExpression) getChild(0);
  }
  /**
   * Retrieves the NodeExpression child.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The current node used as the NodeExpression child.
   * @apilevel low-level
   */
  public NodeExpression getNodeExpressionNoTransform() {
    return (NodeExpression) getChildNoTransform(0);
  }
}
