/*
 * Encodes a POU code header in a 20-byte little-endian layout instead of the parent's 28 bytes.
 * The two stack offsets are private to the parent and are neither written nor read here. The last
 * byte, which the parent writes as zero padding, carries vxSize.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PouCodeStructR2 extends PouCodeStruct {

    public static final int POUCODER2_SIZE = 20;

    private byte vxSize;

    /**
     * @return the vxSize
     */
    public byte getVxSize() {
        return vxSize;
    }

    /**
     * @param vxSize the vxSize to set
     */
    public void setVxSize(byte vxSize) {
        this.vxSize = vxSize;
    }

    @Override
    public int size() {
        // Made up of 4 (size) + 2 (programOffset) + 4 single bytes + 6 (three table offsets) + 3
        // counts + 1 (vxSize) = 20.
        return POUCODER2_SIZE;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCODER2_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(size);
        buffer.putShort(programOffset);
        buffer.put(nameOffset);
        buffer.put(nameLen);
        buffer.put(passwordOffset);
        buffer.put(passwordLen);
        buffer.putShort(tabVarInOutOffset);
        buffer.putShort(tabVarInOffset);
        buffer.putShort(tabVarOutOffset);
        buffer.put(numVarInOut);
        buffer.put(numVarIn);
        buffer.put(numVarOut);
        // Occupies byte 19, the slot that holds padding in the 28-byte layout.
        buffer.put(vxSize);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCODER2_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();

        size = buffer.getInt();
        programOffset = buffer.getShort();
        nameOffset = buffer.get();
        nameLen = buffer.get();
        passwordOffset = buffer.get();
        passwordLen = buffer.get();
        tabVarInOutOffset = buffer.getShort();
        tabVarInOffset = buffer.getShort();
        tabVarOutOffset = buffer.getShort();
        numVarInOut = buffer.get();
        numVarIn = buffer.get();
        numVarOut = buffer.get();
        vxSize = buffer.get();
    }
}
