package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

/**
 * Estrutura de controle de uma task.
 */
public class TaskControlStruct extends AbstractStruct {

    /**
     * The sizes add up to 24: four single bytes, tick, two single bytes, tickWatchdog, two single
     * bytes, then three 4-byte ints.
     */
    public static final int TASKCONTROLSTRUCT_SIZE = 24;

    protected byte enableCmd;
    protected byte enablePrev;
    protected byte signalized;
    protected byte executing;
    protected short tick;
    protected byte single;
    protected byte watchdogCount;
    protected short tickWatchdog;
    protected byte _nu1;
    protected byte nPousCalled;
    protected int pPouCallIndex;
    protected int pPC;
    protected int pUserStack;

    /**
     * Tamanho total em bytes do objeto
     * 
     * @return size em bytes
     */
    @Override
    public int size() {
        return TASKCONTROLSTRUCT_SIZE;
    }

    /**
     * Escreve o objeto na saída em formato binário, esperado de acordo com a {@code revision}
     * 
     * @param s saída para escrita do objeto
     * @throws java.io.IOException caso ocorra algum erro de IO
     */
    @Override
    public void writeObject(OutputStream s) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(TASKCONTROLSTRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(enableCmd);
        buffer.put(enablePrev);
        buffer.put(signalized);
        buffer.put(executing);
        buffer.putShort(tick);
        buffer.put(single);
        buffer.put(watchdogCount);
        buffer.putShort(tickWatchdog);
        // The unused byte keeps the three ints starting at byte 12.
        buffer.put(_nu1);
        buffer.put(nPousCalled);
        buffer.putInt(pPouCallIndex);
        buffer.putInt(pPC);
        buffer.putInt(pUserStack);

        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(TASKCONTROLSTRUCT_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // A short read is not detected, and the missing fields stay zero.
        s.read(buffer.array());
        
        buffer.rewind();
        
        enableCmd = buffer.get();
        enablePrev = buffer.get();
        signalized = buffer.get();
        executing = buffer.get();
        tick = buffer.getShort();
        single = buffer.get();
        watchdogCount = buffer.get();
        tickWatchdog = buffer.getShort();
        // This skips the unused byte to keep the following fields aligned. _nu1 itself is not
        // updated on read.
        buffer.get();
        nPousCalled = buffer.get();
        pPouCallIndex = buffer.getInt();
        pPC = buffer.getInt();
        pUserStack = buffer.getInt();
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
