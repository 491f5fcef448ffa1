/*
 * Reads and writes an 8-byte little-endian record of three table offsets. The int pouCallTable is
 * stored as a 16-bit value followed by a zero 16-bit word, so both methods keep the 8-byte length.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class PouInfoOffsetCodeStruct extends AbstractStruct {
    
    public static final int POU_INFO_OFFSET_CODE_STRUCT_SIZE = 8;
    
    protected short pousOffset;
    protected short ufbCallTable;
    protected int pouCallTable;

    @Override
    protected int size() {
        return POU_INFO_OFFSET_CODE_STRUCT_SIZE;
    }

    @Override
    protected void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POU_INFO_OFFSET_CODE_STRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(pousOffset);
        buffer.putShort(ufbCallTable);
        // Only the low 16 bits are written; for example, 0x12345 goes out as 0x2345.
        buffer.putShort((short) pouCallTable);
        // 'Dummy' short
        buffer.putShort((short) 0);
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
        // The short is sign-extended into the int, so 0x8000 reads back as -32768.
        pouCallTable = buffer.getShort();
        buffer.getShort();
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported.");
    }
}
