package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * Signed 16 bits, -32768 to 32767. Results wrap to 16 bits, e.g. 32767 + 1 gives -32768.
 */
public class DataINT extends Data<DataINT, Short> {
    /**
     * The value is a Short; arithmetic runs in int and is cast back to 16 bits.
     */
    public DataINT(Short value) {
        super(DataType.INT, value);
    }

    /**
     * Widens, keeping the sign, to DINT, LINT, REAL and LREAL.
     */
    @Override
    public Data convertTo(DataType dataType) {
        switch (dataType) {
            case LREAL:
                return new DataLREAL((double) value);
            case REAL:
                // A float holds every 16-bit integer exactly.
                return new DataREAL((float) value);
            case LINT:
                return new DataLINT((long) value);
            case DINT:
                return new DataDINT((int) value);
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
        // -(-32768) wraps back to -32768.
        return new DataINT((short) -value);
    }

    @Override
    public Data or(DataINT data) {
        // Operands are promoted to int with sign extension; the cast drops the extra high bits.
        return new DataINT((short) (value | data.value));
    }

    @Override
    public Data xor(DataINT data) {
        return new DataINT((short) (value ^ data.value));
    }

    @Override
    public Data and(DataINT data) {
        return new DataINT((short) (value & data.value));
    }

    @Override
    public Data eq(DataINT data) {
        // shortValue() compares the numbers; == on the Short boxes would compare references.
        return new DataBOOL(value.shortValue() == data.value.shortValue());
    }

    @Override
    public Data ne(DataINT data) {
        return new DataBOOL(value.shortValue() != data.value.shortValue());
    }

    @Override
    public Data lt(DataINT data) {
        return new DataBOOL(value < data.value);
    }

    @Override
    public Data gt(DataINT data) {
        return new DataBOOL(value > data.value);
    }

    @Override
    public Data le(DataINT data) {
        return new DataBOOL(value <= data.value);
    }

    @Override
    public Data ge(DataINT data) {
        return new DataBOOL(value >= data.value);
    }

    @Override
    public Data add(DataINT data) {
        return new DataINT((short) (value + data.value));
    }

    @Override
    public Data sub(DataINT data) {
        return new DataINT((short) (value - data.value));
    }

    @Override
    public Data mult(DataINT data) {
        // For example, 300 * 300 = 90000 wraps to 24464.
        return new DataINT((short) (value * data.value));
    }

    @Override
    public Data div(DataINT data) {
        // Truncates toward zero; a zero divisor throws ArithmeticException.
        return new DataINT((short) (value / data.value));
    }

    @Override
    public Data mod(DataINT data) {
        // The remainder takes the dividend's sign.
        return new DataINT((short) (value % data.value));
    }

    @Override
    public Data pow(DataINT data) {
        // Goes through long and then short, so only the low 16 bits stay, e.g. 2 ** 16 gives 0.
        return new DataINT((short) (long) Math.pow(value, data.value));
    }
}
