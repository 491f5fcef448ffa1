/*
 * Holds a single IEC 61131-3 value as a javolution Struct whose only member is chosen by its
 * IECType, so the struct's bytes are exactly that value's encoding. A constructor or setIecType
 * picks the type and builds the matching inner member class, which lays itself out in this struct.
 * Only after that do the numeric, text and byte accessors act, since each returns early, 0 or
 * empty while the type or member is null. Numbers pass through double in getIecValue and
 * setIecValue, and text goes through parse and the string getters. Raw bytes move through getBytes
 * and setBytes in the order that byteOrder reports.
 */
package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

import javolution.io.Struct;

import org.openide.util.Exceptions;

/**
 * This class represents the IecValue of a variable.
 */
public class IecValue extends Struct
{


    /**
     * Boolean member; the no-argument form passes 1 to the library Bool constructor, and the other
     * lets a caller choose that size.
     */
    private class BOOL extends Struct.Bool
    {
        public BOOL() {super(1);}
        public BOOL(int size) {super(size);}
    }
    /**
     * Each numeric type maps to a javolution field of the width its superclass names. DATE, TIME,
     * TIME_OF_DAY and DATE_AND_TIME all use an unsigned 32-bit field, so they are handled here as
     * plain counts with no calendar logic.
     */
    private class BYTE extends Struct.Unsigned8 {private BYTE() {super();}}
    private class USINT extends Struct.Unsigned8 {private USINT() {super();}}
    private class WORD extends Struct.Unsigned16 {private WORD() {super();}}
    private class UINT extends Struct.Unsigned16 {private UINT() {super();}}
    private class DWORD extends Struct.Unsigned32 {private DWORD() {super();}}
    private class UDINT extends Struct.Unsigned32 {private UDINT() {super();}}
    private class SINT extends Struct.Signed8 {private SINT() {super();}}
    private class INT extends Struct.Signed16 {private INT() {super();}}
    private class DINT extends Struct.Signed32 {private DINT() {super();}}     
    private class REAL extends Struct.Float32 {private REAL() {super();}}
    private class LREAL extends Struct.Float64 {private LREAL() {super();}}   
    private class DATE extends Struct.Unsigned32 {private DATE() {super();}}   
    private class TIME extends Struct.Unsigned32 {private TIME() {super();}}   
    private class TIME_OF_DAY extends Struct.Unsigned32 {private TIME_OF_DAY() {super();}}   
    private class DATE_AND_TIME extends Struct.Unsigned32 {private DATE_AND_TIME() {super();}}
    /**
     * Zero-terminated ISO-8859-1 text of at most sizeMemberMax characters. It reads and writes
     * through the whole enclosing struct, which works because it is the struct's only member.
     */
    private class STRING extends Struct.Member
    {
        // one extra byte for the terminating zero
        private STRING(int sizeMemberMax){super((sizeMemberMax + 1) * 8, sizeMemberMax + 1);}

        /**
         * Building the member first makes size() cover the text buffer before the bytes are read
         * in.
         */
        public STRING(byte[] b, int sizeMemberMax) throws IOException
        {
            this(sizeMemberMax);
            setBytes(b);
        }
        
        public STRING(String s, int sizeMemberMax) throws IOException
        {
            // Characters that ISO-8859-1 cannot encode are replaced by the charset's substitute
            // byte.
            this(s.getBytes(Charset.forName("ISO-8859-1")), sizeMemberMax);
        }        
        
        public byte[] getBytes()
        {
            // Copies the full struct buffer from the start; the rewind makes the copy begin at
            // byte 0 whatever the buffer's current position is.
            byte[] bytes = new byte[IecValue.this.size()];
            ByteBuffer byteBuffer = IecValue.this.getByteBuffer();
            byteBuffer.rewind();
            byteBuffer.get(bytes, 0, bytes.length);
            return bytes;
        }
        
