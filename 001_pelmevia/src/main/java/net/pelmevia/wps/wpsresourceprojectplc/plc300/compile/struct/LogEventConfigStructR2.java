/*
 * Serializes one log event configuration record as a fixed 32-byte little-endian block, adding a
 * 16-bit save-file count to the shared config fields. writeObject writes the tEnableLog bytes
 * first, then four 32-bit values, the save-file count, three single-byte fields and three zero
 * bytes. readObject and crc16 throw UnsupportedOperationException.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LogEventConfigStructR2 extends LogEventConfigStruct {

    public static final int LOG_EVENT_CONFIG_SIZE_R2 = 32;

    /**
     * Held as a short and written as two bytes, unlike the single-byte fields written after it.
     */
    private short byNumSaveFiles;

    @Override
    public short getByNumSaveFiles() {
        return this.byNumSaveFiles;
    }

    @Override
    public void setByNumSaveFiles(short val) {
        this.byNumSaveFiles = val;
    }

    /**
     * @return the LOG_EVENT_CONFIG_SIZE_R2
     */
    @Override
    public int size() {
        return LOG_EVENT_CONFIG_SIZE_R2;
    }

    /**
     * Escreve os dados da estrutura em um OutputStream.
     *
     * @param s OutputStream para escrever os dados da estrutura.
     * @throws IOException Exceção com erro de leitura, etc.
     */
    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(LOG_EVENT_CONFIG_SIZE_R2);
        // Little-endian means an int of 0x01020304 is stored as the bytes 04 03 02 01.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The fields after tEnableLog take 4*4 + 2 + 3 + 3 = 24 bytes, so the 32-byte buffer holds
        // them only if tEnableLog writes at most 8 bytes. Anything larger raises
        // BufferOverflowException.
        ByteArrayOutputStream tVarOutput = new ByteArrayOutputStream(tEnableLog.size());
        tEnableLog.writeObject(tVarOutput);
        buffer.put(tVarOutput.toByteArray());
        buffer.putInt(dwOfsFileName);
        buffer.putInt(dwOfsLogControl);
        buffer.putInt(dwOfsTVars);
        buffer.putInt(dwTs);
        buffer.putShort(byNumSaveFiles);
        buffer.put(byType);
        buffer.put(byDaily);
        buffer.put(byNumVars);
        buffer.put(new byte[3]);
        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
