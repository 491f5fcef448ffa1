package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * The 8 bits of value are a bit string read as unsigned, 0 to 255; it widens only to the larger
 * bit-string types.
 */
public class DataBYTE extends Data<DataBYTE, Byte> {
    public DataBYTE(Byte value) {
        super(DataType.BYTE, value);
    }

    /**
     * Only the wider bit strings are handled here; every other target goes to the base class.
     */
    @Override
    public Data convertTo(DataType dataType) {
        switch (dataType) {
            case LWORD:
                // Zero-extends so (byte) 0xFF becomes 0xFF and not all ones.
                return new DataLWORD(Byte.toUnsignedLong(value));
            case DWORD:
                return new DataDWORD(Byte.toUnsignedInt(value));
            case WORD:
                // The unsigned value is at most 255, so it fits a short unchanged, e.g. 16#FF
                // becomes WORD 255.
                return new DataWORD((short) Byte.toUnsignedInt(value));
            default:
                return super.convertTo(dataType);
        }
    }

    @Override
    public Data not() {
        // The ~ works on the int promotion and the cast keeps the low 8 bits, e.g. 16#0F gives
        // 16#F0.
        return new DataBYTE((byte) ~value);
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
    public Data or(DataBYTE data) {
        return new DataBYTE((byte) (value | data.value));
    }

    @Override
    public Data xor(DataBYTE data) {
        return new DataBYTE((byte) (value ^ data.value));
    }

    @Override
    public Data and(DataBYTE data) {
        return new DataBYTE((byte) (value & data.value));
    }

    @Override
    public Data eq(DataBYTE data) {
        // Comparisons use the unsigned values so 16#80 ranks above 16#7F.
        return new DataBOOL(Byte.toUnsignedInt(value) == Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data ne(DataBYTE data) {
        return new DataBOOL(Byte.toUnsignedInt(value) != Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data lt(DataBYTE data) {
        return new DataBOOL(Byte.toUnsignedInt(value) < Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data gt(DataBYTE data) {
        return new DataBOOL(Byte.toUnsignedInt(value) > Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data le(DataBYTE data) {
        return new DataBOOL(Byte.toUnsignedInt(value) <= Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data ge(DataBYTE data) {
        return new DataBOOL(Byte.toUnsignedInt(value) >= Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data add(DataBYTE data) {
        // Arithmetic wraps to 8 bits, e.g. 16#FF + 1 gives 0.
        return new DataBYTE((byte) (value + data.value));
    }

    @Override
    public Data sub(DataBYTE data) {
        // The low 8 bits are the same whether the operands are read signed or unsigned, so the
        // cast wraps correctly, e.g. 0 - 1 gives 16#FF.
        return new DataBYTE((byte) (value - data.value));
    }

    @Override
    public Data mult(DataBYTE data) {
        // The low 8 bits are kept, e.g. 16#FF * 2 gives 16#FE.
        return new DataBYTE((byte) (value * data.value));
    }

    @Override
    public Data div(DataBYTE data) {
        // Divides the unsigned values, e.g. 16#FF / 2 = 16#7F; a zero divisor throws
        // ArithmeticException.
        return new DataBYTE((byte) (Byte.toUnsignedInt(value) / Byte.toUnsignedInt(data.value)));
    }

    @Override
    public Data mod(DataBYTE data) {
        // Works on the unsigned values; a zero divisor throws ArithmeticException.
        return new DataBYTE((byte) (Byte.toUnsignedInt(value) % Byte.toUnsignedInt(data.value)));
    }

    @Override
    public Data pow(DataBYTE data) {
        // Computed in double on the unsigned values, then narrowed to 8 bits, e.g. 2 ** 8 = 256
        // gives 0.
        return new DataBYTE((byte) Math.pow(Byte.toUnsignedInt(value), Byte.toUnsignedInt(data.value)));
    }

    @Override
    public String toString() {
        // Prints the unsigned value, so (byte) -1 shows "255".
        return Integer.toString(Byte.toUnsignedInt(value));
    }
}
