package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

/**
 * <code>
 * typedef struct
 * { //tipo BYTE ( base )
 * DWORD size; //Tamanho do POU CODE
 * DWORD stackOffset; //Offset do stack ( incio do descritor )
 * DWORD stackIndexOffset;
 * WORD programOffset; //Offset a partir do descritor até o bytecode
 * BYTE nameOffset; //Offset a partir do descritor até o inicio COFFII
 * BYTE nameLen;
 * BYTE passwordOffset; //Offset a partir do descritor até o inicio da senha
 * BYTE passwordLen; //tamanho da senha pode ser 0 para sem senha
 * WORD tabVarInOutOffset; //Offset a partir do descritor até o primeiro item da tabela de In/Out
 * WORD tabVarInOffset; //Offset a partir do descritor até o primeiro item da tabela de In
 * WORD tabVarOutOffset; //Offset a partir do descritor até o primeiro item da tabela de Out
 * BYTE numVarInOut; //quantidade de itens na tabela de IN/OUT
 * BYTE numVarIn; //quantidade de itens na tabela de IN
 * BYTE numVarOut; //quantidade de itens na tabela de OUT
 * BYTE __pad01; //não usado
 * }POUCODE
 * </code>
 */
public class PouCodeStruct extends AbstractStruct {

    /**
     * 4+4+4+2+1+1+1+1+2+2+2+1+1+1+1 = 28 bytes, little-endian, matching the POUCODE layout above.
     */
    public static final int POUCODE_SIZE = 28;

    /**
     * These fields are protected so the R2 layout can reuse them; stackOffset and stackIndexOffset
     * are private because R2 has no such fields.
     */
    protected int size; //Tamanho do POU CODE
    private int stackOffset; //Offset do stack ( incio do descritor )
    private int stackIndexOffset;
    protected short programOffset; //Offset a partir do descritor até o bytecode
    protected byte nameOffset; //Offset a partir do descritor até o inicio COFFII
    protected byte nameLen;
    protected byte passwordOffset; //Offset a partir do descritor até o inicio da senha
    protected byte passwordLen; //tamanho da senha pode ser 0 para sem senha
    protected short tabVarInOutOffset; //Offset a partir do descritor até o primeiro item da tabela de In/Out
    protected short tabVarInOffset; //Offset a partir do descritor até o primeiro item da tabela de In
    protected short tabVarOutOffset; //Offset a partir do descritor até o primeiro item da tabela de Out
    protected byte numVarInOut; //quantidade de itens na tabela de IN/OUT
    protected byte numVarIn; //quantidade de itens na tabela de IN
    protected byte numVarOut; //quantidade de itens na tabela de OUT

    public PouCodeStruct() {
        super();
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStackOffset() {
        return stackOffset;
    }

    public void setStackOffset(int stackOffset) {
        this.stackOffset = stackOffset;
    }

    public int getStackIndexOffset() {
        return stackIndexOffset;
    }

    public void setStackIndexOffset(int stackIndexOffset) {
        this.stackIndexOffset = stackIndexOffset;
    }

    public short getProgramOffset() {
        return programOffset;
    }

    public void setProgramOffset(short programOffset) {
        this.programOffset = programOffset;
    }

    public byte getNameOffset() {
        return nameOffset;
    }

    public void setNameOffset(byte nameOffset) {
        this.nameOffset = nameOffset;
    }

    public byte getNameLen() {
        return nameLen;
    }

    public void setNameLen(byte nameLen) {
        this.nameLen = nameLen;
    }

    public byte getPasswordOffset() {
        return passwordOffset;
    }

    public void setPasswordOffset(byte passwordOffset) {
        this.passwordOffset = passwordOffset;
    }

    public byte getPasswordLen() {
        return passwordLen;
    }

    public void setPasswordLen(byte passwordLen) {
        this.passwordLen = passwordLen;
    }

    public short getTabVarInOutOffset() {
        return tabVarInOutOffset;
    }

    public void setTabVarInOutOffset(short tabVarInOutOffset) {
        this.tabVarInOutOffset = tabVarInOutOffset;
    }

    public short getTabVarInOffset() {
        return tabVarInOffset;
    }

    public void setTabVarInOffset(short tabVarInOffset) {
        this.tabVarInOffset = tabVarInOffset;
    }

    public short getTabVarOutOffset() {
        return tabVarOutOffset;
    }

    public void setTabVarOutOffset(short tabVarOutOffset) {
        this.tabVarOutOffset = tabVarOutOffset;
    }

    public byte getNumVarInOut() {
        return numVarInOut;
    }

    public void setNumVarInOut(byte numVarInOut) {
        this.numVarInOut = numVarInOut;
    }

    public byte getNumVarIn() {
        return numVarIn;
    }

    public void setNumVarIn(byte numVarIn) {
        this.numVarIn = numVarIn;
    }

    public byte getNumVarOut() {
        return numVarOut;
    }

    public void setNumVarOut(byte numVarOut) {
        this.numVarOut = numVarOut;
    }

    /**
     * Returns the fixed record size, not the size field, which holds the POU code length.
     */
    @Override
    public int size() {
        return POUCODE_SIZE;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCODE_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(size); //Tamanho do POU CODE
        buffer.putInt(stackOffset);
        buffer.putInt(stackIndexOffset);
        buffer.putShort(programOffset); //Offset a partir do descritor até o bytecode
        buffer.put(nameOffset); //Offset a partir do descritor até o inicio COFFII
        buffer.put(nameLen);
        buffer.put(passwordOffset); //Offset a partir do descritor até o inicio da senha
        buffer.put(passwordLen); //tamanho da senha pode ser 0 para sem senha
        buffer.putShort(tabVarInOutOffset); //Offset a partir do descritor até o primeiro item da tabela de In/Out
        buffer.putShort(tabVarInOffset);
        buffer.putShort(tabVarOutOffset);
        buffer.put(numVarInOut);
        buffer.put(numVarIn);
        buffer.put(numVarOut);
        // Padding byte that keeps the record at 28 bytes.
        buffer.put((byte) 0x00);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCODE_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // A short read is not detected: the rest of the buffer stays zero and those fields read as
        // zero.
        s.read(buffer.array());
        buffer.rewind();
        this.size = buffer.getInt();
        this.stackOffset = buffer.getInt();
        this.stackIndexOffset = buffer.getInt();
        this.programOffset = buffer.getShort();
        this.nameOffset = buffer.get();
        this.nameLen = buffer.get();
        this.passwordOffset = buffer.get();
        this.passwordLen = buffer.get();
        this.tabVarInOutOffset = buffer.getShort();
        this.tabVarInOffset = buffer.getShort();
        this.tabVarOutOffset = buffer.getShort();
        this.numVarInOut = buffer.get();
        this.numVarIn = buffer.get();
        this.numVarOut = buffer.get();
        buffer.get(); //__pad01
    }

    /**
     * This record has no CRC of its own, so asking for one throws.
     */
    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported.");
    }
}
