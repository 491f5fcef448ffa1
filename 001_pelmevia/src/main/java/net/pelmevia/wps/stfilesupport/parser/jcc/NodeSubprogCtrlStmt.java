/*
 * Serves as an abstract statement node with no children of its own: init$Children allocates
 * nothing, getNumChild reports 0 and checkChild accepts any child, so the dumpTree loop runs only
 * if a subclass reports children. Subclasses must supply fullCopy, treeCopyNoTransform and
 * treeCopy, while clone already returns this type for them to build on.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public abstract class NodeSubprogCtrlStmt extends NodeStmt implements Cloneable {
  public NodeSubprogCtrlStmt(int i) {
    super(i);
  }
  public NodeSubprogCtrlStmt(StParser p, int i) {
    this(i);
    parser = p;
  }
  public NodeSubprogCtrlStmt() { this(0); }
  public void init$Children() {
  }
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeSubprogCtrlStmt");
    String childIndent = indent + "  ";
    for (int i=0;i < getNumChild(); i++) {
      getChild(i).dumpTree(childIndent,out);
    }
  }

  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
  /**
   * checkChild rejects nothing here, so every child reaches the superclass.
   */
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }
  public void checkChild(Node n, int i) {
  }
  public int getNumChild() {
    return 0;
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
  public NodeSubprogCtrlStmt clone() throws CloneNotSupportedException {
    return (NodeSubprogCtrlStmt)super.clone();
  }
  @SuppressWarnings({"unchecked", "cast"})
  @Deprecated
  public abstract NodeSubprogCtrlStmt fullCopy();
  public abstract NodeSubprogCtrlStmt treeCopyNoTransform();
  public abstract NodeSubprogCtrlStmt treeCopy();
}
