/*
 * Stores force-enable words for four channel groups, DI, AI, DO and AO, one short each, and turns
 * them into a little-endian byte block and back. The lists are created at fixed lengths and only
 * their elements change, so size() and the layout written by writeObject match what readObject
 * expects for the same constructor arguments.
 */
package net.pelmevia.wps.xmlforceio.struct;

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
     * Each list is prefilled with zeros because readObject uses set(i, ...), which needs the index
     * to exist; new ArrayList<>(n) alone has a size of 0.
     */
    public InputOutputForceEnableStruct(int diSize, int aiSize, int doSize, int aoSize) {
        this.arrwDI = new ArrayList<>(diSize);
        for (int i = 0; i < diSize; i++) {
            this.arrwDI.add((short) 0);
        }
        this.arrwAI = new ArrayList<>(aiSize);
        for (int i = 0; i < aiSize; i++) {
            this.arrwAI.add((short) 0);
        }
        this.arrwDO = new ArrayList<>(doSize);
        for (int i = 0; i < doSize; i++) {
            this.arrwDO.add((short) 0);
        }
        this.arrwAO = new ArrayList<>(aoSize);
        for (int i = 0; i < aoSize; i++) {
            this.arrwAO.add((short) 0);
        }
    }

    /**
     * The live list is returned, so adding or removing elements changes size() and shifts every
     * later group in the encoded block.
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
        return (arrwDI.size() + arrwAI.size()
                + arrwDO.size() + arrwAO.size()) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The groups are written DI, AI, DO, AO; with sizes 1, 2, 1, 0 the block is 8 bytes, DI at
        // bytes 0-1, AI at 2-5 and DO at 6-7.
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Short wdi : this.arrwDI) {
            // Each Short is unboxed here, so a null element throws NullPointerException.
            buffer.putShort(wdi);
        }
        for (Short wai : this.arrwAI) {
            buffer.putShort(wai);
        }
        for (Short wdo : this.arrwDO) {
            buffer.putShort(wdo);
        }
        for (Short wao : this.arrwAO) {
            buffer.putShort(wao);
        }
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // A single read() may return fewer bytes than requested, so reading repeats until the
        // buffer is full. Positions not filled when the stream ends decode as zero.
        s.readNBytes(buffer.array(), 0, buffer.capacity());
        buffer.rewind();
        // Groups are decoded in the same order they are written, each getShort consuming two
        // bytes.
        for (int i = 0; i < this.arrwDI.size(); i++) {
            this.arrwDI.set(i, buffer.getShort());
        }
        for (int i = 0; i < this.arrwAI.size(); i++) {
            this.arrwAI.set(i, buffer.getShort());
        }
        for (int i = 0; i < this.arrwDO.size(); i++) {
            this.arrwDO.set(i, buffer.getShort());
        }
        for (int i = 0; i < this.arrwAO.size(); i++) {
            this.arrwAO.set(i, buffer.getShort());
        }
    }

    @Override
    protected short crc16() {
        return 0;
    }
}
