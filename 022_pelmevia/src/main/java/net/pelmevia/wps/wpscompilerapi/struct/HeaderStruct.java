/*
 * Fixed 12-byte little-endian header: int size, int id, short revision and a CRC16 of the ten
 * bytes before it. writeObject computes and stores the CRC; readObject loads all four fields, the
 * stored CRC included, which crc16 then returns.
 */
package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpsutilities.communication.CRC;

public class HeaderStruct extends AbstractStruct {

    public static final int HEADER_STRUCT_SIZE = 12;
    /**
     * Header field set by the caller, separate from size(), which is the header's own length.
     */
    protected int size;
    protected int id;
    protected short revision;
    protected short crc16;

    public HeaderStruct() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public short getRevision() {
        return revision;
    }

    public void setRevision(short revision) {
        this.revision = revision;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public short crc16() {
        return crc16;
    }

    @Override
    public int size() {
        return HEADER_STRUCT_SIZE;
    }

    @Override
    public void writeObject(OutputStream os) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_STRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(size);
        buffer.putInt(id);
        buffer.putShort(revision);
        // size() - 2 is 10 here, so the CRC covers size, id and revision; the buffer position is
        // then at 10, where the CRC goes.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, size() - 2);
        buffer.putShort(crc16);
        os.write(buffer.array());
    }

    @Override
    public void readObject(InputStream is) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_STRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        is.read(buffer.array());
        buffer.rewind();
        size = buffer.getInt();
        id = buffer.getInt();
        revision = buffer.getShort();
        crc16 = buffer.getShort();
    }

}
