/*
 * Serializes the revision-2 retain binary, which stores locals before globals and adds a window
 * inside the globals addressed by absolute location, described by a 40-byte offsets block. It
 * reuses the inherited variable arrays and crc16 field but swaps in HeaderStructR2 and
 * RetainOffsetsR2, returned through the overridden getters. setGlobalVariable and
 * getGlobalVariable edit and read single variables in the global image at bit granularity. The
 * window shift they apply comes from offsets filled by writeObject or readObject, so it is zero
 * until one of those has run.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class RetainCodeStructR2 extends RetainCodeStruct {

    private final short HEADER_REVISION = 2;

    private final HeaderStructR2 headerStructR2;
    private final RetainOffsetsR2 retainOffsetsR2;

    private int relativeOffset;

    /**
     * Each factory pairs a file id with the matching offsets-block id; the constructor itself is
     * protected.
     */
    public static RetainCodeStructR2 createPLC300() {
        return new RetainCodeStructR2(FILEVARRETAIN_ID_PLC300, RetainOffsetsR2.FILEVARRETAININFO_ID_PLC300);
    }

    public static RetainCodeStructR2 createPLC200() {
        return new RetainCodeStructR2(FILEVARRETAIN_ID_PLC200, RetainOffsetsR2.FILEVARRETAININFO_ID_PLC200);
    }

    protected RetainCodeStructR2(int fileRetainId, int retainInfoId) {
        super();
        retainOffsetsR2 = new RetainOffsetsR2(retainInfoId);
        this.headerStructR2 = new HeaderStructR2();
        this.headerStructR2.setId(fileRetainId);
        this.headerStructR2.setRevision(HEADER_REVISION);
    }

    @Override
    public final HeaderStructR2 getHeaderStruct() {
        return headerStructR2;
    }

    @Override
    public RetainOffsetsR2 getRetainOffsets() {
        return retainOffsetsR2;
    }

    /**
     * Stored only in this field; the offsets block takes it up on the next writeObject, so the
     * base 21 and 22 shifts do not change until then.
     */
    public void setGlobalWithAddressRelativeOffset(int relativeOffset) {
        this.relativeOffset = relativeOffset;
    }

    public int getGlobalWithAddressOffset() {
        return retainOffsetsR2.globalWithAddressOffset;
    }

    public int getGlobalWithAddressSize() {
        return retainOffsetsR2.globalWithAddressSize;
    }

    public int getRetainOffsetStructPosition() {
        return headerStructR2.size();
    }

    public void setGlobalVariable(int offset, byte ibase, byte position, short bitSize, byte[] value) {
        assert ibase == 3 || ibase == 21;

        int bitMaxSize;
        int remainder;
        int byteSize;

        // Starts from an empty image so that a first write grows it to fit; Arrays.copyOf pads the
        // growth with zeros.
        if (globalVariables == null) globalVariables = new byte[0];

        //base 21 addresses the global variables with address
        if (ibase == 21) {
            // Shifts by globalWithAddressOffset minus globalVariablesOffset, which equals
            // relativeOffset once writeObject or readObject has run.
            offset += retainOffsetsR2.globalWithAddressOffset - retainOffsetsR2.globalVariablesOffset;
        }

        if (globalVariables.length < offset + value.length)
            globalVariables = Arrays.copyOf(globalVariables, offset + value.length);

        // Example: position 3 and bitSize 1 give bitMaxSize 4 and remainder 4 unused high bits, so
        // bitMaxSize rounds to 8 and byteSize is 1, and value must be one byte.
        bitMaxSize = bitSize + position;
        remainder = (8 - bitMaxSize % 8) % 8;
        bitMaxSize += remainder;
        byteSize = bitMaxSize / 8;
        assert byteSize == value.length;

        if (globalVariables.length < offset + value.length)
            globalVariables = Arrays.copyOf(globalVariables, offset + value.length);

        byte[] b = new byte[byteSize];

        System.arraycopy(globalVariables, offset, b, 0, byteSize);

        //TODO confirm endianess
        if (position > 0) {
            //if bool clear unused bits on high bits
            value[0] = (byte) ((value[0] & (0xFF << position)) | (b[0] & ~(0xFF << position)));
        }
        // Continuing the example, the first mask keeps value bits 3 to 7 and stored bits 0 to 2,
        // and this one keeps value bits 0 to 3 and stored bits 4 to 7, so only bit 3 comes from
        // value; value must carry its bits already at their position and is modified in place.
        if (remainder > 0) {
            //if bool clear unused bits on lower bits
            value[value.length - 1] = (byte) ((value[value.length - 1] & ~((0xFF) << (8 - remainder)))
                    | (b[value.length - 1] & ((0xFF) << (8 - remainder))));
        }
        System.arraycopy(value, 0, globalVariables, offset, value.length);
    }

    /**
     * Reads use bases 4 and 22 where writes use 3 and 21, and 22 applies the same shift as 21; a
     * null image or an offset past its end throws.
     */
    public byte[] getGlobalVariable(int offset, byte ibase, byte position, short bitSize) {
        assert (globalVariables != null && ibase == 4) || ibase == 22;

        int bitMaxSize;
        int remainder;
        int byteSize;

        //base 22 addresses the global variables with address
        if (ibase == 22) {
            // Base 22 converts the offset in the same direction as the one used in
            // setGlobalVariable.
            offset += retainOffsetsR2.globalWithAddressOffset - retainOffsetsR2.globalVariablesOffset;
        }

        bitMaxSize = bitSize + position;
        // Here remainder counts the used bits in the last byte, the opposite of the setter's count
        // of unused bits.
        remainder = bitMaxSize % 8;
        if (remainder > 0) bitMaxSize += 8 - remainder;
        byteSize = bitMaxSize / 8;

        byte[] b = new byte[byteSize];

        System.arraycopy(globalVariables, offset, b, 0, byteSize);


        //TODO confirm endianess
        if (position > 0) {
            // Multi-bit values keep their bits in place and only clear the bits below position; a
            // single bit is shifted down to bit 0, so the result is 0 or 1.
            if (bitSize > 1) {
                b[0] &= 0xFF << position;
            } else {
                b[0] = (byte) ((b[0] >> position) & 0x01);
            }
        }

        if (remainder > 0) {
            // Example: bitSize 12 at position 2 spans 14 bits over 2 bytes; the first byte is
            // masked with 0xFC, and this keeps the low 6 bits of the second.
            b[b.length - 1] &= ~((0xFF) << remainder);
        }

        return b;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {

        assert headerStructR2.getId() > 0 && headerStructR2.getRevision() > 0;
        assert retainOffsetsR2.headerStructR2.getId() > 0 && retainOffsetsR2.headerStructR2.getRevision() > 0;

        ByteBuffer buffer = ByteBuffer.allocate(MAX_BUFFER_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        //skip the headers, they are written once the offsets are known
        buffer.position(headerStructR2.size() + retainOffsetsR2.size());


        // Example: with an R2 header of H bytes, 8 local and 20 global bytes and relativeOffset
        // 12, locals start at H+40, globals at H+48, the window at H+60 with size 8, and the file
        // size is H+72.
        retainOffsetsR2.localVariablesOffset = buffer.position();
        buffer.put(localVariables);

        retainOffsetsR2.globalVariablesOffset = buffer.position();
        retainOffsetsR2.globalWithAddressOffset = buffer.position() + relativeOffset;
        buffer.put(globalVariables);

        retainOffsetsR2.globalVariablesSize = buffer.position() - retainOffsetsR2.getGlobalVariablesOffset();
        retainOffsetsR2.globalWithAddressSize = buffer.position() - retainOffsetsR2.getGlobalWithAddressOffset();

        // Two shorts follow the globals: the reserved slot, left zero, and the CRC.
        headerStructR2.setSize(buffer.position() + Short.BYTES * 2);

        // The offsets block is serialized only after all five of its fields are final and is then
        // written over the space skipped after the header; the file header follows for the same
        // reason.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(retainOffsetsR2.size())) {
            retainOffsetsR2.writeObject(output);
            buffer.position(headerStructR2.size());
            buffer.put(output.toByteArray());
            output.write(buffer.array(), headerStructR2.size(), retainOffsetsR2.headerStructR2.size());
        }

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStructR2.size())) {
            headerStructR2.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
            output.write(buffer.array());
        }

        buffer.position(headerStructR2.getSize() - Short.BYTES);

        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, this.headerStructR2.getSize() - Short.BYTES, false);

        buffer.putShort(this.crc16);
        buffer.rewind();

        s.write(buffer.array(), 0, this.headerStructR2.getSize());
    }

    @Override
    public void readObject(InputStream s) throws IOException {

        headerStructR2.readObject(s);
        retainOffsetsR2.readObject(s);

        int bufferOffset = headerStructR2.size() + retainOffsetsR2.size();
        int bodySize = headerStructR2.getSize() - bufferOffset;
        if (headerStructR2.getSize() > MAX_BUFFER_SIZE || bodySize < Short.BYTES) {
            throw new IOException("Invalid retain file size: " + headerStructR2.getSize());
        }

        ByteBuffer buffer = ByteBuffer.allocate(bodySize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();

        // The difference is taken in long so that out-of-range offsets from the stream cannot wrap
        // around before the check, which keeps both arrays inside the body ahead of the CRC.
        long localSize = (long) retainOffsetsR2.globalVariablesOffset - retainOffsetsR2.localVariablesOffset;
        long globalSize = retainOffsetsR2.globalVariablesSize;
        if (localSize < 0 || globalSize < 0 || localSize + globalSize > buffer.capacity() - Short.BYTES) {
            throw new IOException("Invalid retain variable offsets");
        }

        // Locals are read from the body start and globals right after them, so the stored offsets
        // decide only the sizes, not the read positions.
        localVariables = new byte[(int) localSize];
        buffer.get(localVariables);

        globalVariables = new byte[(int) globalSize];
        buffer.get(globalVariables);
        // Restoring relativeOffset lets a later writeObject reproduce the same window offset.
        relativeOffset = retainOffsetsR2.globalWithAddressOffset - retainOffsetsR2.globalVariablesOffset;

        // buffer.capacity() is the true buffer limit. The buffer.array().length should be greater than
        // or equal to this
        buffer.position(buffer.capacity() - Short.BYTES);

        this.crc16 = buffer.getShort();
    }

    public static class RetainOffsetsR2 extends RetainCodeStruct.RetainOffsets {

        /**
         * Whole block size: five ints, the reserved short and the CRC take 24 bytes, leaving 16
         * for the R2 header.
         */
        public static final int VARIABLES_RETAIN_OFFSETS_R2_SIZE = 40;

        private final short HEADER_REVISION = 2;

        protected final HeaderStructR2 headerStructR2;

        protected int globalWithAddressOffset;
        protected int globalWithAddressSize;

        /**
         * RetainOffsets() runs first and sets up the inherited header as PLC300 revision 1, while
         * writeObject and readObject here serialize headerStructR2.
         */
        public RetainOffsetsR2(int fileInfoId) {
            this.headerStructR2 = new HeaderStructR2();
            this.headerStructR2.setId(fileInfoId);
            this.headerStructR2.setRevision(HEADER_REVISION);
            this.headerStructR2.setSize(VARIABLES_RETAIN_OFFSETS_R2_SIZE);
        }

        public int getGlobalWithAddressOffset() {
            return globalWithAddressOffset;
        }

        public int getGlobalWithAddressSize() {
            return globalWithAddressSize;
        }


        @Override
        public int size() {
            return VARIABLES_RETAIN_OFFSETS_R2_SIZE;
        }

        @Override
        public void writeObject(OutputStream s) throws IOException {
            ByteBuffer buffer = ByteBuffer.allocate(size());
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            //write header and read it to increment buffer offset
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                headerStructR2.writeObject(output);
                buffer.put(output.toByteArray());
            }

            // The field order differs from revision 1 because the locals offset comes first, and
            // readObject below must mirror this order.
            buffer.putInt(localVariablesOffset);
            buffer.putInt(globalVariablesOffset);
            buffer.putInt(globalWithAddressOffset);
            buffer.putInt(globalVariablesSize);
            buffer.putInt(globalWithAddressSize);

            //reserved
            buffer.putShort((short) 0);

            this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
            buffer.putShort(this.crc16);
            s.write(buffer.array());
        }

        @Override
        protected void readObject(InputStream s) throws IOException {
            headerStructR2.readObject(s);
            int headerSize = headerStructR2.size();
            if (headerStructR2.getSize() < size() || headerStructR2.getSize() > MAX_BUFFER_SIZE) {
                throw new IOException("Invalid retain offsets size: " + headerStructR2.getSize());
            }

            ByteBuffer buffer = ByteBuffer.allocate(headerStructR2.getSize() - headerSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            s.read(buffer.array());
            buffer.rewind();

            localVariablesOffset = buffer.getInt();
            globalVariablesOffset = buffer.getInt();
            globalWithAddressOffset = buffer.getInt();
            globalVariablesSize = buffer.getInt();
            globalWithAddressSize = buffer.getInt();

            //reserved
            buffer.getShort();

            this.crc16 = buffer.getShort();

        }
    }
}
