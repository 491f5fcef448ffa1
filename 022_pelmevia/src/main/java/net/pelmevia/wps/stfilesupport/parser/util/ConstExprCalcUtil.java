/*
 * Evaluates constant expressions at parse time, turning parse-tree nodes into Data values. Each
 * calc overload handles one node kind. Literal overloads pass the raw token text, plus an optional
 * type named by a modifier, to a per-type utility. Compound and unary expressions get their
 * operand values from the child nodes' own calc methods and combine them through compoundCalc or
 * unaryCalc. Arithmetic failures and unsupported operators are rethrown as CalcException carrying
 * a SEMANTIC StError tied to source tokens. Variable access and function calls always fail,
 * because a constant cannot depend on them.
 */
package net.pelmevia.wps.stfilesupport.parser.util;

import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stfilesupport.parser.data.BitStrUtils;
import net.pelmevia.wps.stfilesupport.parser.data.CharUtils;
import net.pelmevia.wps.stfilesupport.parser.data.ConvertUtils;
import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.data.DataBOOL;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.stfilesupport.parser.data.DateAndTimeUtils;
import net.pelmevia.wps.stfilesupport.parser.data.DateUtils;
import net.pelmevia.wps.stfilesupport.parser.data.IntegerUtils;
import net.pelmevia.wps.stfilesupport.parser.data.RealUtils;
import net.pelmevia.wps.stfilesupport.parser.data.TimeOfDayUtils;
import net.pelmevia.wps.stfilesupport.parser.data.TimeUtils;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeBitStrLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeBoolLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeCharLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeCompoundExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeDateAndTimeLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeDateLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeExpression;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeFuncCall;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeIntLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeOperation;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeRealLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeTimeLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeTimeOfDayLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeUnaryExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeVarAccess;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParserConstants;
import net.pelmevia.wps.stfilesupport.utils.StUtils;

/**
 * All members are static; the private constructor prevents instantiation.
 */
public class ConstExprCalcUtil
{
    private ConstExprCalcUtil()
    {

    }

    /**
     * An expression node's value is simply the value of its primary expression.
     */
    public static Data calc(NodeExpression node) throws CalcException
    {
        return node.getNodePrimaryExpr().calc();
    }

    public static Data calc(NodeCompoundExpr node) throws CalcException
    {
        // This is a left fold. The running result starts as the first operand, and each operation
        // combines it with that operation's operand. The operations inside one node are applied
        // strictly left to right with no precedence between them, so 2 - 3 + 4 gives -1 first and
        // then 3.
        Data calc = node.getValue().calc();
        for (NodeOperation operation : node.getOperations()) {
            // The operand is evaluated outside the try block, so a CalcException from a child
            // passes through unchanged instead of being rewrapped with this node's span.
            Data value = operation.getValue().calc();
            try {
                calc = compoundCalc(operation.getOPERATOR(), calc, value);
            } catch (UnsupportedOperationException | ArithmeticException e) {
                // The error span runs from the first token of the whole compound expression to the
                // last token of the operation that failed. It does not cover only the failing
                // operator.
                throw new CalcException(StUtils.createError(StError.Type.SEMANTIC, e.getMessage(), null, node.jjtGetFirstToken(), operation.jjtGetLastToken()));
            }
        }
        return calc;
    }

    public static Data calc(NodeUnaryExpr node) throws CalcException
    {
        try {
            // The operand's CalcException is not caught by this multi-catch, so it propagates as
            // is. Only failures of the operator itself are turned into an error spanning this
            // node.
            return unaryCalc(node.getOPERATOR(), node.getValue().calc());
        } catch (UnsupportedOperationException | ArithmeticException e) {
            throw new CalcException(StUtils.createError(StError.Type.SEMANTIC, e.getMessage(), null, node));
        }
    }

    public static Data calc(NodeIntLiteral node) throws CalcException
    {
        // A null type is passed when the literal has no modifier.
        DataType type = null;
        if (node.hasModifier()) {
            // The modifier name is upper-cased to match a DataType constant name. Enum valueOf
            // throws IllegalArgumentException for a name with no constant, and that exception is
            // not converted to CalcException here.
            type = DataType.valueOf(node.getModifier().getNAME().toUpperCase());
        }
        return IntegerUtils.getData(node.getRAW(), type);
    }

    public static Data calc(NodeRealLiteral node) throws CalcException
    {
        DataType type = null;
        if (node.hasModifier()) {
            type = DataType.valueOf(node.getModifier().getNAME().toUpperCase());
        }
        return RealUtils.getData(node.getRAW(), type);
    }

