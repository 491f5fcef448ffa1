package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Versão da estrutura {@link TaskOffsetCodeStruct} com offset de 4 bytes.
 *
 */
public class TaskOffsetCodeStructR4 extends TaskOffsetCodeStruct {

    /**
     * Tamanho da estrutura TaskOffsetCodeStructR4
     */
    public static final int TASK_OFFSET_CODE_STRUCT_SIZE_R4 = 8;

    /**
     * Inherits num = 0. The layout differs from the parent only in width and padding.
     */
    public TaskOffsetCodeStructR4() {
        super();
    }

    /**
     * Retorna o tamanho em bytes deste objeto
     *
     * @return int
     */
    @Override
    protected int size() {
        // 8 bytes: 1 for num, 3 padding bytes, and 4 for taskOffset.
        return TASK_OFFSET_CODE_STRUCT_SIZE_R4;
    }

    @Override
    protected void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(TASK_OFFSET_CODE_STRUCT_SIZE_R4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(num);
        // The three zero bytes place taskOffset at byte 4, so the 32-bit field is 4-byte aligned.
        buffer.put(new byte[3]); // 3 Byte de preenchimento
        // The full 32-bit offset is written here, unlike the 16-bit parent form.
        buffer.putInt(taskOffset);
        buffer.rewind();
        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(TASK_OFFSET_CODE_STRUCT_SIZE_R4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();
        num = buffer.get();
        // This discards the 3 padding bytes so the position reaches byte 4 before taskOffset is
        // read.
        buffer.get(new byte[3]);
        taskOffset = buffer.getInt();
    }

    /**
     * Cálculo de CRC não suportado.
     *
     * @throws UnsupportedOperationException sempre
     */
    @Override
    protected short crc16() {
        // CRC is not provided. Calling this always throws.
        throw new UnsupportedOperationException("Not supported.");
    }

}
