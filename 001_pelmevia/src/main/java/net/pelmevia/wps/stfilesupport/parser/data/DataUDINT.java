/*
 * Holds a 32-bit unsigned integer in a signed Integer and reads its bit pattern as unsigned:
 * conversions widen with Integer.toUnsignedLong, and comparisons, division, remainder and toString
 * use the JDK unsigned helpers. add, sub, mult and the bitwise operators rely on two's complement
 * giving the same bits either way. Every operator except plus builds a new Data and leaves this
 * one unchanged.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

public class DataUDINT extends Data<DataUDINT, Integer> {
    public DataUDINT(Integer value) {
        super(DataType.UDINT, value);
    }

    /**
     * Only the 64-bit targets and LREAL are handled here, since they hold every UDINT; for example
     * a stored -1 becomes 4294967295. Other targets go to Data.convertTo.
     */
    @Override
    public Data convertTo(DataType dataType) {
        switch (dataType) {
            case LREAL:
                return new DataLREAL((double) Integer.toUnsignedLong(value));
            case LINT:
                return new DataLINT(Integer.toUnsignedLong(value));
            case ULINT:
                return new DataULINT(Integer.toUnsignedLong(value));
            default:
                return super.convertTo(dataType);
        }
    }

    @Override
    public Data not() {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data plus() {
        return this;
    }

    @Override
    public Data minus() {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data or(DataUDINT data) {
        return new DataUDINT(value | data.value);
    }

    @Override
    public Data xor(DataUDINT data) {
        return new DataUDINT(value ^ data.value);
    }

    @Override
    public Data and(DataUDINT data) {
        return new DataUDINT(value & data.value);
    }

    @Override
    public Data eq(DataUDINT data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) == 0);
    }

    @Override
    public Data ne(DataUDINT data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) != 0);
    }

    @Override
    public Data lt(DataUDINT data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) < 0);
    }

    @Override
    public Data gt(DataUDINT data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) > 0);
    }

    @Override
    public Data le(DataUDINT data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) <= 0);
    }

    @Override
    public Data ge(DataUDINT data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) >= 0);
    }

    /**
     * Wraps modulo 2^32: 4294967295 + 1 is stored as 0.
     */
    @Override
    public Data add(DataUDINT data) {
        return new DataUDINT(value + data.value);
    }

    @Override
    public Data sub(DataUDINT data) {
        return new DataUDINT(value - data.value);
    }

    @Override
    public Data mult(DataUDINT data) {
        return new DataUDINT(value * data.value);
    }

    /**
     * Unsigned division, so 4294967295 / 2 gives 2147483647; a zero divisor throws
     * ArithmeticException.
     */
    @Override
    public Data div(DataUDINT data) {
        return new DataUDINT(Integer.divideUnsigned(value, data.value));
    }

    @Override
    public Data mod(DataUDINT data) {
        return new DataUDINT(Integer.remainderUnsigned(value, data.value));
    }

    /**
     * The double result is cut to long first so the int cast keeps its low 32 bits; for example
     * 2^32 becomes 4294967296L and then 0, whereas a direct int cast would clamp to
     * Integer.MAX_VALUE.
     */
    @Override
    public Data pow(DataUDINT data) {
        return new DataUDINT((int) (long) Math.pow(value, data.value));
    }

    @Override
    public String toString() {
        return Integer.toUnsignedString(value);
    }
}
