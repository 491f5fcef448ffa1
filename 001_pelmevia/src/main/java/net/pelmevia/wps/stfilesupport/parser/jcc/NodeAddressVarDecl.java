package net.pelmevia.wps.stfilesupport.parser.jcc;

/**
 * Declaration node with exactly three fixed children in this order: 0 NodeIdentifier, 1
 * NodeVarAddress, 2 NodeVarType. The typed getters and setters below depend on these slot numbers.
 */
public class NodeAddressVarDecl extends NodeVarDecl implements Cloneable {
  public NodeAddressVarDecl(int id) {
    super(id);
  }

  public NodeAddressVarDecl(StParser p, int id) {
    this(id);
    this.parser = p;
  }

  public NodeAddressVarDecl() {
    this(0);
  }

  public void init$Children() {
    // All three slots start out null; nothing in this class fills them, so the getters can return
    // null until setChild or jjtAddChild has put a child there.
    children = new ASTNode[3];
  }

  @ASTNodeAnnotation.Constructor(
    name = {"NodeIdentifier", "NodeVarAddress", "NodeVarType"},
    type = {"NodeIdentifier", "NodeVarAddress", "NodeVarType"},
    kind = {"Child", "Child", "Child"}
  )
  public NodeAddressVarDecl(NodeIdentifier p0, NodeVarAddress p1, NodeVarType p2) {
    // Children are set by index, so the argument order has to follow the slot layout that
    // checkChild and the getters use.
    setChild(p0, 0);
    setChild(p1, 1);
    setChild(p2, 2);
  }

  public void dumpTree(String indent, java.io.PrintStream out) {
    {
    out.print(indent + "NodeAddressVarDecl");
    String childIndent = indent + "  ";
    // dump children for node
    for(int i = 0; i < getNumChild(); ++i) {
      // Only correct once every slot holds a child; an empty slot makes this call throw on null.
      getChild(i).dumpTree(childIndent, out);
    }
    }
  }

  @Override
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public void jjtAddChild(Node n, int i) {
    // The type check runs before the child is stored, so a wrongly typed node throws an Error and
    // is never attached.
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
    // Any index other than 0, 1 or 2 passes unchecked.
    if(i == 0 && !(n instanceof NodeIdentifier)) {
      throw new Error("Child number 0 of NodeAddressVarDecl has the type "+ n.getClass().getName() + " which is not an instance of NodeIdentifier");
    }
    if(i == 1 && !(n instanceof NodeVarAddress)) {
      throw new Error("Child number 1 of NodeAddressVarDecl has the type "+ n.getClass().getName() + " which is not an instance of NodeVarAddress");
    }
    if(i == 2 && !(n instanceof NodeVarType)) {
      throw new Error("Child number 2 of NodeAddressVarDecl has the type "+ n.getClass().getName() + " which is not an instance of NodeVarType");
    }
  }

  @Override 
  public int getNumChild() {
    // Fixed at 3, matching the size of the array allocated in init$Children.
    return 3;
  }

  public void flushAttrCache() {
    super.flushAttrCache();
  }

  public void flushCollectionCache() {
    super.flushCollectionCache();
  }

  public NodeAddressVarDecl clone() throws CloneNotSupportedException {
    return (NodeAddressVarDecl) super.clone();
  }

  public NodeAddressVarDecl copy() {
    try {
      NodeAddressVarDecl node = this.clone();
      // The copy is detached from the tree; keeping the old parent would make the node seem to
      // belong to two places.
      node.parent = null;
      if (this.children != null) {
        // Shallow copy: the new array still holds the same child objects, so the tree copy methods
        // must replace each of them.
        node.children = this.children.clone();
      }
      return node;

    } catch (CloneNotSupportedException e) { 
      throw new Error("Error: clone not supported for " +
            this.getClass().getName());
    }
  }

  @Deprecated
  public NodeAddressVarDecl fullCopy() {
    return this.treeCopyNoTransform();
  }

  public NodeAddressVarDecl treeCopyNoTransform() {
    NodeAddressVarDecl tree = this.copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) { 
        ASTNode child = (ASTNode) children[i];

        if (child != null) {
          // Deep-copies each child without triggering transformations, and reads the raw array
          // rather than getChild.
          child = child.treeCopyNoTransform();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  public NodeAddressVarDecl treeCopy() {
    NodeAddressVarDecl tree = this.copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) { 
        // Unlike treeCopyNoTransform, this goes through getChild and so sees the transformed
        // child.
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
   * Replaces the NodeIdentifier child.
   * @param node The new node to replace the NodeIdentifier child.
   * @apilevel high-level
   */
  public void setNodeIdentifier(NodeIdentifier node) {
    setChild(node, 0);
  }
  /**
   * Retrieves the NodeIdentifier child.
   * @return The current node used as the NodeIdentifier child.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Child(name="NodeIdentifier")
  public NodeIdentifier getNodeIdentifier() {
    return (NodeIdentifier) getChild(0);
  }
  /**
   * Retrieves the NodeIdentifier child.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The current node used as the NodeIdentifier child.
   * @apilevel low-level
   */
  public NodeIdentifier getNodeIdentifierNoTransform() {
    return (NodeIdentifier) getChildNoTransform(0);
  }
  /**
   * Replaces the NodeVarAddress child.
   * @param node The new node to replace the NodeVarAddress child.
   * @apilevel high-level
   */
  public void setNodeVarAddress(NodeVarAddress node) {
    setChild(node, 1);
  }
  /**
   * Retrieves the NodeVarAddress child.
   * @return The current node used as the NodeVarAddress child.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Child(name="NodeVarAddress")
  public NodeVarAddress getNodeVarAddress() {
    return (NodeVarAddress) getChild(1);
  }
  /**
   * Retrieves the NodeVarAddress child.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The current node used as the NodeVarAddress child.
   * @apilevel low-level
   */
  public NodeVarAddress getNodeVarAddressNoTransform() {
    return (NodeVarAddress) getChildNoTransform(1);
  }
  /**
   * Replaces the NodeVarType child.
   * @param node The new node to replace the NodeVarType child.
   * @apilevel high-level
   */
  public void setNodeVarType(NodeVarType node) {
    setChild(node, 2);
  }
  /**
   * Retrieves the NodeVarType child.
   * @return The current node used as the NodeVarType child.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.Child(name="NodeVarType")
  public NodeVarType getNodeVarType() {
    return (NodeVarType) getChild(2);
  }
  /**
   * Retrieves the NodeVarType child.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The current node used as the NodeVarType child.
   * @apilevel low-level
   */
  public NodeVarType getNodeVarTypeNoTransform() {
    return (NodeVarType) getChildNoTransform(2);
  }
}
