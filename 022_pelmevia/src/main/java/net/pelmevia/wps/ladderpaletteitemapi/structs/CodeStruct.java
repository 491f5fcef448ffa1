package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.lang.reflect.Field;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javolution.io.Struct;

import org.openide.util.Exceptions;

/**
 * Base class used to build all structs which are wrapped in a {@link CodeBox}.
 */
public abstract class CodeStruct extends Struct {

    /**
     * Describes a function block argument: its scope and its kind.
     */
    public static class FbArg {

        /**
         * Where a function block argument is declared.
         */
        public enum Scope {
            VAR,
            VAR_IN,
            VAR_IN_OUT,
            VAR_OUT,
            INSTANCE
        }

        /**
         * How a function block argument is supplied.
         */
        public enum Type {
            SIGNATURE,
            VARIABLE,
            LITERAL,
            ENUM
        }
    }

    /**
     * Argument mode coupled with a field of an Intruction or IPO.
     * <br>
     * ARG_FB is used for FB reference.
     * <br>
     * ARG_INST is used for FB instance.
     * <br>
     * ARG_IN is used for input parameters.
     * <br>
     * ARG_OUT is used for output parameters.
     * <br>
     * ARG_IN_OUT is used for in-out parameters.
     * <br>
     * ARG_LOCAL is used for local parameters.
     */
    public enum ARGMODE {
        /**
         * used for FB reference.
         */
        ARG_FB,
        /**
         * used for FB instance.
         */
        ARG_INST,
        /**
         * used for input parameters.
         */
        ARG_IN,
        /**
         * used for output parameters.
         */
        ARG_OUT,
        /**
         * used for in-out parameters.
         */
        ARG_IN_OUT,
        /**
         * used for local parameters.
         */
        ARG_LOCAL
    };

    /**
     * Supported data types
     * <br>
     * BOOL =1bit
     * <br>
     * BYTE, SINT, USINT STRING = 8bit
     * <br>
     * WORD, INT, UINT = 16bit
     * <br>
     * DWORD, DINT, UDINT, REAL = 32bit
     * <br>
     * LINT, LWORD, ULINT, LREAL = 64bit
     * <br>
     * Place Code Variables Framework
     * <br>
     * BOOL=1 bit, BYTE=8bit, WORD = 16 bit, DWORD = 32 bit
     */
    public enum DATATYPE {
        /**
         * Variable type (1 bit).
         */
        BOOL,
        /**
         * unsigned Variable type (8 bit).
         */
        BYTE,
        /**
         * Variable type (8 bit).
         */
        SINT,
        /**
         * unsigned Variable type (8 bit).
         */
        USINT,
        /**
         * Variable type (8 bit).
         */
        STRING,
        /**
         * unsigned Variable type (16 bit).
         */
        WORD,
        /**
         * Variable type (16 bit).
         */
        INT,
        /**
         * unsigned Variable type (16 bit).
         */
        UINT,
        /**
         * unsigned Variable type (32 bit).
         */
        DWORD,
        /**
         * Variable type (32 bit).
         */
        DINT,
        /**
         * unsigned Variable type (32 bit).
         */
        UDINT,
        /**
         * Variable type (32 bit).
         */
        REAL,
        /**
         * Variable type (64 bit).
         */
        LINT,
        /**
         * unsigned Variable type (64 bit).
         */
        LWORD,
        /**
         * unsigned Variable type (64 bit).
         */
        ULINT,
        /**
         * Variable type (64 bit).
         */
        LREAL,
        /**
         * unsigned Variable type (32 bit).
         */
        DATE,
        /**
         * unsigned Variable type (32 bit).
         */
        TIME,
        /**
         * unsigned Variable type (32 bit).
         */
        TIME_OF_DAY,
        /**
         * unsigned Variable type (32 bit).
         */
        DATE_AND_TIME,
        /**
         * It's a "CODEVAR" data type.
         */
        CODEVAR,
        /**
         * It's a "CODERECIPE" data type.
         */
        CODERECIPE
    };
    //BOOL = 1 Bit
    //       BYTE, SINT, USINT, STRING = 8Bit
    //       WORD, INT, UINT = 16Bit
    //       DWORD, UDINT, DINT, REAL, DATE, TIME, TOD, DT = 32 Bit
    //       LINT, LWORD, ULINT, LREAL = 64 Bit
    //       CODEVAR, CODERECIPE = 64 Bit
    private static final int[] DATATYPEBITLENGTH = new int[]
    {
        1, 8, 8, 8, 8, 16, 16, 16, 32, 32, 32, 32,
        64, 64, 64, 64, 32, 32, 32, 32, 64, 64
    };
    /**
     * Currently Byte Order used to write data in file or stream.
     */
    ByteOrder currentByteOrder;

