/*
 * Numbers each syntax-tree node kind and maps that number to a short name through jjtNodeName,
 * whose entry i belongs to id i. Most names equal a node class name without its Node prefix; for
 * example, JJTSTV is 0, its name is "Stv", and its class is NodeStv. The ids and the array must
 * grow together so the indexes stay aligned.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

public interface StParserTreeConstants
{
  public int JJTSTV = 0;
  public int JJTLIST = 1;
  public int JJTSTF = 2;
  public int JJTSTP = 3;
  public int JJTST = 4;
  /**
   * JJTVOID, 5, named "void", is the only id with no Node class among the visitor overloads.
   */
  public int JJTVOID = 5;
  public int JJTINTLITERAL = 6;
  public int JJTOPT = 7;
  public int JJTREALLITERAL = 8;
  public int JJTBITSTRLITERAL = 9;
  public int JJTBOOLLITERAL = 10;
  public int JJTCHARLITERAL = 11;
  public int JJTDATATYPE = 12;
  public int JJTARRAYVARTYPE = 13;
  public int JJTARRAYVARINIT = 14;
  public int JJTARRAYELEMINIT = 15;
  public int JJTVARADDRESS = 16;
  public int JJTVARDECLS = 17;
  public int JJTSIMPLEVARDECL = 18;
  public int JJTADDRESSVARDECL = 19;
  public int JJTIDENTIFIER = 20;
  public int JJTFBVARTYPE = 21;
  public int JJTFBVARINIT = 22;
  public int JJTPARAMINIT = 23;
  public int JJTEXPRVARINIT = 24;
  public int JJTSIMPLEVARTYPE = 25;
  public int JJTEXPRESSION = 26;
  public int JJTOREXPR = 27;
  public int JJTOPERATION = 28;
  public int JJTXOREXPR = 29;
  public int JJTXNOREXPR = 30;
  public int JJTANDEXPR = 31;
  public int JJTEQUALEXPR = 32;
  public int JJTSIZEEXPR = 33;
  public int JJTADDEXPR = 34;
  public int JJTMULTEXPR = 35;
  public int JJTPOWEREXPR = 36;
  public int JJTUNARYEXPR = 37;
  public int JJTVARACCESS = 38;
  public int JJTASSIGNSTMT = 39;
  public int JJTFUNCCALLSTMT = 40;
  public int JJTRETURNSTMT = 41;
  public int JJTFUNCCALL = 42;
  public int JJTPARAMASSIGN = 43;
  public int JJTPARAMINOUTASSIGN = 44;
  public int JJTPARAMINASSIGN = 45;
  public int JJTPARAMOUTASSIGN = 46;
  public int JJTSELECTIONSTMT = 47;
  /**
   * 48 is the highest id, so jjtNodeName holds 49 entries, indexes 0 through 48.
   */
  public int JJTITERATIONSTMT = 48;


  /**
   * Lookup is by id: jjtNodeName[JJTFUNCCALL] is jjtNodeName[42], which is "FuncCall".
   */
  public String[] jjtNodeName = {
    "Stv",
    "List",
    "Stf",
    "Stp",
    "St",
    "void",
    "IntLiteral",
    "Opt",
    "RealLiteral",
    "BitStrLiteral",
    "BoolLiteral",
    "CharLiteral",
    "DataType",
    "ArrayVarType",
    "ArrayVarInit",
    "ArrayElemInit",
    "VarAddress",
    "VarDecls",
    "SimpleVarDecl",
    "AddressVarDecl",
    "Identifier",
    "FbVarType",
    "FbVarInit",
    "ParamInit",
    "ExprVarInit",
    "SimpleVarType",
    "Expression",
    "OrExpr",
    "Operation",
    "XorExpr",
    "XnorExpr",
    "AndExpr",
    "EqualExpr",
    "SizeExpr",
    "AddExpr",
    "MultExpr",
    "PowerExpr",
    "UnaryExpr",
    "VarAccess",
    "AssignStmt",
    "FuncCallStmt",
    "ReturnStmt",
    "FuncCall",
    "ParamAssign",
    "ParamInOutAssign",
    "ParamInAssign",
    "ParamOutAssign",
    "SelectionStmt",
    "IterationStmt",
  };
}
