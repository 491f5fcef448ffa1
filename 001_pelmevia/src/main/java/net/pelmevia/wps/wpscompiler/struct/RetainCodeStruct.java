/*
 * Serializes retained variable images to and from a single little-endian binary: a file header, a
 * fixed 28-byte offsets block with its own header and CRC, the global then the local variable
 * bytes, a two-byte reserved slot and a trailing CRC16. RetainCodeStruct owns the file header and
 * drives the layout, filling RetainOffsets with the positions it computes before asking it to
 * serialize itself. Both variable arrays must be set before size or writeObject; readObject fills
 * them from a stream that starts with the file header.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class RetainCodeStruct extends AbstractStruct {

    /**
     * Upper bound on the whole file: writeObject fills a buffer of this many bytes, so larger
     * content overflows it, and readObject rejects headers that declare more.
     */
    public final static int MAX_BUFFER_SIZE = 1500000;

    protected static final int FILEVARRETAIN_ID_PLC300 = 1381380944;
    protected static final int FILEVARRETAIN_ID_PLC200 = 1381380688;

    private final short HEADER_REVISION = 1;

    private final HeaderStruct headerStruct;
    private final RetainOffsets retainOffsets;

    protected byte[] localVariables;
    protected byte[] globalVariables;

    protected short crc16;

    public RetainCodeStruct(String product) {
        this.retainOffsets = new RetainOffsets(product);
        this.headerStruct = new HeaderStruct();
        // Any product name not starting with PLC200 gets the PLC300 id; a null name throws.
        if(product.startsWith("PLC200"))
            this.headerStruct.setId(FILEVARRETAIN_ID_PLC200);
        else
            this.headerStruct.setId(FILEVARRETAIN_ID_PLC300);
        this.headerStruct.setRevision(HEADER_REVISION);
    }

    public RetainCodeStruct() {
        this("PLC300");
    }

    public HeaderStruct getHeaderStruct() {
        return headerStruct;
    }

    public RetainOffsets getRetainOffsets() {
        return retainOffsets;
    }

    public byte[] getLocalVariables() {
        return localVariables;
    }

    public void setLocalVariables(byte[] localVariables) {
        this.localVariables = localVariables;
    }

    public byte[] getGlobalVariables() {
        return globalVariables;
    }

    public void setGlobalVariables(byte[] globalVariables) {
        this.globalVariables = globalVariables;
    }

    @Override
    protected int size() {
        // The two shorts at the end are the reserved slot and the CRC; this throws if either
        // variable array is null.
        return headerStruct.size() +
                retainOffsets.size() +
                localVariables.length + globalVariables.length + Short.BYTES * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {

        assert headerStruct.getId() > 0 && headerStruct.getRevision() > 0;
        assert retainOffsets.headerStruct.getId() > 0 && retainOffsets.headerStruct.getRevision() > 0;

        ByteBuffer buffer = ByteBuffer.allocate(MAX_BUFFER_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        //skip the headers, they are written once the offsets are known
        buffer.position(this.headerStruct.size() + retainOffsets.size());

        // Example: with a file header of H bytes, 10 global and 6 local bytes, globals start at
        // H+28, locals at H+38, and the file size is H+48, with the CRC in its last two bytes.
        retainOffsets.globalVariablesOffset = buffer.position();
        buffer.put(globalVariables);
        retainOffsets.globalVariablesSize = globalVariables.length;

        retainOffsets.localVariablesOffset = buffer.position();
        buffer.put(localVariables);

        // The reserved slot before the CRC is never written and stays zero from the freshly
        // allocated buffer.
        headerStruct.setSize(buffer.position() + Short.BYTES * 2);

        // The offsets block is serialized only now, after its three fields hold their final
        // values, and is copied in right after the file header.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(retainOffsets.size())) {
            retainOffsets.writeObject(output);
            buffer.position(headerStruct.size());
            buffer.put(output.toByteArray());
            output.write(buffer.array(), headerStruct.size(), retainOffsets.headerStruct.size());
        }

        // The file header is written last because its size field is only known once the body has
        // been laid out.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStruct.size())) {
            headerStruct.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
            output.write(buffer.array());
        }

        //crc is on the end of the binary
        buffer.position(headerStruct.getSize() - Short.BYTES);

        // The CRC covers everything before it, including both headers and the reserved slot.
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, headerStruct.getSize() - Short.BYTES, false);

        buffer.putShort(this.crc16);
        buffer.rewind();

        s.write(buffer.array(), 0, this.headerStruct.getSize());
    }

    @Override
    public void readObject(InputStream s) throws IOException {

        headerStruct.readObject(s);
        retainOffsets.readObject(s);

        // Both header sizes come from size(), so bufferOffset is the absolute file position of the
        // body buffer's first byte.
        int bufferOffset = headerStruct.size() + retainOffsets.size();
        int bodySize = headerStruct.getSize() - bufferOffset;
        // Requiring at least two body bytes guarantees room for the CRC read at the end.
        if (headerStruct.getSize() > MAX_BUFFER_SIZE || bodySize < Short.BYTES) {
            throw new IOException("Invalid retain file size: " + headerStruct.getSize());
        }

        ByteBuffer buffer = ByteBuffer.allocate(bodySize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();

        // Offsets are absolute in the file; the body buffer starts after both headers. The locals
        // end where the reserved slot and the CRC begin.
        this.globalVariables = new byte[retainOffsets.globalVariablesSize];
        buffer.position(retainOffsets.globalVariablesOffset - bufferOffset);
        buffer.get(this.globalVariables);
        // Locals run from their offset up to the reserved slot; in the H+48 example with locals at
        // H+38 this gives 6 bytes.
        this.localVariables = new byte[headerStruct.getSize() - Short.BYTES * 2 - retainOffsets.localVariablesOffset];
        buffer.position(retainOffsets.localVariablesOffset - bufferOffset);
        buffer.get(this.localVariables);


        // buffer.capacity() is the true buffer limit. The buffer.array().length should be greater than
        // or equal to this
        buffer.position(buffer.capacity() - Short.BYTES);

        this.crc16 = buffer.getShort();
    }

    /**
     * Holds the CRC from the last writeObject or readObject.
     */
    protected short crc16() {
        return crc16;
    }

    public static class RetainOffsets extends AbstractStruct {

        /**
         * Whole block size including its own header: the three ints, the reserved short and the
         * CRC take 16 bytes, so the header must serialize to at most 12 bytes or put overflows the
         * buffer.
         */
        public static final int VARIABLES_RETAIN_CODE_STRUCT_SIZE = 28;

        protected static final int FILEVARRETAININFO_ID_PLC300 = 1397896016;
        protected static final int FILEVARRETAININFO_ID_PLC200 = 1397895760;

        private final short HEADER_REVISION = 1;
        private final HeaderStruct headerStruct;

        protected int globalVariablesOffset;
        protected int localVariablesOffset;
        protected int globalVariablesSize; //size of global variables
        protected short crc16;

        public RetainOffsets() {
            this("PLC300");
        }

        public RetainOffsets(String product) {
            this.headerStruct = new HeaderStruct();
            if(product.startsWith("PLC200"))
                this.headerStruct.setId(FILEVARRETAININFO_ID_PLC200);
            else
                this.headerStruct.setId(FILEVARRETAININFO_ID_PLC300);
            this.headerStruct.setRevision(HEADER_REVISION);
            // The header's size field records the whole block, header included, and readObject
            // checks it against size().
            this.headerStruct.setSize(VARIABLES_RETAIN_CODE_STRUCT_SIZE);
        }

        public final HeaderStruct getHeaderStruct() {
            return headerStruct;
        }

        public int getGlobalVariablesOffset() {
            return globalVariablesOffset;
        }

        public int getLocalVariablesOffset() {
            return localVariablesOffset;
        }

        public int getGlobalVariablesSize() {
            return globalVariablesSize;
        }

        public short getCrc16() {
            return crc16;
        }

        public void setCrc16(short crc16) {
            this.crc16 = crc16;
        }

        @Override
        public int size() {
            return VARIABLES_RETAIN_CODE_STRUCT_SIZE;
        }

        @Override
        public void writeObject(OutputStream s) throws IOException {
            ByteBuffer buffer = ByteBuffer.allocate(size());
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            //write header and read it to increment buffer offset
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                headerStruct.writeObject(output);
                buffer.put(output.toByteArray());
            }

            buffer.putInt(globalVariablesOffset);
            buffer.putInt(localVariablesOffset);
            buffer.putInt(globalVariablesSize);
            //reserved
            buffer.putShort((short) 0);
            // The block CRC covers the header, the three ints and the reserved short, and uses the
            // three-argument overload, unlike the file CRC.
            this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
            buffer.putShort(this.crc16);
            s.write(buffer.array());
        }

        @Override
        protected void readObject(InputStream s) throws IOException {
            headerStruct.readObject(s);
            int headerSize = headerStruct.size();
            // A declared size below 28 would leave too few bytes for the fields parsed below.
            if (headerStruct.getSize() < size() || headerStruct.getSize() > MAX_BUFFER_SIZE) {
                throw new IOException("Invalid retain offsets size: " + headerStruct.getSize());
            }

            ByteBuffer buffer = ByteBuffer.allocate(headerStruct.getSize() - headerSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            s.read(buffer.array());
            buffer.rewind();

            // Fields are read in the order writeObject puts them: globals offset, locals offset,
            // globals size.
            globalVariablesOffset = buffer.getInt();
            localVariablesOffset = buffer.getInt();
            globalVariablesSize = buffer.getInt();

            //reserved
            buffer.getShort();

            this.crc16 = buffer.getShort();

        }

        protected short crc16() {
            return crc16;
        }

    }


}