        public void setBytes(byte[] b) throws IOException
        {
            // Pads with zeros or cuts to the struct size, then forces the last byte to zero so the
            // text is always terminated. For example, with sizeMemberMax 5 (6 bytes), "ABC"
            // becomes A B C 0 0 0 and "ABCDEFG" is cut to "ABCDE".
            byte[] copyOf = Arrays.copyOf(b, IecValue.this.size());
            copyOf[IecValue.this.size()-1] = 0;
            // Reading from the stream overwrites the struct's bytes, which are this member's
            // storage.
            IecValue.this.read(new ByteArrayInputStream(copyOf));
        }

        public void set(String s) throws IOException
        {
            byte[] b = s.getBytes(Charset.forName("ISO-8859-1"));
            setBytes(b);
        }
        
        public String get()
        {
            byte[] b = getBytes();
            int l=0;
            // Stops at the first zero byte, or at the end of the buffer, and decodes only the
            // bytes before it.
            for(l=0; (l<b.length) && (b[l]!=0); l++);
            return new String(b, 0, l, Charset.forName("ISO-8859-1"));
        }
        
    }

    /**
     * IEC elementary types. The integer types carry a mask of their width, which setIecValue uses
     * to keep only the low bits; the others carry 0. IECTYPE_COUNT has no member class, so
     * setIecType builds nothing for it.
     */
    public enum IECType
    {
        BOOL,       
        BYTE(255),
        USINT(255),
        SINT(255),
        WORD(65535),
        UINT(65535),
        INT(65535),
        DWORD(4294967295L),
        UDINT(4294967295L),
        DINT(4294967295L),
        REAL,       
        LREAL, 
        STRING,        
        TIME,
        DATE,
        TIME_OF_DAY,
        DATE_AND_TIME,
        IECTYPE_COUNT;
        
        public final long unsigedmask;
        
        IECType(){this.unsigedmask = 0;}
        IECType(long mask){this.unsigedmask = mask;}
        
        public long getUnsigedmask(){return unsigedmask;}       
    };    
       

    /**
     * The single laid-out member; it is null until a type is chosen, and every accessor treats
     * null as no value.
     */
    private Struct.Member iecValue = null;
    private IECType iecType = null;
    private ByteOrder currentByteOrder;

    /**
     * Creates a value with no type or member, so the numeric, text and byte accessors give 0 or
     * empty.
     */
    public IecValue() {this(ByteOrder.LITTLE_ENDIAN);}
    public IecValue(ByteOrder currentByteOrder) {this.currentByteOrder = currentByteOrder;}

    /**
     * An unknown datatype name makes IECType.valueOf throw IllegalArgumentException. For STRING
     * the parsed value is 0 and the text is not kept; setStrValue stores it afterwards.
     */
    public IecValue(String value, String datatype) throws ParseException
    {
        this(parse(value, IECType.valueOf(datatype)), datatype);
    }
    
    public IecValue(double value, String datatype)
    {
        // An unknown datatype name makes IECType.valueOf throw IllegalArgumentException.
        this(value, IECType.valueOf(datatype));
    }

    public IecValue(double value, IECType iecType)
    {
        // Builds the member for the type, then stores value in it, truncated and masked as
        // setIecValue does.
        this();
        setNewIecTypeValue(iecType, value);
    }
    

    public IecValue(byte[] value, String datatype) throws IOException
    {
        this();
        // The type must be set before the bytes are read, because it creates the member that gives
        // the struct its size.
        setIecType(IECType.valueOf(datatype));
        setBytes(value);
    }
    
    public IecValue(byte[] value, String datatype, int offset) throws IOException
    {
        this();
        setIecType(IECType.valueOf(datatype));
        // Only a positive offset that leaves at least one byte drops the leading bytes. For
        // example, 6 bytes with offset 2 keep the last 4, while offset 0, or an offset of 6 or
        // more, uses the whole array.
        if((offset > 0) && ((value.length-offset) > 0))
        {
            byte[] newValue = new byte[value.length-offset];
            System.arraycopy(value, offset, newValue, 0, newValue.length);
            setBytes(newValue);
        }
        else
        {
            setBytes(value);
        }
    }
    
    public IecValue(String value, int length) throws IOException
    {
        this();
        // Sets the type and member directly rather than through setIecType, so the string gets the
        // caller's maximum length instead of 254.
        iecType = IECType.STRING;
        iecValue = new STRING(value, length);
    }
    
