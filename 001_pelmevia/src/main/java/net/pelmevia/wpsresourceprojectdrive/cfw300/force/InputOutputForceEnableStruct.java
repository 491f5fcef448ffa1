/*
 * Keeps four zero-filled lists of 16-bit words for the DI, AI, DO and AO channels and packs them
 * into one little-endian block in exactly that order. The lengths fixed in the constructor define
 * both the byte count from size() and the field boundaries readObject uses, so writing and reading
 * stay symmetric only while no list is resized through the getters.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.force;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class InputOutputForceEnableStruct extends AbstractStruct {

    private final List<Short> arrwDI;
    private final List<Short> arrwAI;
    private final List<Short> arrwDO;
    private final List<Short> arrwAO;

    /**
     * Pre-filling with zeros lets readObject overwrite entries by index with set(); a negative
     * count throws IllegalArgumentException from ArrayList.
     */
    public InputOutputForceEnableStruct(int diSize, int aiSize, int doSize, int aoSize) {
        arrwDI = new ArrayList<>(diSize);
        for (int i = 0; i < diSize; i++) {
            arrwDI.add((short) 0);
        }
        arrwAI = new ArrayList<>(aiSize);
        for (int i = 0; i < aiSize; i++) {
            arrwAI.add((short) 0);
        }
        arrwDO = new ArrayList<>(doSize);
        for (int i = 0; i < doSize; i++) {
            arrwDO.add((short) 0);
        }
        arrwAO = new ArrayList<>(aoSize);
        for (int i = 0; i < aoSize; i++) {
            arrwAO.add((short) 0);
        }
    }

    /**
     * Returns the live list: set() changes the next write, while add or remove also changes size()
     * and shifts every later field.
     */
    public List<Short> getArrwDI() {
        return arrwDI;
    }

    public List<Short> getArrwAI() {
        return arrwAI;
    }

    public List<Short> getArrwDO() {
        return arrwDO;
    }

    public List<Short> getArrwAO() {
        return arrwAO;
    }

    @Override
    public int size() {
        // Counts of 1, 1, 1, 1 give 8 bytes.
        return (arrwDI.size() + arrwAI.size() + arrwDO.size() + arrwAO.size()) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        // Little-endian puts the low byte first, so 0x0102 is written as 02 01.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Short wdi : arrwDI) {
            buffer.putShort(wdi);
        }
        for (Short wai : arrwAI) {
            buffer.putShort(wai);
        }
        for (Short wdo : arrwDO) {
            buffer.putShort(wdo);
        }
        for (Short wao : arrwAO) {
            buffer.putShort(wao);
        }
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Blocks until size() bytes are read; an early end of stream throws EOFException before
        // any list is touched.
        new DataInputStream(s).readFully(buffer.array());
        buffer.rewind();
        for (int i = 0; i < arrwDI.size(); i++) {
            arrwDI.set(i, buffer.getShort());
        }
        for (int i = 0; i < arrwAI.size(); i++) {
            arrwAI.set(i, buffer.getShort());
        }
        for (int i = 0; i < arrwDO.size(); i++) {
            arrwDO.set(i, buffer.getShort());
        }
        for (int i = 0; i < arrwAO.size(); i++) {
            arrwAO.set(i, buffer.getShort());
        }
    }

    @Override
    protected short crc16() {
        return 0;
    }
}
