/*
 * Concatenates parameter text lines into a little-endian buffer sized for 21 bytes per line,
 * appends a CRC16 Modbus checksum of the text, and writes the result to a stream. crc16() returns
 * the checksum kept from the last write, or 0 before one.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw500.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class UserParameterTextStruct_CFW500 extends AbstractStruct {

    private final List<byte[]> lines;
    private final int DESCRIPTION_MAX_SIZE = 21;
    private short crc16 = 0;

    public UserParameterTextStruct_CFW500(List<byte[]> lines) {
        this.lines = lines;
    }

    @Override
    protected final int size() {
        // Each line gets 21 bytes, plus two checksum bytes, so 3 lines give 65 bytes: text in
        // bytes 0 to 62 and CRC in bytes 63 and 64.
        return lines.size() * DESCRIPTION_MAX_SIZE + 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        final ByteArrayOutputStream textOutputStream = new ByteArrayOutputStream();
        for (byte[] l : lines) {
            textOutputStream.write(l);
        }
        final ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(textOutputStream.toByteArray());

        //CRC16 Modbus
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());

        buffer.putShort(this.crc16);

        // Only bytes up to the current position are written. When the lines total fewer than 21
        // bytes each, the output is shorter than size() and the CRC directly follows the last text
        // byte.
        s.write(buffer.array(), 0, buffer.position());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        throw new IllegalAccessError("Not implemented yet");
    }

    @Override
    protected short crc16() {
        return this.crc16;
    }
}
