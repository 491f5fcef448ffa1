package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * The 64 bits of value are a bit string read as unsigned; it is the widest bit string, so it
 * converts to no other type.
 */
public class DataLWORD extends Data<DataLWORD, Long> {
    /**
     * No convertTo override, so every conversion request goes to the base class.
     */
    public DataLWORD(Long value) {
        super(DataType.LWORD, value);
    }

    @Override
    public Data not() {
        // Flips all 64 bits, e.g. 0 gives 16#FFFFFFFFFFFFFFFF.
        return new DataLWORD(~value);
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
    public Data or(DataLWORD data) {
        return new DataLWORD(value | data.value);
    }

    @Override
    public Data xor(DataLWORD data) {
        return new DataLWORD(value ^ data.value);
    }

    @Override
    public Data and(DataLWORD data) {
        return new DataLWORD(value & data.value);
    }

    @Override
    public Data eq(DataLWORD data) {
        // compareUnsigned ranks 16#8000000000000000 above 16#7FFFFFFFFFFFFFFF, where a signed
        // compare would not.
        return new DataBOOL(Long.compareUnsigned(value, data.value) == 0);
    }

    @Override
    public Data ne(DataLWORD data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) != 0);
    }

    @Override
    public Data lt(DataLWORD data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) < 0);
    }

    @Override
    public Data gt(DataLWORD data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) > 0);
    }

    @Override
    public Data le(DataLWORD data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) <= 0);
    }

    @Override
    public Data ge(DataLWORD data) {
        return new DataBOOL(Long.compareUnsigned(value, data.value) >= 0);
    }

    @Override
    public Data add(DataLWORD data) {
        // Add, sub and mult wrap modulo 2^64.
        return new DataLWORD(value + data.value);
    }

    @Override
    public Data sub(DataLWORD data) {
        return new DataLWORD(value - data.value);
    }

    @Override
    public Data mult(DataLWORD data) {
        return new DataLWORD(value * data.value);
    }

    @Override
    public Data div(DataLWORD data) {
        // A zero divisor throws ArithmeticException.
        return new DataLWORD(Long.divideUnsigned(value, data.value));
    }

    @Override
    public Data mod(DataLWORD data) {
        // Unsigned remainder; a zero divisor throws ArithmeticException.
        return new DataLWORD(Long.remainderUnsigned(value, data.value));
    }

    @Override
    public Data pow(DataLWORD data) {
        // Math.pow works in double on the signed value.
        return new DataLWORD((long) Math.pow(value, data.value));
    }

    @Override
    public String toString() {
        // Prints the unsigned value, so -1 shows "18446744073709551615".
        return Long.toUnsignedString(value);
    }
}
