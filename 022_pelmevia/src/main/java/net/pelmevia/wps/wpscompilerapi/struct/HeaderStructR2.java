/*
 * 16-byte variant of HeaderStruct that adds an int timestamp after the revision: size, id,
 * revision, timestamp, then a CRC16 of the first 14 bytes.
 */
package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpsutilities.communication.CRC;

public class HeaderStructR2 extends HeaderStruct {

    public static final int HEADER_STRUCT_SIZE_R2 = 16;
    private int timestamp;

    public HeaderStructR2() {
    }

    public int getTimestamp() {
        return timestamp;
    }

    @Override
    public int size() {
        return HEADER_STRUCT_SIZE_R2;
    }

    @Override
    public void writeObject(OutputStream os) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_STRUCT_SIZE_R2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(size);
        buffer.putInt(id);
        buffer.putShort(revision);
        // Each write stamps the current time in whole seconds since the Unix epoch, so
        // getTimestamp reflects the last write or read and two writes of the same header can
        // differ.
        timestamp = (int) (System.currentTimeMillis() / 1000);
        buffer.putInt(timestamp);
        // size() - 2 is 14, so the CRC also covers the timestamp.
        super.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, size() - 2);
        buffer.putShort(super.crc16);
        os.write(buffer.array());
    }

    @Override
    public void readObject(InputStream is) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_STRUCT_SIZE_R2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        is.read(buffer.array());
        buffer.rewind();
        super.size = buffer.getInt();
        super.id = buffer.getInt();
        super.revision = buffer.getShort();
        timestamp = buffer.getInt();
        super.crc16 = buffer.getShort();
    }

}
