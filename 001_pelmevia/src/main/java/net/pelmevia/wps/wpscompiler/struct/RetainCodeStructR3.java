/*
 * Builds and parses a little-endian retain image laid out in this order: a header, a fixed offsets
 * table, zero-filled MQTT buffer areas, local variable bytes, then global variable bytes, with a
 * CRC-16 in the last two bytes. Callers set the MQTT sizes, add both channels and fill global
 * variables, then call writeObject. It lays out each area, records where each one starts in the
 * shared RetainOffsetsR3, and only afterwards writes the offsets table and the header into the
 * space it reserved at the front. readObject reads the offsets first, skips the MQTT area and
 * restores the variable blocks and the relative offset. The global-variable accessors take their
 * offsets from that same table.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class RetainCodeStructR3 extends RetainCodeStructR2 {
    
    /**
     * Revision written into the image header; the offsets table sets its own revision separately.
     */
    private final short HEADER_REVISION = 3;
    
    private final HeaderStructR2 headerStructR2;
    private final RetainOffsetsR3 retainOffsetsR3;
    
    /**
     * Distance from the start of the global variables to the start of the address-bound globals.
     * writeObject adds it to globalVariablesOffset, and readObject recomputes it from the stored
     * offsets.
     */
    private int relativeOffset;
    
    public RetainCodeStructR3() {
        // The same header id is passed to the parent and also set on headerStructR2 below, so both
        // describe one image.
        super(/*HEADER_ID*/ 0x52563350, /*RETAIN_ID*/ 0x53523350);
        retainOffsetsR3 = new RetainOffsetsR3();
        headerStructR2 = new HeaderStructR2();
        headerStructR2.setId(/*HEADER_ID*/ 0x52563350);
        headerStructR2.setRevision(HEADER_REVISION);
    }
    
    @Override
    public RetainOffsetsR3 getRetainOffsets() {
        return retainOffsetsR3;
    }
    
    @Override
    public void setGlobalWithAddressRelativeOffset(int relativeOffset) {
        // Only stored here; it changes the layout at the next writeObject, when
        // globalWithAddressOffset is derived from it.
        this.relativeOffset = relativeOffset;
    }
    
    @Override
    public int getGlobalWithAddressOffset() {
        return retainOffsetsR3.globalWithAddressOffset;
    }
    
    @Override
    public int getGlobalWithAddressSize() {
        return retainOffsetsR3.globalWithAddressSize;
    }
    
    /**
     * Each size is narrowed to a 16-bit short, so values must fit in a short. Both TCP receive
     * buffers get the same size, and writeObject reserves that many zero bytes for each area.
     */
    public void setMqttAreas(int rxTcpBufferSize, int rxMqttBufferSize, int txMqttBufferSize, int mqttBlockBufferSize) {
        retainOffsetsR3.wRxTcpBufferSize[0] = (short) rxTcpBufferSize;
        retainOffsetsR3.wRxTcpBufferSize[1] = (short) rxTcpBufferSize;
        retainOffsetsR3.wRxMqttBufferSize = (short) rxMqttBufferSize;
        retainOffsetsR3.wTxMqttBufferSize = (short) txMqttBufferSize;
        retainOffsetsR3.wMqttBlockBufferSize = (short) mqttBlockBufferSize;
    }
    
    /**
     * writeObject reads channels by index 0 and 1, so two channels must be added before writing;
     * the order of the calls sets each channel's index.
     */
    public void addMqttChannel(int mqttcMaxMessageHandlers, int mqttcMaxTopicnameAndPayloadSize, int mqttcMaxMessageHandlerMsgDataCount) {
        retainOffsetsR3.channels.add(new RetainOffsetsR3.MqttChannel(mqttcMaxMessageHandlers, mqttcMaxTopicnameAndPayloadSize, mqttcMaxMessageHandlerMsgDataCount));
    }
    
    @Override
    public void setGlobalVariable(int offset, byte ibase, byte position, short bitSize, byte[] value) {
        // An ibase of 3 addresses plain globals and 21 addresses globals with an address; the
        // second kind has its offset rebased onto the global block.
        assert ibase == 3 || ibase == 21;
        if (globalVariables == null) {
            globalVariables = new byte[0];
        }
        if (ibase == 21) {
            // For example, with globalVariablesOffset 1000, globalWithAddressOffset 1016 and
            // offset 4, the byte written is index 20 of globalVariables.
            offset += retainOffsetsR3.globalWithAddressOffset - retainOffsetsR3.globalVariablesOffset;
        }
        // The array grows with zero bytes, so a write past the current end never fails.
        if (globalVariables.length < offset + value.length) {
            globalVariables = Arrays.copyOf(globalVariables, offset + value.length);
        }
        int bitMaxSize = bitSize + position;
        // When bitSize + position is already a multiple of 8, remainder is 0. For example,
        // bitSize 8 and position 0 give remainder 0, so bitMaxSize is 8 and byteSize is 1.
        int remainder = (8 - bitMaxSize % 8) % 8;
        bitMaxSize += remainder;
        // Example: position 3 and bitSize 2 give bitMaxSize 5, remainder 3, bitMaxSize 8, byteSize
        // 1; value must then be exactly 1 byte.
        int byteSize = bitMaxSize / 8;
        assert byteSize == value.length;
        if (globalVariables.length < offset + value.length) {
            globalVariables = Arrays.copyOf(globalVariables, offset + value.length);
        }
        // Snapshot of the bytes already stored, so bits outside the field survive the copy below.
        byte[] b = new byte[byteSize];
        System.arraycopy(globalVariables, offset, b, 0, byteSize);
        // Partial first and last bytes are merged with the bytes already stored before the
        // whole value is copied over them.
        if (position > 0) {
            // The low byte of 255 << position keeps the value's bits at and above position. With
            // position 3 it is 0xF8, so bits 0 to 2 come from the stored byte.
            value[0] = (byte) ((value[0] & (255 << position)) | (b[0] & ~(255 << position)));
        }
        if (remainder > 0) {
            // With remainder 3 the mask is 0x1F: the low 5 bits come from value and the top 3 from
            // the stored byte. With position 3 and bitSize 2 both steps hit byte 0, and only bits
            // 3 and 4 end up taken from value.
            int mask = ~(255 << (8 - remainder));
            value[value.length - 1] = (byte) ((value[value.length - 1] & mask) | (b[value.length - 1] & ~mask));
        }
        System.arraycopy(value, 0, globalVariables, offset, value.length);
    }
    
    @Override
    public byte[] getGlobalVariable(int offset, byte ibase, byte position, short bitSize) {
        // An ibase of 4 reads plain globals and 22 reads globals with an address; the latter is
        // rebased exactly as in setGlobalVariable.
        assert globalVariables != null && ibase == 4 || ibase == 22;
        if (ibase == 22) {
            offset += retainOffsetsR3.globalWithAddressOffset - retainOffsetsR3.globalVariablesOffset;
        }
        int bitMaxSize = bitSize + position;
        // Unlike the setter, remainder here is the count of used bits in the last byte. Position 3
        // and bitSize 2 give remainder 5 and one byte.
        int remainder = bitMaxSize % 8;
        if (remainder > 0) bitMaxSize += 8 - remainder;
        int byteSize = bitMaxSize / 8;
        byte[] b = new byte[byteSize];
        System.arraycopy(globalVariables, offset, b, 0, byteSize);
        if (position > 0) {
            // A multi-bit field keeps its bits in place and is not shifted down. A single bit is
            // shifted to bit 0, so the result is 0 or 1.
            if (bitSize > 1) {
                b[0] &= (255 << position);
            } else {
                b[0] = (byte) ((b[0] >> position) & 0x0001);
            }
        }
        if (remainder > 0) {
            // Clears bits at and above remainder in the last byte. Remainder 5 gives mask 0x1F.
            b[b.length - 1] &= (~(255 << remainder));
        }
        return b;
    }
    
    @Override
    public void writeObject(OutputStream s) throws IOException {
        assert headerStructR2.getId() > 0 && headerStructR2.getRevision() > 0;
        assert retainOffsetsR3.headerStructR2.getId() > 0 && retainOffsetsR3.headerStructR2.getRevision() > 0;
        // Fixed working buffer; an image larger than 1,500,000 bytes makes a put throw
        // BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(1500000); // Size of retain
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Room for the header and the offsets table is skipped for now, because their contents
        // depend on offsets known only once the layout below is done.
        buffer.position(headerStructR2.size() + retainOffsetsR3.size());
        // Each area's start is recorded before its zero bytes are reserved, so the offset points
        // at the first byte of that area.
        retainOffsetsR3.dwOfsRxTcpBuffer[0] = buffer.position();
        buffer.put(new byte[retainOffsetsR3.wRxTcpBufferSize[0]]);
        retainOffsetsR3.dwOfsRxTcpBuffer[1] = buffer.position();
        buffer.put(new byte[retainOffsetsR3.wRxTcpBufferSize[1]]);
        retainOffsetsR3.dwOfsRxMqttBuffer = buffer.position();
        buffer.put(new byte[retainOffsetsR3.wRxMqttBufferSize]);
        retainOffsetsR3.dwOfsTxMqttBuffer = buffer.position();
        buffer.put(new byte[retainOffsetsR3.wTxMqttBufferSize]);
        // Only the first CHANNELS_COUNT channels are used; fewer than two added channels makes get
        // throw IndexOutOfBoundsException.
        for (int i = 0; i < RetainOffsetsR3.CHANNELS_COUNT; i++) {
            retainOffsetsR3.dwOfsMqttMessageBuffer[i] = buffer.position();
            RetainOffsetsR3.MqttChannel channel = retainOffsetsR3.channels.get(i);
            // Each message data entry holds the topic and payload limit plus a 4-byte minimum.
            int mqttcMessageHandlerTopicAndPayloadSize = channel.mqttcMaxTopicnameAndPayloadSize
                    + retainOffsetsR3.MQTTC_MIN_MESSAGE_DATA_SIZE;
            int mqttcMessageHandlerMsgDataSize = mqttcMessageHandlerTopicAndPayloadSize * channel.mqttcMaxMessageHandlerMsgDataCount;
            // Pads the topic filter up to a multiple of 4; with 256 the padding is 0.
            int mqttcMessageHandlerAlign = (retainOffsetsR3.MQTTC_MESSAGE_HANDLER_TOPICFILTER_SIZE % 4 == 0) ? 0 : 4 - (retainOffsetsR3.MQTTC_MESSAGE_HANDLER_TOPICFILTER_SIZE % 4);
            // Example: topic and payload limit 100 and data count 3 give (100+4)*3 = 312. The
            // handler size is then 256+0+12+312 = 580, and 2 handlers need 1160 bytes.
            channel.mqttcMessageHandlerSize = retainOffsetsR3.MQTTC_MESSAGE_HANDLER_TOPICFILTER_SIZE
                    + mqttcMessageHandlerAlign
                    + retainOffsetsR3.MQTTC_MESSAGE_HANDLER_RING_SIZE
                    + mqttcMessageHandlerMsgDataSize;
            channel.mqttcMessageHandlersTotalSize = channel.mqttcMaxMessageHandlers * channel.mqttcMessageHandlerSize;
            retainOffsetsR3.wMqttMessageBufferSize[i] = (short) channel.mqttcMessageHandlersTotalSize;
            retainOffsetsR3.wMqttMessageHandlerSize[i] = (short) channel.mqttcMessageHandlerSize;
            retainOffsetsR3.wMqttMsgHdlrTopicPayloadSize[i] = (short) channel.mqttcMaxTopicnameAndPayloadSize;
            buffer.put(new byte[channel.mqttcMessageHandlersTotalSize]);
        }
        retainOffsetsR3.dwOfsMqttBlockBuffer = buffer.position();
        buffer.put(new byte[retainOffsetsR3.wMqttBlockBufferSize]);
        retainOffsetsR3.localVariablesOffset = buffer.position();
        buffer.put(localVariables);
        retainOffsetsR3.globalVariablesOffset = buffer.position();
        // Address-bound globals start relativeOffset bytes into the global block, which is why
        // both kinds share the one globalVariables array.
        retainOffsetsR3.globalWithAddressOffset = buffer.position() + relativeOffset;
        buffer.put(globalVariables);
        retainOffsetsR3.globalVariablesSize = buffer.position() - retainOffsetsR3.getGlobalVariablesOffset();
        retainOffsetsR3.globalWithAddressSize = buffer.position() - retainOffsetsR3.getGlobalWithAddressOffset();
        // The extra 4 bytes form the trailer: two zero bytes, then the CRC in the last two.
        headerStructR2.setSize(buffer.position() + 4);
        // The offsets table now holds the final offsets and is written right after the header.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(retainOffsetsR3.size())) {
            retainOffsetsR3.writeObject(output);
            buffer.position(headerStructR2.size());
            buffer.put(output.toByteArray());
        }
        // The header goes in last, at position 0, carrying the total size set above.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStructR2.size())) {
            headerStructR2.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
        }
        buffer.position(headerStructR2.getSize() - 2);
        // The CRC covers every byte before its own two, including the two zero trailer bytes.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, headerStructR2.getSize() - 2, false);
        buffer.putShort(crc16);
        buffer.rewind();
        // Only the used prefix of the large buffer is written.
        s.write(buffer.array(), 0, headerStructR2.getSize());
    }
    
    @Override
    public void readObject(InputStream s) throws IOException {
        headerStructR2.readObject(s);
        retainOffsetsR3.readObject(s);
        // The MQTT area is skipped up to the local variables. The rest of the image up
        // to the header's total size is read as a single block.
        int consumed = headerStructR2.size() + retainOffsetsR3.headerStructR2.getSize();
        readBlock(s, retainOffsetsR3.localVariablesOffset - consumed);
        int bufferOffset = retainOffsetsR3.localVariablesOffset;
        ByteBuffer buffer = readBlock(s, headerStructR2.getSize() - bufferOffset); // Size of retain
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        // Local variables fill the gap between the two stored offsets.
        int localSize = retainOffsetsR3.globalVariablesOffset - retainOffsetsR3.localVariablesOffset;
        int globalSize = retainOffsetsR3.globalVariablesSize;
        // The block must hold the locals, the globals and the 2-byte CRC; the long sum avoids int
        // overflow on large stored values.
        if (buffer.capacity() < 2 || localSize < 0 || globalSize < 0
                || (long) localSize + globalSize > buffer.capacity() - 2) {
            throw new IOException("Invalid retain variables layout");
        }
        localVariables = new byte[localSize];
        buffer.get(localVariables);
        globalVariables = new byte[globalSize];
        buffer.get(globalVariables);
        // Restoring the relative offset means a later writeObject places the address-bound globals
        // where they were.
        relativeOffset = retainOffsetsR3.globalWithAddressOffset - retainOffsetsR3.globalVariablesOffset;
        buffer.position(buffer.capacity() - 2);
        // The stored CRC is kept but not compared against the data here.
        crc16 = buffer.getShort();
    }
    
    /**
     * Reads exactly size bytes. A negative size is rejected, a short stream raises EOFException,
     * and a size of 0 yields an empty buffer.
     */
    private static ByteBuffer readBlock(InputStream s, int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid block size: " + size);
        }
        byte[] data = s.readNBytes(size);
        if (data.length < size) {
            throw new EOFException("Unexpected end of stream");
        }
        return ByteBuffer.wrap(data);
    }
    
    /**
     * The offsets table: byte offsets from the image start and the area sizes, serialized after
     * its own header with a CRC.
     */
    public static class RetainOffsetsR3 extends RetainOffsetsR2 {
        
        /**
         * Fixed size of the table including its header and CRC; it is written into the table
         * header and returned by size().
         */
        public static final int VARIABLES_RETAIN_OFFSETS_R3_SIZE = 88;
        
        private final short HEADER_REVISION = 3;
        private final int MQTTC_MIN_MESSAGE_DATA_SIZE = 4;
        private final int MQTTC_MESSAGE_HANDLER_TOPICFILTER_SIZE = 256;
        private final int MQTTC_MESSAGE_HANDLER_RING_SIZE = 12;
        private static final int CHANNELS_COUNT = 2;
        
        /**
         * Used only when writing; the table's readObject never fills it.
         */
        private List<MqttChannel> channels = new ArrayList<>(CHANNELS_COUNT);
        private final int dwOfsRxTcpBuffer[];
        private int dwOfsRxMqttBuffer;
        private int dwOfsTxMqttBuffer;
        /**
         * dwOfs fields hold byte offsets from the image start, and w fields hold area sizes in
         * bytes.
         */
        private final int dwOfsMqttMessageBuffer[];
        private int dwOfsMqttBlockBuffer;
        private short[] wRxTcpBufferSize;
        private short wRxMqttBufferSize;
        private short wTxMqttBufferSize;
        private final short[] wMqttMessageBufferSize;
        private final short[] wMqttMessageHandlerSize;
        private final short[] wMqttMsgHdlrTopicPayloadSize;
        private short wMqttBlockBufferSize;
        
        public RetainOffsetsR3() {
            super(/*RETAIN_ID*/ 0x53523350);
            headerStructR2.setRevision(HEADER_REVISION);
            // The container's readObject relies on this declared size to know how many bytes the
            // table takes.
            headerStructR2.setSize(VARIABLES_RETAIN_OFFSETS_R3_SIZE);
            dwOfsRxTcpBuffer = new int[2];
            dwOfsMqttMessageBuffer = new int[2];
            wRxTcpBufferSize = new short[2];
            wMqttMessageBufferSize = new short[2];
            wMqttMessageHandlerSize = new short[2];
            wMqttMsgHdlrTopicPayloadSize = new short[2];
        }
        
        @Override
        public int size() {
            return VARIABLES_RETAIN_OFFSETS_R3_SIZE;
        }
        
        @Override
        public void writeObject(OutputStream s) throws IOException {
            ByteBuffer buffer = ByteBuffer.allocate(size());
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                headerStructR2.writeObject(output);
                buffer.put(output.toByteArray());
            }
            buffer.putInt(localVariablesOffset);
            buffer.putInt(globalVariablesOffset);
            buffer.putInt(globalWithAddressOffset);
            buffer.putInt(globalVariablesSize);
            buffer.putInt(globalWithAddressSize);
            buffer.putInt(dwOfsRxTcpBuffer[0]);
            buffer.putInt(dwOfsRxTcpBuffer[1]);
            buffer.putInt(dwOfsRxMqttBuffer);
            buffer.putInt(dwOfsTxMqttBuffer);
            buffer.putInt(dwOfsMqttMessageBuffer[0]);
            buffer.putInt(dwOfsMqttMessageBuffer[1]);
            buffer.putInt(dwOfsMqttBlockBuffer);
            buffer.putShort(wRxTcpBufferSize[0]);
            buffer.putShort(wRxTcpBufferSize[1]);
            buffer.putShort(wRxMqttBufferSize);
            buffer.putShort(wTxMqttBufferSize);
            buffer.putShort(wMqttMessageBufferSize[0]);
            buffer.putShort(wMqttMessageBufferSize[1]);
            buffer.putShort(wMqttMessageHandlerSize[0]);
            buffer.putShort(wMqttMessageHandlerSize[1]);
            buffer.putShort(wMqttMsgHdlrTopicPayloadSize[0]);
            buffer.putShort(wMqttMsgHdlrTopicPayloadSize[1]);
            buffer.putShort(wMqttBlockBufferSize);
            // The CRC covers the table header and all fields before it and fills the last two
            // bytes.
            crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
            buffer.putShort(crc16);
            s.write(buffer.array());
        }
        
        @Override
        protected void readObject(InputStream s) throws IOException {
            headerStructR2.readObject(s);
            int headerSize = headerStructR2.size();
            int blockSize = headerStructR2.getSize() - headerSize;
            // A declared size smaller than the fixed table is rejected. A larger one is accepted:
            // the whole block is read and the extra bytes are ignored, which keeps the stream
            // position matched to the declared size.
            if (blockSize < size() - headerSize) {
                throw new IOException("Invalid retain offsets size: " + headerStructR2.getSize());
            }
            ByteBuffer buffer = readBlock(s, blockSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.rewind();
            localVariablesOffset = buffer.getInt();
            globalVariablesOffset = buffer.getInt();
            globalWithAddressOffset = buffer.getInt();
            globalVariablesSize = buffer.getInt();
            globalWithAddressSize = buffer.getInt();
            dwOfsRxTcpBuffer[0] = buffer.getInt();
            dwOfsRxTcpBuffer[1] = buffer.getInt();
            dwOfsRxMqttBuffer = buffer.getInt();
            dwOfsTxMqttBuffer = buffer.getInt();
            dwOfsMqttMessageBuffer[0] = buffer.getInt();
            dwOfsMqttMessageBuffer[1] = buffer.getInt();
            dwOfsMqttBlockBuffer = buffer.getInt();
            wRxTcpBufferSize[0] = buffer.getShort();
            wRxTcpBufferSize[1] = buffer.getShort();
            wRxMqttBufferSize = buffer.getShort();
            wTxMqttBufferSize = buffer.getShort();
            wMqttMessageBufferSize[0] = buffer.getShort();
            wMqttMessageBufferSize[1] = buffer.getShort();
            wMqttMessageHandlerSize[0] = buffer.getShort();
            wMqttMessageHandlerSize[1] = buffer.getShort();
            wMqttMsgHdlrTopicPayloadSize[0] = buffer.getShort();
            wMqttMsgHdlrTopicPayloadSize[1] = buffer.getShort();
            wMqttBlockBufferSize = buffer.getShort();
            // The stored CRC is read but not checked.
            crc16 = buffer.getShort();
        }
        
        /**
         * Holds one channel's three limits; writeObject derives the handler size and total size
         * from them.
         */
        public static class MqttChannel {
            
            private final int mqttcMaxMessageHandlers;
            private final int mqttcMaxTopicnameAndPayloadSize;
            private final int mqttcMaxMessageHandlerMsgDataCount;
            private int mqttcMessageHandlerSize;
            private int mqttcMessageHandlersTotalSize;
            
            public MqttChannel(int mqttcMaxMessageHandlers, int mqttcMaxTopicnameAndPayloadSize, int mqttcMaxMessageHandlerMsgDataCount) {
                this.mqttcMaxMessageHandlers = mqttcMaxMessageHandlers;
                this.mqttcMaxTopicnameAndPayloadSize = mqttcMaxTopicnameAndPayloadSize;
                this.mqttcMaxMessageHandlerMsgDataCount = mqttcMaxMessageHandlerMsgDataCount;
            }
            
        }
    }
    
}
