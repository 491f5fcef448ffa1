/*
 * Packs a task count and the byte offset of the first task into a fixed 4-byte little-endian
 * record, and unpacks it again. writeObject and readObject walk the same field order, so they must
 * change together.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

/**
 * Layout: one byte for the count, one padding byte written as zero and skipped on read, then a
 * two-byte offset.
 */
public class TaskOffsetCodeStruct extends AbstractStruct {

    /**
     * Tamanho da estrutura {@code TaskOffsetCodeStruct}
     */
    public static final int TASK_OFFSET_CODE_STRUCT_SIZE = 4;

    /**
     * Número de tarefas deste projeto
     */
    protected byte num = 0;
    /**
     * Offset em bytes da primeira tarefa deste projeto na área correspondente
     */
    protected int taskOffset;

    @Override
    protected int size() {
        return TASK_OFFSET_CODE_STRUCT_SIZE;
    }

    @Override
    protected void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(TASK_OFFSET_CODE_STRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(num);
        buffer.put((byte) 0); // Byte de preenchimento
        // Only the low 16 bits of taskOffset are stored, and readObject sign-extends them back to
        // int. Offsets from 0 to 32767 come back unchanged, while 40000 is read back as -25536.
        buffer.putShort((short) taskOffset);
        buffer.rewind();
        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(TASK_OFFSET_CODE_STRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();
        num = buffer.get();
        buffer.get();
        taskOffset = buffer.getShort();
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported.");
    }
}
