/*
 * Stores DI, AI, DO and AO as four zero-filled lists of 16-bit words and serialises them as one
 * little-endian block in that order, two bytes per word. size, writeObject and readObject all walk
 * the lists in the same DI, AI, DO, AO sequence, so changing one order without the others shifts
 * every later value.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension.compile.struct.force;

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
     * Each list gets exactly its count of zero entries, so the block length is fixed here unless a
     * caller adds to a list obtained from a getter.
     */
    public InputOutputForceEnableStruct(int diSize, int aiSize, int doSize, int aoSize) {
        this.arrwDI = new ArrayList<>(diSize);
        for (int i = 0; i < diSize; i++) {
            arrwDI.add((short) 0);
        }
        this.arrwAI = new ArrayList<>(aiSize);
        for (int i = 0; i < aiSize; i++) {
            arrwAI.add((short) 0);
        }
        this.arrwDO = new ArrayList<>(doSize);
        for (int i = 0; i < doSize; i++) {
            arrwDO.add((short) 0);
        }
        this.arrwAO = new ArrayList<>(aoSize);
        for (int i = 0; i < aoSize; i++) {
            arrwAO.add((short) 0);
        }
    }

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
        // For example, 2 DI, 1 AI, 2 DO and 1 AO words give (2+1+2+1)*2 = 12 bytes.
        return (arrwDI.size() + arrwAI.size() + arrwDO.size() + arrwAO.size()) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The buffer is sized from size(), so the putShort calls fill it exactly and the whole
        // array is written in one call.
        ByteBuffer buffer = ByteBuffer.allocate(size());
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
        // Reads until the whole buffer is filled, even if the stream returns fewer bytes per call.
        new DataInputStream(s).readFully(buffer.array());
        // Entries are replaced in place with set, which keeps each list's length. A stream that
        // ends before size() bytes makes readFully throw EOFException before any entry changes.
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
