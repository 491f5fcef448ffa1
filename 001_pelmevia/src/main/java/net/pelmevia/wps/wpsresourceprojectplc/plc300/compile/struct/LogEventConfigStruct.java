/*
 * Encodes one log-event configuration as a fixed 28-byte little-endian record. The record holds an
 * embedded TVar, three int offsets, four single-byte settings and a final int. Only writing is
 * supported; readObject and crc16 throw UnsupportedOperationException.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.TVar;

public class LogEventConfigStruct extends AbstractStruct {

    /**
     * The three ints, four bytes and final int take 20 bytes, which leaves 8 for tEnableLog; a
     * longer TVar encoding would throw BufferOverflowException in writeObject.
     */
    public static final int LOG_EVENT_CONFIG_SIZE = 28;

    protected final TVar tEnableLog = new TVar();
    protected int dwOfsFileName;
    protected int dwOfsLogControl;
    protected int dwOfsTVars;
    protected byte byType;
    private byte byNumSaveFiles;
    protected byte byDaily;
    protected byte byNumVars;
    protected int dwTs;

    public TVar getTEnableLog() {
        return tEnableLog;
    }

    public int getDwOfsFileName() {
        return dwOfsFileName;
    }

    public void setDwOfsFileName(int dwOfsFileName) {
        this.dwOfsFileName = dwOfsFileName;
    }

    public int getDwOfsLogControl() {
        return dwOfsLogControl;
    }

    public void setDwOfsLogControl(int dwOfsLogControl) {
        this.dwOfsLogControl = dwOfsLogControl;
    }

    public int getDwOfsTVars() {
        return dwOfsTVars;
    }

    public void setDwOfsTVars(int dwOfsTVars) {
        this.dwOfsTVars = dwOfsTVars;
    }

    public byte getByType() {
        return byType;
    }

    public void setByType(byte byType) {
        this.byType = byType;
    }

    /**
     * The field is a byte behind short accessors. The setter keeps only the low 8 bits, so 300
     * becomes 44, and the getter sign-extends, so a stored 200 reads back as -56.
     */
    public short getByNumSaveFiles() {
        return (short) byNumSaveFiles;
    }

    public void setByNumSaveFiles(short byNumSaveFiles) {
        this.byNumSaveFiles = (byte) byNumSaveFiles;
    }

    public byte getByDaily() {
        return byDaily;
    }

    public void setByDaily(byte byDaily) {
        this.byDaily = byDaily;
    }

    public byte getByNumVars() {
        return byNumVars;
    }

    public void setByNumVars(byte byNumVars) {
        this.byNumVars = byNumVars;
    }

    public int getDwTs() {
        return dwTs;
    }

    public void setDwTs(int dwTs) {
        this.dwTs = dwTs;
    }

    @Override
    public int size() {
        return LOG_EVENT_CONFIG_SIZE;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The buffer is exactly the record size, and the put order below is the order of the bytes
        // on the wire.
        ByteBuffer buffer = ByteBuffer.allocate(LOG_EVENT_CONFIG_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(tEnableLog.size())) {
            this.tEnableLog.writeObject(output);
            buffer.put(output.toByteArray());
        }
        buffer.putInt(dwOfsFileName);
        buffer.putInt(dwOfsLogControl);
        buffer.putInt(dwOfsTVars);
        buffer.put(byType);
        buffer.put(byNumSaveFiles);
        buffer.put(byDaily);
        buffer.put(byNumVars);
        buffer.putInt(dwTs);
        // The whole array is written, so the output is always 28 bytes; a shorter TVar would leave
        // zero bytes at the end.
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
