/*
 * Holds the input force-enable flags: 36 digital-input entries, all zero at construction, plus a
 * separate AI value with a getter and setter. Serialization covers only the DI entries, at one
 * byte each, so size() is 36 while the list keeps that length.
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

public final class InputEnableStruct extends AbstractStruct {

    /**
     * readObject replaces entries in place, so the length of 36 set here stays the serialized
     * length unless a caller resizes the list through getArrwDI.
     */
    private final List<Short> arrwDI = new ArrayList(36);
    private short wAI;

    public InputEnableStruct() {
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
        wAI = 0;
    }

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
        return arrwDI.size();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        for (Short di : arrwDI) {
            // byteValue keeps only the low 8 bits, so a stored 0x0101 is written as 0x01; the
            // buffer's byte order has no effect on single bytes.
            buffer.put(di.byteValue());
        }

        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // readFully waits for all size() bytes and throws EOFException if the stream ends sooner.
        new DataInputStream(s).readFully(buffer.array());
        buffer.rewind();

        for (int i = 0; i < arrwDI.size(); i++) {
            // The byte is sign-extended when widened, so 0xFF read from the stream becomes -1 in
            // the list.
            arrwDI.set(i, (short) buffer.get());
        }

    }

    @Override
    protected short crc16() {
        return 0;
    }

}
