/*
 * Serialises the Modbus RTU request list into a little-endian binary image. The image holds a
 * revision-3 header carrying the total size, the request count, the time between frames, each
 * request's bytes in list order, and a CRC-16 in the last two bytes. The constructor swaps in a
 * HeaderStructR3 so that writeObject emits that header. Reading back is not supported.
 */
package net.pelmevia.wpsresourceprojectdrive.compile.modbus.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompiler.struct.ModbusRtuRequestStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class ModbusRtuRequestStructR2 extends ModbusRtuRequestStruct {

    public ModbusRtuRequestStructR2(int headerId, short headerRevision) {
        super(headerId, headerRevision);
        headerStruct = new HeaderStructR3();
        headerStruct.setId(headerId);
        headerStruct.setRevision(headerRevision);
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStruct.size())) {
            // The header's size field is set to the full image size before the header is
            // serialised, because the header bytes are written first.
            headerStruct.setSize(size());
            headerStruct.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
            buffer.putShort((short) listRtuRequestCodeStruct.size());
            buffer.putShort((short) timeBetweenFrames);
            for (byte[] requestStruct : listRtuRequestCodeStruct) {
                buffer.put(requestStruct);
            }
            // Jumping to capacity minus 2 leaves any bytes between the last request and the CRC at
            // zero, since ByteBuffer.allocate zero-fills. The CRC covers every byte before that
            // point.
            buffer.position(buffer.capacity() - 2);
            this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0,  buffer.position());
            buffer.putShort(this.crc16);
            s.write(buffer.array());
        }
    }

    protected void readObject(InputStream s) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns the CRC stored by the last writeObject call.
     */
    protected short crc16() {
        return this.crc16;
    }
}
