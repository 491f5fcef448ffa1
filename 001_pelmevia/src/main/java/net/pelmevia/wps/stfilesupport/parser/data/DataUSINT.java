/*
 * Holds an 8-bit unsigned integer in a signed Byte and gives it unsigned meaning through
 * Byte.toUnsignedInt or toUnsignedLong. Conversions, comparisons, division, remainder and toString
 * widen first. add, sub, mult and the bitwise operators compute on sign-extended ints and cast
 * back to byte, keeping the low 8 bits. Every operator except plus returns a new Data.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

public class DataUSINT extends Data<DataUSINT, Byte> {
    public DataUSINT(Byte value) {
        super(DataType.USINT, value);
    }

    /**
     * Each listed target holds 0..255, signed or not, so it takes the zero-extended value; a
     * stored (byte) -1 becomes 255 in all of them. Other targets go to Data.convertTo.
     */
    @Override
    public Data convertTo(DataType dataType) {
        switch (dataType) {
            case LREAL:
                return new DataLREAL((double) Byte.toUnsignedInt(value));
            case REAL:
                return new DataREAL((float) Byte.toUnsignedInt(value));
            case LINT:
                return new DataLINT(Byte.toUnsignedLong(value));
            case DINT:
                return new DataDINT(Byte.toUnsignedInt(value));
            case INT:
                // The short cast is exact because 255 lies well inside the signed 16-bit range.
                return new DataINT((short) Byte.toUnsignedInt(value));
            case ULINT:
                return new DataULINT(Byte.toUnsignedLong(value));
            case UDINT:
                return new DataUDINT(Byte.toUnsignedInt(value));
            case UINT:
                return new DataUINT((short) Byte.toUnsignedInt(value));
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
    public Data or(DataUSINT data) {
        return new DataUSINT((byte) (value | data.value));
    }

    @Override
    public Data xor(DataUSINT data) {
        return new DataUSINT((byte) (value ^ data.value));
    }

    @Override
    public Data and(DataUSINT data) {
        return new DataUSINT((byte) (value & data.value));
    }

    @Override
    public Data eq(DataUSINT data) {
        return new DataBOOL(Byte.toUnsignedInt(value) == Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data ne(DataUSINT data) {
        return new DataBOOL(Byte.toUnsignedInt(value) != Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data lt(DataUSINT data) {
        return new DataBOOL(Byte.toUnsignedInt(value) < Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data gt(DataUSINT data) {
        return new DataBOOL(Byte.toUnsignedInt(value) > Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data le(DataUSINT data) {
        return new DataBOOL(Byte.toUnsignedInt(value) <= Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data ge(DataUSINT data) {
        return new DataBOOL(Byte.toUnsignedInt(value) >= Byte.toUnsignedInt(data.value));
    }

    @Override
    public Data add(DataUSINT data) {
        // Wraps modulo 256: 200 + 100 is computed as -56 + 100 = 44, matching 300 mod 256.
        return new DataUSINT((byte) (value + data.value));
    }

    @Override
    public Data sub(DataUSINT data) {
        return new DataUSINT((byte) (value - data.value));
    }

    @Override
    public Data mult(DataUSINT data) {
        return new DataUSINT((byte) (value * data.value));
    }

    @Override
    public Data div(DataUSINT data) {
        // Widening first makes 200 / 3 give 66, where signed bytes would give -56 / 3 = -18; a
        // zero divisor throws ArithmeticException.
        return new DataUSINT((byte) (Byte.toUnsignedInt(value) / Byte.toUnsignedInt(data.value)));
    }

    @Override
    public Data mod(DataUSINT data) {
        return new DataUSINT((byte) (Byte.toUnsignedInt(value) % Byte.toUnsignedInt(data.value)));
    }

    @Override
    public Data pow(DataUSINT data) {
        // The double result is narrowed through int to byte, so 2^8 = 256 ends as 0.
        return new DataUSINT((byte) Math.pow(value, data.value));
    }

    @Override
    public String toString() {
        // Prints the unsigned reading, so a stored (byte) -1 reads "255".
        return Integer.toString(Byte.toUnsignedInt(value));
    }
}
