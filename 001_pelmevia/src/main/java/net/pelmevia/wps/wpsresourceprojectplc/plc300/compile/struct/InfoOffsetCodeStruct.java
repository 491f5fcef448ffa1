/*
 * Packs five length-and-offset byte pairs, for name, date, time, author and upload password, into
 * a fixed 12-byte record and reads them back in the same order. The last two bytes are written as
 * zero and skipped on read. CRC is not supported for this record.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class InfoOffsetCodeStruct extends AbstractStruct {

    /**
     * Ten one-byte fields plus two zero padding bytes.
     */
    public static final int INFO_OFFSET_CODE_STRUCT_SIZE = 12;

    /**
     * Java bytes are signed, so a stored value above 127 reads back as negative unless masked.
     */
    protected byte nameLen;
    protected byte nameOffset;
    protected byte dateLen;
    protected byte dateOffset;
    protected byte timeLen;
    protected byte timeOffset;
    protected byte authorLen;
    protected byte authorOffset;
    protected byte uploadPasswordLen;
    protected byte uploadPasswordOffset;

    @Override
    protected int size() {
        return INFO_OFFSET_CODE_STRUCT_SIZE;
    }

    @Override
    protected void writeObject(OutputStream s) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(INFO_OFFSET_CODE_STRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(nameLen);
        buffer.put(nameOffset);
        buffer.put(dateLen);
        buffer.put(dateOffset);
        buffer.put(timeLen);
        buffer.put(timeOffset);
        buffer.put(authorLen);
        buffer.put(authorOffset);
        buffer.put(uploadPasswordLen);
        buffer.put(uploadPasswordOffset);
        // Pads the buffer to exactly 12 bytes.
        buffer.putShort((short) 0);

        // Preparar para a escrita.
        buffer.rewind();
        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(INFO_OFFSET_CODE_STRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        s.read(buffer.array());
        buffer.rewind();

        // The order must match writeObject field for field.
        nameLen = buffer.get();
        nameOffset = buffer.get();
        dateLen = buffer.get();
        dateOffset = buffer.get();
        timeLen = buffer.get();
        timeOffset = buffer.get();
        authorLen = buffer.get();
        authorOffset = buffer.get();
        uploadPasswordLen = buffer.get();
        // The two padding bytes are left unread in the buffer.
        uploadPasswordOffset = buffer.get();
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported.");
    }


}
