/*
 * Revision 5 of the screen block, with the same layout and CRC handling as its revision 4 parent
 * but framed with a HeaderStructR2. getHeaderStruct, size and writeObject all use that header in
 * place of the parent's. The screen data, the crc16 field and its getter are inherited.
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

public class ScreenStructR5 extends ScreenStructR4 {

    private static final short REVISION_R5 = 5;

    protected final HeaderStructR2 headerStructR2;

    public ScreenStructR5() {
        headerStructR2 = new HeaderStructR2();
        headerStructR2.setId(SCREEN_ID);
        headerStructR2.setRevision(REVISION_R5);
    }

    @Override
    public HeaderStructR2 getHeaderStruct() {
        return headerStructR2;
    }

    private int screenSize() {
        // The revision 2 header plus the data, plus two zero bytes and the two-byte CRC.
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
        // Stored in the header before the header is written, so the header's size field covers the
        // whole block.
        headerStructR2.setSize(size);

        final ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (final ByteArrayOutputStream output = new ByteArrayOutputStream(headerStructR2.size())) {
            headerStructR2.writeObject(output);
            buffer.put(output.toByteArray());
        }

        buffer.put(screenData);
        // Skips the reserved bytes; the CRC covers every byte before the final two.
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
