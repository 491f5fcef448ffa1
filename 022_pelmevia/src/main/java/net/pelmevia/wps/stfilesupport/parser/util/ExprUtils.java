/*
 * Offers two helpers for expression handling: a test of whether a primary expression folds to a
 * constant, and lookups from parser operator token kinds to function block names. Both lookups use
 * the same token kinds as ConstExprCalcUtil.
 */
package net.pelmevia.wps.stfilesupport.parser.util;

import net.pelmevia.wps.stfilesupport.parser.jcc.NodePrimaryExpr;

public class ExprUtils
{
    /**
     * The check works by attempting the evaluation and discarding the value, so a caller that then
     * needs the value evaluates the expression twice. Only RuntimeException is swallowed; an Error
     * still propagates.
     */
    public static boolean canCalc(NodePrimaryExpr node)
    {
        try {
            node.calc();
            return true;
        } catch (RuntimeException e) {
            // ignored
        }
        return false;
    }

    /**
     * Unknown operator kinds return null instead of throwing. Callers must check for null.
     */
    public static String getCompoundExprFuncName(int operator)
    {
        switch (operator)
        {
            case 169:
                return "FB_POW";
            case 170:
                return "FB_MUL";
            case 163:
                return "FB_DIV";
            case 77:
                return "FB_MOD";
            case 168:
                return "FB_ADD";
            case 166:
                return "FB_SUB";
            case 159:
                return "FB_COMP_LT";
            case 158:
                return "FB_COMP_LE";
            case 154:
                return "FB_COMP_GT";
            case 153:
                return "FB_COMP_GE";
            case 156:
                return "FB_COMP_EQ";
            case 157:
                return "FB_COMP_NE";
            case 145:
            case 173:
                return "FB_AND";
            case 8:
                return "FB_XOR";
            case 9:
                return "FB_XNOR";
            case 66:
                return "FB_OR";
        }
        return null;
    }

    public static String getUnaryExprFuncName(int operator)
    {
        switch (operator)
        {
            case 166:
                return "FB_NEG";
            case 168:
                // Unary plus returns null just like an unknown operator, so a caller cannot tell
                // the two apart from the result alone.
                return null; // ignored
            case 71:
                return "FB_NOT";
        }
        return null;
    }

    private ExprUtils()
    {
    }
}