    public static Data calc(NodeTimeLiteral node) throws CalcException
    {
        DataType type = null;
        if (node.hasModifier()) {
            type = DataType.valueOf(node.getModifier().getNAME().toUpperCase());
        }
        return TimeUtils.getData(node.getRAW(), type);
    }

    public static Data calc(NodeDateLiteral node) throws CalcException
    {
        DataType type = null;
        if (node.hasModifier()) {
            type = DataType.valueOf(node.getModifier().getNAME().toUpperCase());
        }
        return DateUtils.getData(node.getRAW(), type);
    }

    public static Data calc(NodeTimeOfDayLiteral node) throws CalcException
    {
        DataType type = null;
        if (node.hasModifier()) {
            type = DataType.valueOf(node.getModifier().getNAME().toUpperCase());
        }
        return TimeOfDayUtils.getData(node.getRAW(), type);
    }

    public static Data calc(NodeDateAndTimeLiteral node) throws CalcException
    {
        DataType type = null;
        if (node.hasModifier()) {
            type = DataType.valueOf(node.getModifier().getNAME().toUpperCase());
        }
        return DateAndTimeUtils.getData(node.getRAW(), type);
    }

    public static Data calc(NodeBitStrLiteral node) throws CalcException
    {
        // Unlike the other literal overloads, the type always comes from the modifier, and no null
        // default is ever passed.
        DataType type = DataType.valueOf(node.getModifier().getNAME().toUpperCase());
        return BitStrUtils.getData(node.getRAW(), type);
    }

    public static Data calc(NodeBoolLiteral node) throws CalcException
    {
        // The result is true only for "true" in any letter case or exactly "1". Any other text,
        // such as "TRUE " with a trailing space or "0", yields false.
        return new DataBOOL("true".equalsIgnoreCase(node.getRAW()) || "1".equals(node.getRAW()));
    }

    public static Data calc(NodeCharLiteral node) throws CalcException
    {
        // Character literals are always produced as STRING data, whatever their content.
        return CharUtils.getData(node.getRAW(), DataType.STRING);
    }

    public static Data calc(NodeVarAccess node) throws CalcException
    {
        // Evaluation always fails here because variable values are not known during constant
        // evaluation.
        throw new CalcException(StUtils.createError(StError.Type.SEMANTIC, "Constant expression not support variable access.", null, node));
    }

    public static Data calc(NodeFuncCall node) throws CalcException
    {
        throw new CalcException(StUtils.createError(StError.Type.SEMANTIC, "Constant expression not support function call.", null, node));
    }

    /**
     * The modifier is a parser token kind, and tokenImage[modifier] gives its text for messages.
     * Only three kinds are handled. Kinds 166 and 168 also stand for subtraction and addition in
     * compoundCalc, so the same token serves as both a sign and a binary operator.
     */
    public static Data unaryCalc(int modifier, Data data)
    {
        switch (modifier)
        {
            case 166:
                return data.minus();
            case 168:
                return data.plus();
            case 71:
                return data.not();
        }
        throw new UnsupportedOperationException(String.format("Unsupported unary modifier [%s].", StParserConstants.tokenImage[modifier]));
    }

    public static Data compoundCalc(int operator, Data data1, Data data2)
    {
        // Both operands are converted to one common type before the switch, so every operation,
        // including the comparisons, works on same-typed values. The conversion happens even when
        // the operator turns out to be unsupported, so a conversion failure surfaces first.
        DataType type = ConvertUtils.finalType(data1.type, data2.type);
        data1 = data1.convertTo(type);
        data2 = data2.convertTo(type);

        switch (operator)
        {
            case 169:
                return data1.pow(data2);
            case 170:
                return data1.mult(data2);
            case 163:
                return data1.div(data2);
            case 77:
                return data1.mod(data2);
            case 168:
                return data1.add(data2);
            case 166:
                return data1.sub(data2);
            case 159:
                return data1.lt(data2);
            case 158:
                return data1.le(data2);
            case 154:
                return data1.gt(data2);
            case 153:
                return data1.ge(data2);
            case 156:
                return data1.eq(data2);
            case 157:
                return data1.ne(data2);
            // Two distinct token kinds both fold to a logical and.
            case 145:
            case 173:
                return data1.and(data2);
            // Kind 9, which ExprUtils names FB_XNOR, has no case in this switch. Folding it
            // therefore ends in UnsupportedOperationException, which calc turns into a
            // CalcException.
            case 8:
                return data1.xor(data2);
            case 66:
                return data1.or(data2);
        }
        throw new UnsupportedOperationException(String.format("Unsupported compound operation [%s].", StParserConstants.tokenImage[operator]));
    }
}
