/*
 * Supplies a visitor whose every visit overload falls through to defaultVisit, which walks the
 * node's children with the same data object and returns that object unchanged. A node's jjtAccept
 * calls visitor.visit(this, data), so the node's own class picks the overload. A subclass
 * overrides only the overloads for the node kinds it cares about and inherits the plain descent
 * for all others.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

public class StParserDefaultVisitor implements StParserVisitor {
	/**
	 * Passes data to the children unchanged and discards whatever childrenAccept returns, so
	 * results from the subtree are not combined here. A visitor that needs them must override the
	 * relevant visit method or mutate data.
	 */
	public Object defaultVisit(SimpleNode node, Object data) {
		node.childrenAccept(this, data);
		return data;
	}
	/**
	 * Used when the argument's static type is SimpleNode rather than one of the listed subclasses.
	 */
	public Object visit(SimpleNode node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeStv node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeList node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeStf node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeStp node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeSt node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeIntLiteral node, Object data) {
		return defaultVisit(node, data);
	}
	/**
	 * NodeOpt is visited like any other node, so an empty optional wrapper has no children to
	 * descend into, while a filled one passes the visit on to its content.
	 */
	public Object visit(NodeOpt node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeRealLiteral node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeBitStrLiteral node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeBoolLiteral node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeTimeLiteral node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeDateLiteral node, Object data) {
		return defaultVisit(node, data);
	}
	/**
	 * Reached from NodeTimeOfDayLiteral.jjtAccept. By default it descends into the literal's
	 * single NodeOpt child, whether or not a modifier is present.
	 */
	public Object visit(NodeTimeOfDayLiteral node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeDateAndTimeLiteral node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeCharLiteral node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeDataType node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeArrayVarType node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeArrayVarInit node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeArrayElemInit node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeVarAddress node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeVarDecls node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeSimpleVarDecl node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeAddressVarDecl node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeIdentifier node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeFbVarType node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeFbVarInit node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeParamInit node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeExprVarInit node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeSimpleVarType node, Object data) {
		return defaultVisit(node, data);
	}
	/**
	 * The expression overloads, from NodeExpression through NodeUnaryExpr, get no special handling
	 * here. An override of one of them reaches the operand children only if it calls defaultVisit
	 * itself.
	 */
	public Object visit(NodeExpression node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeOrExpr node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeOperation node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeXorExpr node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeXnorExpr node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeAndExpr node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeEqualExpr node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeSizeExpr node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeAddExpr node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeMultExpr node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodePowerExpr node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeUnaryExpr node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeVarAccess node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeAssignStmt node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeFuncCallStmt node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeReturnStmt node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeFuncCall node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeParamAssign node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeParamInOutAssign node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeParamInAssign node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeParamOutAssign node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeSelectionStmt node, Object data) {
		return defaultVisit(node, data);
	}
	public Object visit(NodeIterationStmt node, Object data) {
		// Like the rest, the last overload returns data as received, so iteration statements are
		// traversed but not evaluated.
		return defaultVisit(node, data);
	}
}
