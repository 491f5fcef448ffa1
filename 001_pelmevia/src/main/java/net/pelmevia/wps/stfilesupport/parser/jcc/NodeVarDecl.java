/*
 * Abstract base for variable-declaration nodes. It holds no children or tokens of its own and
 * leaves fullCopy, treeCopyNoTransform and treeCopy to each subclass. Its jjtAccept calls the
 * visitor with this node typed as NodeVarDecl, unless a subclass overrides it. NodeVarDecls holds
 * a list of these nodes.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

/**
 * nodo destinado ao tratamento das declarações de variáveis
 */
public abstract class NodeVarDecl extends ASTNode<ASTNode> implements Cloneable {
  public NodeVarDecl(int p) {
    super(p);
  }
  public NodeVarDecl(StParser p, int id) {
    this(id);
    parser = p;
  }
  public NodeVarDecl() {
    this(0);
  }
  public void init$Children() {
  }
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeVarDecl");
    String newIndent = indent + "  ";

    for (int i = 0; i < getNumChild(); i++)
      getChild(i).dumpTree(newIndent,out);
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) { return visitor.visit(this, data); }
  
  public void jjtAddChild(Node n, int i) {
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }
  
  /**
   * Accepts anything; subclasses that own children supply their own checks.
   */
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
  public NodeVarDecl clone() throws CloneNotSupportedException {
    return (NodeVarDecl) super.clone();
  }
  @Deprecated
  public abstract NodeVarDecl fullCopy();
  
  public abstract NodeVarDecl treeCopyNoTransform();
  
  public abstract NodeVarDecl treeCopy();
  
}
