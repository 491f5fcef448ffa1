package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;

/**
 * An integer literal that has no type yet, held at arbitrary precision. Arithmetic between two
 * such literals never overflows; the value gets a type only through convertTo, which rejects a
 * target that cannot hold it.
 */
public class DataNumber extends Data<DataNumber, BigInteger> {

    /**
     * Powers whose result would need more bits than this are rejected; no type, not even LREAL,
     * holds them.
     */
    private static final int MAX_POW_BITS = 1024;

    public DataNumber(BigInteger value) {
        super(DataType.NUMBER, value);
    }

    /**
     * Converts to any numeric type whose range holds the value (NumberUtils.checkRange), e.g. 255
     * to BYTE but not to SINT; BOOL takes only 0 and 1. Integer types keep the low bits, so 255 as
     * USINT is stored as the byte -1 and read back unsigned.
     */
    @Override
    public Data convertTo(DataType dataType) {
        // NUMBER and STRING skip the range check and go straight to the base conversion.
        switch (dataType) {
            case NUMBER:
            case STRING:
                return super.convertTo(dataType);
            default:
                break;
        }
        // The range check must come first. The narrowing calls below keep only the low bits, so an
        // unchecked 300 would turn into the SINT 44.
        if (!NumberUtils.checkRange(dataType, value)) {
            throw new UnsupportedOperationException(String.format("Number out of %s range", dataType.name()));
        }
        switch (dataType) {
            case LREAL:
                // doubleValue rounds past 2^53, e.g. 2^53 + 1 becomes 2^53. floatValue for REAL
                // rounds past 2^24.
                return new DataLREAL(value.doubleValue());
            case REAL:
                return new DataREAL(value.floatValue());
            case LINT:
                return new DataLINT(value.longValue());
            case DINT:
                return new DataDINT(value.intValue());
            case INT:
                return new DataINT(value.shortValue());
            case SINT:
                return new DataSINT(value.byteValue());
            case ULINT:
                // Values above Long.MAX_VALUE are stored as a negative long, e.g. 2^64 - 1 as -1,
                // and read back unsigned.
                return new DataULINT(value.longValue());
            case UDINT:
                return new DataUDINT(value.intValue());
            case UINT:
                return new DataUINT(value.shortValue());
            case USINT:
                return new DataUSINT(value.byteValue());
            case LWORD:
                return new DataLWORD(value.longValue());
            case DWORD:
                return new DataDWORD(value.intValue());
            case WORD:
                return new DataWORD(value.shortValue());
            case BYTE:
                return new DataBYTE(value.byteValue());
            case BOOL:
                return new DataBOOL(value.signum() != 0);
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
        return new DataNumber(value.negate());
    }

    @Override
    public Data or(DataNumber data) {
        // BigInteger treats negatives as infinitely sign-extended two's complement, e.g. -1 AND
        // 255 = 255.
        return new DataNumber(value.or(data.value));
    }

    @Override
    public Data xor(DataNumber data) {
        return new DataNumber(value.xor(data.value));
    }

    @Override
    public Data and(DataNumber data) {
        return new DataNumber(value.and(data.value));
    }

    @Override
    public Data eq(DataNumber data) {
        return new DataBOOL(value.compareTo(data.value) == 0);
    }

    @Override
    public Data ne(DataNumber data) {
        return new DataBOOL(value.compareTo(data.value) != 0);
    }

    @Override
    public Data lt(DataNumber data) {
        return new DataBOOL(value.compareTo(data.value) < 0);
    }

    @Override
    public Data gt(DataNumber data) {
        return new DataBOOL(value.compareTo(data.value) > 0);
    }

    @Override
    public Data le(DataNumber data) {
        return new DataBOOL(value.compareTo(data.value) <= 0);
    }

    @Override
    public Data ge(DataNumber data) {
        return new DataBOOL(value.compareTo(data.value) >= 0);
    }

    @Override
    public Data add(DataNumber data) {
        return new DataNumber(value.add(data.value));
    }

    @Override
    public Data sub(DataNumber data) {
        return new DataNumber(value.subtract(data.value));
    }

    @Override
    public Data mult(DataNumber data) {
        return new DataNumber(value.multiply(data.value));
    }

    @Override
    public Data div(DataNumber data) {
        // Truncates toward zero like the typed integers; a zero divisor throws
        // ArithmeticException.
        return new DataNumber(value.divide(data.value));
    }

    @Override
    public Data mod(DataNumber data) {
        // The remainder takes the dividend's sign, e.g. -7 MOD 2 = -1.
        return new DataNumber(value.remainder(data.value));
    }

    /**
     * A negative exponent throws ArithmeticException, as does a result wider than MAX_POW_BITS.
     */
    @Override
    public Data pow(DataNumber data) {
        if (data.value.signum() < 0) {
            throw new ArithmeticException("Negative exponent.");
        }
        if (value.abs().compareTo(BigInteger.ONE) <= 0) {
            // 0, 1 and -1 stay small for any exponent; only a zero or odd exponent matters.
            return new DataNumber(value.pow(data.value.testBit(0) ? 1 : (data.value.signum() == 0 ? 0 : 2)));
        }
        // bitLength - 1 is floor(log2 |value|), at least 1 here since |value| >= 2. For 2 or 3 the
        // exponent may reach 1024; for 10 (bitLength 4) it may reach 341.
        if (data.value.compareTo(BigInteger.valueOf(MAX_POW_BITS / (value.abs().bitLength() - 1))) > 0) {
            throw new ArithmeticException("Number too large.");
        }
        // After the check the exponent is at most 1024, so intValueExact cannot throw.
        return new DataNumber(value.pow(data.value.intValueExact()));
    }
}
