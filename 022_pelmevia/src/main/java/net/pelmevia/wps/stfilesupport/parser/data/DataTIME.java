/*
 * Carries an IEC 61131 TIME value as a BigInteger in the self-typed Data hierarchy, so each binary
 * operator expects another DataTIME. Conversion checks the range before delegating to the base
 * class. The six comparisons return DataBOOL results, and every other operator throws
 * UnsupportedOperationException.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;

public class DataTIME extends Data<DataTIME, BigInteger> {

    public DataTIME(BigInteger value) {
        // Constructing never checks range; the TIME tag is set regardless of the number given.
        super(DataType.TIME, value);
    }

    @Override
    public Data convertTo(DataType dataType) {
        // NumberUtils.checkRange decides whether the value fits the target type. A value too large
        // for the target throws with "Number out of <type> range"; otherwise super.convertTo does
        // the work.
        if (!NumberUtils.checkRange(dataType, value)) {
            throw new UnsupportedOperationException(String.format("Number out of %s range", dataType.name()));
        }
        return super.convertTo(dataType);
    }

    @Override
    public Data not() {
        // Unary minus, plus and not, and the bitwise operators, have no TIME meaning here and
        // throw.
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
    public Data or(DataTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data xor(DataTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data and(DataTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data eq(DataTIME t) {
        // Each comparison maps the sign of BigInteger.compareTo to a DataBOOL. Equal values, say
        // 5000 and 5000, give 0, so eq, le and ge yield TRUE and ne, lt and gt yield FALSE.
        return new DataBOOL(this.value.compareTo(t.value) == 0);
    }

    @Override
    public Data ne(DataTIME t) {
        return new DataBOOL(this.value.compareTo(t.value) != 0);
    }

    @Override
    public Data lt(DataTIME t) {
        return new DataBOOL(this.value.compareTo(t.value) < 0);
    }

    @Override
    public Data gt(DataTIME t) {
        return new DataBOOL(this.value.compareTo(t.value) > 0);
    }

    @Override
    public Data le(DataTIME t) {
        return new DataBOOL(this.value.compareTo(t.value) <= 0);
    }

    @Override
    public Data ge(DataTIME t) {
        return new DataBOOL(this.value.compareTo(t.value) >= 0);
    }

    @Override
    public Data add(DataTIME t) {
        // Arithmetic on two TIME values, including add and sub, throws; no sum or difference is
        // produced.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data sub(DataTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data mult(DataTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data div(DataTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data mod(DataTIME v) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data pow(DataTIME t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
