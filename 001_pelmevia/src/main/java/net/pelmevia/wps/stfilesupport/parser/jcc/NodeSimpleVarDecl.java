package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * @ast node
 * @astdecl NodeSimpleVarDecl : NodeVarDecl ::= NodeIdentifier:NodeIdentifier* NodeVarType NodeVarInit.opt;
 * @production NodeSimpleVarDecl : {@link NodeVarDecl} ::= <span class="component">NodeIdentifier:{@link NodeIdentifier}*</span> <span class="component">{@link NodeVarType}</span> <span class="component">NodeVarInit:{@link NodeVarInit}.opt</span>;

 */
public class NodeSimpleVarDecl extends NodeVarDecl implements Cloneable {
  public NodeSimpleVarDecl(int id) {
    super(id);
  }


  /**
   * Initializes the child array to the correct size.
   * Initializes List and Opt nta children.
   * @apilevel internal
   * @ast method
   * @ast methodJjtInit
   */
  @Override
  public void init$Children() {
    // Three slots: the identifier list at 0, the variable type at 1 and the optional initializer
    // at 2.
    children = new ASTNode[3];
    // Slot 0 starts as an empty list, so identifiers can be appended right away.
    setChild(new NodeList(), 0);
    // Slot 2 starts as an empty Opt, so hasNodeVarInit is false with no initializer.
    setChild(new NodeOpt(), 2);
  }
  @ASTNodeAnnotation.Constructor(
    name = {"NodeIdentifier", "NodeVarType", "NodeVarInit"},
    type = {"NodeList<NodeIdentifier>", "NodeVarType", "NodeOpt<NodeVarInit>"},
    kind = {"List", "Child", "Opt"}
  )
  public NodeSimpleVarDecl(NodeList<NodeIdentifier> p0, NodeVarType p1, NodeOpt<NodeVarInit> p2) {
    // The caller must pass all three, using an empty list or an empty Opt rather than null.
    setChild(p0, 0);
    setChild(p1, 1);
    setChild(p2, 2);
  }

  public NodeSimpleVarDecl(StParser p, int id) {
    this(id);
    parser = p;
  }

  public NodeSimpleVarDecl() {
    this(0);
  }