    public IecValue(int length)
    {
        this();
        iecType = IECType.STRING;
        // Empty text of at most length characters.
        iecValue = new STRING(length);
    }    
    
    /**
     * Overrides javolution's Struct.byteOrder, so multi-byte members use the order given at
     * construction; the default constructor picks little-endian.
     */
    public ByteOrder byteOrder()
    {
        return currentByteOrder;
    }
    
    public void setByteOrder(ByteOrder currentByteOrder) 
    {
        this.currentByteOrder = currentByteOrder;
    }    
    
    
    /**
     * Numeric view as a double. BOOL gives 1 or 0 and STRING always gives 0, while unsigned types
     * give non-negative values; a BYTE holding 0xFF gives 255.
     */
    public double getIecValue()
    {
        if(iecType == null)
            return 0;

        if(iecValue == null)
            return 0;

        switch (iecType)
        {
            case BOOL: return ((BOOL)iecValue).get() ? 1:0;
            case BYTE: return ((BYTE)iecValue).get();
            case USINT: return ((USINT)iecValue).get();
            case SINT: return ((SINT)iecValue).get();
            case WORD: return ((WORD)iecValue).get();
            case UINT: return ((UINT)iecValue).get();
            case INT: return ((INT)iecValue).get();
            case DWORD: return ((DWORD)iecValue).get();
            case UDINT: return ((UDINT)iecValue).get();
            case DINT: return ((DINT)iecValue).get();
            case REAL: return ((REAL)iecValue).get();
            case LREAL: return ((LREAL)iecValue).get();
            case STRING: return 0;
            case TIME: return ((TIME)iecValue).get();
            case DATE: return ((DATE)iecValue).get();
            case TIME_OF_DAY: return ((TIME_OF_DAY)iecValue).get();
            case DATE_AND_TIME: return ((DATE_AND_TIME)iecValue).get();
            default:
                  return 0;
        }
    }

    /**
     * Text from each type's Java toString; REAL and LREAL keep full precision here, unlike in
     * getNormalizeStrValue.
     */
    private String getStrIecValue()
    {
        if(iecType == null)
            return "";

        if(iecValue == null)
            return "";

        switch (iecType)
        {
            case BOOL:
                  return ((BOOL)iecValue).get() ? "TRUE":"FALSE";
            case BYTE:
                  short shValue = ((BYTE)iecValue).get();
                  return Short.toString(shValue);
            case USINT:
                  shValue = ((USINT)iecValue).get();
                  return Short.toString(shValue);
            case SINT:
                  byte bValue = ((SINT)iecValue).get();
                  return Byte.toString(bValue);
            case WORD:
                  int iValue = ((WORD)iecValue).get();
                  return Integer.toString(iValue);
            case UINT:
                  iValue = ((UINT)iecValue).get();
                  return Integer.toString(iValue);
            case INT:
                  shValue = ((INT)iecValue).get();
                  return Short.toString(shValue);
            case DWORD:
                  long lValue = ((DWORD)iecValue).get();
                  return Long.toString(lValue);
            case UDINT:
                  lValue = ((UDINT)iecValue).get();
                  return Long.toString(lValue);
            case DINT:
                  iValue = ((DINT)iecValue).get();
                  return Integer.toString(iValue);
            case REAL:
                  float fValue = ((REAL)iecValue).get();
                  return Float.toString(fValue);
            case LREAL:
                  double dValue = ((LREAL)iecValue).get();
                  return Double.toString(dValue);
            case STRING:
                  return ((STRING)iecValue).get();
            case TIME:
                  lValue = ((TIME)iecValue).get();
                  return Long.toString(lValue);
            case DATE:
                  lValue = ((DATE)iecValue).get();
                  return Long.toString(lValue);
            case TIME_OF_DAY:
                  lValue = ((TIME_OF_DAY)iecValue).get();
                  return Long.toString(lValue);
            case DATE_AND_TIME:
                  lValue = ((DATE_AND_TIME)iecValue).get();
                  return Long.toString(lValue);
            default:
                  return "";
        }
    }

