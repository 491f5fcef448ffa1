/*
 * Declares the methods a syntax-tree walker implements: one visit overload for each node class,
 * plus a SimpleNode fallback. Each takes the node and an untyped data argument and returns an
 * untyped result. The 48 node overloads follow the tree-constant ids in order from JJTSTV up to
 * JJTITERATIONSTMT, skipping JJTVOID, which has no class. StParserDefaultVisitor implements every
 * method by descending into children, so a visitor that extends it need only override some of
 * them.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

public interface StParserVisitor
{
  /**
   * This is the fallback for any node passed with the declared type SimpleNode. Because Object is
   * both the parameter type and the result type, implementers cast data and callers cast the
   * return value.
   */
  public Object visit(SimpleNode node, Object data);

  /**
   * Every overload is abstract, so adding a node class here forces each implementing class,
   * StParserDefaultVisitor included, to add a matching method.
   */
  public Object visit(NodeStv node, Object data);
  public Object visit(NodeList node, Object data);
  public Object visit(NodeStf node, Object data);
  public Object visit(NodeStp node, Object data);
  public Object visit(NodeSt node, Object data);
  public Object visit(NodeIntLiteral node, Object data);
  public Object visit(NodeOpt node, Object data);
  public Object visit(NodeRealLiteral node, Object data);
  public Object visit(NodeBitStrLiteral node, Object data);
  public Object visit(NodeBoolLiteral node, Object data);
  public Object visit(NodeCharLiteral node, Object data);
  public Object visit(NodeDataType node, Object data);
  public Object visit(NodeArrayVarType node, Object data);
  public Object visit(NodeArrayVarInit node, Object data);
  public Object visit(NodeArrayElemInit node, Object data);
  public Object visit(NodeVarAddress node, Object data);
  public Object visit(NodeVarDecls node, Object data);
  public Object visit(NodeSimpleVarDecl node, Object data);
  public Object visit(NodeAddressVarDecl node, Object data);
  public Object visit(NodeIdentifier node, Object data);
  public Object visit(NodeFbVarType node, Object data);
  public Object visit(NodeFbVarInit node, Object data);
  public Object visit(NodeParamInit node, Object data);
  public Object visit(NodeExprVarInit node, Object data);
  public Object visit(NodeSimpleVarType node, Object data);
  public Object visit(NodeExpression node, Object data);
  public Object visit(NodeOrExpr node, Object data);
  public Object visit(NodeOperation node, Object data);
  public Object visit(NodeXorExpr node, Object data);
  public Object visit(NodeXnorExpr node, Object data);
  public Object visit(NodeAndExpr node, Object data);
  public Object visit(NodeEqualExpr node, Object data);
  public Object visit(NodeSizeExpr node, Object data);
  public Object visit(NodeAddExpr node, Object data);
  public Object visit(NodeMultExpr node, Object data);
  public Object visit(NodePowerExpr node, Object data);
  public Object visit(NodeUnaryExpr node, Object data);
  public Object visit(NodeVarAccess node, Object data);
  public Object visit(NodeAssignStmt node, Object data);
  public Object visit(NodeFuncCallStmt node, Object data);
  public Object visit(NodeReturnStmt node, Object data);
  public Object visit(NodeFuncCall node, Object data);
  public Object visit(NodeParamAssign node, Object data);
  public Object visit(NodeParamInOutAssign node, Object data);
  public Object visit(NodeParamInAssign node, Object data);
  public Object visit(NodeParamOutAssign node, Object data);
  public Object visit(NodeSelectionStmt node, Object data);
  public Object visit(NodeIterationStmt node, Object data);

}
