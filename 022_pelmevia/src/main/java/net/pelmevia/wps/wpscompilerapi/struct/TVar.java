package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reference to a variable in controller memory, 8 bytes little-endian: a 4-byte offset followed by
 * the ibase, position, type and len bytes (the same fields as a CODEVAR).
 */
public class TVar extends AbstractStruct {

    /**
     * A 4-byte offset plus four 1-byte fields.
     */
    private static final int TVAR_SIZE = 8;

    private int offset;
    private byte ibase;
    private byte position;
    private byte type;
    private byte len;

    public TVar() {
    }

    public TVar(int offset, byte ibase, byte position, byte type, byte len) {
        this.offset = offset;
        this.ibase = ibase;
        this.position = position;
        this.type = type;
        this.len = len;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public byte getIbase() {
        return ibase;
    }

    public void setIbase(byte ibase) {
        this.ibase = ibase;
    }

    public byte getPosition() {
        return position;
    }

    public void setPosition(byte position) {
        this.position = position;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getLen() {
        return len;
    }

    public void setLen(byte len) {
        this.len = len;
    }

    @Override
    public int size() {
        return TVAR_SIZE;
    }

    @Override
    public void writeObject(OutputStream os) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(TVAR_SIZE);
        // Little-endian: an offset of 0x00000102 is written as the bytes 02 01 00 00.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(offset);
        buffer.put(ibase);
        buffer.put(position);
        buffer.put(type);
        buffer.put(len);
        os.write(buffer.array());
    }

    @Override
    public void readObject(InputStream is) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(TVAR_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        is.read(buffer.array());
        // Fields are read in the same order and byte order as writeObject writes them.
        offset = buffer.getInt();
        ibase = buffer.get();
        position = buffer.get();
        type = buffer.get();
        len = buffer.get();
    }

    @Override
    protected short crc16() {
        // A TVar has no CRC of its own; calling this always throws.
        throw new UnsupportedOperationException("Not supported.");
    }

}
