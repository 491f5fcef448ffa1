package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * @ast node
 * @astdecl NodeSimpleVarType : NodeVarType ::= NodeDataType;
 * @production NodeSimpleVarType : {@link NodeVarType} ::= <span class="component">{@link NodeDataType}</span>;

 */
public class NodeSimpleVarType extends NodeVarType implements Cloneable {
  public NodeSimpleVarType(int id) {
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
    // One slot, left null until a NodeDataType is set.
    children = new ASTNode[1];
  }
  @ASTNodeAnnotation.Constructor(
    name = {"NodeDataType"},
    type = {"NodeDataType"},
    kind = {"Child"}
  )
  public NodeSimpleVarType(NodeDataType p0) {
    // Stores the data type as the only child, in slot 0.
    setChild(p0, 0);
  }

  /**
   * Keeps the creating parser in the node alongside the id.
   */
  public NodeSimpleVarType(StParser p, int id) {
    this(id);
    parser = p;
  }

  public NodeSimpleVarType() {
    this(0);
  }

  /** @apilevel internal */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeSimpleVarType");
    java.lang.String indent2 = indent + "  ";
    // Dumps the data type child, which must already be set or this fails.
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
    // Slot 0 must be a NodeDataType; other indices are not checked.
    if (i==0 && !(n instanceof NodeDataType)) throw new Error("Child number " + i + " of NodeSimpleVarType has the type " + n.getClass().getName() + " which is not an instance of NodeDataType");
  }

  /**
   * @apilevel low-level
   */
  public int getNumChild() {
    // Fixed at one whether or not the data type has been set.
    return 1;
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
  public NodeSimpleVarType clone() throws CloneNotSupportedException {
    return (NodeSimpleVarType)super.clone();
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeSimpleVarType copy() {
    try {
      NodeSimpleVarType node = (NodeSimpleVarType) clone();
      node.parent = null;
      if(children != null) {
        // A fresh array lets the child be replaced in the copy without touching the original.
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
  public NodeSimpleVarType fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeSimpleVarType treeCopyNoTransform() {
    NodeSimpleVarType tree = (NodeSimpleVarType) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) children[i];
        // A slot that was never set is left null in the copy instead of failing.
        if(child != null) {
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
  public NodeSimpleVarType treeCopy() {
    NodeSimpleVarType tree = (NodeSimpleVarType) copy();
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
   * Replaces the NodeDataType child.
   * @param node The new node to replace the old NodeDataType child.
   * @apilevel high-level
   */
  public void setNodeDataType(NodeDataType node) {
    setChild(node, 0);
  }
  /**
   * Retrieves the NodeDataType child.
   * @return The current NodeDataType child.
   * @apilevel low-level
   */
  @ASTNodeAnnotation.Child(name="NodeDataType")
  public NodeDataType getNodeDataType() {
    // Returns null if no data type has been set yet.
    return (NodeDataType) getChild(0);
  }
  /**
   * Retrieves the NodeDataType child.
   * <p><em>This method does not invoke AST transformations.</em></p>
   * @return The current NodeDataType child.
   * @apilevel low-level
   */
  public NodeDataType getNodeDataTypeNoTransform() {
    return (NodeDataType) getChildNoTransform(0);
  }
}