    /**
     * Gives the same text as getStrIecValue, except that long REAL and LREAL values are shortened
     * to exponent form.
     */
    public String getNormalizeStrValue()
    {
        if(iecType == null)
            return "";

        if(iecValue == null)
            return "";

        switch (iecType)
        {
            case BOOL:
                  return ((BOOL)iecValue).get() ? "TRUE":"FALSE";
            case BYTE:
                  short shValue = ((BYTE)iecValue).get();
                  return Short.toString(shValue);
            case USINT:
                  shValue = ((USINT)iecValue).get();
                  return Short.toString(shValue);
            case SINT:
                  byte bValue = ((SINT)iecValue).get();
                  return Byte.toString(bValue);
            case WORD:
                  int iValue = ((WORD)iecValue).get();
                  return Integer.toString(iValue);
            case UINT:
                  iValue = ((UINT)iecValue).get();
                  return Integer.toString(iValue);
            case INT:
                  shValue = ((INT)iecValue).get();
                  return Short.toString(shValue);
            case DWORD:
                  long lValue = ((DWORD)iecValue).get();
                  return Long.toString(lValue);
            case UDINT:
                  lValue = ((UDINT)iecValue).get();
                  return Long.toString(lValue);
            case DINT:
                  iValue = ((DINT)iecValue).get();
                  return Integer.toString(iValue);
            case REAL:
                  float fValue = ((REAL)iecValue).get();
                  return normalizeStrFloatValue(fValue);
            case LREAL:
                  double dValue = ((LREAL)iecValue).get();
                  return normalizeStrDoubleValue(dValue);
            case STRING:
                  return ((STRING)iecValue).get();
            case TIME:
                  lValue = ((TIME)iecValue).get();
                  return Long.toString(lValue);
            case DATE:
                  lValue = ((DATE)iecValue).get();
                  return Long.toString(lValue);
            case TIME_OF_DAY:
                  lValue = ((TIME_OF_DAY)iecValue).get();
                  return Long.toString(lValue);
            case DATE_AND_TIME:
                  lValue = ((DATE_AND_TIME)iecValue).get();
                  return Long.toString(lValue);
            default:
                  return "";
        }
    }

    private String normalizeStrFloatValue(float fValue)
    {
        /*
        (+|-)D.DDDDDDe+XX
        XXXXXXXX.DDDDDD
        */
        String strValue;
        // Keeps the plain text when it has at most 11 characters, as with 3.1415927f giving
        // "3.1415927". Longer text becomes three decimals in exponent form, with Locale.US so the
        // decimal point is always '.'.
        strValue = Float.toString(fValue);
        if(strValue.length() > 11)
        {
            strValue = String.format(Locale.US, "%.3E", fValue);
        }
        return strValue;
    }

    private String normalizeStrDoubleValue(double dValue)
    {
        /*
        (+|-)D.DDDDDDe+XX
        XXXXXXXX.DDDDDD
        */
        String strValue;
        // For example, 123456.78125 prints as "123456.78125", 12 characters, and so becomes
        // "1.235E+05".
        strValue = Double.toString(dValue);
        if(strValue.length() > 11)
        {
            strValue = String.format(Locale.US, "%.3E", dValue);
        }
        return strValue;
    }

