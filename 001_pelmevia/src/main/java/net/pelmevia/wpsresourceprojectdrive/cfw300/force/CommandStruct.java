/*
 * Holds two zero-filled lists of 16-bit values, the DO words then the AO values, and converts them
 * to and from one packed little-endian byte block. The list lengths set at construction fix the
 * layout, and size(), writeObject and readObject all walk the lists in the same DO-then-AO order.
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

public class CommandStruct extends AbstractStruct {

    private final List<Short> arrwDO;
    private final List<Short> arrshAO;

    /**
     * A negative count makes the ArrayList constructor throw IllegalArgumentException, and zero
     * leaves that list empty.
     */
    public CommandStruct(int doSize, int aoSize) {
        arrwDO = new ArrayList<>(doSize);
        for (int i = 0; i < doSize; i++) {
            arrwDO.add((short) 0);
        }
        arrshAO = new ArrayList<>(aoSize);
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
        // Two bytes per entry, so doSize 1 and aoSize 2 give 6 bytes.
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
        // readFully throws EOFException if the stream ends before size() bytes arrive, and no list
        // has been changed at that point.
        new DataInputStream(s).readFully(buffer.array());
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
