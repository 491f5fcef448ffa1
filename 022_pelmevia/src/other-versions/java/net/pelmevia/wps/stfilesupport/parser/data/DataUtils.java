/*
 * Builds the Data subclass that matches a DataType, either from an already typed Java value or
 * from source text. The Object overload only casts and wraps. The String overload passes each
 * family of types to its parsing helper, which chooses the concrete class.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;

public class DataUtils {
	
    private DataUtils() {}
    
    public static Data create(DataType dataType, Object value){
        
        // Each case casts the value to the Java type its class stores, so the boxed type must
        // match exactly: INT needs a Short, and passing an Integer throws ClassCastException.
        // Unsigned kinds reuse the signed Java type of the same width, e.g. USINT from a byte. A
        // null dataType fails at the switch with NullPointerException.
        switch (dataType) {
            case STRING:        return new DataSTRING((String) value);
            case NUMBER:        return new DataNumber((BigInteger) value);
            case BOOL:          return new DataBOOL((boolean) value);
            case SINT:          return new DataSINT((byte) value);
            case INT:           return new DataINT((short) value);
            case DINT:          return new DataDINT((int) value);
            case LINT:          return new DataLINT((long) value);
            case USINT:         return new DataUSINT((byte) value);
            case UINT:          return new DataUINT((short) value);
            case UDINT:         return new DataUDINT((int) value);
            case ULINT:         return new DataULINT((long) value);
            case REAL:          return new DataREAL((float) value);
            case LREAL:         return new DataLREAL((double) value);
            case BYTE:          return new DataBYTE((byte) value);
            case WORD:          return new DataWORD((short) value);
            case DWORD:         return new DataDWORD((int) value);
            case LWORD:         return new DataLWORD((long) value);
            case TIME:          return new DataTIME((BigInteger) value);
            case DATE:          return new DataDATE((BigInteger) value);
            case TIME_OF_DAY:   return new DataTIMEOFDAY((BigInteger) value);
            case DATE_AND_TIME: return new DataDATEANDTIME((BigInteger) value);
        }

        // Every DataType constant has a case above, so this return is reached only for a constant
        // added without one.
        return null;
    }

    public static Data create(DataType dataType, String value){

        switch (dataType) {
            case STRING: return new DataSTRING(value);
            case NUMBER: return IntegerUtils.getData(value, dataType);
            // Only "true" in any letter case, or exactly "1", gives TRUE; "0", "yes" or a null
            // value gives FALSE.
            case BOOL: return new DataBOOL("true".equalsIgnoreCase(value) || "1".equals(value));
            // The empty case labels fall through, so all eight integer kinds, like NUMBER, are
            // parsed by IntegerUtils with the target type passed along.
            case SINT:; case INT:; case DINT:; case LINT:; case USINT:; case UINT:;
            case UDINT:; case ULINT: return IntegerUtils.getData(value, dataType);
            // Real, bit-string and each time-based kind have their own parser, and every one of
            // them receives the requested type.
            case REAL:; case LREAL: return RealUtils.getData(value, dataType);
            case BYTE:; case WORD:; case DWORD:; case LWORD: return BitStrUtils.getData(value, dataType);
            case TIME: return TimeUtils.getData(value, dataType);
            case DATE: return DateUtils.getData(value, dataType);
            case TIME_OF_DAY: return TimeOfDayUtils.getData(value, dataType);
            case DATE_AND_TIME: return DateAndTimeUtils.getData(value, dataType);
        }
        return null;
    }

}
