/*
 * Stores DI, AI, DO and AO channel values as four zero-filled lists of shorts and converts them to
 * and from one little-endian byte block laid out in that order. size(), writeObject and readObject
 * all derive their offsets from the current list lengths, so a block written with one set of
 * counts reads back correctly only with the same counts.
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

public class InputOutputStruct extends AbstractStruct {

    private final List<Short> arrwDI;
    private final List<Short> arrshAI;
    private final List<Short> arrwDO;
    private final List<Short> arrshAO;

    public InputOutputStruct(int diSize, int aiSize, int doSize, int aoSize) {
        arrwDI = new ArrayList<>(diSize);
        for (int i = 0; i < diSize; i++) {
            arrwDI.add((short) 0);
        }
        arrshAI = new ArrayList<>(aiSize);
        for (int i = 0; i < aiSize; i++) {
            arrshAI.add((short) 0);
        }
        arrwDO = new ArrayList<>(doSize);
        for (int i = 0; i < doSize; i++) {
            arrwDO.add((short) 0);
        }
        arrshAO = new ArrayList<>(aoSize);
        for (int i = 0; i < aoSize; i++) {
            arrshAO.add((short) 0);
        }
    }

    public List<Short> getArrwDI() {
        return arrwDI;
    }

    /**
     * Returns the arrshAI list itself, so edits made through it change what the next write emits.
     */
    public List<Short> getArrwAI() {
        return arrshAI;
    }

    public List<Short> getArrwDO() {
        return arrwDO;
    }

    public List<Short> getArrwAO() {
        return arrshAO;
    }

    @Override
    public int size() {
        // Counts of 1, 2, 1, 2 give 6 shorts, which is 12 bytes.
        return (arrwDI.size() + arrshAI.size() + arrwDO.size() + arrshAO.size())*2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for(Short wdi: arrwDI) {
            buffer.putShort(wdi);
        }
        for(Short shai: arrshAI) {
            buffer.putShort(shai);
        }
        for(Short wdo: arrwDO) {
            buffer.putShort(wdo);
        }
        for(Short shao: arrshAO) {
            buffer.putShort(shao);
        }
        // The whole block goes out in one write call; a null element would already have thrown
        // NullPointerException when putShort unboxed it.
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        new DataInputStream(s).readFully(buffer.array());
        // Sets the position back to zero so the getShort calls decode from the first byte.
        buffer.rewind();
        for(int i = 0; i < arrwDI.size(); i++) {
            arrwDI.set(i, buffer.getShort());
        }
        for(int i = 0; i < arrshAI.size(); i++) {
            arrshAI.set(i, buffer.getShort());
        }
        for(int i = 0; i < arrwDO.size(); i++) {
            arrwDO.set(i, buffer.getShort());
        }
        for(int i = 0; i < arrshAO.size(); i++) {
            arrshAO.set(i, buffer.getShort());
        }
    }

    @Override
    protected short crc16() {
        return 0;
    }

}
