/*
 * Wraps a DATE_AND_TIME value as a BigInteger in the Data hierarchy, whose type parameter ties
 * each binary operator to another DataDATEANDTIME operand. Range-checked conversion and the six
 * comparisons give results. Unary, logical and arithmetic operators throw
 * UnsupportedOperationException.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;

public class DataDATEANDTIME extends Data<DataDATEANDTIME, BigInteger> {

    public DataDATEANDTIME(BigInteger value) {
        // The tag is fixed to DATE_AND_TIME; the number's range is checked only on conversion.
        super(DataType.DATE_AND_TIME, value);
    }

    @Override
    public Data convertTo(DataType dataType) {
        // Conversion checks the stored value against the target's range first; an out-of-range
        // value throws with a message such as "Number out of INT range", otherwise the base class
        // converts.
        if (!NumberUtils.checkRange(dataType, value)) {
            throw new UnsupportedOperationException(String.format("Number out of %s range", dataType.name()));
        }
        return super.convertTo(dataType);
    }

    @Override
    public Data not() {
        // Unary and bitwise operators are rejected for this type with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data plus() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data minus() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data or(DataDATEANDTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data xor(DataDATEANDTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data and(DataDATEANDTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data eq(DataDATEANDTIME t) {
        // Comparisons order values numerically through BigInteger.compareTo and wrap the outcome
        // in a DataBOOL. For example, 100 against 250 gives a negative compareTo, so lt and le are
        // true while eq and ge are false.
        return new DataBOOL(this.value.compareTo(t.value) == 0);
    }

    @Override
    public Data ne(DataDATEANDTIME t) {
        return new DataBOOL(this.value.compareTo(t.value) != 0);
    }

    @Override
    public Data lt(DataDATEANDTIME t) {
        return new DataBOOL(this.value.compareTo(t.value) < 0);
    }

    @Override
    public Data gt(DataDATEANDTIME t) {
        return new DataBOOL(this.value.compareTo(t.value) > 0);
    }

    @Override
    public Data le(DataDATEANDTIME t) {
        return new DataBOOL(this.value.compareTo(t.value) <= 0);
    }

    @Override
    public Data ge(DataDATEANDTIME t) {
        return new DataBOOL(this.value.compareTo(t.value) >= 0);
    }

    @Override
    public Data add(DataDATEANDTIME t) {
        // Arithmetic between two DATE_AND_TIME values is rejected, as is every operator from here
        // to the end.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data sub(DataDATEANDTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data mult(DataDATEANDTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data div(DataDATEANDTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data mod(DataDATEANDTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data pow(DataDATEANDTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
