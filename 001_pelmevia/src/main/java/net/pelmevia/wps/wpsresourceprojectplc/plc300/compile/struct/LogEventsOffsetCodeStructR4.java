/*
 * Serializes an 8-byte little-endian record: a log event count byte, three padding bytes, and a
 * 32-bit offset. readObject restores both fields from the same layout, and crc16 throws
 * UnsupportedOperationException.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class LogEventsOffsetCodeStructR4 extends AbstractStruct {

    public static final int LOG_EVENTS_OFFSET_CODE_STRUCT_SIZE_R4 = 8;

    /**
     * Quantidade de Log Event presentes na aplicação.
     */
    protected byte num = 0;

    protected int logEventsOffset;

    @Override
    protected int size() {
        return LogEventsOffsetCodeStructR4.LOG_EVENTS_OFFSET_CODE_STRUCT_SIZE_R4;
    }

    @Override
    protected void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(LOG_EVENTS_OFFSET_CODE_STRUCT_SIZE_R4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // num is a signed byte, so a count above 127 is stored with the high bit set and reads
        // back negative unless masked with 0xFF.
        buffer.put(num);
        buffer.put(new byte[3]);
        buffer.putInt(logEventsOffset);

        buffer.rewind();
        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(LOG_EVENTS_OFFSET_CODE_STRUCT_SIZE_R4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        s.read(buffer.array());
        buffer.rewind();

        num = buffer.get();
        // Skips the three padding bytes so that getInt reads the offset starting at position 4.
        buffer.get(new byte[3]);
        logEventsOffset = buffer.getInt();
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported.");
    }
}