    /**
     * Stores value into the member. For integer types, only the bits of the type's width are kept
     * through the mask before the cast, so negative input wraps: -1 into BYTE stores 255, while -1
     * into SINT is masked to 255 and cast back to byte -1. BOOL stores true for any non-zero
     * value, and STRING has no case, so it is left untouched.
     */
    public void setIecValue(double value)
    {

        if(iecType == null)
            return;

        if(iecValue == null)
            return;

        // The cast drops the fraction toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
        long lValue = (long)value;
        switch (iecType)
        {
            case BOOL: ((BOOL)iecValue).set(value != 0); break;
            case BYTE: ((BYTE)iecValue).set((short)(int)(lValue & iecType.getUnsigedmask())); break;
            case USINT: ((USINT)iecValue).set((short)(int)(lValue & iecType.getUnsigedmask())); break;
            case SINT: ((SINT)iecValue).set((byte)(int)(lValue & iecType.getUnsigedmask())); break;
            case WORD: ((WORD)iecValue).set((int)(lValue & iecType.getUnsigedmask())); break;
            case UINT: ((UINT)iecValue).set((int)(lValue & iecType.getUnsigedmask())); break;
            case INT: ((INT)iecValue).set((short)(int)(lValue & iecType.getUnsigedmask())); break;
            case DWORD: ((DWORD)iecValue).set(lValue & iecType.getUnsigedmask()); break;
            case UDINT: ((UDINT)iecValue).set(lValue & iecType.getUnsigedmask()); break;
            // DINT and the date and time types take the low 32 bits through the int cast instead
            // of a mask.
            case DINT: ((DINT)iecValue).set(((int)lValue)); break;
            case REAL: ((REAL)iecValue).set(((float)value)); break;
            case LREAL: ((LREAL)iecValue).set(value); break;
            case TIME: ((TIME)iecValue).set(((int)lValue)); break;
            case DATE: ((DATE)iecValue).set(((int)lValue)); break;
            case TIME_OF_DAY: ((TIME_OF_DAY)iecValue).set(((int)lValue)); break;
            case DATE_AND_TIME: ((DATE_AND_TIME)iecValue).set(((int)lValue)); break;
        }
    }
    
    /**
     * Display text: numeric types go through getStrIecValue and STRING returns its stored text,
     * while no type or no member gives an empty string.
     */
    public String getStrValue()
    {
        if(iecType== null)
            return "";
        
        if(iecValue== null)
            return "";
        
        switch (iecType)
        {
            case BOOL: 
            case BYTE: 
            case USINT:                 
            case SINT:                 
            case WORD:                 
            case UINT:                 
            case INT:                 
            case DWORD:                 
            case UDINT:                 
            case DINT:                 
            case REAL:                
            case LREAL: 
            case TIME: 
            case DATE: 
            case TIME_OF_DAY: 
            case DATE_AND_TIME: return getStrIecValue();
            case STRING: return ((STRING)iecValue).get();
            default:
                return null;
        }
    }
    
    /**
     * Parses text into the current type and stores it. A failure is printed through the NetBeans
     * Exceptions utility and swallowed, and a parse failure leaves the previous value in place.
     */
    public void setStrValue(String value)
    {
        try 
        {
            if(iecType== null)
                return;

            if(iecValue== null)
                return;

            switch (iecType)
            {
                case BOOL: 
                case BYTE: 
                case USINT:                 
                case SINT:                 
                case WORD:                 
                case UINT:                 
                case INT:                 
                case DWORD:                 
                case UDINT:                 
                case DINT:                 
                case REAL:                
                case LREAL: 
                case TIME: 
                case DATE: 
                case TIME_OF_DAY: 
                case DATE_AND_TIME: 
                    setIecValue(parse(value, iecType)); break;
                case STRING: ((STRING)iecValue).set(value); break;
                default:
                    return;
            }
        } 
        catch (IOException ex) 
        {
            Exceptions.printStackTrace(ex);
        }
        catch (ParseException ex) 
        {
            Exceptions.printStackTrace(ex);
        }
    }    
        
    /**
     * Records the type and builds its member class; building a javolution inner member adds it to
     * this struct's layout, which sets the struct's size.
     */
    private void setIecType(IECType iecType)
    {
        this.iecType = iecType;
        switch (iecType)
        {
            case BOOL:iecValue = new BOOL(); break;
            case BYTE: iecValue = new BYTE(); break;
            case USINT: iecValue = new USINT(); break;
            case SINT: iecValue = new SINT(); break;
            case WORD: iecValue = new WORD(); break;
            case UINT: iecValue = new UINT(); break;
            case INT: iecValue = new INT(); break;
            case DWORD: iecValue = new DWORD(); break;
            case UDINT: iecValue = new UDINT(); break;
            case DINT: iecValue = new DINT(); break;
            case REAL: iecValue = new REAL(); break;
            case LREAL: iecValue = new LREAL(); break;
            // No length is given by a datatype name, so the string takes the longest a STRING
            // may be (254 characters) and any text set afterwards fits.
            case STRING: iecValue = new STRING(254); break;               
            case TIME: iecValue = new TIME(); break;
            case DATE: iecValue = new DATE(); break;
            case TIME_OF_DAY: iecValue = new TIME_OF_DAY(); break;
            case DATE_AND_TIME: iecValue = new DATE_AND_TIME(); break;                
        }
    }

