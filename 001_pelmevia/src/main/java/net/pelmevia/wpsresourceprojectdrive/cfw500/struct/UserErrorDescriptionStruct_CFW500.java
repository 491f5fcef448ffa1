/*
 * Packs error description lines into a little-endian block of 24-byte entries, followed by two
 * zero padding bytes and a CRC16 Modbus checksum, and writes it to a stream. The checksum from the
 * last writeObject call is kept for crc16(), which returns 0 before any write.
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

public class UserErrorDescriptionStruct_CFW500 extends AbstractStruct {

    private final List<byte[]> lines;
    private short crc16 = 0;

    public UserErrorDescriptionStruct_CFW500(List<byte[]> lines) {
        this.lines = lines;
    }

    @Override
    protected final int size() {
        // Each line gets 24 bytes, plus two padding and two checksum bytes, so 2 lines give 52
        // bytes: text in bytes 0 to 47, padding in 48 and 49, CRC in 50 and 51.
        return 24 * lines.size() + 4;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (byte[] l : lines) {
            outputStream.write(l);
        }
        final ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // If the lines total more than 24 bytes each, put throws BufferOverflowException. If they
        // total less, the written length falls short of size(), which the assertion below catches
        // when assertions are enabled.
        buffer.put(outputStream.toByteArray());

        //Insere o 2 bytes de padding
        buffer.putShort((short) 0);

        //CALCULANDO CRC16 MODBUS
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        assert buffer.position() == size();

        s.write(buffer.array(), 0, buffer.position());
    }

    @Override
    public void readObject(InputStream s) throws IOException {

    }

    @Override
    protected short crc16() {
        return crc16;
    }
}
