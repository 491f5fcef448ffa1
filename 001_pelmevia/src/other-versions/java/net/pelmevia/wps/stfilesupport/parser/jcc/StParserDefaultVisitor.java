/*
 * Walks a parsed syntax tree without doing any work at its nodes, as a base for visitors that act
 * on only a few node kinds. Every visit overload, one per node class plus a SimpleNode fallback,
 * forwards to defaultVisit. defaultVisit has the node run this visitor over its children, then
 * returns the data argument it was given. A subclass overrides only the overloads it needs, and
 * every other node is passed through so that traversal still reaches the nodes beneath it. Because
 * the same data object comes back from every call, results must be gathered by changing that
 * object, not through return values.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

public class StParserDefaultVisitor implements StParserVisitor {

  /**
   * Traversal of the children is left entirely to the node's childrenAccept. Whatever that call
   * returns is dropped, and the caller gets back the same data reference it passed in, for example
   * a list that overridden visits add to.
   */
  public Object defaultVisit(SimpleNode node, Object data) {
    node.childrenAccept(this, data);
    return data;
  }

  /**
   * Java chooses among these overloads by the argument's declared type at compile time. A call
   * whose argument is typed SimpleNode therefore reaches this method even when the object is a
   * NodeStv or another subclass.
   */
  @Override
  public Object visit(SimpleNode node, Object data) {
    return defaultVisit(node, data);
  }

  /**
   * If an override of any of these returns without calling defaultVisit or super.visit, the walk
   * stops at that node, and nothing beneath it is visited.
   */
  @Override
  public Object visit(NodeStv node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeList node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeStf node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeStp node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeSt node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeIntLiteral node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeOpt node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeRealLiteral node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeBitStrLiteral node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeBoolLiteral node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeCharLiteral node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeDataType node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeArrayVarType node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeArrayVarInit node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeArrayElemInit node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeVarAddress node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeVarDecls node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeSimpleVarDecl node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeAddressVarDecl node, Object data) {
    return defaultVisit(node, data);
  }

  /**
   * Like every overload here, this one adds no handling of its own. A subclass that collects
   * identifiers can override just this method and still inherit the descent everywhere else.
   */
  @Override
  public Object visit(NodeIdentifier node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeFbVarType node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeFbVarInit node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeParamInit node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeExprVarInit node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeSimpleVarType node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeExpression node, Object data) {
    return defaultVisit(node, data);
  }

  /**
   * The OrExpr through UnaryExpr overloads cover the chain of expression node classes. Each one
   * passes straight to its children, so an override on one level does not change how nested levels
   * are reached.
   */
  @Override
  public Object visit(NodeOrExpr node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeOperation node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeXorExpr node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeXnorExpr node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeAndExpr node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeEqualExpr node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeSizeExpr node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeAddExpr node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeMultExpr node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodePowerExpr node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeUnaryExpr node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeVarAccess node, Object data) {
    return defaultVisit(node, data);
  }

  /**
   * The statement nodes from AssignStmt down to IterationStmt follow the same rule. An override
   * that still wants nested statements or expressions visited must call defaultVisit itself,
   * before or after its own work, depending on the order it needs.
   */
  @Override
  public Object visit(NodeAssignStmt node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeFuncCallStmt node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeReturnStmt node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeFuncCall node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeParamAssign node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeParamInOutAssign node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeParamInAssign node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeParamOutAssign node, Object data) {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(NodeSelectionStmt node, Object data) {
    return defaultVisit(node, data);
  }

  /**
   * This last overload mirrors the last node class in StParserVisitor. A node class added there
   * needs a matching forwarding method here, or this class no longer compiles as an
   * implementation.
   */
  @Override
  public Object visit(NodeIterationStmt node, Object data) {
    return defaultVisit(node, data);
  }
}
