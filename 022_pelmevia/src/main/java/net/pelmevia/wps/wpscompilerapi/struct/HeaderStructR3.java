/*
 * 8-byte little-endian header with no CRC: a 3-byte id, a 1-byte revision and an int size. The id
 * is split into and rebuilt from its low three bytes, so only 24 bits survive a write.
 */
package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeaderStructR3 extends HeaderStruct {

    public static final int HEADER_STRUCT_SIZE_R3 = 8;

    public HeaderStructR3() {
    }

    @Override
    public int getId() {
        return super.id;
    }

    /**
     * Bits above the low 24 are dropped; for example id 0x123456 gives bytes 0x56, 0x34, 0x12.
     */
    public byte[] toByteArrayId() {
        // Emits the low byte first, as setId reads it and HeaderStruct writes its int id.
        byte byte3 = (byte) (super.id >> 16);
        byte byte2 = (byte) (super.id >> 8);
        byte byte1 = (byte) super.id;
        return new byte[]{byte1, byte2, byte3};
    }

    public void setId(byte[] id) {
        assert(id.length == 3);
        // Treats the first byte as the low one, as toByteArrayId emits it. writeObject
        // therefore stores the id low byte first, and reading back restores the same id.
        super.id = (id[2] & 0xff) << 16 | (id[1] & 0xff) << 8 | (id[0] & 0xff);
    }

    @Override
    public short getRevision() {
        return super.revision;
    }

    @Override
    public void setRevision(short revision) {
        // The assert runs only with assertions enabled; revision is written as one byte, so values
        // from 0 to 126 round-trip.
        assert (revision < Byte.MAX_VALUE);
        super.revision = revision;
    }

    @Override
    public int getSize() {
        return super.size;
    }

    @Override
    public void setSize(int size) {
        super.size = size;
    }

    /**
     * This layout holds no CRC, so -1 is returned.
     */
    @Override
    public short crc16() {
        return -1;
    }

    @Override
    public int size() {
        return HEADER_STRUCT_SIZE_R3;
    }

    @Override
    public void writeObject(OutputStream os) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_STRUCT_SIZE_R3);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        byte[] b = toByteArrayId();
        buffer.put(b[0]);
        buffer.put(b[1]);
        buffer.put(b[2]);
        // The cast keeps the low 8 bits of revision.
        buffer.put((byte) super.revision);
        buffer.putInt(super.size);
        os.write(buffer.array());
    }

    @Override
    public void readObject(InputStream is) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_STRUCT_SIZE_R3);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        is.read(buffer.array());
        buffer.rewind();
        byte[] b = new byte[3];
        b[0] = buffer.get();
        b[1] = buffer.get();
        b[2] = buffer.get();
        setId(b);
        // get returns a signed byte, so a stored byte above 127 reads back as a negative short.
        super.revision = buffer.get();
        super.size = buffer.getInt();
    }

}
