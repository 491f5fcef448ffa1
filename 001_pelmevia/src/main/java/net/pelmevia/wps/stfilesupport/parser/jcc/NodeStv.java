/*
 * Represents a syntax-tree node with a single list child in slot 0 that holds NodeVarDecls
 * entries. The list arrives in one of three ways: through the list constructor, through
 * init$Children plus the add and set accessors, or from the parser through jjtAddChild, which runs
 * checkChild before anything is stored. jjtAccept dispatches to the visitor, and the copy methods
 * duplicate the node either shallowly or together with its list.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeStv extends NodeSt implements Cloneable {
  public NodeStv(int i) {
    super(i);
  }
  /**
   * Calls the int constructor, then keeps a reference to the parser in the inherited field.
   */
  public NodeStv(StParser p, int i) {
    this(i);
    parser = p;
  }
  public NodeStv() { this(0); }
  /**
   * Creates the one slot and puts an empty list in it, so counts start at zero and hasNodeVarDecls
   * starts false.
   */
  public void init$Children() {
    children = new ASTNode[1];
    setChild(new NodeList(), 0);

  }
  @ASTNodeAnnotation.Constructor(
    name = {"NodeVarDecls"},
    type = {"NodeList<NodeVarDecls>"},
    kind = {"List"}
  )
  public NodeStv(NodeList<NodeVarDecls> p0) {
    setChild(p0, 0);
  }
  /**
   * Writes the name with no newline after it, then dumps the list one level deeper by adding two
   * spaces to the indent.
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeStv");
    String childIndent = indent + "  ";
    for (int i=0;i < getNumChild(); i++) {
      getChild(i).dumpTree(childIndent,out);
    }
  }

  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }
  /**
   * Index 0 must be a NodeList whose every element, read untransformed, is a NodeVarDecls; any
   * other index is accepted without a check.
   */
  public void checkChild(Node n, int i) {
    if (i == 0) {
      if(!(n instanceof NodeList))
        throw new Error("Child number 0 of " + "NodeSt" + " has the type "
          + n.getClass().getName() + " which is not an instance of " + "NodeList"
        );
      for(int k = 0; k < ((NodeList)n).getNumChildNoTransform(); k++) {
        if(!(((NodeList)n).getChildNoTransform(k) instanceof NodeVarDecls))
          throw new Error("Child number " + k + " in " + "NodeVarDeclsList" + " has the type "
          + ((NodeList)n).getChildNoTransform(k).getClass().getName() + " which is not an instance of " + "NodeVarDecls"
        );
      }
    }
  }
  /**
   * Always 1, however many declarations the list holds.
   */
  public int getNumChild() {
    return 1;
  }
  @SuppressWarnings({"unchecked", "cast"})
  public void flushAttrCache() {
    super.flushAttrCache();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public NodeStv clone() throws CloneNotSupportedException {
    return (NodeStv)super.clone();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public NodeStv copy() {
    try {
      NodeStv node = (NodeStv)clone();
      // Detaches the clone from its parent and gives it a separate children array; the referenced
      // children are not copied here.
      node.parent = null;
      if(children != null)
        node.children = (ASTNode[])children.clone();
      return node;
    } catch (CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }
  @SuppressWarnings({"unchecked", "cast"})
  @Deprecated
  public NodeStv fullCopy() {
    return this.treeCopyNoTransform();
  }
  @SuppressWarnings({"unchecked", "cast"})
  public NodeStv treeCopyNoTransform() {
    NodeStv tree = (NodeStv) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) children[i];
        if(child != null) {
          child = child.treeCopyNoTransform();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }
  @SuppressWarnings({"unchecked", "cast"})
  public NodeStv treeCopy() {
    NodeStv tree = (NodeStv) copy();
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
   * No fields are declared here, so the superclass comparison alone decides equality.
   */
  protected boolean is$Equal(ASTNode node) {
    return super.is$Equal(node);    
  }
  public void setNodeVarDeclsList(NodeList<NodeVarDecls> list) {
    setChild(list, 0);
  }
  public int getNumNodeVarDecls() {
    return getNodeVarDeclsList().getNumChild();
  }
  public int getNumNodeVarDeclsNoTransform() {
    return getNodeVarDeclsListNoTransform().getNumChildNoTransform();
  }
  public NodeVarDecls getNodeVarDecls(int i) {
    return getNodeVarDeclsList().getChild(i);
  }
  /**
   * True as soon as the slot-0 list has at least one element.
   */
  public boolean hasNodeVarDecls() {
    return getNodeVarDeclsList().getNumChild() != 0;
  }
  public void addNodeVarDecls(NodeVarDecls node) {
    // Picks the untransformed list when the node has no parent and the getChild-based list
    // otherwise, then appends node at its end.
    NodeList<NodeVarDecls> list = (parent == null) ? getNodeVarDeclsListNoTransform() : getNodeVarDeclsList();
    list.addChild(node);
  }
  public void addNodeVarDeclsNoTransform(NodeVarDecls node) {
    NodeList<NodeVarDecls> list = getNodeVarDeclsListNoTransform();
    list.addChild(node);
  }
  public void setNodeVarDecls(NodeVarDecls node, int i) {
    NodeList<NodeVarDecls> list = getNodeVarDeclsList();
    list.setChild(node, i);
  }
  @ASTNodeAnnotation.ListChild(name="NodeVarDecls")
  public NodeList<NodeVarDecls> getNodeVarDeclsList() {
    return (NodeList<NodeVarDecls>)getChild(0);
  }
  public NodeList<NodeVarDecls> getNodeVarDeclsListNoTransform() {
    return (NodeList<NodeVarDecls>)getChildNoTransform(0);
  }
  public NodeVarDecls getNodeVarDeclsNoTransform(int i) {
    return getNodeVarDeclsListNoTransform().getChildNoTransform(i);
  }
  public NodeList<NodeVarDecls> getNodeVarDeclss() {
    return getNodeVarDeclsList();
  }
  public NodeList<NodeVarDecls> getNodeVarDeclssNoTransform() {
    return getNodeVarDeclsListNoTransform();
  }
}
