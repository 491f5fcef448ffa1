/*
 * Holds an input value snapshot: 36 digital-input entries of one byte each, followed by analog
 * values as little-endian 16-bit words. The DI list starts as 36 zeros and the AI list starts
 * empty. Both directions go through a buffer sized by size().
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.force;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public final class InputStruct extends AbstractStruct {

    private final List<Short> arrwDI = new ArrayList(36);
    /**
     * Starts empty, and readObject reads only as many AI words as the list already holds. A caller
     * must add placeholder entries first to read analog values; for example, four entries make a
     * read of 36 + 8 = 44 bytes.
     */
    private final List<Short> arrshAI;

    public InputStruct() {
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrwDI.add((short) 0);
        arrshAI = new ArrayList();
    }

    public List<Short> getArrwDI() {
        return arrwDI;
    }

    public List<Short> getArrshAI() {
        return arrshAI;
    }

    @Override
    public int size() {
        // This counts one byte per DI entry and two bytes per AI entry, as putShort writes two
        // bytes each.
        return arrwDI.size() + arrshAI.size() * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        for (Short di : arrwDI) {
            buffer.put(di.byteValue());
        }
        for (Short ai : arrshAI) {
            // Little-endian order puts the low byte first, so 0x1234 is written as 0x34 then 0x12.
            buffer.putShort(ai);
        }

        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        // The buffer length comes from the current list sizes, so the read consumes exactly what a
        // write with the same sizes produced.
        final ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        new DataInputStream(s).readFully(buffer.array());
        buffer.rewind();

        for (int i = 0; i < arrwDI.size(); i++) {
            // DI bytes are sign-extended back to short, so 0x80 reads as -128.
            arrwDI.set(i, (short) buffer.get());
        }
        for (int i = 0; i < arrshAI.size(); i++) {
            arrshAI.set(i, buffer.getShort());
        }
    }

    @Override
    protected short crc16() {
        return 0;
    }

}
