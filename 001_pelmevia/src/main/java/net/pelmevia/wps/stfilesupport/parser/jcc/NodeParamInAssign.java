/*
 * Bare parse-tree node that keeps no state of its own: both constructors just pass the id, and the
 * parser, to SimpleNode.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

public class NodeParamInAssign extends SimpleNode {

  public NodeParamInAssign(int i) {
    super(i);
  }

  public NodeParamInAssign(StParser p, int i) {
    super(p, i);
  }

  /**
   * Accept the visitor.
   **/
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    // The static type of this picks the most specific visit overload for this class.
    return visitor.visit(this, data);
  }

}
