/*
 * Holds 36 digital output values and a growable list of analog values, and moves both to and from
 * a stream as one little-endian block: first one byte per digital entry, then two bytes per analog
 * entry. The frame length comes from the current list sizes. The analog list must therefore
 * already hold as many entries as the stream carries before readObject is called, because
 * readObject only overwrites existing entries and never adds any.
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
public final class OutputStruct extends AbstractStruct {

    private final List<Short> arrwDO = new ArrayList<>(36);
    /**
     * Starts empty; with no entries the frame is just the 36 digital bytes.
     */
    private final List<Short> arrshAO;

    public OutputStruct() {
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

        // arrshAO
        arrshAO = new ArrayList<>();
    }

    public List<Short> getArrwDO() {
        return arrwDO;
    }

    /**
     * Returns the list itself; callers add analog entries here, and each one adds two bytes to
     * size().
     */
    public List<Short> getArrshAO() {
        return arrshAO;
    }

    @Override
    protected short crc16() {
        return 0;
    }

    /**
     * With 4 analog entries the frame is 36 + 4 * 2 = 44 bytes.
     */
    @Override
    public int size() {
        // each digital output takes one byte, each analog output two
        return arrwDO.size() + arrshAO.size() * Short.BYTES;
    }

    @Override
    public void writeObject(OutputStream outputStream) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (short di : arrwDO) {
            // Each digital value keeps only its low 8 bits, so 300 is written as 44.
            buffer.put((byte) di);
        }

        for (short ai : arrshAO) {
            // Little-endian, so 0x1234 is written as 0x34 then 0x12.
            buffer.putShort(ai);
        }

        outputStream.write(buffer.array());
    }

    @Override
    public void readObject(InputStream inputStream) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Reads exactly size() bytes; extra bytes in the stream stay unread, and a shorter stream
        // raises EOFException before any entry changes.
        new DataInputStream(inputStream).readFully(buffer.array());
        buffer.rewind();
        for (int i = 0; i < arrwDO.size(); i++) {
            // Sign-extended: a stored 0xFF becomes -1.
            arrwDO.set(i, (short) buffer.get());
        }
        for (int i = 0; i < arrshAO.size(); i++) {
            arrshAO.set(i, buffer.getShort());
        }
    }
}