    public IECType getIecType() 
    {
        return iecType;
    }

    private void setNewIecTypeValue(IECType iecType, double value)
    {
        setIecType(iecType);
        setIecValue(value);
    }  

    /** 
     * Usado para fazer o parsing do texto do IEC61131-3 
     */
    private static double parse(String valueIEC61131, IECType iecType) throws ParseException
    {
        // BOOL accepts exactly TRUE or FALSE, otherwise any number, with non-zero meaning 1, so
        // "2.5" gives 1. The other numeric types return the parsed double unchanged and leave
        // truncation and masking to setIecValue; STRING returns 0. Non-numeric text, such as
        // lower-case "true", turns the NumberFormatException into a ParseException at offset 0.
        try
        {
            switch (iecType)
            {
                case BOOL: switch(valueIEC61131)
                           {
                               case "TRUE": return 1;
                               case "FALSE": return 0;
                               default:
                                   double number = Double.valueOf(valueIEC61131);
                                   return number !=0 ? 1:0; 
                           }
                case BYTE: return Double.valueOf(valueIEC61131); 
                case USINT: return Double.valueOf(valueIEC61131);
                case SINT: return Double.valueOf(valueIEC61131);
                case WORD: return Double.valueOf(valueIEC61131);
                case UINT: return Double.valueOf(valueIEC61131);
                case INT: return Double.valueOf(valueIEC61131);
                case DWORD: return Double.valueOf(valueIEC61131);
                case UDINT: return Double.valueOf(valueIEC61131);
                case DINT: return Double.valueOf(valueIEC61131);
                case REAL: return Double.valueOf(valueIEC61131);
                case LREAL: return Double.valueOf(valueIEC61131);
                case STRING: return 0;               
                case TIME: return Double.valueOf(valueIEC61131);
                case DATE: return Double.valueOf(valueIEC61131);
                case TIME_OF_DAY: return Double.valueOf(valueIEC61131);
                case DATE_AND_TIME: return Double.valueOf(valueIEC61131);
                default:
                    return 0;
            }            
        }
        catch(NumberFormatException e)
        {
            throw new ParseException("Error while parsing", 0);
        }
    }
    
    /**
     * Copies every byte of the struct, which is the member's encoding in the current byte order,
     * starting at position 0.
     */
    public byte[] getBytes()
    {
        byte[] bytes = new byte[size()];
        ByteBuffer byteBuffer = getByteBuffer();
        byteBuffer.rewind();
        byteBuffer.get(bytes, 0, bytes.length);
        return bytes;
    }
    
    /**
     * Reads the struct's bytes from b; the type must already be set for the struct to have a size.
     */
    public void setBytes(byte[] b) throws IOException
    {
        read(new ByteArrayInputStream(b));
    }

   
    /**
     * Two values are equal when getIecValue gives the same double, so the type plays no part: INT
     * 5 equals REAL 5.0, and any two STRING values compare equal because both give 0.
     * Double.equals counts NaN as equal to NaN and 0.0 as different from -0.0.
     */
    @Override
    public boolean equals(Object obj) 
    {
        if (obj == null) 
        {
            return false;
        }
        if (!(obj instanceof IecValue)) 
        {
            return false;
        }
        final IecValue other = (IecValue) obj;

        Double valueOf = getIecValue();
        Double otherValueOf = other.getIecValue();
 
        return valueOf.equals(otherValueOf);
    }

    /**
     * Combines the hash codes of the member object, the type and the byte order.
     */
    @Override
    public int hashCode()
    {
        int hash = 3;
        hash = 97 * hash + (this.iecValue != null ? this.iecValue.hashCode() : 0);
        hash = 97 * hash + (this.iecType != null ? this.iecType.hashCode() : 0);
        hash = 97 * hash + (this.currentByteOrder != null ? this.currentByteOrder.hashCode() : 0);
        return hash;
    }
    
    @Override
    public String toString() 
    {
        // Gives the same text as getStrValue, so REAL and LREAL are not shortened here.
        return getStrValue();
    }
}
