/*
 * Writes the same header-name-password-code image as PouStruct, but into its own PouCodeStructR2
 * header. That header also carries vxSize. Every table setter is redirected to this header. The
 * record ends right after the code, with no CRC trailer.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PouStructR2 extends PouStruct {

    /**
     * Separate header instance; the inherited pouCodeStruct is not what this class writes.
     */
    private final PouCodeStructR2 pouCodeStructR2 = new PouCodeStructR2();


    public PouCodeStructR2 getPouCodeStructR2() {
        return pouCodeStructR2;
    }

    @Override
    public void setTabVarInOutOffset(short tabVarInOutOffset) {
        pouCodeStructR2.tabVarInOutOffset = tabVarInOutOffset;
    }

    @Override
    public void setNumVarInOut(byte numVarInOut) {
        pouCodeStructR2.numVarInOut = numVarInOut;
    }

    @Override
    public void setTabVarInOffset(short tabVarInOffset) {
        pouCodeStructR2.tabVarInOffset = tabVarInOffset;
    }

    @Override
    public void setNumVarIn(byte numVarIn) {
        pouCodeStructR2.numVarIn = numVarIn;
    }

    @Override
    public void setTabVarOutOffset(short tabVarOutOffset) {
        pouCodeStructR2.tabVarOutOffset = tabVarOutOffset;
    }

    @Override
    public void setNumVarOut(byte numVarOut) {
        pouCodeStructR2.numVarOut = numVarOut;
    }

    /**
     * Still forwards to the R2 header, so callers that use it keep working.
     */
    @Override
    @Deprecated
    public void setStackOffset(int stackOffset) {
        pouCodeStructR2.setStackOffset(stackOffset);
    }

    @Override
    @Deprecated
    public void setStackIndexOffset(int stackIndexOffset) {
        pouCodeStructR2.setStackIndexOffset(stackIndexOffset);
    }

    public void setVxSize(byte vxSize) {
        pouCodeStructR2.setVxSize(vxSize);
    }

    /**
     * Header length only, taken from the R2 header.
     */
    @Override
    public int size() {
        assert pouCodeStructR2.size() > 0;
        return pouCodeStructR2.size();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // Same bound as MAX_BUFFER_SIZE; overflow throws BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(1500000);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.position(pouCodeStructR2.size());

        pouCodeStructR2.nameOffset = (byte) buffer.position();
        buffer.put(pouName.getBytes());
        pouCodeStructR2.nameLen = (byte) pouName.length();

        pouCodeStructR2.passwordOffset = (byte) buffer.position();
        buffer.put(pouPassword.getBytes());
        pouCodeStructR2.passwordLen = (byte) pouPassword.length();

        pouCodeStructR2.programOffset = (short) buffer.position();
        buffer.put(pouCodeFile);

        // No reserved trailer here, so size ends exactly at the last code byte, and the written
        // length matches it.
        pouCodeStructR2.size = buffer.position();

        // The header is again written after the body, since its offsets are known only now.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(pouCodeStructR2.size())) {
            pouCodeStructR2.writeObject(output);

            buffer.position(0);
            buffer.put(output.toByteArray());
        }

        buffer.rewind();

        s.write(buffer.array(), 0, pouCodeStructR2.size);
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        // The parent throws UnsupportedOperationException, so reading is still not possible.
        super.readObject(s);
    }

    @Override
    protected short crc16() {
        // This format stores no checksum, so asking for one is an error.
        throw new IllegalStateException("not implemented.");
    }
}
