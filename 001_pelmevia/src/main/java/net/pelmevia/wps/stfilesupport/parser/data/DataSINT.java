package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * Signed 8 bits, -128 to 127. Results wrap to 8 bits, e.g. 127 + 1 gives -128.
 */
public class DataSINT extends Data<DataSINT, Byte> {
    public DataSINT(Byte value) {
        super(DataType.SINT, value);
    }

    /**
     * Widens, keeping the sign, to every larger signed and real type.
     */
    @Override
    public Data convertTo(DataType dataType) {
        // Unsigned and bit-string targets, and narrower types, fall through to the base
        // conversion.
        switch (dataType) {
            case LREAL:
                return new DataLREAL((double) value);
            case REAL:
                return new DataREAL((float) value);
            case LINT:
                return new DataLINT((long) value);
            case DINT:
                return new DataDINT((int) value);
            case INT:
                return new DataINT((short) value);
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
        // -(-128) wraps back to -128.
        return new DataSINT((byte) -value);
    }

    @Override
    public Data or(DataSINT data) {
        // The operands widen to int with sign extension, and the cast back keeps the low 8 bits.
        // For bitwise operators that result always fits in 8 bits.
        return new DataSINT((byte) (value | data.value));
    }

    @Override
    public Data xor(DataSINT data) {
        return new DataSINT((byte) (value ^ data.value));
    }

    @Override
    public Data and(DataSINT data) {
        return new DataSINT((byte) (value & data.value));
    }

    @Override
    public Data eq(DataSINT data) {
        // byteValue compares the numbers. == on the Byte objects would compare references.
        return new DataBOOL(value.byteValue() == data.value.byteValue());
    }

    @Override
    public Data ne(DataSINT data) {
        return new DataBOOL(value.byteValue() != data.value.byteValue());
    }

    @Override
    public Data lt(DataSINT data) {
        return new DataBOOL(value < data.value);
    }

    @Override
    public Data gt(DataSINT data) {
        return new DataBOOL(value > data.value);
    }

    @Override
    public Data le(DataSINT data) {
        return new DataBOOL(value <= data.value);
    }

    @Override
    public Data ge(DataSINT data) {
        return new DataBOOL(value >= data.value);
    }

    @Override
    public Data add(DataSINT data) {
        // The sum is computed in int and then cut to 8 bits, e.g. 100 + 100 = 200 becomes -56.
        return new DataSINT((byte) (value + data.value));
    }

    @Override
    public Data sub(DataSINT data) {
        return new DataSINT((byte) (value - data.value));
    }

    @Override
    public Data mult(DataSINT data) {
        return new DataSINT((byte) (value * data.value));
    }

    @Override
    public Data div(DataSINT data) {
        // Truncates toward zero, e.g. -7 / 2 = -3; a zero divisor throws ArithmeticException.
        return new DataSINT((byte) (value / data.value));
    }

    @Override
    public Data mod(DataSINT data) {
        // The remainder takes the dividend's sign, e.g. -7 MOD 2 = -1.
        return new DataSINT((byte) (value % data.value));
    }

    @Override
    public Data pow(DataSINT data) {
        // The double is clamped to the long range and then cut to 8 bits, e.g. 2^8 gives 0. A
        // negative exponent gives a fraction, which truncates to 0.
        return new DataSINT((byte) (long) Math.pow(value, data.value));
    }
}
