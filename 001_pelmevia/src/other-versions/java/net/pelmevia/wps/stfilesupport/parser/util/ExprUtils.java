/*
 * Helpers for testing whether an expression folds to a constant and for naming the function block
 * used for each operator token kind.
 */
package net.pelmevia.wps.stfilesupport.parser.util;

import net.pelmevia.wps.stfilesupport.parser.jcc.NodePrimaryExpr;

public class ExprUtils {
	/**
	 * Evaluates once and discards the value; any RuntimeException, including CalcException, means
	 * the expression is not constant.
	 */
	public static boolean canCalc(NodePrimaryExpr node) {
		try {
			node.calc();
		} catch (RuntimeException e) {
			return false;
		}
		return true;
	}

	public static String getCompoundExprFuncName(int operator) {
		// Token kinds as defined in StParserConstants
		switch (operator) {
			case 65:
				return "FB_OR";
			case 8:
				return "FB_XOR";
			case 9:
				return "FB_XNOR";
			case 144:
			// Both kinds share FB_AND, as they share and in ConstExprCalcUtil.compoundCalc.
			case 169:
				return "FB_AND";
			case 76:
				return "FB_MOD";
			case 164:
				return "FB_ADD";
			case 162:
				return "FB_SUB";
			case 166:
				return "FB_MUL";
			case 159:
				return "FB_DIV";
			case 165:
				return "FB_POW";
			case 152:
				return "FB_COMP_EQ";
			case 153:
				return "FB_COMP_NE";
			case 150:
				return "FB_COMP_GT";
			case 149:
				return "FB_COMP_GE";
			case 155:
				return "FB_COMP_LT";
			case 154:
				return "FB_COMP_LE";
		}

		return null;
	}

	public static String getUnaryExprFuncName(int modifier) {
		// Token kinds as defined in StParserConstants
		switch (modifier) {
			case 162:
				return "FB_NEG";
			case 164:
				// Kind 164 returns null, just like an unknown kind.
				return null;
			case 70:
				return "FB_NOT";
		}

		return null;
	}

	private ExprUtils() {

	}
}
