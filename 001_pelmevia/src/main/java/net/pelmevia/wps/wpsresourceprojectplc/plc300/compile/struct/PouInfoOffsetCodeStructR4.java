/*
 * Keeps the parent's 8-byte length but stores pouCallTable as a full 32-bit int in bytes 4-7,
 * where the parent puts a short plus zero padding. Values above 0xFFFF therefore survive a write
 * and read.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PouInfoOffsetCodeStructR4 extends PouInfoOffsetCodeStruct {

    @Override
    protected void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POU_INFO_OFFSET_CODE_STRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(pousOffset);
        buffer.putShort(ufbCallTable);
        // Fills the last four bytes, which makes up the 8 bytes the inherited size() reports.
        buffer.putInt(pouCallTable);
        buffer.rewind();
        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POU_INFO_OFFSET_CODE_STRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        pousOffset = buffer.getShort();
        ufbCallTable = buffer.getShort();
        pouCallTable = buffer.getInt();

    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported.");
    }
}
