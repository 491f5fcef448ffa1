/*
 * Describes the IEC 61131 elementary datatypes by Java class, bit width, signedness,
 * floating-point and text flags, and derives byte sizes, value bounds and unsigned masking from
 * those flags. asBytes packs a long into a little-endian byte array sized by getBytesize,
 * narrowing the value to the type's width. Two string checks sit beside the enum: isAscii for text
 * content and isReadWrite for direct-type strings.
 */
package net.pelmevia.wps.xmleqmtapi.controller;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Iec61131Constants {

    /**
     * Constructor arguments are, in order, the boxed Java class, the bit width, signed, real and
     * text; BOOL is the only type whose width is 1.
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
        STRING(Byte.class, 8, false, false, true);

        private final Class<?> clazz;
        private final int bitsize;
        private final boolean signed;
        private final boolean real;
        private final boolean text;

        private DATATYPES(Class<?> clazz, int bitsize, boolean signed, boolean real, boolean text) {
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
         * Rounds up to whole bytes, so BOOL's 1 bit takes 1 byte and INT's 16 bits take 2.
         */
        public int getBytesize() {
            int bytesize = bitsize / 8;
            return (bitsize % 8 > 0) ? bytesize + 1 : bytesize;
        }

        public boolean isReal() {
            return real;
        }

        public boolean isSigned() {
            return signed;
        }

        /**
         * Unsigned types are masked to their width, so -1 as UINT gives 65535. Signed values pass
         * through unchanged, and so do LWORD and ULINT, whose width is the whole long (a shift by
         * 64 would be taken as a shift of 0 and make the mask 0).
         */
        public long toUnsigned(long value) {
            return (signed || bitsize >= 64) ? value : (value & (~(-1L << bitsize)));
        }

        public boolean isText() {
            return text;
        }

        /**
         * STRING throws IllegalAccessError, REAL and LREAL report the full long range, and
         * unsigned types start at 0.
         */
        public long getMinimum() {
            long minimum;
            if (isText()) {
                throw new IllegalAccessError("String datatype is unbounded");
            } else if (isReal()) {
                minimum = Long.MIN_VALUE;
            } else if (isSigned()) {
                // This is -2^(n-1). Example: SINT gives -128, LINT Long.MIN_VALUE.
                minimum = -(1L << (bitsize - 1));
            } else {
                minimum = 0L;
            }
            return minimum;
        }

        public long getMaximum() {
            long maximum;
            if (isText()) {
                throw new IllegalAccessError("String datatype is unbounded");
            } else if (isReal()) {
                maximum = Long.MAX_VALUE;
            } else if (isSigned()) {
                // This is 2^(n-1) - 1, so INT gives 32767.
                maximum = (1L << (bitsize - 1)) - 1;
            } else {
                // Computed through a double, so UINT gives 65535 and UDINT 4294967295.
                maximum = (long) Math.pow(2.0d, bitsize) - 1;
            }
            return maximum;
        }

        /**
         * Compares exactly, case included, against the constant names, so "int" is not found; a
         * null name throws NullPointerException.
         */
        public static boolean contains(String dt) {
            boolean contains = false;
            for (DATATYPES d : DATATYPES.values()) {
                if (dt.equals(d.name())) {
                    contains = true;
                    break;
                }
            }
            return contains;
        }

        /**
         * An unknown name throws IllegalArgumentException from valueOf.
         */
        public static byte[] asBytes(String datatype, long value) {
            return asBytes(DATATYPES.valueOf(datatype), value);
        }

        /**
         * The buffer is little-endian and sized from the byte size. STRING hits the default case,
         * so it comes back as a zero-filled array. REAL and LREAL store the numeric value of the
         * long converted to floating point, not its bits.
         */
        public static byte[] asBytes(DATATYPES datatype, long value) {
            ByteBuffer buffer = ByteBuffer.allocate(datatype.getBytesize())
                    .order(ByteOrder.LITTLE_ENDIAN);

            // Narrowing keeps the low bits: 300 as BYTE stores 44, and WORD 0x1234 comes out as
            // {0x34, 0x12}.
            switch (datatype) {
                case BOOL:
                case BYTE:
                case SINT:
                case USINT:
                    buffer.put((byte) value);
                    break;
                case WORD:
                case INT:
                case UINT:
                    buffer.putShort((short) value);
                    break;
                case DWORD:
                case DINT:
                case UDINT:
                    buffer.putInt((int) value);
                    break;
                case LWORD:
                case LINT:
                case ULINT:
                    buffer.putLong(value);
                    break;
                case REAL:
                    buffer.putFloat(value);
                    break;
                case LREAL:
                    buffer.putDouble(value);
                    break;
                default:
                    break;
            }

            return buffer.array();
        }
    }

    /**
     * Only characters 0 to 127 pass; an empty string matches.
     */
    public static boolean isAscii(String text) {
        return text.matches("^\\p{ASCII}*$");
    }

    public static boolean isReadWrite(String directtype) {
        return directtype == null || !directtype.matches("%[IS][BWDL]");
    }
}
