package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TaskConfigStructR2 extends TaskConfigStruct {

    /**
     * These are the 56 base bytes plus two 2-byte offsets, 60 in total.
     */
    public static final int TASKCONFIGSTRUCTR2_SIZE = TASKCONFIGSTRUCT_SIZE + 4;
    protected short stackOffset = 44;
    protected short vxOffset = 144;

    public TaskConfigStructR2() {
        super();
        byteOrder = ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * Tamanho total em bytes do objeto
     *
     * @return size em bytes
     */
    @Override
    public int size() {
        return TASKCONFIGSTRUCTR2_SIZE;
    }

    /**
     * Escreve o objeto na saída em formato binário, esperado de acordo com a {@code revision}
     *
     * @param s saída para escrita do objeto
     * @throws java.io.IOException caso ocorra algum erro de IO
     */
    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The base fields must be written first, since the two offsets are appended after them in
        // the stream.
        super.writeObject(s);
        final ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(byteOrder);

        buffer.putShort(stackOffset);
        buffer.putShort(vxOffset);

        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        // The base 56 bytes are consumed first so the next 4 bytes are the appended offsets.
        super.readObject(s);
        
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(byteOrder);

        // As in the base class, a short read is not detected and leaves zeros.
        s.read(buffer.array());

        buffer.rewind();

        stackOffset = buffer.getShort();
        vxOffset = buffer.getShort();
    }

    /**
     * Calcula o CRC do objeto.
     *
     * @return valor em short do CRC do objeto.
     */
    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
