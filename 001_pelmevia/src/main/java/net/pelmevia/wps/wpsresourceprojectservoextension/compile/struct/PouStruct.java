/*
 * Serializes a POU record into one little-endian byte image: a PouCodeStruct header, then the
 * name, password and code bytes, then a CRC-16 in the last two bytes. The setters fill the
 * strings, code and table fields. writeObject then lays out the body, fills in the offsets, copies
 * the header in front and writes the bytes. Name, password and code file must all be set before
 * writeObject.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class PouStruct extends AbstractStruct {

    /**
     * Upper bound on a whole record; if the header, name, password and code together exceed it,
     * ByteBuffer.put throws BufferOverflowException.
     */
    public static final int MAX_BUFFER_SIZE = 1500000;

    private final PouCodeStruct pouCodeStruct = new PouCodeStruct();

    protected String pouName;
    protected String pouPassword;
    protected byte[] pouCodeFile;
    protected short crc16;

    public PouCodeStruct getPouCodeStruct() {
        return pouCodeStruct;
    }

    public String getPouName() {
        return pouName.trim();
    }

    public void setPouName(String pouName) {
        this.pouName = alignString(pouName);
    }

    public String getPouPassword() {
        return pouPassword.trim();
    }

    public void setPouPassword(String pouPassword) {
        this.pouPassword = alignString(pouPassword);
    }

    public byte[] getPouCodeFile() {
        return pouCodeFile;
    }

    public void setPouCodeFile(byte[] pouCodeFile) {
        // Only arrays whose length is not a multiple of 4 go through align; the rest are stored as
        // the caller's own array.
        if (pouCodeFile.length % 4 > 0) {
            this.pouCodeFile = align(pouCodeFile);
        } else {
            this.pouCodeFile = pouCodeFile;
        }
    }

    public void setTabVarInOutOffset(short tabVarInOutOffset) {
        pouCodeStruct.tabVarInOutOffset = tabVarInOutOffset;
    }

    public void setNumVarInOut(byte numVarInOut) {
        pouCodeStruct.numVarInOut = numVarInOut;
    }

    public void setTabVarInOffset(short tabVarInOffset) {
        pouCodeStruct.tabVarInOffset = tabVarInOffset;
    }

    public void setNumVarIn(byte numVarIn) {
        pouCodeStruct.numVarIn = numVarIn;
    }

    public void setTabVarOutOffset(short tabVarOutOffset) {
        pouCodeStruct.tabVarOutOffset = tabVarOutOffset;
    }

    public void setNumVarOut(byte numVarOut) {
        pouCodeStruct.numVarOut = numVarOut;
    }

    public void setStackOffset(int stackOffset) {
        pouCodeStruct.setStackOffset(stackOffset);
    }

    public void setStackIndexOffset(int stackIndexOffset) {
        pouCodeStruct.setStackIndexOffset(stackIndexOffset);
    }

    /**
     * Returns only the header's length, not the length of the record that writeObject emits.
     */
    @Override
    public int size() {
        assert pouCodeStruct.size() > 0;
        return pouCodeStruct.size();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(MAX_BUFFER_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Leaves room for the header, which is written last, once the offsets it holds are known.
        buffer.position(pouCodeStruct.size());

        pouCodeStruct.nameOffset = (byte) buffer.position();
        buffer.put(pouName.getBytes());
        pouCodeStruct.nameLen = (byte) pouName.length();

        pouCodeStruct.passwordOffset = (byte) buffer.position();
        buffer.put(pouPassword.getBytes());
        pouCodeStruct.passwordLen = (byte) pouPassword.length();

        pouCodeStruct.programOffset = (short) buffer.position();
        buffer.put(pouCodeFile);

        // Reserves 4 bytes past the code, and the CRC goes into the last 2 of them. With header H,
        // an 8-byte name, an 8-byte password and a 12-byte code file, the offsets are H, H+8 and
        // H+16, size is H+32, and the CRC sits at H+30.
        pouCodeStruct.size = buffer.position() + 4;

        // The header is serialized after the body because the offsets and size it carries were
        // only just filled in.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(pouCodeStruct.size())) {
            pouCodeStruct.writeObject(output);

            buffer.position(0);
            buffer.put(output.toByteArray());
        }

        // The CRC covers all size bytes, including the trailer that is still zero at this point.
        // It is kept so crc16() can report it.
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, pouCodeStruct.size, false);

        buffer.position(pouCodeStruct.size - 2);
        buffer.putShort(this.crc16);
        buffer.rewind();

        s.write(buffer.array(), 0, pouCodeStruct.size);

    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        // Records can only be written, never parsed back.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected short crc16() {
        return crc16;
    }

}