  /** @apilevel internal */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeSimpleVarDecl");
    java.lang.String indent2 = indent + "  ";
    for (int i = 0; i < getNumChild(); ++i)
      getChild(i).dumpTree(indent2, out);
  }

  /**
   * @ast method
   */
  public Object jjtAccept(net.pelmevia.wps.stfilesupport.parser.jcc.StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /**
   * @ast method
   */
  public void jjtAddChild(Node n, int i) {
    // Type-checks before the parent stores the child, so a wrong child throws an Error and is
    // never attached.
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }


  /**
   * @ast method
   */
  public void checkChild(Node n, int i) {
    // Slot 0 must be a NodeList.
    if (i==0 && !(n instanceof NodeList)) throw new Error("Child number " + i + " of NodeSimpleVarDecl has the type " + n.getClass().getName() + " which is not an instance of NodeList");
    // Every element already in the list must be a NodeIdentifier; an empty list passes.
    if (i==0) for (int j = 0; j < ((NodeList)n).getNumChildNoTransform(); j++) {
      if (i==0 && !(((NodeList)n).getChildNoTransform(j) instanceof NodeIdentifier)) throw new Error("Child number " + j + " in " + "NodeIdentifierList" + " has the type " + ((NodeList)n).getChildNoTransform(j).getClass().getName() + " which is not an instance of NodeIdentifier");
    }
    // Slot 1 takes any NodeVarType subclass.
    if (i==1 && !(n instanceof NodeVarType)) throw new Error("Child number " + i + " of NodeSimpleVarDecl has the type " + n.getClass().getName() + " which is not an instance of NodeVarType");
    if (i==2 && !(n instanceof NodeOpt)) throw new Error("Child number " + i + " of NodeSimpleVarDecl has the type " + n.getClass().getName() + " which is not an instance of NodeOpt");
    // The Opt at slot 2 may be empty or hold a NodeVarInit; anything else throws an Error.
    if (i == 2 && !(((NodeOpt)n).getNumChildNoTransform()==0 || ((NodeOpt)n).getChildNoTransform(0) instanceof NodeVarInit)) throw new Error("Optional name() has the type " + ((NodeOpt)n).getChildNoTransform(0).getClass().getName() + " which is not an instance of NodeVarInit");
  }

  /**
   * @apilevel low-level
   */
  public int getNumChild() {
    // Always three, even when the list and Opt are empty.
    return 3;
  }

  public void flushAttrCache() {
    super.flushAttrCache();
  }
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeSimpleVarDecl clone() throws CloneNotSupportedException {
    return (NodeSimpleVarDecl)super.clone();
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeSimpleVarDecl copy() {
    try {
      NodeSimpleVarDecl node = (NodeSimpleVarDecl) clone();
      node.parent = null;
      if(children != null) {
        // A fresh array lets children be replaced in the copy without touching the original; the
        // child nodes themselves are still shared.
        node.children = (ASTNode[]) children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }
  /**
   * @ast method 
   */
  @Deprecated
  @SuppressWarnings({"unchecked", "cast"})
  public NodeSimpleVarDecl fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeSimpleVarDecl treeCopyNoTransform() {
    NodeSimpleVarDecl tree = (NodeSimpleVarDecl) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) children[i];
        if(child != null) {
          // The list and Opt children are copied recursively, along with their contents.
          child = child.treeCopyNoTransform();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeSimpleVarDecl treeCopy() {
    NodeSimpleVarDecl tree = (NodeSimpleVarDecl) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) getChild(i);
        if(child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  /**
   * @ast method 
   */
  protected boolean is$Equal(ASTNode node) {
    return super.is$Equal(node);    
  }
  /**
   * Replaces the NodeIdentifier list.
   * @param list The new list node to be used as the NodeIdentifier list.
   * @apilevel high-level
   */
  public void setNodeIdentifierList(NodeList<NodeIdentifier> list) {
    setChild(list, 0);
  }
  /**
   * Retrieves the number of children in the NodeIdentifier list.
   * @return Number of children in the NodeIdentifier list.
   * @apilevel high-level
   */
  public int getNumNodeIdentifier() {
    // Counts identifiers, not this node's three slots; for example, a declaration listing a, b and
    // c gives 3.
    return getNodeIdentifierList().getNumChild();
  }
  /**
   * Retrieves the number of children in the NodeIdentifier list.
   * Calling this method will not trigger rewrites.
   * @return Number of children in the NodeIdentifier list.
   * @apilevel low-level
   */
  public int getNumNodeIdentifierNoTransform() {
    return getNodeIdentifierListNoTransform().getNumChildNoTransform();
  }
  /**
   * Retrieves the element at index {@code i} in the NodeIdentifier list.
   * @param i Index of the element to return.
   * @return The element at position {@code i} in the NodeIdentifier list.
   * @apilevel high-level
   */
  public NodeIdentifier getNodeIdentifier(int i) {
    return getNodeIdentifierList().getChild(i);
  }
  /**
   * Check whether the NodeIdentifier list has any children.
   * @return {@code true} if it has at least one child, {@code false} otherwise.
   * @apilevel high-level
   */
  public boolean hasNodeIdentifier() {
    return getNodeIdentifierList().getNumChild() != 0;
  }
  /**
   * Append an element to the NodeIdentifier list.
   * @param node The element to append to the NodeIdentifier list.
   * @apilevel high-level
   */
  public void addNodeIdentifier(NodeIdentifier node) {
    // A detached node reads the list without transformation; once attached, it goes through
    // getChild.
    NodeList<NodeIdentifier> list = (parent == null) ? getNodeIdentifierListNoTransform() : getNodeIdentifierList();
    list.addChild(node);
  }
  /** @apilevel low-level 
   */
  public void addNodeIdentifierNoTransform(NodeIdentifier node) {
    NodeList<NodeIdentifier> list = getNodeIdentifierListNoTransform();
    list.addChild(node);
  }
  /**
   * Replaces the NodeIdentifier list element at index {@code i} with a new node.
   * @param node The new node to replace the old list element.
   * @param i The list index of the node to be replaced.
   * @apilevel high-level
   */
  public void setNodeIdentifier(NodeIdentifier node, int i) {
    // Replaces an existing element; it does not append.
    NodeList<NodeIdentifier> list = getNodeIdentifierList();
    list.setChild(node, i);
  }
  /**
   * Retrieves the NodeIdentifier list.
   * @return The node representing the NodeIdentifier list.
   * @apilevel high-level
   */
  @ASTNodeAnnotation.ListChild(name="NodeIdentifier")
  public NodeList<NodeIdentifier> getNodeIdentifierList() {
    return (NodeList<NodeIdentifier>) getChild(0);
  }
  /**
   * Retrieves the NodeIdentifier list.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The node representing the NodeIdentifier list.
   * @apilevel low-level
   */
  public NodeList<NodeIdentifier> getNodeIdentifierListNoTransform() {
    return (NodeList<NodeIdentifier>) getChildNoTransform(0);
  }
  /**
   * Retrieves the element at index {@code i} in the NodeIdentifier list without
   * triggering rewrites.
   */
  public NodeIdentifier getNodeIdentifierNoTransform(int i) {
    return getNodeIdentifierListNoTransform().getChildNoTransform(i);
  }
  /**
   * Retrieves the NodeIdentifier list.
   * @return The node representing the NodeIdentifier list.
   * @apilevel high-level
   */
  public NodeList<NodeIdentifier> getNodeIdentifiers() {
    return getNodeIdentifierList();
  }
  /**
   * Retrieves the NodeIdentifier list.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The node representing the NodeIdentifier list.
   * @apilevel low-level
   */
  public NodeList<NodeIdentifier> getNodeIdentifiersNoTransform() {
    return getNodeIdentifierListNoTransform();
  }
  /**
   * Replaces the NodeVarType child.
   * @param node The new node to replace the old NodeVarType child.
   * @apilevel high-level
   */
  public void setNodeVarType(NodeVarType node) {
    setChild(node, 1);
  }
  /**
   * Retrieves the NodeVarType child.
   * @return The current NodeVarType child.
   * @apilevel low-level
   */
  @ASTNodeAnnotation.Child(name="NodeVarType")
  public NodeVarType getNodeVarType() {
    // Slot 1 is not set by init$Children, so it stays null until it is assigned.
    return (NodeVarType) getChild(1);
  }
  /**
   * Retrieves the NodeVarType child.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The current NodeVarType child.
   * @apilevel low-level
   */
  public NodeVarType getNodeVarTypeNoTransform() {
    return (NodeVarType) getChildNoTransform(1);
  }


  /**
   * Replaces the (optional) NodeVarInit child.
   * @param opt The new node to be used as the NodeVarInit child.
   * @apilevel high-level
   */
  public void setNodeVarInitOpt(NodeOpt<NodeVarInit> opt) {
    setChild(opt, 2);
  }


  /**
   * Replaces the (optional) NodeVarInit child.
   * @param node The new node to be used as the NodeVarInit child.
   * @apilevel high-level
   */
  public void setNodeVarInit(NodeVarInit node) {
    // Puts the node into the existing Opt in slot 2.
    getNodeVarInitOpt().setChild(node, 0);
  }
  /**
   * Check whether the optional NodeVarInit child exists.
   * @return {@code true} if the optional NodeVarInit child exists, {@code false} if it does not.
   * @apilevel high-level
   */
  public boolean hasNodeVarInit() {
    return getNodeVarInitOpt().getNumChild() != 0;
  }
  /**
   * Retrieves the (optional) NodeVarInit child.
   * @return The NodeVarInit child.
   * @apilevel low-level
   */
  public NodeVarInit getNodeVarInit() {
    // Caller should check hasNodeVarInit first; calling this on an empty Opt asks for child 0 of
    // an empty node.
    return getNodeVarInitOpt().getChild(0);
  }
  /**
   * Retrieves the optional node for the NodeVarInit child. This is the <code>Opt</code>
   * node containing the child NodeVarInit, not the actual child!
   * @apilevel low-level
   */
  @ASTNodeAnnotation.OptChild(name="NodeVarInit")
  public NodeOpt<NodeVarInit> getNodeVarInitOpt() {
    return (NodeOpt<NodeVarInit>) getChild(2);
  }
  /**
   * Retrieves the optional node for the NodeVarInit child. This is the <code>Opt</code>
   * node containing the child NodeVarInit, not the actual child!
   * @apilevel low-level
   */
  public NodeOpt<NodeVarInit> getNodeVarInitOptNoTransform() {
    return (NodeOpt<NodeVarInit>) getChildNoTransform(2);
  }
}
