/*
 * Holds a 16-bit bit string in a signed Short and treats the bits as unsigned: conversions,
 * comparisons, division, remainder and toString go through Short.toUnsignedInt or toUnsignedLong.
 * The remaining operators work on sign-extended ints cast back to short. Unlike the unsigned
 * integer types it supports not, while minus stays unsupported.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

public class DataWORD extends Data<DataWORD, Short> {
    public DataWORD(Short value) {
        super(DataType.WORD, value);
    }

    /**
     * Only the wider bit strings are handled; zero extension turns 0xFFFF into 0x0000FFFF rather
     * than all ones. Other targets go to Data.convertTo.
     */
    @Override
    public Data convertTo(DataType dataType) {
        switch (dataType) {
            case LWORD:
                return new DataLWORD(Short.toUnsignedLong(value));
            case DWORD:
                return new DataDWORD(Short.toUnsignedInt(value));
            default:
                return super.convertTo(dataType);
        }
    }

    @Override
    public Data not() {
        // The complement is taken on the promoted int and cut back to 16 bits, so not of 0 gives
        // 0xFFFF and not of 0x00FF gives 0xFF00.
        return new DataWORD((short) ~value);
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
    public Data or(DataWORD data) {
        return new DataWORD((short) (value | data.value));
    }

    @Override
    public Data xor(DataWORD data) {
        return new DataWORD((short) (value ^ data.value));
    }

    @Override
    public Data and(DataWORD data) {
        return new DataWORD((short) (value & data.value));
    }

    @Override
    public Data eq(DataWORD data) {
        return new DataBOOL(Short.toUnsignedInt(value) == Short.toUnsignedInt(data.value));
    }

    @Override
    public Data ne(DataWORD data) {
        return new DataBOOL(Short.toUnsignedInt(value) != Short.toUnsignedInt(data.value));
    }

    @Override
    public Data lt(DataWORD data) {
        return new DataBOOL(Short.toUnsignedInt(value) < Short.toUnsignedInt(data.value));
    }

    @Override
    public Data gt(DataWORD data) {
        return new DataBOOL(Short.toUnsignedInt(value) > Short.toUnsignedInt(data.value));
    }

    @Override
    public Data le(DataWORD data) {
        return new DataBOOL(Short.toUnsignedInt(value) <= Short.toUnsignedInt(data.value));
    }

    @Override
    public Data ge(DataWORD data) {
        return new DataBOOL(Short.toUnsignedInt(value) >= Short.toUnsignedInt(data.value));
    }

    @Override
    public Data add(DataWORD data) {
        return new DataWORD((short) (value + data.value));
    }

    @Override
    public Data sub(DataWORD data) {
        return new DataWORD((short) (value - data.value));
    }

    @Override
    public Data mult(DataWORD data) {
        return new DataWORD((short) (value * data.value));
    }

    @Override
    public Data div(DataWORD data) {
        // Widened operands make 0xFFFF / 2 give 0x7FFF; a zero divisor throws ArithmeticException.
        return new DataWORD((short) (Short.toUnsignedInt(value) / Short.toUnsignedInt(data.value)));
    }

    @Override
    public Data mod(DataWORD data) {
        return new DataWORD((short) (Short.toUnsignedInt(value) % Short.toUnsignedInt(data.value)));
    }

    @Override
    public Data pow(DataWORD data) {
        // Narrowed through int to short, so 2^16 = 65536 ends as 0.
        return new DataWORD((short) Math.pow(value, data.value));
    }

    @Override
    public String toString() {
        // Prints unsigned decimal, so 0xFFFF reads "65535", not hexadecimal.
        return Integer.toString(Short.toUnsignedInt(value));
    }
}
