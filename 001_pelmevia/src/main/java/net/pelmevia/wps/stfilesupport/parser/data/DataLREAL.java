package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * 64-bit floating point, the widest type; it converts to no other type. Bitwise operators and MOD
 * are not defined on reals.
 */
public class DataLREAL extends Data<DataLREAL, Double> {
    public DataLREAL(Double value) {
        super(DataType.LREAL, value);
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
        return new DataLREAL(-value);
    }

    @Override
    public Data or(DataLREAL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data xor(DataLREAL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data and(DataLREAL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data eq(DataLREAL data) {
        // The boxed values are unwrapped before comparing, so == compares numbers rather than
        // object identity. NaN is never equal to itself, and 0.0 equals -0.0.
        return new DataBOOL(value.doubleValue() == data.value.doubleValue());
    }

    @Override
    public Data ne(DataLREAL data) {
        return new DataBOOL(value.doubleValue() != data.value.doubleValue());
    }

    @Override
    public Data lt(DataLREAL data) {
        // NaN makes this and every other ordering test false.
        return new DataBOOL(value < data.value);
    }

    @Override
    public Data gt(DataLREAL data) {
        return new DataBOOL(value > data.value);
    }

    @Override
    public Data le(DataLREAL data) {
        return new DataBOOL(value <= data.value);
    }

    @Override
    public Data ge(DataLREAL data) {
        return new DataBOOL(value >= data.value);
    }

    @Override
    public Data add(DataLREAL data) {
        return new DataLREAL(value + data.value);
    }

    @Override
    public Data sub(DataLREAL data) {
        return new DataLREAL(value - data.value);
    }

    @Override
    public Data mult(DataLREAL data) {
        return new DataLREAL(value * data.value);
    }

    @Override
    public Data div(DataLREAL data) {
        // A zero divisor is an error as for the integers, rather than an infinite constant.
        if (data.value == 0) {
            throw new ArithmeticException("Division by zero.");
        }
        // A divisor of -0.0 also equals 0 above and is rejected. A NaN divisor passes and gives
        // NaN.
        return new DataLREAL(value / data.value);
    }

    @Override
    public Data mod(DataLREAL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data pow(DataLREAL data) {
        // No error is raised here. A negative base with a fractional exponent gives NaN, and an
        // overflow gives infinity.
        return new DataLREAL(Math.pow(value, data.value));
    }
}
