/*
 * Holds four fixed-length lists of 16-bit entries, DI and DO words plus AI and AO values, and
 * converts them to and from little-endian bytes in the order DI, AI, DO, AO. The same class serves
 * as the value part of ForceStruct and as the status block of InputOutputImageAccessStruct. The
 * getters return the live lists for in-place edits. The lengths set by the constructor decide both
 * size() and the byte layout.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension.compile.struct.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class InputOutputStruct extends AbstractStruct {
    private final List<Short> arrwDI;
    private final List<Short> arrshAI;
    private final List<Short> arrwDO;
    private final List<Short> arrshAO;

    /**
     * Zero-filling each list lets readObject overwrite entries by index and gives size() its final
     * value at once. With all four counts at zero, the block has size 0 and writes an empty array.
     */
    public InputOutputStruct(int diSize, int aiSize, int doSize, int aoSize) {
        this.arrwDI = new ArrayList<>(diSize);
        for (int i = 0; i < diSize; i++) {
            this.arrwDI.add((short) 0);
        }
        this.arrshAI = new ArrayList<>(aiSize);
        for (int i = 0; i < aiSize; i++) {
            this.arrshAI.add((short) 0);
        }
        this.arrwDO = new ArrayList<>(doSize);
        for (int i = 0; i < doSize; i++) {
            this.arrwDO.add((short) 0);
        }
        this.arrshAO = new ArrayList<>(aoSize);
        for (int i = 0; i < aoSize; i++) {
            this.arrshAO.add((short) 0);
        }
    }

    public List<Short> getArrwDI() {
        return arrwDI;
    }

    /**
     * Returns arrshAI, the AI section, which is written second.
     */
    public List<Short> getArrwAI() {
        return arrshAI;
    }

    public List<Short> getArrwDO() {
        return arrwDO;
    }

    public List<Short> getArrwAO() {
        return arrshAO;
    }

    @Override
    public int size() {
        // Example: counts 2, 1, 2, 1 give 12 bytes, with DI at offsets 0-3, AI at 4-5, DO at 6-9
        // and AO at 10-11.
        return (this.arrwDI.size() + this.arrshAI.size() + this.arrwDO.size() + this.arrshAO.size()) * 2; // each short has 2 bytes
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The whole block is assembled in one exactly sized buffer and passed to the stream in a
        // single write call. Unboxing a null entry throws NullPointerException before anything is
        // written.
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Short wdi : this.arrwDI) {
            buffer.putShort(wdi);
        }
        for (Short shai : this.arrshAI) {
            buffer.putShort(shai);
        }
        for (Short wdo : this.arrwDO) {
            buffer.putShort(wdo);
        }
        for (Short shao : this.arrshAO) {
            buffer.putShort(shao);
        }
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Reads repeat until the buffer is full; if the stream ends early, the remaining entries
        // decode as zero.
        s.readNBytes(buffer.array(), 0, buffer.capacity());
        buffer.rewind();
        // The decode order must stay DI, AI, DO, AO to match writeObject. Changing the order in
        // only one of the two methods would shift every later section.
        for (int i = 0; i < this.arrwDI.size(); i++) {
            this.arrwDI.set(i, buffer.getShort());
        }
        for (int i = 0; i < this.arrshAI.size(); i++) {
            this.arrshAI.set(i, buffer.getShort());
        }
        for (int i = 0; i < this.arrwDO.size(); i++) {
            this.arrwDO.set(i, buffer.getShort());
        }
        for (int i = 0; i < this.arrshAO.size(); i++) {
            this.arrshAO.set(i, buffer.getShort());
        }
    }

    @Override
    protected short crc16() {
        return 0;
    }
}
