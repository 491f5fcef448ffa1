/*
 * Revision 6 of the screen block, laid out like revision 5: a HeaderStructR2 header, the screen
 * bytes, two zero bytes and a little-endian CRC-16 that is also kept in the inherited crc16 field.
 * Only the revision number written into the header differs.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class ScreenStructR6 extends ScreenStructR4 {

    private static final short REVISION_R6 = 6;

    protected final HeaderStructR2 headerStructR2;

    public ScreenStructR6() {
        headerStructR2 = new HeaderStructR2();
        headerStructR2.setId(SCREEN_ID);
        headerStructR2.setRevision(REVISION_R6);
    }

    @Override
    public HeaderStructR2 getHeaderStruct() {
        return headerStructR2;
    }

    private int screenSize() {
        // Uses the revision 2 header size rather than the parent's, plus the data and four
        // trailing bytes.
        return headerStructR2.size() + screenData.length + 4;
    }

    @Override
    public int size() {
        return screenSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        assert screenData != null;

        final int size = screenSize();
        // The size must be set before the header is serialized, because serializing the header
        // writes it.
        headerStructR2.setSize(size);

        final ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (final ByteArrayOutputStream output = new ByteArrayOutputStream(headerStructR2.size())) {
            headerStructR2.writeObject(output);
            buffer.put(output.toByteArray());
        }

        buffer.put(screenData);
        // The two bytes before the CRC stay zero from allocation and are included in the checksum.
        buffer.position(buffer.capacity() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
