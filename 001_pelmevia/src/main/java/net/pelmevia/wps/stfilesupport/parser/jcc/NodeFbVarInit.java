/*
 * Holds, in child slot 0, a NodeList of NodeParamInit entries, and every entry accessor works
 * through that list. The accessors count entries, get or set them by index, and append to the end,
 * and each has a variant that reads the raw child instead of going through getChild. The list is
 * created empty when children are initialized, or it is passed to the list constructor. Children
 * added through jjtAddChild are checked first, including each element a list already holds. The
 * node also supports printing, visiting and shallow or deep copying.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeFbVarInit extends NodeVarInit implements Cloneable {

  public NodeFbVarInit(int type) {
    super(type);
  }

  public NodeFbVarInit(StParser p, int type) {
    this(type);
    this.parser = p;
  }

  public NodeFbVarInit() {
    this(0);
  }

  @Override
  public void init$Children() {

    children = new ASTNode[1];
    // Installs an empty list so the entry accessors work at once: getNumNodeParamInit returns 0
    // and hasNodeParamInit returns false until an entry is added.
    setChild(new NodeList(), 0);
  }

  @ASTNodeAnnotation.Constructor(name = {"NodeParamInit"}, type = {"NodeList<NodeParamInit>"}, kind = {"List"})
  public NodeFbVarInit(NodeList<NodeParamInit> p0) {
    setChild(p0, 0);
  }

  @Override
  public void dumpTree(String s, PrintStream ps) {
    // Prints only the node name and then the list child indented two more spaces, since there is
    // no token to show.
    ps.print((s + "NodeFbVarInit"));
    String s1 = s + "  ";

    for(int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(s1, ps);
    }
  }

  @Override
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  @Override
  public void jjtAddChild(Node child, int index) {
    checkChild(child, index);
    super.jjtAddChild(child, index);
  }

  @Override
  public void checkChild(Node child, int index) {
    // Only slot 0 is validated: it must be a NodeList, and every element it already holds must be
    // a NodeParamInit.
    if(index == 0) {
      if(!(child instanceof NodeList)) {
        throw new Error("Child number 0 of NodeFbVarInit has the type " + child.getClass().getName() + " which is not an instance of NodeList");
      }
      // Elements are read with getChildNoTransform; for a list holding a NodeParamInit followed by
      // some other node type, the loop throws at i = 1 and names that type.
      for(int i = 0; i < ((NodeList)child).getNumChildNoTransform(); i++){
        if(!((((NodeList)child)).getChildNoTransform(i) instanceof NodeParamInit)) {
          throw new Error("Child number " + i + " in NodeParamInitList has the type " + (((NodeList)child)).getChildNoTransform(i).getClass().getName() + " which is not an instance of NodeParamInit");
        }
      }
    }
  }

  @Override
  public int getNumChild() {
    return 1;
  }

  @Override
  public void flushAttrCache() {
    super.flushAttrCache();
  }

  @Override
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }

  @Override
  public NodeFbVarInit clone() throws CloneNotSupportedException {
    NodeFbVarInit node = (NodeFbVarInit)super.clone();

    return node;
  }

  @Override
  public NodeFbVarInit copy() {
    try {
      NodeFbVarInit node = clone();
      // Detaches the copy from any parent and gives it a separate children array, while the list
      // node itself stays shared until a tree copy replaces it.
      node.parent = null;
      if(children != null) {
        node.children = (ASTNode[])children.clone();
      }
      return node;
    } catch(CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }

  @Override
  @Deprecated
  public NodeFbVarInit fullCopy() {
    return treeCopyNoTransform();
  }

  @Override
  public NodeFbVarInit treeCopyNoTransform() {
    NodeFbVarInit tree = copy();
    if(children != null) {
      for(int i = 0; i < children.length; i++) {
        // Raw array access keeps this copy away from getChild; each non-null child is deep-copied
        // with the same variant.
        ASTNode child = (ASTNode)children[i];
        if(child != null) {
          child = child.treeCopyNoTransform();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  @Override
  public NodeFbVarInit treeCopy() {
    NodeFbVarInit tree = copy();
    if(children != null) {
      for(int i = 0; i < children.length; i++) {
        ASTNode child = getChild(i);
        if(child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  @Override
  protected boolean is$Equal(ASTNode node) {
    // No fields of its own to compare, so the superclass alone decides equality.
    return super.is$Equal(node);
  }

  public void setNodeParamInitList(NodeList<NodeParamInit> list) {
    setChild(list, 0);
  }

  public int getNumNodeParamInit() {
    // Counts through getChild on the list, so the result reflects whatever getNodeParamInitList
    // returns.
    return getNodeParamInitList().getNumChild();
  }

  public int getNumNodeParamInitNoTransform() {
    return getNodeParamInitListNoTransform().getNumChildNoTransform();
  }

  public NodeParamInit getNodeParamInit(int index) {
    return getNodeParamInitList().getChild(index);
  }

  public boolean hasNodeParamInit() {
    return getNodeParamInitList().getNumChild() != 0;
  }

  public void addNodeParamInit(NodeParamInit node) {
    // A node with no parent appends to the raw list, while an attached node appends through
    // getNodeParamInitList; either way the entry goes at the end.
    NodeList<NodeParamInit> list = (parent == null) ? getNodeParamInitListNoTransform() : getNodeParamInitList();
    list.addChild(node);
  }

  public void addNodeParamInitNoTransform(NodeParamInit node) {
    NodeList<NodeParamInit> list = getNodeParamInitListNoTransform();
    list.addChild(node);
  }

  public void setNodeParamInit(NodeParamInit node, int index) {
    NodeList<NodeParamInit> list = getNodeParamInitList();
    // Replaces the entry at index inside the list; the list in slot 0 stays the same object.
    list.setChild(node, index);
  }

  @ASTNodeAnnotation.ListChild(name = "NodeParamInit")
  public NodeList<NodeParamInit> getNodeParamInitList() {
    // The unchecked cast relies on slot 0 holding a NodeList, which checkChild enforces for
    // children added through jjtAddChild.
    return (NodeList<NodeParamInit>)getChild(0);
  }

  public NodeList<NodeParamInit> getNodeParamInitListNoTransform() {
    return (NodeList<NodeParamInit>)getChildNoTransform(0);
  }

  public NodeParamInit getNodeParamInitNoTransform(int index) {
    return getNodeParamInitListNoTransform().getChildNoTransform(index);
  }

  /**
   * Plural-named alias that returns the same list object as getNodeParamInitList.
   */
  public NodeList<NodeParamInit> getNodeParamInits() {
    return getNodeParamInitList();
  }

  public NodeList<NodeParamInit> getNodeParamInitsNoTransform() {
    return getNodeParamInitListNoTransform();
  }
}
