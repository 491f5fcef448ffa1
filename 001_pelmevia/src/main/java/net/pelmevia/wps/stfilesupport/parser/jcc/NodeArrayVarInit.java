package net.pelmevia.wps.stfilesupport.parser.jcc;

/**
 * Array initializer whose only child (slot 0) is the list of NodeArrayElemInit entries.
 */
public class NodeArrayVarInit extends NodeVarInit implements Cloneable {
  public NodeArrayVarInit(int id) {
    super(id);
  }

  public NodeArrayVarInit(StParser p, int id) {
    this(id);
    this.parser = p;
  }

  public NodeArrayVarInit() {
    this(0);
  }

  public void init$Children() {
    children = new ASTNode[1];
    // Starts with an empty list, so counting and appending work on a fresh node.
    setChild(new NodeList(), 0);
  }

  @ASTNodeAnnotation.Constructor(
    name = {"NodeArrayElemInit"},
    type = {"NodeList<NodeArrayElemInit>"},
    kind = {"List"}
  )
  public NodeArrayVarInit(NodeList<NodeArrayElemInit> p0) {
    // The list argument itself becomes child 0; nothing in the constructor copies it.
    setChild(p0, 0);
  }

  public void dumpTree(String indent, java.io.PrintStream out) {
    {
    out.print(indent + "NodeArrayVarInit");
    String childIndent = indent + "  ";
    // dump children for node
    for(int i = 0; i < getNumChild(); ++i) {
      // Prints only the list node; the elements are printed through the list's own dumpTree.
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
    if(i == 0) {
      // Slot 0 has to be the list node itself; a single NodeArrayElemInit placed directly in slot
      // 0 is rejected.
      if(!(n instanceof NodeList)) {
        throw new Error("Child number 0 of NodeArrayVarInit has the type "+ n.getClass().getName() + " which is not an instance of NodeList");
      }
      
      // Every existing element is validated on insertion, so one wrong entry rejects the whole
      // list.
      for(int k = 0; k < ((NodeList)n).getNumChildNoTransform(); ++k) {
        if(!(((NodeList)n).getChildNoTransform(k) instanceof NodeArrayElemInit)) {
          throw new Error("Child number " + k + " in NodeArrayElemInitList has the type "+ ((NodeList)n).getChildNoTransform(k).getClass().getName() + " which is not an instance of NodeArrayElemInit");
        }
      }
      
    }
  }

  @Override 
  public int getNumChild() {
    // Always 1 (the list), whatever the number of elements; use getNumNodeArrayElemInit for the
    // element count.
    return 1;
  }

  public void flushAttrCache() {
    super.flushAttrCache();
  }

  public void flushCollectionCache() {
    super.flushCollectionCache();
  }

  public NodeArrayVarInit clone() throws CloneNotSupportedException {
    return (NodeArrayVarInit) super.clone();
  }

  public NodeArrayVarInit copy() {
    try {
      NodeArrayVarInit node = this.clone();
      node.parent = null;
      if (this.children != null) {
        // The clone shares the original list object until treeCopy or treeCopyNoTransform replaces
        // it with a copy.
        node.children = this.children.clone();
      }
      return node;

    } catch (CloneNotSupportedException e) { 
      throw new Error("Error: clone not supported for " +
            this.getClass().getName());
    }
  }

  @Deprecated
  public NodeArrayVarInit fullCopy() {
    return this.treeCopyNoTransform();
  }

  public NodeArrayVarInit treeCopyNoTransform() {
    NodeArrayVarInit tree = this.copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) { 
        ASTNode child = (ASTNode) children[i];

        if (child != null) {
          // Copying the list child copies all of its elements along with it.
          child = child.treeCopyNoTransform();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  public NodeArrayVarInit treeCopy() {
    NodeArrayVarInit tree = this.copy();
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
   * Replaces the NodeArrayElemInit list.
   * @param list The new list node to be used as the NodeArrayElemInit list.
   * @apilevel high-level
   */
  public void setNodeArrayElemInitList(NodeList<NodeArrayElemInit> list) {
    setChild(list, 0);
  }
  /**
   * Retrieves the number of children in the NodeArrayElemInit list.
   * @return Number of children in the NodeArrayElemInit list.
   * @apilevel high-level
   */
  public int getNumNodeArrayElemInit() {
    return getNodeArrayElemInitList().getNumChild();
  }
  /**
   * Retrieves the number of children in the NodeArrayElemInit list.
   * Calling this method will not trigger rewrites.
   * @return Number of children in the NodeArrayElemInit list.
   * @apilevel low-level
   */
  public int getNumNodeArrayElemInitNoTransform() {
    return getNodeArrayElemInitListNoTransform().getNumChildNoTransform();
  }
  /**
   * Retrieves the element at index {@code i} in the NodeArrayElemInit list.
   * @param i Index of the element to return.
   * @return The element at position {@code i} in the NodeArrayElemInit list.
   * @apilevel high-level
   */
  public NodeArrayElemInit getNodeArrayElemInit(int i) {
    return getNodeArrayElemInitList().getChild(i);
  }
  /**
   * Check whether the NodeArrayElemInit list has any children.
   * @return {@code true} if it has at least one child, {@code false} otherwise.
   * @apilevel high-level
   */
  public boolean hasNodeArrayElemInit() {
    // True only if there is at least one element; an empty initializer list gives false.
    return getNodeArrayElemInitList().getNumChild() != 0;
  }
  /**
   * Append an element to the NodeArrayElemInit list.
   * @param node The element to append to the NodeArrayElemInit list.
   * @apilevel high-level
   */
  public void addNodeArrayElemInit(NodeArrayElemInit node) {
    // A node without a parent appends to the raw list; once attached, it goes through the
    // transforming getter.
    NodeList<NodeArrayElemInit> list = (parent == null) ? getNodeArrayElemInitListNoTransform() : getNodeArrayElemInitList();
    list.addChild(node);
  }
  /**
   * Append an element to the NodeArrayElemInit list without invoking AST transformations.
   * @param node The element to append to the NodeArrayElemInit list.
   * @apilevel low-level
   */
  public void addNodeArrayElemInitNoTransform(NodeArrayElemInit node) {
    NodeList<NodeArrayElemInit> list = getNodeArrayElemInitListNoTransform();
    list.addChild(node);
  }
  /**
   * Replaces the NodeArrayElemInit list element at index {@code i} with the new node {@code node}.
   * @param node The new node to replace the old list element.
   * @param i Index of the list element to replace.
   * @apilevel high-level
   */
  public void setNodeArrayElemInit(NodeArrayElemInit node, int i) {
    NodeList<NodeArrayElemInit> list = getNodeArrayElemInitList();
    // Index i must already exist in the list; this replaces an element rather than growing the
    // list.
    list.setChild(node, i);
  }
  /**
   * Retrieves the NodeArrayElemInit list.
   * @return The node representing the NodeArrayElemInit list.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.ListChild(name="NodeArrayElemInit")
  public NodeList<NodeArrayElemInit> getNodeArrayElemInitList() {
    return (NodeList<NodeArrayElemInit>) getChild(0);
  }
  /**
   * Retrieves the NodeArrayElemInit list.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The node representing the NodeArrayElemInit list.
   * @apilevel low-level
   */
  public NodeList<NodeArrayElemInit> getNodeArrayElemInitListNoTransform() {
    return (NodeList<NodeArrayElemInit>) getChildNoTransform(0);
  }
  /**
   * Retrieves the element at index {@code i} in the NodeArrayElemInit list.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @param i Index of the element to return.
   * @return The node representing the element at position {@code i} in the NodeArrayElemInit list.
   * @apilevel low-level
   */
  public NodeArrayElemInit getNodeArrayElemInitNoTransform(int i) {
    return getNodeArrayElemInitListNoTransform().getChildNoTransform(i);
  }
  /**
   * @return the NodeArrayElemInit list.
   * @apilevel high-level
   */
  public NodeList<NodeArrayElemInit> getNodeArrayElemInits() {
    return getNodeArrayElemInitList();
  }
  /**
   * @return the NodeArrayElemInit list.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @apilevel low-level
   */
  public NodeList<NodeArrayElemInit> getNodeArrayElemInitsNoTransform() {
    return getNodeArrayElemInitListNoTransform();
  }
}
