/*
 * Holds the DO and AO command words as zero-initialised lists of shorts. It converts them to and
 * from one little-endian byte block, DO words first and then AO words, two bytes each.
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

public class CommandStruct extends AbstractStruct {

    private final List<Short> arrwDO;
    private final List<Short> arrshAO;

    /**
     * Each list starts with exactly its given count of zeros, and a negative count makes the
     * ArrayList constructor throw.
     */
    public CommandStruct(int doSize, int aoSize) {
        this.arrwDO = new ArrayList<>(doSize);
        for (int i = 0; i < doSize; i++) {
            arrwDO.add((short) 0);

        }
        this.arrshAO = new ArrayList<>(aoSize);
        for (int i = 0; i < aoSize; i++) {
            arrshAO.add((short) 0);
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
        // The length comes from the current list lengths, so adding to a list returned by a getter
        // changes the block length. For example, 3 DO and 2 AO words give (3+2)*2 = 10 bytes.
        return (arrwDO.size() + arrshAO.size()) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Short di : arrwDO) {
            buffer.putShort(di);
        }
        for (Short ao : arrshAO) {
            buffer.putShort(ao);
        }
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Reads until the whole buffer is filled, even if the stream returns fewer bytes per call.
        new DataInputStream(s).readFully(buffer.array());
        // Values are taken from the start in the same DO-then-AO order that writeObject uses. They
        // replace entries in place, so list lengths stay fixed. A stream shorter than size() bytes
        // makes readFully throw EOFException.
        buffer.rewind();
        for (int i = 0; i < arrwDO.size(); i++) {
            arrwDO.set(i, buffer.getShort());
        }
        for (int i = 0; i < arrshAO.size(); i++) {
            arrshAO.set(i, buffer.getShort());
        }
    }

    @Override
    protected short crc16() {
        return 0;
    }
}
