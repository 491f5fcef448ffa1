/*
 * Holds a command block made of DO words followed by AO values, all 16-bit, and converts it to and
 * from little-endian bytes. The two list lengths are fixed in the constructor and decide the byte
 * layout. The getters return the live lists, so callers change entries in place with set().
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

public class CommandStruct extends AbstractStruct {

    private final List<Short> arrwDO;
    private final List<Short> arrshAO;

    /**
     * Filling with zeros up to each count lets readObject overwrite by index and makes size()
     * final from the start. A negative count makes the ArrayList constructor throw
     * IllegalArgumentException.
     */
    public CommandStruct(int doSize, int aoSize) {
        this.arrwDO = new ArrayList<>(doSize);
        for (int i = 0; i < doSize; i++) {
            this.arrwDO.add((short) 0);
        }
        this.arrshAO = new ArrayList<>(aoSize);
        for (int i = 0; i < aoSize; i++) {
            this.arrshAO.add((short) 0);
        }
    }

    public List<Short> getArrwDO() {
        return arrwDO;
    }

    public List<Short> getArrshAO() {
        return arrshAO;
    }

    @Override
    public int size() {
        // Example: 8 DO words and 4 AO values give (8 + 4) * 2 = 24 bytes.
        return (
                this.arrwDO.size() +
                this.arrshAO.size()) * 2; // each short has 2 bytes
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The buffer is exactly size() bytes, so the two loops fill it to the end and array()
        // holds no spare bytes. A null entry in a list throws NullPointerException on unboxing.
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        for (Short di : this.arrwDO) {
            buffer.putShort(di);
        }
        for (Short ao : this.arrshAO) {
            buffer.putShort(ao);
        }

        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Reading repeats until the buffer is full or the stream ends; any unfilled tail stays zero
        // and decodes as zero values.
        s.readNBytes(buffer.array(), 0, buffer.capacity());
        buffer.rewind();
        // Order must match writeObject: every DO word first, then every AO value, with each
        // getShort() taking the next two bytes.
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
