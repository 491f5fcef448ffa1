package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * <code>
 * typedef struct
 * { //tipo BYTE ( base )
 * DWORD size; //Tamanho do POU CODE
 * WORD programOffset; //Offset a partir do descritor até o bytecode
 * BYTE nameOffset; //Offset a partir do descritor até o inicio COFFII
 * BYTE nameLen;
 * BYTE passwordOffset //Offset a partir do descritor até o inicio da senha
 * BYTE passwordLen; //tamanho da senha pode ser 0 para sem senha
 * WORD tabVarInOutOffset; //Offset a partir do descritor até o primeiro item da tabela de In/Out
 * WORD tabVarInOffset; //Offset a partir do descritor até o primeiro item da tabela de In
 * WORD tabVarOutOffset; //Offset a partir do descritor até o primeiro item da tabela de Out
 * BYTE numVarInOut; //quantidade de itens na tabela de IN/OUT
 * BYTE numVarIn; //quantidade de itens na tabela de IN
 * BYTE numVarOut; //quantidade de itens na tabela de OUT
 * BYTE vxSize; //1 tabelas usam VX
 * }POUCODE
 * </code>
 *
 */
public class PouCodeStructR2 extends PouCodeStruct {

    /**
     * 4+2+1+1+1+1+2+2+2+1+1+1+1 = 20 bytes: the 28-byte layout without the two stack offsets, with
     * vxSize in place of the padding byte.
     */
    public static final int POUCODER2_SIZE = 20;

    /**
     * Per the layout, 1 means the variable tables use VX entries.
     */
    private byte vxSize; //1 tabelas usam VX

    public byte getVxSize() {
        return vxSize;
    }

    public void setVxSize(byte vxSize) {
        this.vxSize = vxSize;
    }

    @Override
    public int size() {
        return POUCODER2_SIZE;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCODER2_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(size); //Tamanho do POU CODE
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
        buffer.put(vxSize);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCODER2_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // As in the base class, a short read leaves the remaining fields at zero.
        s.read(buffer.array());
        buffer.rewind();
        this.size = buffer.getInt();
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
        this.vxSize = buffer.get();
    }
}
