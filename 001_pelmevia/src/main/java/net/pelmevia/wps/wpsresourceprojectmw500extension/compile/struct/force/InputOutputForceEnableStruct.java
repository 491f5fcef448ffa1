/*
 * Stores four fixed-length lists of 16-bit entries for DI, AI, DO and AO, and converts them to and
 * from little-endian bytes in that order. The constructor sets the lengths and starts every entry
 * at zero. The getters return the live lists, so callers edit entries in place. writeObject and
 * readObject follow the same section order and the byte count from size(). A block written by one
 * instance therefore reads back into any other instance built with the same four counts.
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

public class InputOutputForceEnableStruct extends AbstractStruct {
    private final List<Short> arrwDI;
    private final List<Short> arrwAI;
    private final List<Short> arrwDO;
    private final List<Short> arrwAO;

    /**
     * Each list is zero-filled to its count, so later set() calls by index succeed and size()
     * already matches the full layout. A count of zero leaves that section empty, and it takes no
     * bytes.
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
        // Example: counts 16, 8, 16, 8 give (16 + 8 + 16 + 8) * 2 = 96 bytes, with DI at offsets
        // 0-31, AI at 32-47, DO at 48-79 and AO at 80-95.
        return (this.arrwDI.size() + this.arrwAI.size() + this.arrwDO.size() + this.arrwAO.size()) * 2; // each short has 2 bytes
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // Allocating exactly size() bytes means the four loops end right at the buffer's limit, so
        // the single write sends the whole block with no trailing bytes.
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        for (Short wdi : this.arrwDI) {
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
        // Short reads are retried until the buffer is full; bytes not delivered before the stream
        // ends remain zero and end up as zero entries.
        s.readNBytes(buffer.array(), 0, buffer.capacity());
        // readNBytes writes into the backing array without moving the buffer's position, so
        // decoding starts at byte 0 here.
        buffer.rewind();
        // Sections decode in the write order DI, AI, DO, AO. Little-endian order means a byte pair
        // 0x34, 0x12 becomes the short 0x1234.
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
