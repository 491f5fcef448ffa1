package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * 32-bit floating point; it widens only to LREAL. Bitwise operators and MOD are not defined on
 * reals.
 */
public class DataREAL extends Data<DataREAL, Float> {
    public DataREAL(Float value) {
        super(DataType.REAL, value);
    }

    @Override
    public Data convertTo(DataType dataType) {
        switch (dataType) {
            case LREAL:
                // float to double is exact. Every other target goes to the base conversion.
                return new DataLREAL((double) value);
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
        return new DataREAL(-value);
    }

    @Override
    public Data or(DataREAL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data xor(DataREAL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data and(DataREAL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data eq(DataREAL data) {
        // The values are compared as primitives, not as Float objects. NaN is unequal to itself,
        // and 0.0f equals -0.0f.
        return new DataBOOL(value.floatValue() == data.value.floatValue());
    }

    @Override
    public Data ne(DataREAL data) {
        return new DataBOOL(value.floatValue() != data.value.floatValue());
    }

    @Override
    public Data lt(DataREAL data) {
        // NaN makes every ordering test false.
        return new DataBOOL(value < data.value);
    }

    @Override
    public Data gt(DataREAL data) {
        return new DataBOOL(value > data.value);
    }

    @Override
    public Data le(DataREAL data) {
        return new DataBOOL(value <= data.value);
    }

    @Override
    public Data ge(DataREAL data) {
        return new DataBOOL(value >= data.value);
    }

    @Override
    public Data add(DataREAL data) {
        return new DataREAL(value + data.value);
    }

    @Override
    public Data sub(DataREAL data) {
        return new DataREAL(value - data.value);
    }

    @Override
    public Data mult(DataREAL data) {
        return new DataREAL(value * data.value);
    }

    @Override
    public Data div(DataREAL data) {
        // A zero divisor is an error as for the integers, rather than an infinite constant.
        if (data.value == 0) {
            throw new ArithmeticException("Division by zero.");
        }
        return new DataREAL(value / data.value);
    }

    @Override
    public Data mod(DataREAL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data pow(DataREAL data) {
        // The power is computed in double and then narrowed. A result beyond the float range
        // becomes infinity, with no error.
        return new DataREAL((float) Math.pow(value, data.value));
    }
}
