/*
 * Serves as the abstract base for statement nodes and declares no slots of its own: init$Children
 * allocates nothing, checkChild accepts any node, and getNumChild reports 0. Subclasses must
 * supply fullCopy, treeCopyNoTransform and treeCopy with NodeStmt results.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public abstract class NodeStmt extends ASTNode<ASTNode> implements Cloneable {
  public NodeStmt(int id) {
    super(id);
  }

  public NodeStmt(StParser p, int id) {
    this(id);
    parser = p;
  }

  public NodeStmt() {
    this(0);
  }

  public void init$Children() {
  }



  /**
   * With getNumChild at 0 the loop never runs, so only the name is printed unless a subclass
   * raises the count.
   */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeStmt");
    indent += "  ";
    for (int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(indent, out);
    }
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }


  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }

  public void checkChild(Node n, int i) {
  }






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
   @apilevel internal
  */
  public NodeStmt clone() throws CloneNotSupportedException {
    NodeStmt node = (NodeStmt)super.clone();


    return node;
  }
  /**
   @apilevel low-level
  */
  @Deprecated
  public abstract NodeStmt fullCopy();
  /**
   @apilevel low-level
  */
  public abstract NodeStmt treeCopyNoTransform();
  /**
   @apilevel low-level
  */
  public abstract NodeStmt treeCopy();
}
