/*
 * Serializes screen data as a revision 4 block: a header with the screen id, the revision and the
 * total size, then the screen bytes, then a little-endian CRC-16 in the last two bytes.
 * setScreenData must run before size or writeObject. crc16 returns the checksum of the latest
 * write.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class ScreenStructR4 extends AbstractStruct {

    public static final int SCREEN_ID = 0x43533350;

    private static final short REVISION_R4 = 4;

    private final HeaderStruct headerStruct = new HeaderStruct();
    protected byte[] screenData;
    protected short crc16;

    public ScreenStructR4() {
        headerStruct.setId(SCREEN_ID);
        headerStruct.setRevision(REVISION_R4);
    }

    public HeaderStruct getHeaderStruct() {
        return headerStruct;
    }

    public byte[] getScreenData() {
        return screenData;
    }

    public void setScreenData(byte[] recipeData) {
        this.screenData = recipeData;
    }

    private int screenSize() {
        // Adds two reserved zero bytes and the two-byte CRC to the header and data length.
        return headerStruct.size() + screenData.length + 4;
    }

    @Override
    public int size() {
        return screenSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        assert screenData != null;

        final int size = screenSize();
        // Set before the header is serialized, so its size field equals the whole block.
        headerStruct.setSize(size);

        final ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (final ByteArrayOutputStream output = new ByteArrayOutputStream(headerStruct.size())) {
            headerStruct.writeObject(output);
            buffer.put(output.toByteArray());
        }

        buffer.put(screenData);
        // Moving to capacity minus 2 leaves the reserved bytes at zero. For example, with a
        // 20-byte header and 5 data bytes the block is 29 bytes, the CRC is taken over bytes 0 to
        // 26 and it is stored at bytes 27 and 28.
        buffer.position(buffer.capacity() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public short crc16() {
        return crc16;
    }

}
