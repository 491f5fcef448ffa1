/*
 * Gives each parse-tree node kind a small integer id and maps those ids back to display names. The
 * constants run from 0 to 52 with no gaps, and each one indexes jjtNodeName, so JJTINTLITERAL = 6
 * selects "IntLiteral". To add a node kind, add its constant and its name at the same position.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

/**
 * The annotation hides warnings about constants that nothing reads.
 */
@SuppressWarnings("unused")
public interface StParserTreeConstants
{
  /**
   * Interface fields are implicitly static and final. The ids must stay consecutive from 0 because
   * they serve directly as array indices into jjtNodeName.
   */
  public int JJTSTV = 0;
  public int JJTLIST = 1;
  public int JJTSTF = 2;
  public int JJTSTP = 3;
  public int JJTST = 4;
  /**
   * This is the only id whose name is lower case, and StParserVisitor declares no visit overload
   * for it.
   */
  public int JJTVOID = 5;
  public int JJTINTLITERAL = 6;
  public int JJTOPT = 7;
  public int JJTREALLITERAL = 8;
  public int JJTBITSTRLITERAL = 9;
  public int JJTBOOLLITERAL = 10;
  public int JJTTIMELITERAL = 11;
  public int JJTDATELITERAL = 12;
  public int JJTTIMEOFDAYLITERAL = 13;
  public int JJTDATEANDTIMELITERAL = 14;
  public int JJTCHARLITERAL = 15;
  public int JJTDATATYPE = 16;
  public int JJTARRAYVARTYPE = 17;
  public int JJTARRAYVARINIT = 18;
  public int JJTARRAYELEMINIT = 19;
  public int JJTVARADDRESS = 20;
  public int JJTVARDECLS = 21;
  public int JJTSIMPLEVARDECL = 22;
  public int JJTADDRESSVARDECL = 23;
  public int JJTIDENTIFIER = 24;
  public int JJTFBVARTYPE = 25;
  public int JJTFBVARINIT = 26;
  public int JJTPARAMINIT = 27;
  public int JJTEXPRVARINIT = 28;
  public int JJTSIMPLEVARTYPE = 29;
  public int JJTEXPRESSION = 30;
  public int JJTOREXPR = 31;
  public int JJTOPERATION = 32;
  public int JJTXOREXPR = 33;
  public int JJTXNOREXPR = 34;
  public int JJTANDEXPR = 35;
  public int JJTEQUALEXPR = 36;
  public int JJTSIZEEXPR = 37;
  public int JJTADDEXPR = 38;
  public int JJTMULTEXPR = 39;
  public int JJTPOWEREXPR = 40;
  public int JJTUNARYEXPR = 41;
  public int JJTVARACCESS = 42;
  public int JJTASSIGNSTMT = 43;
  public int JJTFUNCCALLSTMT = 44;
  public int JJTRETURNSTMT = 45;
  public int JJTFUNCCALL = 46;
  public int JJTPARAMASSIGN = 47;
  public int JJTPARAMINOUTASSIGN = 48;
  public int JJTPARAMINASSIGN = 49;
  public int JJTPARAMOUTASSIGN = 50;
  public int JJTSELECTIONSTMT = 51;
  public int JJTITERATIONSTMT = 52;

  /**
   * The array has 53 entries, one per constant in the same order, so jjtNodeName[JJTITERATIONSTMT]
   * is "IterationStmt". If the constants are reordered, this array must be reordered to match, or
   * ids will print under the wrong name.
   */
  public String[] jjtNodeName = {
      "Stv", "List", "Stf", "Stp", "St", "void", "IntLiteral", "Opt",
      "RealLiteral", "BitStrLiteral", "BoolLiteral", "TimeLiteral", "DateLiteral", "TimeOfDayLiteral",
      "DateAndTimeLiteral", "CharLiteral", "DataType", "ArrayVarType", "ArrayVarInit", "ArrayElemInit",
      "VarAddress", "VarDecls", "SimpleVarDecl", "AddressVarDecl", "Identifier", "FbVarType",
      "FbVarInit", "ParamInit", "ExprVarInit", "SimpleVarType", "Expression", "OrExpr",
      "Operation", "XorExpr", "XnorExpr", "AndExpr", "EqualExpr", "SizeExpr",
      "AddExpr", "MultExpr", "PowerExpr", "UnaryExpr", "VarAccess", "AssignStmt",
      "FuncCallStmt", "ReturnStmt", "FuncCall", "ParamAssign", "ParamInOutAssign", "ParamInAssign",
      "ParamOutAssign", "SelectionStmt", "IterationStmt"
  };
}
