package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * Signed 32 bits. Results wrap to 32 bits, e.g. 2147483647 + 1 gives -2147483648.
 */
public class DataDINT extends Data<DataDINT, Integer> {
    public DataDINT(Integer value) {
        super(DataType.DINT, value);
    }

    /**
     * Widens to LINT and LREAL; REAL is left out because it cannot hold every DINT exactly.
     */
    @Override
    public Data convertTo(DataType dataType) {
        switch (dataType) {
            case LREAL:
                // A double holds every int exactly.
                return new DataLREAL((double) value);
            case LINT:
                return new DataLINT((long) value);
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
        // -(-2147483648) wraps back to -2147483648.
        return new DataDINT(-value);
    }

    @Override
    public Data or(DataDINT data) {
        return new DataDINT(value | data.value);
    }

    @Override
    public Data xor(DataDINT data) {
        return new DataDINT(value ^ data.value);
    }

    @Override
    public Data and(DataDINT data) {
        return new DataDINT(value & data.value);
    }

    @Override
    public Data eq(DataDINT data) {
        // intValue() compares the numbers; == on the Integer boxes would compare references.
        return new DataBOOL(value.intValue() == data.value.intValue());
    }

    @Override
    public Data ne(DataDINT data) {
        return new DataBOOL(value.intValue() != data.value.intValue());
    }

    @Override
    public Data lt(DataDINT data) {
        return new DataBOOL(value < data.value);
    }

    @Override
    public Data gt(DataDINT data) {
        return new DataBOOL(value > data.value);
    }

    @Override
    public Data le(DataDINT data) {
        return new DataBOOL(value <= data.value);
    }

    @Override
    public Data ge(DataDINT data) {
        return new DataBOOL(value >= data.value);
    }

    @Override
    public Data add(DataDINT data) {
        return new DataDINT(value + data.value);
    }

    @Override
    public Data sub(DataDINT data) {
        return new DataDINT(value - data.value);
    }

    @Override
    public Data mult(DataDINT data) {
        // Wraps as well, e.g. 65536 * 65536 gives 0.
        return new DataDINT(value * data.value);
    }

    @Override
    public Data div(DataDINT data) {
        // Truncates toward zero; a zero divisor throws ArithmeticException.
        return new DataDINT(value / data.value);
    }

    @Override
    public Data mod(DataDINT data) {
        // The remainder takes the dividend's sign.
        return new DataDINT(value % data.value);
    }

    @Override
    public Data pow(DataDINT data) {
        // The double goes through long, so the int keeps the low 32 bits, e.g. 2 ** 32 gives 0. A
        // negative exponent truncates: 2 ** -1 gives 0.
        return new DataDINT((int) (long) Math.pow(value, data.value));
    }
}
