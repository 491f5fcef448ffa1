package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

/**
 * 28-byte little-endian header placed in front of a POU's name, password and code. The field order
 * in writeObject and readObject is the wire layout.
 */
public class PouCodeStruct extends AbstractStruct {

    /**
     * 3 ints (12) + short (2) + 4 bytes (4) + 3 shorts (6) + 3 bytes (3) + 1 pad byte = 28.
     */
    public static final int POUCODE_SIZE = 28;

    /**
     * Total length of the serialized POU record, header included. It is set by PouStruct, not by
     * size(), which returns the fixed header length.
     */
    protected int size;
    private int stackOffset;
    private int stackIndexOffset;
    protected short programOffset;
    protected byte nameOffset;
    protected byte nameLen;
    protected byte passwordOffset;
    protected byte passwordLen;
    protected short tabVarInOutOffset;
    protected short tabVarInOffset;
    protected short tabVarOutOffset;
    protected byte numVarInOut;
    protected byte numVarIn;
    protected byte numVarOut;

    /**
     * @return the size
     */
    public int getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * @return the stackOffset
     */
    public int getStackOffset() {
        return stackOffset;
    }

    /**
     * @param stackOffset the stackOffset to set
     */
    public void setStackOffset(int stackOffset) {
        this.stackOffset = stackOffset;
    }

    /**
     * @return the stackIndexOffset
     */
    public int getStackIndexOffset() {
        return stackIndexOffset;
    }

    /**
     * @param stackIndexOffset the stackIndexOffset to set
     */
    public void setStackIndexOffset(int stackIndexOffset) {
        this.stackIndexOffset = stackIndexOffset;
    }

    /**
     * @return the programOffset
     */
    public short getProgramOffset() {
        return programOffset;
    }

    /**
     * @param programOffset the programOffset to set
     */
    public void setProgramOffset(short programOffset) {
        this.programOffset = programOffset;
    }

    /**
     * @return the nameOffset
     */
    public byte getNameOffset() {
        return nameOffset;
    }

    /**
     * @param nameOffset the nameOffset to set
     */
    public void setNameOffset(byte nameOffset) {
        this.nameOffset = nameOffset;
    }

    /**
     * @return the nameLen
     */
    public byte getNameLen() {
        return nameLen;
    }

    /**
     * @param nameLen the nameLen to set
     */
    public void setNameLen(byte nameLen) {
        this.nameLen = nameLen;
    }

    /**
     * @return the passwordOffset
     */
    public byte getPasswordOffset() {
        return passwordOffset;
    }

    /**
     * @param passwordOffset the passwordOffset to set
     */
    public void setPasswordOffset(byte passwordOffset) {
        this.passwordOffset = passwordOffset;
    }

    /**
     * @return the passwordLen
     */
    public byte getPasswordLen() {
        return passwordLen;
    }

    /**
     * @param passwordLen the passwordLen to set
     */
    public void setPasswordLen(byte passwordLen) {
        this.passwordLen = passwordLen;
    }

    /**
     * @return the tabVarInOutOffset
     */
    public short getTabVarInOutOffset() {
        return tabVarInOutOffset;
    }

    /**
     * @param tabVarInOutOffset the tabVarInOutOffset to set
     */
    public void setTabVarInOutOffset(short tabVarInOutOffset) {
        this.tabVarInOutOffset = tabVarInOutOffset;
    }

    /**
     * @return the tabVarInOffset
     */
    public short getTabVarInOffset() {
        return tabVarInOffset;
    }

    /**
     * @param tabVarInOffset the tabVarInOffset to set
     */
    public void setTabVarInOffset(short tabVarInOffset) {
        this.tabVarInOffset = tabVarInOffset;
    }

    /**
     * @return the tabVarOutOffset
     */
    public short getTabVarOutOffset() {
        return tabVarOutOffset;
    }

    /**
     * @param tabVarOutOffset the tabVarOutOffset to set
     */
    public void setTabVarOutOffset(short tabVarOutOffset) {
        this.tabVarOutOffset = tabVarOutOffset;
    }

    /**
     * @return the numVarInOut
     */
    public byte getNumVarInOut() {
        return numVarInOut;
    }

    /**
     * @param numVarInOut the numVarInOut to set
     */
    public void setNumVarInOut(byte numVarInOut) {
        this.numVarInOut = numVarInOut;
    }

    /**
     * @return the numVarIn
     */
    public byte getNumVarIn() {
        return numVarIn;
    }

    /**
     * @param numVarIn the numVarIn to set
     */
    public void setNumVarIn(byte numVarIn) {
        this.numVarIn = numVarIn;
    }

    /**
     * @return the numVarOut
     */
    public byte getNumVarOut() {
        return numVarOut;
    }

    /**
     * @param numVarOut the numVarOut to set
     */
    public void setNumVarOut(byte numVarOut) {
        this.numVarOut = numVarOut;
    }

    @Override
    public int size() {
        return POUCODE_SIZE;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCODE_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(size);
        buffer.putInt(stackOffset);
        buffer.putInt(stackIndexOffset);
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
        // Pad byte that brings the header to its 28-byte length.
        buffer.put((byte) 0);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCODE_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // A short read leaves the remaining fields zero.
        s.read(buffer.array());
        buffer.rewind();

        size = buffer.getInt();
        stackOffset = buffer.getInt();
        stackIndexOffset = buffer.getInt();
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
        // Skips the pad byte so that the read consumes exactly 28 bytes.
        buffer.get();

    }
    
    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported.");
    }

}
