package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;

/**
 * Abstract base for primary expressions: no children here, and subclasses must supply the copy
 * methods and calc.
 */
public abstract class NodePrimaryExpr extends ASTNode<ASTNode> implements Cloneable {
  public void init$Children() {
  }
  public NodePrimaryExpr() {
    this(0);
  }
  public NodePrimaryExpr(int i) {
    super(i);
  }
  public NodePrimaryExpr(StParser p, int i) {
    this(i);
    parser = p;
  }
  public void dumpTree(String indent, PrintStream ps) {
    ps.print(indent + ("NodePrimaryExpr"));
    String in = indent + ("  ");
    for (int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(in, ps);
    }
  }
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
  public void jjtAddChild(Node node, int i) {
    checkChild(node, i);
    super.jjtAddChild(node, i);
  }
  /**
   * Accepts any child at any index; subclasses that hold children must do their own checking.
   */
  public void checkChild(Node node, int i) {
  }
  /** @apilevel low-level
   */
  public int getNumChild() {
    // Zero children, so dumpTree prints only the name unless a subclass overrides this.
    return 0;
  }/** @apilevel internal 
   */
  public void flushAttrCache() {
      super.flushAttrCache();
  }  /** @apilevel internal 
   */
  public void flushCollectionCache() {
      super.flushCollectionCache();
  }
  /** @apilevel internal 
   */   
  public NodePrimaryExpr clone() throws CloneNotSupportedException {
    net.pelmevia.wps.stfilesupport.parser.jcc.NodePrimaryExpr node = (net.pelmevia.wps.stfilesupport.parser.jcc.NodePrimaryExpr)
      super.clone();

    // A shallow clone; parent and children handling is left to the subclass copy methods.
    return node;
  }
  /**
   * Create a deep copy of the AST subtree at this node. 
   * The copy is dangling, i.e. has no parent. 
   * @return dangling copy of the subtree at this node
   * @apilevel low-level
   * @deprecated Please use treeCopy or treeCopyNoTransform instead
   */
  @Deprecated
  public abstract NodePrimaryExpr fullCopy();
  /**
   * Create a deep copy of the AST subtree at this node. 
   * The copy is dangling, i.e. has no parent. 
   * @return dangling copy of the subtree at this node
   * @apilevel low-level
   */
  public abstract NodePrimaryExpr treeCopyNoTransform();
  /**
   * Create a deep copy of the AST subtree at this node. 
   * The subtree of this node is traversed to trigger rewrites before copy. 
   * The copy is dangling, i.e. has no parent. 
   * @return dangling copy of the subtree at this node
   * @apilevel low-level
   */
  public abstract NodePrimaryExpr treeCopy();
  /**
   * @attribute syn
   * @aspect CalcExpr
   * @declaredat /builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5
   */
  @ASTNodeAnnotation.Attribute(kind=ASTNodeAnnotation.Kind.SYN)
  @ASTNodeAnnotation.Source(aspect="CalcExpr", declaredAt="/builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5")
  public abstract Data calc();
}
