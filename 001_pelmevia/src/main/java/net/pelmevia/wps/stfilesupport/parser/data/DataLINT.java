package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * Signed 64 bits. It is the widest integer, so it converts to no other type; results wrap modulo
 * 2^64.
 */
public class DataLINT extends Data<DataLINT, Long> {
    /**
     * There is no convertTo override, so only a conversion to LINT itself succeeds.
     */
    public DataLINT(Long value) {
        super(DataType.LINT, value);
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
        // -Long.MIN_VALUE stays Long.MIN_VALUE.
        return new DataLINT(-value);
    }

    @Override
    public Data or(DataLINT data) {
        return new DataLINT(value | data.value);
    }

    @Override
    public Data xor(DataLINT data) {
        return new DataLINT(value ^ data.value);
    }

    @Override
    public Data and(DataLINT data) {
        return new DataLINT(value & data.value);
    }

    @Override
    public Data eq(DataLINT data) {
        // longValue() compares the numbers; == on the Long boxes would compare references.
        return new DataBOOL(value.longValue() == data.value.longValue());
    }

    @Override
    public Data ne(DataLINT data) {
        return new DataBOOL(value.longValue() != data.value.longValue());
    }

    @Override
    public Data lt(DataLINT data) {
        return new DataBOOL(value < data.value);
    }

    @Override
    public Data gt(DataLINT data) {
        return new DataBOOL(value > data.value);
    }

    @Override
    public Data le(DataLINT data) {
        return new DataBOOL(value <= data.value);
    }

    @Override
    public Data ge(DataLINT data) {
        return new DataBOOL(value >= data.value);
    }

    @Override
    public Data add(DataLINT data) {
        return new DataLINT(value + data.value);
    }

    @Override
    public Data sub(DataLINT data) {
        return new DataLINT(value - data.value);
    }

    @Override
    public Data mult(DataLINT data) {
        return new DataLINT(value * data.value);
    }

    @Override
    public Data div(DataLINT data) {
        // Truncates toward zero; a zero divisor throws ArithmeticException.
        return new DataLINT(value / data.value);
    }

    @Override
    public Data mod(DataLINT data) {
        // The remainder takes the dividend's sign; a zero divisor throws ArithmeticException.
        return new DataLINT(value % data.value);
    }

    @Override
    public Data pow(DataLINT data) {
        // Math.pow works in double, so large results lose precision before the cast.
        return new DataLINT((long) Math.pow(value, data.value));
    }
}