    /**
     * Identifies a DataType given its name.
     *
     * @param dataType dataType name
     * @return DATATYPE
     */
    public static DATATYPE toDataType(String dataType) {

        // Matching is exact and case-sensitive, so "bool" or " BOOL" gives null.
        for (DATATYPE dt : DATATYPE.values()) {
            if (dt.name().equals(dataType)) {
                return dt;
            }
        }

        return null;
    }

    /**
     * Returns the data type length in bits given its name.
     *
     * @param dataType dataType name
     * @return integer which represents the data type length in bits
     */
    public static int getDataTypeSize(String dataType) {
        // An unknown name gives null from toDataType and therefore a size of 0.
        return getSize(toDataType(dataType));
    }

    /**
     * Returns the data type length in bits given its enum.
     *
     * @param dt given DATATYPE
     * @return integer which represents the data type length in bits
     */
    public static int getSize(DATATYPE dt) {
        if (dt != null) {
            // DATATYPEBITLENGTH is indexed by ordinal, so its entries must follow the DATATYPE
            // declaration order exactly; adding or reordering a constant without updating the
            // table shifts every size after it. For example, REAL has ordinal 11 and reads 32, and
            // CODEVAR has ordinal 20 and reads 64.
            return DATATYPEBITLENGTH[dt.ordinal()];
        } else {
            // A null type has size 0.
            return 0;
        }
    }

    /**
     * Checks whether value is valid to the given data type.
     *
     * If SINT, this function checks if value is between -128 and 127.
     *
     * If USINT, this function checks if value is a positive number and if value
     * is not greater than 255.
     *
     * If INT, this function checks if value is between -32768 and 32767.
     *
     * If UINT, this function checks if value is a positive number and if value
     * is not greater than 65535.
     *
     * If DINT, this function checks if value is between -2147483648 and
     * 2147483647.
     *
     * If UDINT, this function checks if value is a positive number and if value
     * is not greater than 4294967295.
     *
     * If REAL, this function checks if value is between -3.4028235E+38
     * and 3.4028235E+38.
     *
     * @param dataType given data type
     * @param value given value
     * @return true if value is valid to the given data type.
     */
    public static boolean inRange(String dataType, String value) {

        // An unknown type name returns false, the same result as a value out of range.
        for (DATATYPE dt : DATATYPE.values()) {
            if (dt.name().equals(dataType)) {
                return inRange(dt, value);
            }
        }

        return false;
    }

