/*
 * Holds which inputs may be forced: a list of digital-input words plus one analog word, serialized
 * as consecutive little-endian shorts. The constructor fills three zero words, so size gives (3 +
 * 1) * 2 = 8 bytes. readObject overwrites the existing list slots in place rather than growing the
 * list.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.force;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

/**
 * Estrutura que indica quais entradas estão habilitadas para force.
 *
 *
 */
public final class InputEnableStruct extends AbstractStruct {

    private final List<Short> arrwDI;
    private short wAI;

    public InputEnableStruct() {
        this.arrwDI = new ArrayList<>(3);
        this.arrwDI.add((short) 0);
        this.arrwDI.add((short) 0);
        this.arrwDI.add((short) 0);
        this.wAI = 0;
    }

    /**
     * The live list is returned, so adding or removing entries changes size and shifts every later
     * byte of any record that contains this one.
     */
    public List<Short> getArrwDI() {
        return arrwDI;
    }

    public void setWAI(short wAI) {
        this.wAI = wAI;
    }

    public short getWAI() {
        return wAI;
    }

    @Override
    public int size() {
        return (arrwDI.size() + 1) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Short di : arrwDI) {
            // A null element fails here with NullPointerException when unboxed.
            buffer.putShort(di);
        }
        buffer.putShort(this.wAI);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // All size() bytes are read before any parsing, so a stream that ends early throws
        // EOFException and leaves the fields unchanged.
        new DataInputStream(s).readFully(buffer.array());
        buffer.rewind();
        for (int i = 0; i < arrwDI.size(); i++) {
            arrwDI.set(i, buffer.getShort());
        }
        this.wAI = buffer.getShort();
    }

    /**
     * CRC não calculado para esta estrutura.
     *
     * @return sempre 0
     */
    @Override
    protected short crc16() {
        return 0;
    }
}
