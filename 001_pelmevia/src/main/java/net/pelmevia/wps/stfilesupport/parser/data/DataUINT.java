/*
 * Holds a 16-bit unsigned integer in a signed Short and gives it unsigned meaning through
 * Short.toUnsignedInt or toUnsignedLong. Conversions, comparisons, division, remainder and
 * toString widen first. add, sub, mult and the bitwise operators compute on sign-extended ints and
 * cast back to short, keeping the low 16 bits. Every operator except plus returns a new Data.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

public class DataUINT extends Data<DataUINT, Short> {
    public DataUINT(Short value) {
        super(DataType.UINT, value);
    }

    /**
     * Each target listed here holds 0..65535 exactly, so the value is zero-extended; a stored
     * (short) -1 becomes 65535. Remaining targets, INT among them, go to Data.convertTo.
     */
    @Override
    public Data convertTo(DataType dataType) {
        switch (dataType) {
            case LREAL:
                return new DataLREAL((double) Short.toUnsignedInt(value));
            case REAL:
                return new DataREAL((float) Short.toUnsignedInt(value));
            case LINT:
                return new DataLINT(Short.toUnsignedLong(value));
            case DINT:
                return new DataDINT(Short.toUnsignedInt(value));
            case ULINT:
                return new DataULINT(Short.toUnsignedLong(value));
            case UDINT:
                return new DataUDINT(Short.toUnsignedInt(value));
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

    /**
     * Sign extension to int sets the upper bits on both operands alike and the short cast discards
     * them, so the low 16 bits equal the unsigned result.
     */
    @Override
    public Data or(DataUINT data) {
        return new DataUINT((short) (value | data.value));
    }

    @Override
    public Data xor(DataUINT data) {
        return new DataUINT((short) (value ^ data.value));
    }

    @Override
    public Data and(DataUINT data) {
        return new DataUINT((short) (value & data.value));
    }

    @Override
    public Data eq(DataUINT data) {
        return new DataBOOL(Short.toUnsignedInt(value) == Short.toUnsignedInt(data.value));
    }

    @Override
    public Data ne(DataUINT data) {
        return new DataBOOL(Short.toUnsignedInt(value) != Short.toUnsignedInt(data.value));
    }

    @Override
    public Data lt(DataUINT data) {
        return new DataBOOL(Short.toUnsignedInt(value) < Short.toUnsignedInt(data.value));
    }

    @Override
    public Data gt(DataUINT data) {
        return new DataBOOL(Short.toUnsignedInt(value) > Short.toUnsignedInt(data.value));
    }

    @Override
    public Data le(DataUINT data) {
        return new DataBOOL(Short.toUnsignedInt(value) <= Short.toUnsignedInt(data.value));
    }

    @Override
    public Data ge(DataUINT data) {
        return new DataBOOL(Short.toUnsignedInt(value) >= Short.toUnsignedInt(data.value));
    }

    /**
     * Wraps modulo 2^16: 65535 + 1 is computed as (short) (-1 + 1), which is 0.
     */
    @Override
    public Data add(DataUINT data) {
        return new DataUINT((short) (value + data.value));
    }

    @Override
    public Data sub(DataUINT data) {
        return new DataUINT((short) (value - data.value));
    }

    @Override
    public Data mult(DataUINT data) {
        return new DataUINT((short) (value * data.value));
    }

    /**
     * Both operands are widened before dividing, so 65535 / 2 gives 32767, where signed -1 / 2
     * would give 0; a zero divisor throws ArithmeticException.
     */
    @Override
    public Data div(DataUINT data) {
        return new DataUINT((short) (Short.toUnsignedInt(value) / Short.toUnsignedInt(data.value)));
    }

    @Override
    public Data mod(DataUINT data) {
        return new DataUINT((short) (Short.toUnsignedInt(value) % Short.toUnsignedInt(data.value)));
    }

    /**
     * The double result is narrowed through int to short, keeping the low 16 bits of that int; for
     * example 2^16 = 65536 ends as 0.
     */
    @Override
    public Data pow(DataUINT data) {
        return new DataUINT((short) Math.pow(value, data.value));
    }

    @Override
    public String toString() {
        return Integer.toString(Short.toUnsignedInt(value));
    }
}
