/*
 * Holds values for four channel groups, DI, AI, DO and AO, one short per channel, and converts
 * them to and from a little-endian byte block laid out in that group order. Lengths are set by the
 * constructor and only elements change afterwards, so one instance writes and reads the same
 * number of bytes.
 */
package net.pelmevia.wps.xmlforceio.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class InputOutputStruct extends AbstractStruct {

    private final List<Short> arrwDI;
    private final List<Short> arrshAI;
    private final List<Short> arrwDO;
    private final List<Short> arrshAO;

    /**
     * Prefilling with zeros gives each list its final length, which size() relies on and which
     * readObject needs so that set(i, ...) has an index to replace.
     */
    public InputOutputStruct(int diSize, int aiSize, int doSize, int aoSize) {
        this.arrwDI = new ArrayList<>(diSize);
        for (int i = 0; i < diSize; i++) {
            this.arrwDI.add((short) 0);
        }
        this.arrshAI = new ArrayList<>(aiSize);
        for (int i = 0; i < aiSize; i++) {
            this.arrshAI.add((short) 0);
        }
        this.arrwDO = new ArrayList<>(doSize);
        for (int i = 0; i < doSize; i++) {
            this.arrwDO.add((short) 0);
        }
        this.arrshAO = new ArrayList<>(aoSize);
        for (int i = 0; i < aoSize; i++) {
            this.arrshAO.add((short) 0);
        }
    }

    public List<Short> getArrwDI() {
        return arrwDI;
    }

    /**
     * Returns the arrshAI list itself; changes made through it are what writeObject sends.
     */
    public List<Short> getArrwAI() {
        return arrshAI;
    }

    public List<Short> getArrwDO() {
        return arrwDO;
    }

    /**
     * Also returns the live list, so adding to it grows size() and the encoded block.
     */
    public List<Short> getArrwAO() {
        return arrshAO;
    }

    @Override
    public int size() {
        // For sizes 2, 1, 0 and 1 this is (2 + 1 + 0 + 1) * 2 = 8 bytes.
        return (arrwDI.size() + arrshAI.size()
                + arrwDO.size() + arrshAO.size()) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        // Low byte first: a value of 0x0102 is written as 0x02 followed by 0x01.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Short wdi : this.arrwDI) {
            buffer.putShort(wdi);
        }
        for (Short shai : this.arrshAI) {
            buffer.putShort(shai);
        }
        for (Short wdo : this.arrwDO) {
            buffer.putShort(wdo);
        }
        for (Short shao : this.arrshAO) {
            buffer.putShort(shao);
        }
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // read() is repeated until the buffer is full. Bytes missing when the stream ends remain
        // zero, so a stream that ends early yields zero values without an error.
        s.readNBytes(buffer.array(), 0, buffer.capacity());
        buffer.rewind();
        // Decoding follows the write order, DI, AI, DO, AO, with each getShort taking the next two
        // bytes.
        for (int i = 0; i < this.arrwDI.size(); i++) {
            this.arrwDI.set(i, buffer.getShort());
        }
        for (int i = 0; i < this.arrshAI.size(); i++) {
            this.arrshAI.set(i, buffer.getShort());
        }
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
