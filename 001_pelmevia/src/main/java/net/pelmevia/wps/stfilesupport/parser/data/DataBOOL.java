package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * A single bit. It is the smallest bit string, so it widens to BYTE, WORD, DWORD and LWORD as 0 or
 * 1; arithmetic is not defined on it.
 */
public class DataBOOL extends Data<DataBOOL, Boolean> {
    public DataBOOL(Boolean value) {
        super(DataType.BOOL, value);
    }

    @Override
    public Data convertTo(DataType dataType) {
        // BOOL has no numeric conversion, so asking for INT or REAL throws.
        switch (dataType) {
            case LWORD:
                // TRUE becomes 1, with only the lowest bit set; FALSE becomes 0.
                return new DataLWORD(value ? 1L : 0L);
            case DWORD:
                return new DataDWORD(value ? 1 : 0);
            case WORD:
                return new DataWORD((short) (value ? 1 : 0));
            case BYTE:
                return new DataBYTE((byte) (value ? 1 : 0));
            default:
                return super.convertTo(dataType);
        }
    }

    @Override
    public Data not() {
        return new DataBOOL(!value);
    }

    /**
     * Unary plus and minus, like the arithmetic below, are not defined on a single bit.
     */
    @Override
    public Data plus() {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data minus() {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data or(DataBOOL data) {
        // Non-short-circuit operators; both operands are already evaluated constants.
        return new DataBOOL(value | data.value);
    }

    @Override
    public Data xor(DataBOOL data) {
        return new DataBOOL(value ^ data.value);
    }

    @Override
    public Data and(DataBOOL data) {
        return new DataBOOL(value & data.value);
    }

    @Override
    public Data eq(DataBOOL data) {
        // equals compares the boxed values; == would compare Boolean references.
        return new DataBOOL(value.equals(data.value));
    }

    @Override
    public Data ne(DataBOOL data) {
        return new DataBOOL(!value.equals(data.value));
    }

    @Override
    public Data lt(DataBOOL data) {
        // FALSE ranks below TRUE.
        return new DataBOOL(Boolean.compare(value, data.value) < 0);
    }

    /**
     * Only TRUE > FALSE gives TRUE.
     */
    @Override
    public Data gt(DataBOOL data) {
        return new DataBOOL(Boolean.compare(value, data.value) > 0);
    }

    @Override
    public Data le(DataBOOL data) {
        return new DataBOOL(Boolean.compare(value, data.value) <= 0);
    }

    @Override
    public Data ge(DataBOOL data) {
        return new DataBOOL(Boolean.compare(value, data.value) >= 0);
    }

    @Override
    public Data add(DataBOOL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data sub(DataBOOL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data mult(DataBOOL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data div(DataBOOL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data mod(DataBOOL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }

    @Override
    public Data pow(DataBOOL data) {
        throw new UnsupportedOperationException("Operation not supported.");
    }
}
