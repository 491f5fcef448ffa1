/*
 * Holds four offsets for one POU call entry and converts them to and from a fixed 16-byte
 * little-endian record. writeObject packs the fields in declaration order and readObject unpacks
 * them in the same order, so a record written by one reads back through the other. size() reports
 * the same 16 bytes that both buffers are allocated with. Subclasses lengthen the record by
 * appending words after these four.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class PouCallStruct extends AbstractStruct {

    /**
     * Four 4-byte ints; both buffers are allocated from this value, so changing the field set
     * means changing it too.
     */
    public static final int POUCALL_SIZE = 16;

    protected int pouCodeOffset;
    protected int localVarVolZeroInitOffset;
    protected int localVarVolInitOffset;
    protected int localVarRetOffset;

    /**
     * @return the pouCodeOffset
     */
    public int getPouCodeOffset() {
        return pouCodeOffset;
    }

    /**
     * @param pouCodeOffset the pouCodeOffset to set
     */
    public void setPouCodeOffset(int pouCodeOffset) {
        this.pouCodeOffset = pouCodeOffset;
    }

    /**
     * @return the localVarVolZeroInitOffset
     */
    public int getLocalVarVolZeroInitOffset() {
        return localVarVolZeroInitOffset;
    }

    /**
     * @param localVarVolZeroInitOffset the localVarVolZeroInitOffset to set
     */
    public void setLocalVarVolZeroInitOffset(int localVarVolZeroInitOffset) {
        this.localVarVolZeroInitOffset = localVarVolZeroInitOffset;
    }

    /**
     * @return the localVarVolInitOffset
     */
    public int getLocalVarVolInitOffset() {
        return localVarVolInitOffset;
    }

    /**
     * @param localVarVolInitOffset the localVarVolInitOffset to set
     */
    public void setLocalVarVolInitOffset(int localVarVolInitOffset) {
        this.localVarVolInitOffset = localVarVolInitOffset;
    }

    /**
     * @return the localVarRetOffset
     */
    public int getLocalVarRetOffset() {
        return localVarRetOffset;
    }

    /**
     * @param localVarRetOffset the localVarRetOffset to set
     */
    public void setLocalVarRetOffset(int localVarRetOffset) {
        this.localVarRetOffset = localVarRetOffset;
    }

    @Override
    public int size() {
        return POUCALL_SIZE;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // Field order here is the wire order: bytes 0-3 pouCodeOffset, 4-7
        // localVarVolZeroInitOffset, 8-11 localVarVolInitOffset, 12-15 localVarRetOffset.
        ByteBuffer buffer = ByteBuffer.allocate(POUCALL_SIZE);
        // Little-endian, so an offset of 0x10 goes out as the bytes 10 00 00 00.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(pouCodeOffset);
        buffer.putInt(localVarVolZeroInitOffset);
        buffer.putInt(localVarVolInitOffset);
        buffer.putInt(localVarRetOffset);
        s.write(buffer.array());

    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCALL_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The stream fills the backing array directly; rewind puts the read position at byte 0
        // before decoding.
        s.read(buffer.array());
        buffer.rewind();

        pouCodeOffset = buffer.getInt();
        localVarVolZeroInitOffset = buffer.getInt();
        localVarVolInitOffset = buffer.getInt();
        localVarRetOffset = buffer.getInt();
    }

    @Override
    protected short crc16() {
        // This record defines no CRC, so callers must not ask it for one.
        throw new UnsupportedOperationException("Not supported.");
    }

}
