/*
 * Abstract tree node with no child slots of its own, meant to be extended. jjtAccept hands the
 * node to the visitor, jjtAddChild runs the empty checkChild hook before delegating to the
 * superclass, and subclasses must supply the three copy methods.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

public abstract class NodeVarInit extends ASTNode<ASTNode> implements Cloneable {
  public NodeVarInit(int id) {
    super(id);
  }
  public NodeVarInit(StParser parser, int id) {
    this(id);
    this.parser = parser;
  }
  public NodeVarInit() {
    this(0);
  }
  public void init$Children() {
  }
  /**
   * Only the label is printed, because getNumChild returns 0 and the loop never runs unless a
   * subclass raises that count.
   */
  public void dumpTree(String indent, PrintStream out)  {
    out.print(indent+"NodeVarInit");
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
  public NodeVarInit clone() throws CloneNotSupportedException {
    return (NodeVarInit) super.clone();
  }
  @Deprecated
public abstract  NodeVarInit fullCopy();
  public abstract  NodeVarInit treeCopyNoTransform();
  public abstract  NodeVarInit treeCopy();
}
