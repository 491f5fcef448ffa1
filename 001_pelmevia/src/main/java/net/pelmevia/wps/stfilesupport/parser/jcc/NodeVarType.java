/*
 * Abstract tree node without child slots of its own, which subclasses extend. Visitors reach it
 * through jjtAccept, any child passes jjtAddChild because checkChild does nothing, and subclasses
 * must provide fullCopy, treeCopyNoTransform and treeCopy.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public abstract class NodeVarType extends ASTNode<ASTNode> implements Cloneable {
  public NodeVarType(int id) {
    super(id);
  }
  public NodeVarType(StParser parser, int id) {
    this(id);
    this.parser = parser;
  }
  public NodeVarType() {
    this(0);
  }
  public void init$Children() {
  }
  /**
   * With getNumChild fixed at 0 this prints just the label. A subclass that overrides the count
   * also gets its children dumped, each indented two spaces deeper.
   */
  public void dumpTree(String indent, PrintStream out)  {
    out.print(indent+"NodeVarType");
    String childIndent = indent + "  ";
    for (int i = 0; i<getNumChild(); i++) {
      getChild(i).dumpTree(childIndent, out);
    }
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
  public void jjtAddChild(Node n, int index) {
    checkChild(n, index);
    super.jjtAddChild(n, index);
  }
  public void checkChild(Node n, int index)  {}
  public int getNumChild() {
    return 0;
  }
  public void flushAttrCache() {
    super.flushAttrCache();
  }
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  public NodeVarType clone() throws CloneNotSupportedException {
    return (NodeVarType) super.clone();
  }
  @Deprecated
public abstract  NodeVarType fullCopy();
  public abstract  NodeVarType treeCopyNoTransform();
  public abstract  NodeVarType treeCopy();
}
