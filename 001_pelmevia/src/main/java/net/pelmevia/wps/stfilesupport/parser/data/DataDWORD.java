package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * The 32 bits of value are a bit string read as unsigned, 0 to 4294967295; it widens only to
 * LWORD.
 */
public class DataDWORD extends Data<DataDWORD, Integer> {
    public DataDWORD(Integer value) {
        super(DataType.DWORD, value);
    }

    /**
     * LWORD is the only wider bit string; every other target goes to the base class.
     */
    @Override
    public Data convertTo(DataType dataType) {
        switch (dataType) {
            case LWORD:
                // Zero-extends so 16#FFFFFFFF stays 4294967295 and not all 64 bits set.
                return new DataLWORD(Integer.toUnsignedLong(value));
            default:
                return super.convertTo(dataType);
        }
    }

    @Override
    public Data not() {
        // Flips all 32 bits, e.g. 0 gives 16#FFFFFFFF, shown as 4294967295.
        return new DataDWORD(~value);
    }

    @Override
    public Data plus() {
        // Unary plus leaves a bit string as it is, so the same object is returned.
        return this;
    }

    @Override
    public Data minus() {
        // Unary minus is not defined for an unsigned bit string.
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data or(DataDWORD data) {
        return new DataDWORD(value | data.value);
    }

    @Override
    public Data xor(DataDWORD data) {
        return new DataDWORD(value ^ data.value);
    }

    @Override
    public Data and(DataDWORD data) {
        return new DataDWORD(value & data.value);
    }

    @Override
    public Data eq(DataDWORD data) {
        // compareUnsigned ranks 16#80000000 above 16#7FFFFFFF.
        return new DataBOOL(Integer.compareUnsigned(value, data.value) == 0);
    }

    @Override
    public Data ne(DataDWORD data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) != 0);
    }

    @Override
    public Data lt(DataDWORD data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) < 0);
    }

    @Override
    public Data gt(DataDWORD data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) > 0);
    }

    @Override
    public Data le(DataDWORD data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) <= 0);
    }

    @Override
    public Data ge(DataDWORD data) {
        return new DataBOOL(Integer.compareUnsigned(value, data.value) >= 0);
    }

    @Override
    public Data add(DataDWORD data) {
        // Add, sub and mult wrap modulo 2^32.
        return new DataDWORD(value + data.value);
    }

    @Override
    public Data sub(DataDWORD data) {
        return new DataDWORD(value - data.value);
    }

    @Override
    public Data mult(DataDWORD data) {
        return new DataDWORD(value * data.value);
    }

    @Override
    public Data div(DataDWORD data) {
        // A zero divisor throws ArithmeticException.
        return new DataDWORD(Integer.divideUnsigned(value, data.value));
    }

    @Override
    public Data mod(DataDWORD data) {
        // Unsigned remainder; a zero divisor throws ArithmeticException.
        return new DataDWORD(Integer.remainderUnsigned(value, data.value));
    }

    @Override
    public Data pow(DataDWORD data) {
        // Computed in double on the unsigned values; the int cast keeps the low 32 bits of the
        // long, e.g. 2 ** 32 gives 0.
        return new DataDWORD((int) (long) Math.pow(Integer.toUnsignedLong(value), Integer.toUnsignedLong(data.value)));
    }

    @Override
    public String toString() {
        // Prints the unsigned value, so -1 shows "4294967295".
        return Integer.toUnsignedString(value);
    }
}