    /**
     * Checks whether value is valid to the given data type.
     *
     * If SINT, this function checks if value is between -128 and 127.
     *
     * If USINT, this function checks if value is a positive number and if value
     * is not greater than 255.
     *
     * If INT, this function checks if value is between -32768 and 32767.
     *
     * If UINT, this function checks if value is a positive number and if value
     * is not greater than 65535.
     *
     * If DINT, this function checks if value is between -2147483648 and
     * 2147483647.
     *
     * If UDINT, this function checks if value is a positive number and if value
     * is not greater than 4294967295.
     *
     * If REAL, this function checks if value is between -3.4028235E+38
     * and 3.4028235E+38.
     *
     * @param dt given data type
     * @param value given value
     * @return true if value is valid to the given data type.
     */
    public static boolean inRange(DATATYPE dt, String value) {
        try {
            long val;
            // A null dt throws a NullPointerException here, which the catch below turns into
            // false.
            switch (dt) {
                case BOOL:
                    // Only decimal integers are accepted; "1.0", "true" and hex text throw
                    // NumberFormatException, which is an IllegalArgumentException, so they give
                    // false.
                    val = Long.parseLong(value);
                    return (val >= 0) && (val <= 1);
                case BYTE:
                case USINT:
                    val = Long.parseLong(value);
                    return (val >= 0) && (val <= 0xff);
                case SINT:
                    val = Long.parseLong(value);
                    return (val >= -128) && (val <= 127);
                case STRING:
                // These types are accepted without parsing, so any text, even non-numeric, passes.
                case LINT:
                case LWORD:
                case ULINT:
                case LREAL:
                    return true;
                case WORD:
                case UINT:
                    val = Long.parseLong(value);
                    return (val >= 0) && (val <= 0xffff);
                case INT:
                    val = Long.parseLong(value);
                    return (val >= -32768) && (val <= 32767);
                case DWORD:
                    if (value.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}")) {
                        String[] strBytes = value.split("\\.");
                        long b0 = Long.valueOf(strBytes[0]);
                        long b1 = Long.valueOf(strBytes[1]);
                        long b2 = Long.valueOf(strBytes[2]);
                        long b3 = Long.valueOf(strBytes[3]);
                        return ((b0 >= 0) && (b0 <= 0xff)
                                && (b1 >= 0) && (b1 <= 0xff)
                                && (b2 >= 0) && (b2 <= 0xff)
                                && (b3 >= 0) && (b3 <= 0xff));
                    } else {
                        // Otherwise it must be a plain integer from 0 to 4294967295, the unsigned
                        // 32-bit maximum.
                        val = Long.parseLong(value);
                        return (val >= 0) && (val <= 4294967295L);
                    }
                case DINT:
                    val = Long.parseLong(value);
                    return (val >= -2147483648) && (val <= 2147483647);
                case UDINT:
                    val = Long.parseLong(value);
                    return (val >= 0) && (val <= 4294967295L);
                case REAL:
                    // Float.parseFloat accepts "NaN", which fails both comparisons, while
                    // "Infinity" fails only the upper one; out-of-range text that parses to
                    // infinity is therefore rejected.
                    float valf = Float.parseFloat(value);
                    return (valf >= -3.4028235E+38f)
                            && (valf <= Float.MAX_VALUE);
                case DATE:
                    val = Long.parseLong(value);
                    return (val >= 0) && (val <= 4294967295L);
                case TIME:
                    val = Long.parseLong(value);
                    return (val >= 0) && (val <= 4294967295L);
                case TIME_OF_DAY:
                    val = Long.parseLong(value);
                    return (val >= 0) && (val <= 4294967295L);
                case DATE_AND_TIME:
                    val = Long.parseLong(value);
                    return (val >= 0) && (val <= 4294967295L);
                // CODEVAR and CODERECIPE have no range and always give false.
                default:
                    return false;
            }
        } catch (NullPointerException | IllegalArgumentException e) {
        }
        return false;
    }

    public class BOOL extends Struct.Bool {

        public BOOL() {
            // Bit fields are packed by the Struct layout; the one-argument form takes a count of
            // bits.
            this(CodeStruct.this, 1);
        }//always one single bit

        public BOOL(int n) {
            this(CodeStruct.this, n);
        }
        public BOOL(Struct outer) { this(outer, 1); }
        public BOOL(Struct outer, int n) { outer.super(n); }
    }

    public class BYTE extends Struct.Unsigned8 {

        public BYTE() {
            this(CodeStruct.this);
        }
        public BYTE(Struct outer) { outer.super(); }
    }

    public class WORD extends Struct.Unsigned16 {

        public WORD() {
            this(CodeStruct.this);
        }
        public WORD(Struct outer) { outer.super(); }
    }

    public class DWORD extends Struct.Unsigned32 {

        public DWORD() {
            this(CodeStruct.this);
        }
        public DWORD(Struct outer) { outer.super(); }
    }

    public class DINT extends Struct.Signed32 {

        public DINT() {
            this(CodeStruct.this);
        }
        public DINT(Struct outer) { outer.super(); }
    }

    public class REAL extends Struct.Float32 {

        public REAL() {
            this(CodeStruct.this);
        }
        public REAL(Struct outer) { outer.super(); }
    }

    public class LREAL extends Struct.Float64 {

        public LREAL() {
            this(CodeStruct.this);
        }
        public LREAL(Struct outer) { outer.super(); }
    }

    /**
     * Pointer to a BYTE type.
     */
    public class PBYTE extends Struct.Unsigned32 {

        public PBYTE() {
            this(CodeStruct.this);
        }
        public PBYTE(Struct outer) { outer.super(); }
    }

    public class PWORD extends Struct.Unsigned32 {

        public PWORD() {
            this(CodeStruct.this);
        }
        public PWORD(Struct outer) { outer.super(); }
    }

    public class PDWORD extends Struct.Unsigned32 {

        public PDWORD() {
            this(CodeStruct.this);
        }
        public PDWORD(Struct outer) { outer.super(); }
    }

    /**
     * STRING struct is used to set a String that will be used on NAME for
     * CodeBox Construction
     */
    public final static class STRING extends CodeStruct {

        /**
         * Holds one byte per character of name plus a terminating zero byte.
         */
        private final Struct.Unsigned8[] STRING;

        public STRING(String name) {
            // Uses the platform default charset, so the byte count, and with it the struct size,
            // can change with the platform for non-ASCII names.
            byte[] bytes = name.getBytes();
            STRING = array(new Unsigned8[bytes.length + 1]);
            for (int i = 0; i < bytes.length; i++) {
                STRING[i].set(bytes[i]);
            }
            STRING[bytes.length].set((byte) 0);
        }

        public String getName() {
            return "STRING";
        }

    }

    public abstract static class ACCESSVAR extends CodeStruct {

        public abstract long getOffset();
    }

    /**
     * CodeVar struct is used to access a variable located inside memory.
     * <br>
     * offset = actual offset of the variable in memory.
     * <br>
     * ibase = variable index (0 = first code variable)
     * <br>
     * position = bit position inside a byte.
     * <br>
     * type = variable type.
     * <br>
     * len = variable length.
     */
    public static class CODEVAR extends CodeStruct.ACCESSVAR {

        /**
         * Field order here fixes the binary layout: 4+1+1+1+1 = 8 bytes.
         */
        public CodeStruct.DWORD offset = new CodeStruct.DWORD(); //m_dwOffset
        public CodeStruct.BYTE ibase = new CodeStruct.BYTE();
        public CodeStruct.BYTE position = new CodeStruct.BYTE(); //m_nPos
        public CodeStruct.BYTE type = new CodeStruct.BYTE(); //m_nType
        public CodeStruct.BYTE len = new CodeStruct.BYTE(); //m_nLen

        public void fill(CODEVAR src) {
            offset.set(src.offset.get());
            ibase.set(src.ibase.get());
            position.set(src.position.get());
            type.set(src.type.get());
            len.set(src.len.get());
        }

        @Override
        public long getOffset() {
            return offset.get();
        }

        @Override
        public String getName() {
            return "CODEVAR";
        }

    }

    /**
     * CODEVAR with variables and instance
     */
    public static class POUARG extends CodeStruct {

        /**
         * inner() embeds the nested struct in this one's layout, so var and inst take up space
         * inline ahead of alloc.
         */
        public CODEVAR var = inner(new CODEVAR());
        public CODEVAR inst = inner(new CODEVAR());
        public CodeStruct.DWORD alloc = new CodeStruct.DWORD();

        @Override
        public String getName() {
            // Shares its name with POUARGV2, so getName cannot tell the two layouts apart.
            return "ARGPOU";
        }
    }

    public static class CODERECIPE extends CodeStruct {

        public CodeStruct.DWORD dwOfsRecipe = new CodeStruct.DWORD();
        public CodeStruct.WORD wNIndex = new CodeStruct.WORD();
        public CodeStruct.WORD wSizeFileName = new CodeStruct.WORD();
        public CodeStruct.WORD wSizeStruct = new CodeStruct.WORD();
        public CodeStruct.BYTE _nu1 = new CodeStruct.BYTE();
        public CodeStruct.BYTE _nu2 = new CodeStruct.BYTE();

        @Override
        public String getName() {
            return "CODERECIPE";
        }

    }

    public static class CODEVARV2 extends CodeStruct.ACCESSVAR {

        /**
         * The V2 layout narrows offset to 16 bits, giving 2+1+1+1+1 = 6 bytes.
         */
        public CodeStruct.WORD offset = new CodeStruct.WORD(); //m_wOffset
        public CodeStruct.BYTE ibase = new CodeStruct.BYTE();
        public CodeStruct.BYTE position = new CodeStruct.BYTE(); //m_nPos
        public CodeStruct.BYTE type = new CodeStruct.BYTE(); //m_nType
        public CodeStruct.BYTE len = new CodeStruct.BYTE(); //m_nLen

        public void fill(CODEVARV2 src) {
            offset.set(src.offset.get());
            ibase.set(src.ibase.get());
            position.set(src.position.get());
            type.set(src.type.get());
            len.set(src.len.get());
        }

        @Override
        public String getName() {
            return "CODEVARV2";
        }

        @Override
        public long getOffset() {
            return offset.get();
        }
    }

    /**
     * CODEVAR with variables and instance
     */
    public static class POUARGV2 extends CodeStruct {

        public CODEVARV2 var = inner(new CODEVARV2());
        public CODEVARV2 inst = inner(new CODEVARV2());
        public CodeStruct.DWORD alloc = new CodeStruct.DWORD();

        @Override
        public String getName() {
            return "ARGPOU";
        }
    }

    public static class CODEVARV3 extends CodeStruct.ACCESSVAR {

        public CodeStruct.WORD offset = new CodeStruct.WORD();
        public CodeStruct.BYTE ibase = new CodeStruct.BYTE();
        /**
         * In V3 the type byte carries either a bit mask or the data type, and there is no separate
         * position or length byte; see toType.
         */
        public CodeStruct.BYTE type = new CodeStruct.BYTE();

        public void fill(CODEVARV3 src) {
            offset.set(src.offset.get());
            ibase.set(src.ibase.get());
            type.set(src.type.get());
        }

        public static long bitSize(short type) {
            // bit length indexed by data type
            int[] DATATYPELEN = new int[]
            {
                1, 8, 16, 32, 64,
                8, 16, 32, 64,
                32, 64, 32, 32, 32, 32
            };
            int index = toDatatype(type);
            // Bounds the index by IecValue.IECType's count; index 0, for bit masks, gives 1 bit.
            if (index >= 0 && index < (short) IecValue.IECType.IECTYPE_COUNT.ordinal()) {
                return DATATYPELEN[index];
            }
            return 0;
        }

        /**
         * Builds the type byte: for data type 0 the bit mask of the given bit,
         * otherwise the data type with bit 7 set.
         *
         * @param datatype given data type
         * @param bit given bit
         * @return equivalent byte
         */
        public static byte toType(int datatype, int bit) {
            byte type;
            if (datatype == 0) {
                // Bit variables store a one-hot mask: bit 3 gives 0x08. A bit above 7 is lost in
                // the byte cast.
                type = (byte) (1 << bit);
            } else {
                // For example, datatype 3 gives 0x83. A datatype of 0x80 or more overflows the
                // byte.
                type = (byte) (datatype + 0x80); //put 1 in bit 7
            }
            return type;
        }

        public static short toDatatype(short type) {
            short datatype;
            // Any value up to and including 0x80 reads as data type 0, the bit-mask form; a type
            // byte read as a signed byte is negative and so also lands here.
            if (type <= 0x80) {
                datatype = 0;
            } else {
                datatype = (short) (type - 0x80); //put 0 in bit 7
            }
            return datatype;
        }

        public static byte bitPosition(int type) {
            byte bit = 0;
            if (type <= 0x80) {
                // Finds the single set bit; a value that is not one-hot, or 0x01, yields 0. For
                // example, 0x20 gives 5.
                for (bit = 7; bit > 0; bit--) {
                    if (type == (1 << bit)) {
                        break;
                    }
                }
            }
            return bit;
        }

        @Override
        public String getName() {
            return "CODEVARV3";
        }

        @Override
        public long getOffset() {
            return offset.get();
        }

    }

    /**
     * CODEVAR with variables and instance
     */
    public static class POUARGV3 extends CodeStruct {

        public CODEVARV3 var = inner(new CODEVARV3());

        @Override
        public String getName() {
            return "ARGPOUV3";
        }
    }

    public static class POUARGINNERV3 extends CodeStruct {

        public CodeStruct.WORD offset = new CodeStruct.WORD();
        public CodeStruct.BYTE count = new CodeStruct.BYTE();
        public CodeStruct.BYTE type = new CodeStruct.BYTE();

        @Override
        public String getName() {
            return "ARGPOUINNERV3";
        }
    }

    /**
     * Default Class Constructor.
     */
    public CodeStruct() {
        // Defaults to little-endian; the Struct reads byte order through byteOrder() below.
        currentByteOrder = ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * Class Constructor which initializes the byte order.
     *
     * @param currentByteOrder initial byte order
     */
    public CodeStruct(ByteOrder currentByteOrder) {
        this.currentByteOrder = currentByteOrder;
    }

    /**
     * Current byte order used by this object.
     */
    @Override
    public ByteOrder byteOrder() {
        return currentByteOrder;
    }

    /**
     * Gets the real value which corresponds to the actual byte order used on
     * object state.
     *
     * @return current byte order
     */
    public ByteOrder getCurrentByteOrder() {
        return currentByteOrder;
    }

    /**
     * Sets byte order used by this object.
     *
     * @param currentByteOrder new byte order
     */
    public void setCurrentByteOrder(ByteOrder currentByteOrder) {
        this.currentByteOrder = currentByteOrder;
    }

    public List<String> getArgumentList() {
        List<String> arguments = new ArrayList<>();
        Class cl = this.getClass();
        // Includes every declared field of the concrete class only, in reflection order, which the
        // JVM does not guarantee to be declaration order; superclass fields and inner-struct
        // members are left out.
        for (Field f : cl.getDeclaredFields()) {
            arguments.add(f.getName());
        }
        return arguments;
    }

    public List<String> getDataTypeList() {
        List<String> list = new ArrayList<>();
        Class cl = this.getClass();
        for (Field f : cl.getDeclaredFields()) {
            Class<?> cltype = f.getType();
            String dataType = cltype.getName();
            // Takes the simple name of a nested class: ...CodeStruct$DWORD gives "DWORD"; a
            // top-level type has no '$' and keeps its full name.
            int indexOf = dataType.indexOf('$');
            list.add(dataType.substring(indexOf + 1));
        }
        return list;
    }

    private Field getField(String argName) {
        Class cl = this.getClass();
        for (Field f : cl.getDeclaredFields()) {
            String name = f.getName();
            // The first exact name match is returned; a missing name gives null.
            if (name.contentEquals(argName)) {
                return f;
            }
        }
        return null;
    }

    public String getDataTypeText(String argName) {
        Field field = getField(argName);
        if (field != null) {
            Class<?> cltype = field.getType();
            String vartype = cltype.getName();
            int indexOf = vartype.indexOf('$');
            return vartype.substring(indexOf + 1);
        }
        return null;
    }

    public DATATYPE getDataType(String argName) {
        String dataType = getDataTypeText(argName);
        if (dataType != null) {
            for (DATATYPE dt : DATATYPE.values()) {
                // Only classes whose simple name matches a DATATYPE constant resolve; CODEVARV2,
                // for instance, gives null.
                if (dt.name().equals(dataType)) {
                    return dt;
                }
            }
        }
        return null;
    }

    public String getDataTypeTextOf(int argNum) {
        String argName = getArgumentName(argNum);
        if (argName != null) {
            return getDataTypeText(argName);
        }
        return null;
    }

    public DATATYPE getDataTypeOf(int argNum) {
        String argName = getArgumentName(argNum);
        if (argName != null) {
            return getDataType(argName);
        }
        return null;
    }

    public boolean isCodeVar(String argName) {
        // An unknown argName makes getDataTypeText return null, and the call below then throws a
        // NullPointerException.
        String dataType = getDataTypeText(argName);
        String className = CODEVAR.class.getName();
        int indexOf = className.indexOf('$');
        className = className.substring(indexOf + 1);
        return dataType.contentEquals(className);
    }

    public boolean isCodeVarV2(String argName) {
        String dataType = getDataTypeText(argName);
        String className = CODEVARV2.class.getName();
        int indexOf = className.indexOf('$');
        className = className.substring(indexOf + 1);
        return dataType.contentEquals(className);
    }

    public boolean isCodeVarV3(String argName) {
        String dataType = getDataTypeText(argName);
        String className = CODEVARV3.class.getName();
        int indexOf = className.indexOf('$');
        className = className.substring(indexOf + 1);
        return dataType.contentEquals(className);
    }

    public boolean isCodeRecipe(String argName) {
        String dataType = getDataTypeText(argName);
        String className = CODERECIPE.class.getName();
        int indexOf = className.indexOf('$');
        className = className.substring(indexOf + 1);
        return dataType.contentEquals(className);
    }

    public boolean isFloat(String argName) {
        String variableCodeType = getDataTypeText(argName);
        String className = REAL.class.getName();
        int indexOf = className.indexOf('$');
        className = className.substring(indexOf + 1);

        if (variableCodeType.contentEquals(className)) {
            return true;
        }

        className = LREAL.class.getName();
        indexOf = className.indexOf('$');
        className = className.substring(indexOf + 1);
        return variableCodeType.contentEquals(className);
    }

    public Object getObject(String argName) {
        Field field = getField(argName);
        if (field != null) {
            try {
                // Non-public fields throw IllegalAccessException here and come back as null.
                return field.get(this);
            } catch (IndexOutOfBoundsException ex) {
                Logger.getLogger(IecStruct.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Exceptions.printStackTrace(ex);
                return null;
            }
        }
        return null;
    }

    public ARGMODE getArgMode(String argName) {
        Field field = getField(argName);
        if (field != null) {
            FieldArgMode annotation = field.getAnnotation(FieldArgMode.class);
            if (annotation != null) {
                // The annotation text must be an exact ARGMODE name, or valueOf throws an
                // IllegalArgumentException.
                return ARGMODE.valueOf(annotation.argmode());
            }
        }
        return null;
    }

    public ARGMODE getArgMode(int argNum) {
        String argumentName = getArgumentName(argNum);
        ARGMODE argMode = null;
        if (argumentName != null) {
            argMode = getArgMode(argumentName);
        }
        return argMode;
    }

    public List<String> getArgumentListOf(ARGMODE mode) {
        List<String> argList = new ArrayList<>();
        Class cl = this.getClass();
        for (Field f : cl.getDeclaredFields()) {
            String name = f.getName();
            ARGMODE argmode = getArgMode(name);
            if ((argmode != null) && (argmode == mode)) {
                argList.add(name);
            }
        }
        return argList;
    }

    public String getArgumentName(int argNum) {
        Class cl = this.getClass();
        for (Field f : cl.getDeclaredFields()) {
            FieldArgNumber annotation = f.getAnnotation(FieldArgNumber.class);
            if (annotation != null) {
                // Argument numbers are stored as text and parsed; the first field with a matching
                // number wins.
                int num = Integer.parseInt(annotation.argnumber());
                if (num == argNum) {
                    return f.getName();
                }
            }
        }
        return null;
    }

    public boolean setLong(String argName, long value) {
        DATATYPE dt = getDataType(argName);
        if (dt != null) {
            try {
                Field field = getField(argName);
                if (field == null) {
                    return false;
                }
                Object fieldobj = field.get(this);
                // Dispatches on the wrapper class name; only the classes listed have a case, and
                // any other type returns false.
                switch (dt) {
                    case BOOL:
                        ((BOOL) fieldobj).set(value != 0);
                        break;
                    case BYTE:
                        ((BYTE) fieldobj).set((byte) value);
                        break;
                    case WORD:
                        ((WORD) fieldobj).set((short) value);
                        break;
                    case DWORD:
                        ((DWORD) fieldobj).set((int) value);
                        break;
                    case REAL:
                        ((REAL) fieldobj).set((int) value);
                        break;
                    case LREAL:
                        ((LREAL) fieldobj).set((double) value);
                        break;
                    default:
                        return false;
                }
                return true;
            } catch (IndexOutOfBoundsException | SecurityException | IllegalAccessException | IllegalArgumentException ex) {
                Logger.getLogger(IecStruct.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean setReal(String argName, double value) {
        DATATYPE dt = getDataType(argName);
        if (dt != null) {
            try {
                Field field = getField(argName);
                if (field == null) {
                    return false;
                }
                Object fieldobj = field.get(this);
                // Dispatches on the wrapper class name; any other type returns false.
                switch (dt) {
                    case BOOL:
                        ((BOOL) fieldobj).set(value != 0.0);
                        break;
                    case BYTE:
                        ((BYTE) fieldobj).set((byte) value);
                        break;
                    case WORD:
                        ((WORD) fieldobj).set((short) value);
                        break;
                    case DWORD:
                        ((DWORD) fieldobj).set((long) value);
                        break;
                    case DINT:
                        ((DINT) fieldobj).set((int) value);
                        break;
                    case REAL:
                        ((REAL) fieldobj).set((float) value);
                        break;
                    case LREAL:
                        ((LREAL) fieldobj).set(value);
                        break;
                    default:
                        return false;
                }
                return true;
            } catch (IndexOutOfBoundsException | SecurityException | IllegalAccessException | IllegalArgumentException ex) {
                Logger.getLogger(IecStruct.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean set(String argName, long value) {
        // Relies on getArgumentList and getDataTypeList walking the same declared fields in the
        // same order, so that one index addresses both.
        int indexOf = getArgumentList().indexOf(argName);
        if (indexOf >= 0) {
            String dataType = getDataTypeList().get(indexOf);
            try {
                Field field = getField(argName);
                if (field == null) {
                    return false;
                }
                Object fieldobj = field.get(this);
                switch (dataType) {
                    case "BOOL":
                        ((BOOL) fieldobj).set(value != 0);
                        break;
                    case "BYTE":
                        ((BYTE) fieldobj).set((short) value);
                        break;
                    case "WORD":
                        ((WORD) fieldobj).set((int) value);
                        break;
                    case "DWORD":
                        ((DWORD) fieldobj).set(value);
                        break;
                }
                // Types with no case are left unchanged yet still report true.
                return true;
            } catch (IndexOutOfBoundsException | SecurityException | IllegalAccessException | IllegalArgumentException ex) {
                Logger.getLogger(IecStruct.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean set(String argName, float value) {
        int indexOf = getArgumentList().indexOf(argName);
        if (indexOf >= 0) {
            String varType = getDataTypeList().get(indexOf);
            try {
                Field field = getField(argName);
                if (field == null) {
                    return false;
                }
                Object fieldobj = field.get(this);
                if (varType.contentEquals("REAL")) {
                    ((REAL) fieldobj).set(value);
                }
                return true;
            } catch (IndexOutOfBoundsException | SecurityException | IllegalAccessException | IllegalArgumentException ex) {
                Logger.getLogger(IecStruct.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        } else {
            return false;
        }
    }

    public Long get(String argName) {
        int indexOf = getArgumentList().indexOf(argName);
        if (indexOf >= 0) {
            String dataType = getDataTypeList().get(indexOf);
            try {
                Field field = getField(argName);
                if (field == null) {
                    return null;
                }
                Object fieldobj = field.get(this);
                switch (dataType) {
                    case "BOOL": {
                        boolean boGet = ((BOOL) fieldobj).get();
                        return boGet ? (long) 1 : (long) 0;
                    }
                    case "BYTE":
                        return (long) ((BYTE) fieldobj).get();
                    case "WORD":
                        return (long) ((WORD) fieldobj).get();
                    case "DWORD":
                        // The DWORD value is unsigned, so the range is 0..4294967295.
                        return ((DWORD) fieldobj).get();
                    case "REAL":
                        return (long) ((REAL) fieldobj).get();
                }
                return null;
            } catch (IndexOutOfBoundsException | SecurityException | IllegalAccessException | IllegalArgumentException ex) {
                Logger.getLogger(IecStruct.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The struct's identifying name, as distinct from the Java class name.
     */
    abstract public String getName();

}
