/*
 * Holds a single child in slot 0 that must be a NodeIdentifier, with get and set accessors for it.
 * Children added through jjtAddChild are type-checked before they are stored. The node also
 * supports printing, visitor dispatch, and shallow or deep copies.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public class NodeFbVarType extends NodeVarType implements Cloneable {

  public NodeFbVarType(int type) {
    super(type);
  }

  public NodeFbVarType(StParser p, int type) {
    this(type);
    this.parser = p;
  }

  public NodeFbVarType() {
    this(0);
  }

  @Override
  public void init$Children() {

    // Allocates one empty slot; the identifier comes from the constructor or setNodeIdentifier.
    children = new ASTNode[1];
  }

  @ASTNodeAnnotation.Constructor(name = {"NodeIdentifier"}, type = {"NodeIdentifier"}, kind = {"Child"})
  public NodeFbVarType(NodeIdentifier p0) {
    setChild(p0, 0);
  }

  @Override
  public void dumpTree(String s, PrintStream ps) {
    ps.print((s + "NodeFbVarType"));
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
    // The check runs before storage, so a child at index 0 that is not a NodeIdentifier raises an
    // Error and is never added.
    checkChild(child, index);
    super.jjtAddChild(child, index);
  }

  @Override
  public void checkChild(Node child, int index) {
    if(index == 0 && !(child instanceof NodeIdentifier)) {
      throw new Error("Child number 0 of NodeFbVarType has the type " + child.getClass().getName() + " which is not an instance of NodeIdentifier");
    }
  }

  @Override
  public int getNumChild() {
    // Fixed at one to match the single slot, so dumpTree prints just the identifier beneath the
    // node name.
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
  public NodeFbVarType clone() throws CloneNotSupportedException {
    NodeFbVarType node = (NodeFbVarType)super.clone();

    return node;
  }

  @Override
  public NodeFbVarType copy() {
    try {
      NodeFbVarType node = clone();
      // The copy has no parent and its own children array but shares the identifier node with the
      // original.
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
  public NodeFbVarType fullCopy() {
    return treeCopyNoTransform();
  }

  @Override
  public NodeFbVarType treeCopyNoTransform() {
    NodeFbVarType tree = copy();
    if(children != null) {
      for(int i = 0; i < children.length; i++) {
        // Each non-null child is read from the raw array and copied recursively via
        // treeCopyNoTransform; a null slot stays null.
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
  public NodeFbVarType treeCopy() {
    NodeFbVarType tree = copy();
    if(children != null) {
      for(int i = 0; i < children.length; i++) {
        // Reads children through getChild and copies them with treeCopy, in contrast to the raw
        // access above.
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
    // Adds nothing to the superclass comparison because this node holds no token.
    return super.is$Equal(node);
  }

  public void setNodeIdentifier(NodeIdentifier node) {
    setChild(node, 0);
  }

  @ASTNodeAnnotation.Child(name = "NodeIdentifier")
  public NodeIdentifier getNodeIdentifier() {
    // The cast depends on slot 0 holding a NodeIdentifier, which checkChild enforces for children
    // added through jjtAddChild.
    return (NodeIdentifier)getChild(0);
  }

  public NodeIdentifier getNodeIdentifierNoTransform() {
    return (NodeIdentifier)getChildNoTransform(0);
  }
}
