/*
 * Holds the command words for digital and analog outputs, one short per channel, and encodes them
 * as a fixed-length little-endian block with all DO words first and then all AO words.
 */
package net.pelmevia.wps.xmlforceio.struct;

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
     * Both lists are filled with zeros so that their sizes, and therefore size(), are fixed at
     * construction and readObject can set() each index; an ArrayList made with only a capacity has
     * size 0.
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
        // Two bytes per short: doSize 3 and aoSize 2 give (3 + 2) * 2 = 10 bytes.
        return (arrwDO.size() + arrshAO.size()) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        // Little-endian order puts the low byte first, so 0x0102 goes out as 0x02 then 0x01.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.arrwDO.forEach((di) -> buffer.putShort(di));
        this.arrshAO.forEach((ao) -> buffer.putShort(ao));
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // readFully throws EOFException if the stream ends before size() bytes arrive.
        new DataInputStream(s).readFully(buffer.array());
        buffer.rewind();
        // The buffer is filled completely before it is decoded.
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
