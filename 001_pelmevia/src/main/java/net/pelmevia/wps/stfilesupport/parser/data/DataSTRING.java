/*
 * Wraps a String as a STRING-typed Data value whose operators all reject use: each unary and
 * binary operator, logical, comparison and arithmetic alike, throws UnsupportedOperationException,
 * so any expression that reaches a STRING operand fails when it is evaluated. convertTo and
 * toString are not overridden, so both come from Data.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * The first type argument binds every binary operator's parameter to DataSTRING, so the binary
 * operators here accept only another DataSTRING.
 */
public class DataSTRING extends Data<DataSTRING, String> {
    /**
     * Fixes the type tag to DataType.STRING and hands the value to Data unchanged.
     */
    public DataSTRING(String value) {
        super(DataType.STRING, value);
    }

    @Override
    public Data not() {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data plus() {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data minus() {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data or(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data xor(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data and(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    /**
     * Even eq and ne throw, so no comparison of two STRING values, equal or not, produces a
     * DataBOOL through this class.
     */
    @Override
    public Data eq(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data ne(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data lt(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data gt(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data le(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data ge(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    /**
     * add throws too, so string concatenation is not available through the arithmetic operators.
     */
    @Override
    public Data add(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data sub(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data mult(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data div(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data mod(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data pow(DataSTRING data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }
}
