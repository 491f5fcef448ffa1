package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Bloco de controle. Possui em complemento a versão anterior, os ponteiros e
 * a área de alocação de pilha e ponto decimal flutuante.
 *
 */
public class TaskControlStructR3 extends TaskControlStructR2 {

    /**
     * 400 / 4 = 100 bytes. The stack and VX areas are 100 bytes each, 200 in total.
     */
    public static final int STACK_SIZE = 400 / 4;
    public static final int VX_SIZE = 400 / 4;
    /**
     * 244 = 40 (R2) + 4 (dwVxOffset) + 200 (stack and VX area).
     */
    public static final int TASKCONTROLSTRUCTR3_SIZE = 244;

    /**
     * 44 = 40 bytes of R2 + 4 bytes of dwVxOffset. The stack area starts right after that field.
     */
    public static final int STACK_OFFSET = 44;

    /**
     * Ponteiro para a pilha de GFVs
     */
    protected int dwVxOffset;

    /**
     * This is a raw block written verbatim. Its length must stay STACK_SIZE + VX_SIZE, or put/get
     * below will overflow or underflow the buffer.
     */
    protected byte[] stackAndVxArea = new byte[STACK_SIZE + VX_SIZE];

    /**
     * Retorna o tamanho em bytes da estrutura{@link TaskControlStructR3}
     *
     * @return int
     */
    @Override
    public int size() {
        return TASKCONTROLSTRUCTR3_SIZE;
    }

    /**
     * Escreve a estrutura neste stream de saída.
     *
     * @param s Stream de saída para enviar os dados.
     * @throws IOException
     */
    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The R2 layout is written first. The VX pointer and the raw area are appended after it.
        super.writeObject(s);

        // 4 + 100 + 100 = 204 bytes, which together with R2's 40 gives the 244 reported by size().
        ByteBuffer buffer = ByteBuffer.allocate(4 + STACK_SIZE + VX_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(dwVxOffset);
        buffer.put(stackAndVxArea);
        s.write(buffer.array());
    }

    /**
     * Lê uma estrutura deste tipo de um buffer de entradas.
     *
     * @param s Stream de entrada para ler os valores
     * @throws IOException
     */
    @Override
    protected void readObject(InputStream s) throws IOException {
        super.readObject(s);

        // Same 204-byte layout as writeObject, read back in the same order.
        ByteBuffer buffer = ByteBuffer.allocate(4 + STACK_SIZE + VX_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();
        dwVxOffset = buffer.getInt();
        // This fills the existing array in place. It copies exactly stackAndVxArea.length bytes.
        buffer.get(stackAndVxArea);
    }

    /**
     * Cálculo de CRC não suportado.
     *
     * @throws UnsupportedOperationException sempre
     */
    @Override
    protected short crc16() {
        // CRC is not provided. Calling this always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
