/*
 * Represents an IEC 61131 TIME_OF_DAY value as a BigInteger, with binary operators typed to take
 * another DataTIMEOFDAY. A value can be converted to another type after a range check and compared
 * with another time of day. Logical, unary and arithmetic operators throw
 * UnsupportedOperationException.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;

public class DataTIMEOFDAY extends Data<DataTIMEOFDAY, BigInteger> {

    public DataTIMEOFDAY(BigInteger value) {
        // The TIME_OF_DAY tag is fixed here, and the range of the number is checked only when it
        // is converted.
        super(DataType.TIME_OF_DAY, value);
    }

    @Override
    public Data convertTo(DataType dataType) {
        // Before delegating to the base conversion, the value must lie within the target type's
        // range. If it does not, the exception text names the target, e.g. "Number out of UINT
        // range".
        if (!NumberUtils.checkRange(dataType, value)) {
            throw new UnsupportedOperationException(String.format("Number out of %s range", dataType.name()));
        }
        return super.convertTo(dataType);
    }

    @Override
    public Data not() {
        // Unary and bitwise operators throw for this type; callers get an exception, not a value.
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
    public Data or(DataTIMEOFDAY t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data xor(DataTIMEOFDAY t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data and(DataTIMEOFDAY t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data eq(DataTIMEOFDAY t) {
        // Comparisons rely on BigInteger.compareTo, so ordering is purely numeric. For 3600
        // against 7200, compareTo is negative, so lt and le give TRUE and gt and ge give FALSE.
        return new DataBOOL(this.value.compareTo(t.value) == 0);
    }

    @Override
    public Data ne(DataTIMEOFDAY t) {
        return new DataBOOL(this.value.compareTo(t.value) != 0);
    }

    @Override
    public Data lt(DataTIMEOFDAY t) {
        return new DataBOOL(this.value.compareTo(t.value) < 0);
    }

    @Override
    public Data gt(DataTIMEOFDAY t) {
        return new DataBOOL(this.value.compareTo(t.value) > 0);
    }

    @Override
    public Data le(DataTIMEOFDAY t) {
        return new DataBOOL(this.value.compareTo(t.value) <= 0);
    }

    @Override
    public Data ge(DataTIMEOFDAY t) {
        return new DataBOOL(this.value.compareTo(t.value) >= 0);
    }

    @Override
    public Data add(DataTIMEOFDAY t) {
        // Arithmetic between two TIME_OF_DAY values throws UnsupportedOperationException, and so
        // do the remaining operators.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data sub(DataTIMEOFDAY t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data mult(DataTIMEOFDAY t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data div(DataTIMEOFDAY t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data mod(DataTIMEOFDAY v) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data pow(DataTIMEOFDAY t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
