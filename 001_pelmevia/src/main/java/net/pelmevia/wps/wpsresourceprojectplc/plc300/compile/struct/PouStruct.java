/*
 * Builds one serialized POU image: a PouCodeStruct header, then the name, password and code bytes,
 * then four trailing bytes that end in a CRC-16. writeObject lays out the payload first, so the
 * header's offsets, lengths and total size come from buffer positions. It then writes the header
 * into the space reserved at the front and computes the CRC last. Name, password and code must all
 * be set before writing, and the delegating setters write straight into the embedded header.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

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
     * Upper bound of the staging buffer; a larger image makes ByteBuffer.put throw
     * BufferOverflowException.
     */
    public static final int MAX_BUFFER_SIZE = 1500000;

    private final PouCodeStruct pouCodeStruct = new PouCodeStruct();
    protected String pouName;
    protected String pouPassword;
    protected byte[] pouCodeFile;
    protected short crc16;

    /**
     * @return the pouCodeStruct
     */
    public PouCodeStruct getPouCodeStruct() {
        return pouCodeStruct;
    }

    /**
     * @return the pouName
     */
    public String getPouName() {
        return pouName.trim();
    }

    /**
     * @param pouName the pouName to set
     */
    public void setPouName(String pouName) {
        this.pouName = alignString(pouName);
    }

    /**
     * @return the pouPassword
     */
    public String getPouPassword() {
        return pouPassword.trim();
    }

    /**
     * @param pouPassword the pouPassword to set
     */
    public void setPouPassword(String pouPassword) {
        this.pouPassword = alignString(pouPassword);
    }

    public byte[] getPouCodeFile() {
        return pouCodeFile;
    }

    public void setPouCodeFile(byte[] pouCodeFile) {
        this.pouCodeFile = pouCodeFile;
    }

    public void setTabVarInOutOffset(short tabVarInOutOffset) {
        this.pouCodeStruct.tabVarInOutOffset = tabVarInOutOffset;
    }

    public void setNumVarInOut(byte numVarInOut) {
        this.pouCodeStruct.numVarInOut = numVarInOut;
    }

    public void setTabVarInOffset(short tabVarInOffset) {
        this.pouCodeStruct.tabVarInOffset = tabVarInOffset;
    }

    public void setNumVarIn(byte numVarIn) {
        this.pouCodeStruct.numVarIn = numVarIn;
    }

    public void setTabVarOutOffset(short tabVarOutOffset) {
        this.pouCodeStruct.tabVarOutOffset = tabVarOutOffset;
    }

    public void setNumVarOut(byte numVarOut) {
        this.pouCodeStruct.numVarOut = numVarOut;
    }

    public void setStackOffset(int stackOffset) {
        this.pouCodeStruct.setStackOffset(stackOffset);
    }

    public void setStackIndexOffset(int stackIndexOffset) {
        this.pouCodeStruct.setStackIndexOffset(stackIndexOffset);
    }

    @Override
    public int size() {
        // Reports the 28-byte header size, not the length of the whole image that writeObject
        // emits.
        assert pouCodeStruct.size() > 0;
        return pouCodeStruct.size();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(MAX_BUFFER_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Reserves the header space; the header is written only once its offsets are known.
        buffer.position(pouCodeStruct.size());
        // Cast to byte, so the header keeps only the low 8 bits of this position; programOffset
        // likewise keeps 16.
        this.pouCodeStruct.nameOffset = (byte) buffer.position();
        buffer.put(pouName.getBytes());
        this.pouCodeStruct.nameLen = (byte) pouName.length();
        this.pouCodeStruct.passwordOffset = (byte) buffer.position();
        buffer.put(pouPassword.getBytes());
        this.pouCodeStruct.passwordLen = (byte) pouPassword.length();
        this.pouCodeStruct.programOffset = (short) buffer.position();
        buffer.put(pouCodeFile);
        // Example: with a 28-byte header, an 8-byte name, an 8-byte password and 100 code bytes,
        // nameOffset is 28, passwordOffset 36 and programOffset 44; the code ends at 144, and size
        // becomes 148.
        this.pouCodeStruct.size = buffer.position() + 4;
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(this.pouCodeStruct.size())) {
            this.pouCodeStruct.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
        }

        // The CRC covers all size bytes while the last four are still zero from allocation; in the
        // example it runs over bytes 0-147 and is then stored in bytes 146-147.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, this.pouCodeStruct.size, false);

        buffer.position(this.pouCodeStruct.size - 2);
        buffer.putShort(crc16);
        buffer.rewind();

        s.write(buffer.array(), 0, this.pouCodeStruct.size);
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected short crc16() {
        // Returns the value stored by the last writeObject, or 0 before the first write.
        return crc16;
    }
}
