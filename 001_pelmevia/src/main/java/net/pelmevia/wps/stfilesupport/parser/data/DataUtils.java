/*
 * Builds Data values from a DataType tag in two ways: from an already-typed Java value, by casting
 * it to the wrapper's element type, or from source text, by handing numeric, bit-string and
 * time-like types to per-family parsers and building BOOL and STRING directly. Both overloads
 * return null for a tag they do not list, rather than throwing.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;

public class DataUtils {
    private DataUtils() {
    }

    /**
     * Each primitive cast unboxes, so the value must already be exactly the matching box type: an
     * Integer passed for LINT throws ClassCastException, and null for a primitive-backed type
     * throws NullPointerException. The String and BigInteger cases pass null through unchanged.
     */
    public static Data create(DataType dataType, Object value) {
        switch (dataType) {
            case LREAL:
                return new DataLREAL((double) value);
            case REAL:
                return new DataREAL((float) value);
            case LINT:
                return new DataLINT((long) value);
            case DINT:
                return new DataDINT((int) value);
            case INT:
                return new DataINT((short) value);
            case SINT:
                return new DataSINT((byte) value);
            case ULINT:
                return new DataULINT((long) value);
            case UDINT:
                return new DataUDINT((int) value);
            case UINT:
                return new DataUINT((short) value);
            case USINT:
                return new DataUSINT((byte) value);
            case LWORD:
                return new DataLWORD((long) value);
            case DWORD:
                return new DataDWORD((int) value);
            case WORD:
                return new DataWORD((short) value);
            case BYTE:
                return new DataBYTE((byte) value);
            case BOOL:
                return new DataBOOL((boolean) value);
            case STRING:
                return new DataSTRING((String) value);
            case NUMBER:
                return new DataNumber((BigInteger) value);
            case TIME:
                return new DataTIME((BigInteger) value);
            case DATE:
                return new DataDATE((BigInteger) value);
            case TIME_OF_DAY:
                return new DataTIMEOFDAY((BigInteger) value);
            case DATE_AND_TIME:
                return new DataDATEANDTIME((BigInteger) value);
            default:
                return null;
        }
    }

    /**
     * Chosen only when the argument's static type is String; a String held in an Object variable
     * goes to the overload above and, for numeric tags, fails its cast.
     */
    public static Data create(DataType dataType, String value) {
        switch (dataType) {
            case LREAL:
            case REAL:
                return RealUtils.getData(value, dataType);
            case LINT:
            case DINT:
            case INT:
            case SINT:
            case ULINT:
            case UDINT:
            case UINT:
            case USINT:
            case NUMBER:
                return IntegerUtils.getData(value, dataType);
            case LWORD:
            case DWORD:
            case WORD:
            case BYTE:
                return BitStrUtils.getData(value, dataType);
            case BOOL:
                // Only "true" in any case or exactly "1" yields true; "yes", "01" and null all
                // yield false.
                return new DataBOOL("true".equalsIgnoreCase(value) || "1".equals(value));
            case STRING:
                return new DataSTRING(value);
            case TIME:
                return TimeUtils.getData(value, dataType);
            case DATE:
                return DateUtils.getData(value, dataType);
            case TIME_OF_DAY:
                return TimeOfDayUtils.getData(value, dataType);
            case DATE_AND_TIME:
                return DateAndTimeUtils.getData(value, dataType);
            default:
                return null;
        }
    }
}
