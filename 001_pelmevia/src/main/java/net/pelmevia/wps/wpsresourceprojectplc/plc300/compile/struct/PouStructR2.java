package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PouStructR2 extends PouStruct {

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

    @Deprecated
    @Override
    public void setStackOffset(int stackOffset) {
        pouCodeStructR2.setStackOffset(stackOffset);
    }

    @Deprecated
    @Override
    public void setStackIndexOffset(int stackIndexOffset) {
        pouCodeStructR2.setStackIndexOffset(stackIndexOffset);
    }

    public void setVxSize(byte vxSize) {
        pouCodeStructR2.setVxSize(vxSize);
    }
    
    /**
     * Tamanho total em bytes do objeto
     *
     * @return size em bytes
     */
    @Override
    public int size() {
        assert pouCodeStructR2.size() > 0;
        return pouCodeStructR2.size();
    }

    /**
     * Calcula o CRC do objeto.
     *
     * @return valor em short do CRC do objeto
     */
    @Override
    protected short crc16() {
        throw new IllegalStateException("not implemented.");
    }

    /**
     * Escreve o objeto na saída em formato binário, esperado de acordo com a {@code revision}
     *
     * @param s saída para escrita do objeto
     * @throws java.io.IOException caso ocorra algum erro de IO
     */
    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The fixed 1500000-byte buffer caps the total of the header, name, password and program
        // code. Anything larger raises BufferOverflowException before any byte reaches the stream.
        final ByteBuffer buffer = ByteBuffer.allocate(1500000);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // This leaves room for the header at the start, because its offset and size fields are
        // only known after the variable-length parts are placed. The parts are written first and
        // the header is written back into this gap.
        buffer.position(pouCodeStructR2.size());

        // nome da pou
        pouCodeStructR2.nameOffset = (byte) buffer.position();
        buffer.put(pouName.getBytes());
        pouCodeStructR2.nameLen = (byte) pouName.length();

        // senha
        pouCodeStructR2.passwordOffset = (byte) buffer.position();
        buffer.put(pouPassword.getBytes());
        pouCodeStructR2.passwordLen = (byte) pouPassword.length();

        // programa
        pouCodeStructR2.programOffset = (short) buffer.position();
        buffer.put(pouCodeFile);
        
        // The total size must be set before the header is serialised, since the header carries it.
        // Moving this line below the writeObject call would emit a stale size.
        pouCodeStructR2.size = buffer.position();
        try (final ByteArrayOutputStream output = new ByteArrayOutputStream(pouCodeStructR2.size())) {
            pouCodeStructR2.writeObject(output);
            // This overwrites the gap reserved at position 0. It must run after all offsets and
            // lengths above are set.
            buffer.position(0);
            buffer.put(output.toByteArray());
        }

        // finaliza o buffer do arquivo
        buffer.rewind();
        // Only the used prefix of the buffer is written, not its full capacity.
        s.write(buffer.array(), 0, pouCodeStructR2.size);
    }
    
    /**
     * @param s entrada para realizar a leitura do objeto
     * @throws java.io.IOException caso ocorra algum erro de IO
     */
    @Override
    protected void readObject(InputStream s) throws IOException {
        super.readObject(s);
    }
}
