/*
 * Holds an IEC 61131 DATE value as a BigInteger inside the Data operator hierarchy, typed on
 * itself so binary operators take another DataDATE. Only conversion to another data type yields a
 * result. Every unary, bitwise, comparison and arithmetic operator throws
 * UnsupportedOperationException, so evaluating an expression over DATE operands stops at the first
 * such operator.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;

public class DataDATE extends Data<DataDATE, BigInteger> {

    /**
     * The type tag is always DATE whatever the magnitude of the number; its range is checked only
     * when converting.
     */
    public DataDATE(BigInteger value) {
        super(DataType.DATE, value);
    }

    @Override
    public Data convertTo(DataType dataType) {
        // The stored number is first checked against the target type's range with
        // NumberUtils.checkRange. If it falls outside, the UnsupportedOperationException names the
        // target, so converting to SINT reports "Number out of SINT range". Within range, the base
        // class performs the conversion.
        if (!NumberUtils.checkRange(dataType, value)) {
            throw new UnsupportedOperationException(String.format("Number out of %s range", dataType.name()));
        }
        return super.convertTo(dataType);
    }

    @Override
    public Data not() {
        // Like each operator that follows, not() gives no value for DATE and throws instead.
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
    public Data or(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data xor(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data and(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * DATE values cannot even be compared with one another, unlike the other time-based types.
     */
    @Override
    public Data eq(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data ne(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data lt(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data gt(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data le(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data ge(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data add(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data sub(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data mult(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data div(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data mod(DataDATE v) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Data pow(DataDATE t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
