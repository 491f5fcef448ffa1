/*
 * Represents a return statement as a tree node under NodeSubprogCtrlStmt with no tokens and no
 * children. Visitors reach it through jjtAccept, and its copy methods work in two steps: copy
 * makes a detached shallow clone, then treeCopy or treeCopyNoTransform deep-copies whatever the
 * children array holds.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * @ast node
 * @astdecl NodeReturnStmt : NodeSubprogCtrlStmt ::= ;
 * @production NodeReturnStmt : {@link NodeSubprogCtrlStmt} ::= ;

 */
public class NodeReturnStmt extends NodeSubprogCtrlStmt implements Cloneable {
  public NodeReturnStmt(int id) {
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
  }
  public NodeReturnStmt() {
    this(0);
  }

  public NodeReturnStmt(StParser p, int id) {
    this(id);
    parser = p;
  }

  /** @apilevel internal */
  public void dumpTree(String indent, PrintStream out) {
    // Since getNumChild returns 0, the loop below prints nothing, so the output is the indent and
    // node name alone.
    out.print(indent + "NodeReturnStmt");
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
    // checkChild accepts any node and index here, so this only keeps the validate-then-attach
    // order shared with nodes that have typed children.
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }


  /**
   * @ast method
   */
  public void checkChild(Node n, int i) {
  }

  /**
   * @apilevel low-level
   */
  public int getNumChild() {
    return 0;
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
  public NodeReturnStmt clone() throws CloneNotSupportedException {
    return (NodeReturnStmt)super.clone();
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeReturnStmt copy() {
    try {
      NodeReturnStmt node = (NodeReturnStmt) clone();
      // Clearing parent detaches the copy so it can be placed under another node.
      node.parent = null;
      if(children != null) {
        // Gives the copy its own array; sharing it would let setChild on the copy change this node
        // too.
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
  public NodeReturnStmt fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeReturnStmt treeCopyNoTransform() {
    NodeReturnStmt tree = (NodeReturnStmt) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        // Reads the raw array so no transformation runs while copying; null slots are skipped.
        ASTNode child = (ASTNode) children[i];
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
  public NodeReturnStmt treeCopy() {
    NodeReturnStmt tree = (NodeReturnStmt) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        // Unlike treeCopyNoTransform, this reads children through getChild.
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
    // With no tokens or children of its own, equality is left entirely to the base class.
    return super.is$Equal(node);    
  }
}
