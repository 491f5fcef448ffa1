/*
 * Declares a visitor over the parse tree, with one visit overload for each name in
 * StParserTreeConstants.jjtNodeName except "void", listed in the same order. Each overload takes
 * the node plus an arbitrary data argument that the caller passes down through a traversal, and
 * returns an Object whose meaning each implementation decides. An implementation must supply every
 * overload, so adding a node class means adding a method here and in every implementor.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

/**
 * Java chooses the overload at compile time from the static type of the node argument, not its
 * runtime class. A node held in a SimpleNode variable therefore reaches the generic method below,
 * even if it is really one of the specific node types.
 */
public interface StParserVisitor
{
    /**
     * This is the catch-all for nodes whose static type is only SimpleNode. It is also what runs
     * for any node kind that has no dedicated overload.
     */
    Object visit(SimpleNode node, Object data);

    // Stv
    Object visit(NodeStv node, Object data);

    // List
    Object visit(NodeList node, Object data);

    // Stf
    Object visit(NodeStf node, Object data);

    // Stp
    Object visit(NodeStp node, Object data);

    // St
    Object visit(NodeSt node, Object data);

    // IntLiteral
    Object visit(NodeIntLiteral node, Object data);

    // Opt
    Object visit(NodeOpt node, Object data);

    // RealLiteral
    Object visit(NodeRealLiteral node, Object data);

    // BitStrLiteral
    Object visit(NodeBitStrLiteral node, Object data);

    // BoolLiteral
    Object visit(NodeBoolLiteral node, Object data);

    // TimeLiteral
    Object visit(NodeTimeLiteral node, Object data);

    // DateLiteral
    Object visit(NodeDateLiteral node, Object data);

    // TimeOfDayLiteral
    Object visit(NodeTimeOfDayLiteral node, Object data);

    // DateAndTimeLiteral
    Object visit(NodeDateAndTimeLiteral node, Object data);

    // CharLiteral
    Object visit(NodeCharLiteral node, Object data);

    // DataType
    Object visit(NodeDataType node, Object data);

    // ArrayVarType
    Object visit(NodeArrayVarType node, Object data);

    // ArrayVarInit
    Object visit(NodeArrayVarInit node, Object data);

    // ArrayElemInit
    Object visit(NodeArrayElemInit node, Object data);

    // VarAddress
    Object visit(NodeVarAddress node, Object data);

    // VarDecls
    Object visit(NodeVarDecls node, Object data);

    // SimpleVarDecl
    Object visit(NodeSimpleVarDecl node, Object data);

    // AddressVarDecl
    Object visit(NodeAddressVarDecl node, Object data);

    // Identifier
    Object visit(NodeIdentifier node, Object data);

    // FbVarType
    Object visit(NodeFbVarType node, Object data);

    // FbVarInit
    Object visit(NodeFbVarInit node, Object data);

    // ParamInit
    Object visit(NodeParamInit node, Object data);

    // ExprVarInit
    Object visit(NodeExprVarInit node, Object data);

    // SimpleVarType
    Object visit(NodeSimpleVarType node, Object data);

    // Expression
    Object visit(NodeExpression node, Object data);

    // OrExpr
    Object visit(NodeOrExpr node, Object data);

    // Operation
    Object visit(NodeOperation node, Object data);

    // XorExpr
    Object visit(NodeXorExpr node, Object data);

    // XnorExpr
    Object visit(NodeXnorExpr node, Object data);

    // AndExpr
    Object visit(NodeAndExpr node, Object data);

    // EqualExpr
    Object visit(NodeEqualExpr node, Object data);

    // SizeExpr
    Object visit(NodeSizeExpr node, Object data);

    // AddExpr
    Object visit(NodeAddExpr node, Object data);

    // MultExpr
    Object visit(NodeMultExpr node, Object data);

    // PowerExpr
    Object visit(NodePowerExpr node, Object data);

    // UnaryExpr
    Object visit(NodeUnaryExpr node, Object data);

    // VarAccess
    Object visit(NodeVarAccess node, Object data);

    // AssignStmt
    Object visit(NodeAssignStmt node, Object data);

    // FuncCallStmt
    Object visit(NodeFuncCallStmt node, Object data);

    // ReturnStmt
    Object visit(NodeReturnStmt node, Object data);

    // FuncCall
    Object visit(NodeFuncCall node, Object data);

    // ParamAssign
    Object visit(NodeParamAssign node, Object data);

    // ParamInOutAssign
    Object visit(NodeParamInOutAssign node, Object data);

    // ParamInAssign
    Object visit(NodeParamInAssign node, Object data);

    // ParamOutAssign
    Object visit(NodeParamOutAssign node, Object data);

    // SelectionStmt
    Object visit(NodeSelectionStmt node, Object data);

    // IterationStmt
    Object visit(NodeIterationStmt node, Object data);
}
