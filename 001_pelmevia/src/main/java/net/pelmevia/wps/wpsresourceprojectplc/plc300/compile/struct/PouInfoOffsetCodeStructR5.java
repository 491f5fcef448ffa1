/*
 * Replaces size, writeObject and readObject of the 8-byte record with a 4-byte form. pousOffset
 * and ufbCallTable are neither written nor read, so after readObject they keep whatever values
 * they held before.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Serializes only pouCallTable as 4 bytes, the size() it reports.
 */
public class PouInfoOffsetCodeStructR5 extends PouInfoOffsetCodeStructR4 {
    
    public static final int POU_INFO_OFFSET_CODE_STRUCT_SIZE_R5 = 4;

    @Override
    protected int size() {
        return POU_INFO_OFFSET_CODE_STRUCT_SIZE_R5;
    }

    @Override
    protected void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POU_INFO_OFFSET_CODE_STRUCT_SIZE_R5);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Example: pouCallTable 0x00012345 is written as the bytes 45 23 01 00.
        buffer.putInt(pouCallTable);
        buffer.rewind();
        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POU_INFO_OFFSET_CODE_STRUCT_SIZE_R5);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        pouCallTable = buffer.getInt();

    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported.");
    }
    
}
