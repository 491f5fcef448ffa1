package net.pelmevia.wps.xmleqmtapi.controller;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Groups constants defined by the IEC61131 standard.
 */
public class Iec61131Constants {

    /**
     * The list of supported data types.
     */
    public enum DATATYPES {
        BOOL(Boolean.class, 1, false, false, false),
        SINT(Byte.class, 8, true, false, false),
        USINT(Byte.class, 8, false, false, false),
        BYTE(Byte.class, 8, false, false, false),
        INT(Short.class, 16, true, false, false),
        UINT(Short.class, 16, false, false, false),
        WORD(Short.class, 16, false, false, false),
        DINT(Integer.class, 32, true, false, false),
        UDINT(Integer.class, 32, false, false, false),
        DWORD(Integer.class, 32, false, false, false),
        LINT(Long.class, 64, true, false, false),
        ULINT(Long.class, 64, false, false, false),
        LWORD(Long.class, 64, false, false, false),
        REAL(Float.class, 32, true, true, false),
        LREAL(Double.class, 64, true, true, false),
        TIME(Integer.class, 32, false, false, false),
        DATE(Integer.class, 32, false, false, false),
        TIME_OF_DAY(Integer.class, 32, false, false, false),
        DATE_AND_TIME(Integer.class, 32, false, false, false),
        STRING(Byte.class, 8, false, false, true);        

        /** Java Corresponding class for the type */
        private final Class<?> clazz;
        /** The bitsize for the type */
        private final int bitsize;
        /** if the type is signed/unsigned (integers) */
        private final boolean signed;
        /** if the type is real or not */
        private final boolean real;
        /** If the data type is text or not */
        private final boolean text;

        DATATYPES(Class<?> clazz, int bitsize, boolean signed, boolean real, boolean text) {
            this.clazz = clazz;
            this.bitsize = bitsize;
            this.signed = signed;
            this.real = real;
            this.text = text;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public int getBitsize() {
            return bitsize;
        }

        /**
         * Rounds up to whole bytes, e.g. BOOL with 1 bit gives 1 byte and INT with 16 bits gives
         * 2.
         */
        public int getBytesize() {
            int bytesize = bitsize / 8;
            return (bitsize % 8) > 0 ? bytesize + 1 : bytesize;
        }

        public boolean isReal() {
            return real;
        }

        public boolean isSigned() {
            return signed;
        }

        /**
         * For unsigned datatypes, masks the given value to the datatype's
         * bitsize; signed datatypes return the value unchanged.
         *
         * @param value Signed value
         * @return Unsigned value according specified datatype
         */
        public long toUnsigned(long value) {
            // The 64-bit guard is required because Java masks the shift count to 6 bits, so << 64
            // would shift by 0 and make the mask zero. Example: UINT with -1 gives 0xFFFF = 65535.
            return signed || bitsize >= 64 ? value : value & ~(0xFFFFFFFFFFFFFFFFL << bitsize);
        }

        public boolean isText() {
            return text;
        }

        public long getMinimum() {
            // Text types have no numeric bounds; the call throws an Error, not an exception.
            if (isText())
                throw new IllegalAccessError("String datatype is unbounded");

            long minimum;
            if (isReal()) {
                // Real types report the full long range, Long.MIN_VALUE here and Long.MAX_VALUE
                // below, not a float range.
                minimum = 0x8000000000000000L;
            } else if (isSigned()) {
                // For example, INT gives -(1 << 15) = -32768.
                minimum = -(1L << (bitsize - 1));
            } else {
                minimum = 0;
            }
            return minimum;
        }

        public long getMaximum() {
            if (isText())
                throw new IllegalAccessError("String datatype is unbounded");

            long maximum;
            if (isReal()) {
                maximum = 0x7fffffffffffffffL;
            } else if (isSigned()) {
                maximum = (1L << (bitsize - 1)) - 1;
            } else {
                // UDINT gives 4294967295. For the 64-bit unsigned types, the double 2^64 cast to
                // long saturates to Long.MAX_VALUE.
                maximum = (long) Math.pow(2, bitsize) - 1;
            }
            return maximum;
        }
        /**
         * Exact and case-sensitive match on the constant name. A null argument throws
         * NullPointerException.
         */
        public static boolean contains(String dt) {
            boolean contains = false;

            for (Iec61131Constants.DATATYPES d : Iec61131Constants.DATATYPES.values()) {
                if (dt.equals(d.name())) {
                    contains = true;
                    break;
                }
            }

            return contains;
        }

        /**
         * Converts the value in a byte array with the same format for 2's
         * complement for the given datatype.
         *
         * @param datatype Datatype
         * @param value Value
         * @return Byte array according the datatype
         */
        public static byte[] asBytes(String datatype, long value){
            // valueOf throws IllegalArgumentException for a name that is not a constant, including
            // wrong case.
            return asBytes(Iec61131Constants.DATATYPES.valueOf(datatype), value);
        }

        /**
         * Converts the value in a byte array with the same format for 2's
         * complement for the given datatype.
         *
         * @param datatype Datatype
         * @param value Value
         * @return Byte array according the datatype
         */
        public static byte[] asBytes(Iec61131Constants.DATATYPES datatype, long value) {
            // Allocate the size and set the order to little endian
            ByteBuffer buffer = ByteBuffer.allocate(datatype.getBytesize()).order(ByteOrder.LITTLE_ENDIAN);

            // Fill the buffer according datatype
            switch (datatype) {
                case BOOL:
                case SINT:
                case USINT:
                case BYTE:
                    // The casts keep only the low bits, so an out-of-range value wraps. For
                    // example, 300 as BYTE gives 44.
                    buffer.put((byte) value);
                    break;
                case INT:
                case UINT:
                case WORD:
                    buffer.putShort((short) value);
                    break;
                case DINT:
                case UDINT:
                case DWORD:
                case TIME:
                case DATE:
                case TIME_OF_DAY:
                case DATE_AND_TIME:
                    buffer.putInt((int) value);
                    break;
                case LINT:
                case ULINT:
                case LWORD:
                    buffer.putLong(value);
                    break;
                case REAL:
                    // The long is converted numerically to float, not reinterpreted as bits, so 1
                    // becomes 1.0f.
                    buffer.putFloat(value);
                    break;
                case LREAL:
                    buffer.putDouble(value);
                    break;
            }

            // Types not listed in the switch, such as STRING, come back as an all-zero array of
            // their byte size.
            return buffer.array();
        }
    }

    public static boolean isAscii(String text) {
        // The whole string must be ASCII; an empty string matches.
        return text.matches("^\\p{ASCII}*$");
    }

    /**
     * Checks if tag is R/W by %[IS][BWDL] expression.<br>
     * <p>
     * <ul>
     * <li>null = readwrite</li>
     * <li>a direct type matching the expression = readonly</li>
     * <li>any other direct type = readwrite</li>
     * </ul>
     *
     * @param directtype direct type in tag definition
     * @return if tag is R/W
     */
    public static boolean isReadWrite(String directtype) {
        // matches() requires the whole string to fit, so "%IW" and "%SB" are read-only, while
        // "%QW" or "%IW0" are read/write.
        return directtype == null || !directtype.matches("%[IS][BWDL]");
    }

}
