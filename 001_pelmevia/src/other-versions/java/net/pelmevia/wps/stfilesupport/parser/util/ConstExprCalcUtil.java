/*
 * Evaluates constant expressions, with one static calc overload per node kind. Literals become
 * Data values, and unary and compound nodes evaluate their children through calc and then apply
 * the operator. Variable access and function calls always fail with a CalcException. An operator
 * failure that surfaces as UnsupportedOperationException or ArithmeticException is rethrown as a
 * CalcException with a semantic error tied to the node's tokens.
 */
package net.pelmevia.wps.stfilesupport.parser.util;

import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stfilesupport.parser.data.BitStrUtils;
import net.pelmevia.wps.stfilesupport.parser.data.CharUtils;
import net.pelmevia.wps.stfilesupport.parser.data.ConvertUtils;
import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.data.DataBOOL;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.stfilesupport.parser.data.IntegerUtils;
import net.pelmevia.wps.stfilesupport.parser.data.RealUtils;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeBitStrLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeBoolLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeCharLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeCompoundExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeExpression;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeFuncCall;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeIntLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeRealLiteral;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeUnaryExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeVarAccess;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParserConstants;
import net.pelmevia.wps.stfilesupport.utils.StUtils;

public class ConstExprCalcUtil {
	private ConstExprCalcUtil() {

	}

	public static Data calc(NodeExpression node) throws CalcException {
		return node.getNodePrimaryExpr().calc();
	}

	/**
	 * Folds the operations left to right over the running value, e.g. values 10, 4 and 3 joined by
	 * subtraction give (10 - 4) - 3 = 3.
	 */
	public static Data calc(NodeCompoundExpr node) throws CalcException {
		Data accumulated = node.getValue().calc();
		final var iterator = node.getOperations().iterator();
		while (iterator.hasNext()) {
			final var operation = iterator.next();
			final var value = operation.getValue().calc();
			try {
				accumulated = compoundCalc(operation.getOPERATOR(), accumulated, value);
			} catch (UnsupportedOperationException | ArithmeticException e) {
				// The error spans from the expression's first token to the failing operation's
				// last token, so it covers everything folded so far.
				throw new CalcException(
						StUtils.createError(
								StError.Type.SEMANTIC,
								e.getMessage(),
								null,
								node.jjtGetFirstToken(),
								operation.jjtGetLastToken()
						)
				);
			}
		}
		return accumulated;
	}

	public static Data calc(NodeUnaryExpr node) throws CalcException {
		try {
			return unaryCalc(node.getOPERATOR(), node.getValue().calc());
		} catch (UnsupportedOperationException | ArithmeticException e) {
			throw new CalcException(StUtils.createError(StError.Type.SEMANTIC, e.getMessage(), null, node));
		}
	}

	public static Data calc(NodeIntLiteral node) throws CalcException {
		DataType type = null;
		// An optional type suffix picks the type by its upper-cased name; a name with no DataType
		// constant makes valueOf throw IllegalArgumentException, which is not wrapped here.
		if (node.hasModifier()) {
			type = DataType.valueOf(node.getModifier().getNAME().toUpperCase());
		}
		return IntegerUtils.getData(node.getRAW(), type);
	}

	public static Data calc(NodeRealLiteral node) throws CalcException {
		DataType type = null;
		if (node.hasModifier()) {
			type = DataType.valueOf(node.getModifier().getNAME().toUpperCase());
		}
		return RealUtils.getData(node.getRAW(), type);
	}

	public static Data calc(NodeBitStrLiteral node) throws CalcException {
		// getModifier is read without a hasModifier check, so the literal must carry a modifier.
		DataType type = DataType.valueOf(node.getModifier().getNAME().toUpperCase());
		return BitStrUtils.getData(node.getRAW(), type);
	}

	public static Data calc(NodeBoolLiteral node) throws CalcException {
		//TODO Analisar regras de entendimento da palavra BOOL
		return new DataBOOL("true".equalsIgnoreCase(node.getRAW()) || "1".equals(node.getRAW()));
	}

	public static Data calc(NodeCharLiteral node) throws CalcException {
		// Character literals are always typed as STRING.
		return CharUtils.getData(node.getRAW(), DataType.STRING);
	}

	/**
	 * Constant expressions reject variables and calls outright, whatever the node holds.
	 */
	public static Data calc(NodeVarAccess node) throws CalcException {
		throw new CalcException(StUtils.createError(StError.Type.SEMANTIC, "Constant expression not support variable access.", null, node));
	}

	public static Data calc(NodeFuncCall node) throws CalcException {
		throw new CalcException(StUtils.createError(StError.Type.SEMANTIC, "Constant expression not support function call.", null, node));
	}

	public static Data unaryCalc(int modifier, Data data) {
		// Token kinds as defined in StParserConstants
		switch (modifier) {
			case 70:
				return data.not();
			case 162:
				return data.minus();
			case 164:
				return data.plus();
			default:
				throw new UnsupportedOperationException(
						String.format(
								"Unsupported unary modifier [%s].",
								StParserConstants.tokenImage[modifier]
						)
				);
		}
	}

	public static Data compoundCalc(int operator, Data first, Data second) {
		// Both operands are converted to the common type from ConvertUtils.finalType before
		// dispatch, so each operation sees matching types; a conversion failure happens even for
		// an unsupported operator.
		final var type = ConvertUtils.finalType(first.type, second.type);
		first = first.convertTo(type);
		second = second.convertTo(type);

		// Token kinds as defined in StParserConstants
		switch (operator) {
			case 8:
				return first.xor(second);
			case 65:
				return first.or(second);
			case 76:
				return first.mod(second);
			case 144:
				return first.and(second);
			case 149:
				return first.ge(second);
			case 150:
				return first.gt(second);
			case 152:
				return first.eq(second);
			case 153:
				return first.ne(second);
			case 154:
				return first.le(second);
			case 155:
				return first.lt(second);
			case 159:
				return first.div(second);
			case 162:
				return first.sub(second);
			case 164:
				return first.add(second);
			case 165:
				return first.pow(second);
			case 166:
				return first.mult(second);
			// Kinds 144 and 169 both map to and.
			case 169:
				return first.and(second);
		}

		// An unknown kind puts its token image from StParserConstants into the message, which calc
		// then turns into a CalcException.
		throw new UnsupportedOperationException(
				String.format(
						"Unsupported compound operation [%s].",
						StParserConstants.tokenImage[operator]
				)
		);
	}
}
