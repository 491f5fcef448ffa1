package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Bloco de controle. Descreve uma tarefa. Possui ponteiros para estruturas de
 * alocação de memória e áreas de dados voláteis desta tarefa.
 */
public class TaskControlStructR2 extends TaskControlStruct {

    /**
     * Total size in bytes, counting the parent's bytes plus the 16 bytes this class appends after
     * them.
     */
    public static final int TASKCONTROLSTRUCTR2_SIZE = 40;

    /**
     * Número de bytes de dados do tipo LRET (Long) que esta tarefa possui
     */
    protected int dwLRetOffset;
    /**
     * Número de bytes de dados do tipo LVAR não inicializados que esta tarefa
     * possui
     */
    protected int dwLVolOffset;
    /**
     * Número de bytes de dados do tipo LVAR que esta tarefa possui
     */
    protected int dwLVolZeroInitOffset;
    /**
     * Número de bytes de memória que esta tarefa dever reservar para seus
     * FBs/Programas que são de usuário
     */
    protected int dwLUserFbOffset;

    /**
     * Retorna o tamanho em bytes da estrutura{@link TaskControlStructR2}
     *
     * @return int
     */
    @Override
    public int size() {
        // Fixed size. It must stay in step with the bytes that writeObject actually emits, or the
        // offsets of any following structures will shift.
        return TASKCONTROLSTRUCTR2_SIZE;
    }

    /**
     * Escreve a estrutura na saída.
     *
     * @param s Stream de saída onde será escrito a estrutura.
     * @throws IOException
     */
    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The parent's fields come first. The four offsets below follow them, so the parent must
        // be written before this class's fields.
        super.writeObject(s);
        // Four 32-bit fields give 16 bytes. The little-endian order below must match what the
        // device expects.
        ByteBuffer buffer = ByteBuffer.allocate(16); // 4 ponteiros de 4 bytes
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The order of these putInt calls is the on-wire order. readObject must read them back in
        // the same sequence.
        buffer.putInt(dwLRetOffset);
        buffer.putInt(dwLVolOffset);
        buffer.putInt(dwLVolZeroInitOffset);
        buffer.putInt(dwLUserFbOffset);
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
        // This mirrors writeObject: the parent's part is consumed first, then these 16 bytes.
        super.readObject(s);
        ByteBuffer buffer = ByteBuffer.allocate(16); // 4 ponteiros de 4 bytes
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        // The array was filled directly, so the position is still 0. Rewinding makes that explicit
        // before decoding.
        buffer.rewind();
        dwLRetOffset = buffer.getInt();
        dwLVolOffset = buffer.getInt();
        dwLVolZeroInitOffset = buffer.getInt();
        dwLUserFbOffset = buffer.getInt();
    }

    /**
     * Cálculo de CRC não suportado.
     *
     * @throws UnsupportedOperationException sempre
     */
    @Override
    protected short crc16() {
        // CRC is not provided for this structure. Any caller that invokes it gets an exception.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
