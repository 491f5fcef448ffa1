/*
 * 8-byte little-endian header of int id, short sSize and short count; unlike R3 it stores the full
 * 4-byte id, writes neither revision nor the int size, and has no CRC.
 */
package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeaderStructR4 extends HeaderStructR3 {

    protected short sSize;
    protected short count;

    public HeaderStructR4() {
    }

    @Override
    public short getRevision() {
        return super.revision;
    }

    @Override
    public void setRevision(short revision) {
        assert (revision < Byte.MAX_VALUE);
        // The byte cast keeps the low 8 bits, so with assertions off a revision above 127 wraps to
        // a negative value.
        super.revision = (byte) revision;
    }

    public short getShortSize() {
        return sSize;
    }

    public void setShortSize(short size) {
        this.sSize = size;
    }

    public short getCount() {
        return count;
    }

    public void setCount(short count) {
        this.count = count;
    }

    @Override
    public int size() {
        return 8;
    }

    @Override
    public void writeObject(OutputStream os) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The id goes out as a full int, not through toByteArrayId, so no bits are lost here.
        buffer.putInt(super.id);
        buffer.putShort(sSize);
        buffer.putShort(count);
        os.write(buffer.array());
    }

    @Override
    public void readObject(InputStream is) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        is.read(buffer.array());
        buffer.rewind();
        super.id = buffer.getInt();
        sSize = buffer.getShort();
        count = buffer.getShort();
    }

    @Override
    public short crc16() {
        return -1;
    }

}
