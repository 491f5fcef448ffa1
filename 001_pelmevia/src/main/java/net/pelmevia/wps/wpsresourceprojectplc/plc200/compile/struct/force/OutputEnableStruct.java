/*
 * Keeps 36 digital output values and one separate short value, and moves the digital values to and
 * from a stream as a fixed block of one byte per entry. size() follows the list length, and
 * writeObject and readObject both allocate exactly that many bytes, so the list length is the
 * frame length. Only the list takes part in the stream; the short value is held in memory through
 * its getter and setter.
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

@SuppressWarnings("PMD.MissingStaticMethodInNonInstantiatableClass")
public final class OutputEnableStruct extends AbstractStruct {

    /**
     * Filled to 36 entries by the constructor; the index of an entry is its byte position in the
     * stream.
     */
    private final List<Short> arrwDO = new ArrayList<>(36);
    private short wAO;

    public OutputEnableStruct() {
        // arrwDO
        arrwDO.add((short) 0);// DO0
        arrwDO.add((short) 0);// DO1
        arrwDO.add((short) 0);// DO2
        arrwDO.add((short) 0);// DO3
        arrwDO.add((short) 0);// DO4
        arrwDO.add((short) 0);// DO5
        arrwDO.add((short) 0);// DO6
        arrwDO.add((short) 0);// DO7
        arrwDO.add((short) 0);// DO8
        arrwDO.add((short) 0);// DO9
        arrwDO.add((short) 0);// DO10
        arrwDO.add((short) 0);// DO11
        arrwDO.add((short) 0);// DO12
        arrwDO.add((short) 0);// DO13
        arrwDO.add((short) 0);// DO14
        arrwDO.add((short) 0);// DO15
        arrwDO.add((short) 0);// DO16
        arrwDO.add((short) 0);// DO17
        arrwDO.add((short) 0);// DO18
        arrwDO.add((short) 0);// DO19
        arrwDO.add((short) 0);// DO20
        arrwDO.add((short) 0);// DO21
        arrwDO.add((short) 0);// DO22
        arrwDO.add((short) 0);// DO23
        arrwDO.add((short) 0);// DO24
        arrwDO.add((short) 0);// DO25
        arrwDO.add((short) 0);// DO26
        arrwDO.add((short) 0);// DO27
        arrwDO.add((short) 0);// DO28
        arrwDO.add((short) 0);// DO29
        arrwDO.add((short) 0);// DO30
        arrwDO.add((short) 0);// DO31
        arrwDO.add((short) 0);// DO32
        arrwDO.add((short) 0);// DO33
        arrwDO.add((short) 0);// DO34
        arrwDO.add((short) 0);// DO35
        wAO = 0;
    }

    /**
     * Returns the list itself: set() changes values in place, while add or remove would change
     * size() and so the number of bytes written and read.
     */
    public List<Short> getArrwDO() {
        return arrwDO;
    }

    public void setWAO(short wAO) {
        this.wAO = wAO;
    }

    public short getWAO() {
        return wAO;
    }

    @Override
    protected short crc16() {
        return 0;
    }

    @Override
    public int size() {
        return arrwDO.size();
    }

    @Override
    public void writeObject(OutputStream outputStream) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (short di : arrwDO) {
            // Only the low 8 bits are kept: 300 (0x012C) goes out as 0x2C, which is 44.
            buffer.put((byte) di);
        }

        outputStream.write(buffer.array());
    }

    @Override
    public void readObject(InputStream inputStream) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // readFully blocks until all size() bytes arrive and throws EOFException if the stream
        // ends first, so a short stream never leaves the list half updated.
        new DataInputStream(inputStream).readFully(buffer.array());
        buffer.rewind();
        for (int i = 0; i < arrwDO.size(); i++) {
            // The byte is sign-extended, so 0xFF comes back as -1 rather than 255, and a value
            // written as 200 reads back as -56.
            arrwDO.set(i, (short) buffer.get());
        }
    }
}
