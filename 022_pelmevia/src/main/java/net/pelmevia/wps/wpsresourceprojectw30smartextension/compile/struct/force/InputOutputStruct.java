/*
 * Keeps DI, AI, DO and AO values as four zero-filled lists of shorts and packs them into one
 * little-endian block, two bytes each, in that fixed order. The getters hand out the live lists,
 * so values set through them are what writeObject emits, and readObject overwrites them in place.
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

public class InputOutputStruct extends AbstractStruct {

    private final List<Short> arrwDI;
    private final List<Short> arrshAI;
    private final List<Short> arrwDO;
    private final List<Short> arrshAO;

    /**
     * The counts fix each list's initial length. A count of zero gives an empty section that adds
     * no bytes, and a negative count makes the ArrayList constructor throw.
     */
    public InputOutputStruct(int diSize, int aiSize, int doSize, int aoSize) {
        this.arrwDI = new ArrayList<>(diSize);
        for (int i = 0; i < diSize; i++) {
            arrwDI.add((short) 0);
        }
        this.arrshAI = new ArrayList<>(aiSize);
        for (int i = 0; i < aiSize; i++) {
            arrshAI.add((short) 0);
        }
        this.arrwDO = new ArrayList<>(doSize);
        for (int i = 0; i < doSize; i++) {
            arrwDO.add((short) 0);
        }
        this.arrshAO = new ArrayList<>(aoSize);
        for (int i = 0; i < aoSize; i++) {
            arrshAO.add((short) 0);
        }
    }

    public List<Short> getArrwDI() {
        return arrwDI;
    }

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
        // For example, 4 DI, 2 AI, 4 DO and 2 AO values give (4+2+4+2)*2 = 24 bytes. The result
        // follows the current list lengths.
        return (arrwDI.size() + arrshAI.size() + arrwDO.size() + arrshAO.size()) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        // Little-endian order puts the low byte first, so the value 0x0102 is written as 02 01.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Short wdi : arrwDI) {
            buffer.putShort(wdi);
        }
        for (Short shai : arrshAI) {
            buffer.putShort(shai);
        }
        for (Short wdo : arrwDO) {
            buffer.putShort(wdo);
        }
        for (Short shao : arrshAO) {
            buffer.putShort(shao);
        }
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Reads until the whole buffer is filled, even if the stream returns fewer bytes per call.
        new DataInputStream(s).readFully(buffer.array());
        // Values come back in the DI, AI, DO, AO order that writeObject uses. A stream shorter
        // than size() bytes makes readFully throw EOFException and leaves the lists unchanged.
        buffer.rewind();
        for (int i = 0; i < arrwDI.size(); i++) {
            arrwDI.set(i, buffer.getShort());
        }
        for (int i = 0; i < arrshAI.size(); i++) {
            arrshAI.set(i, buffer.getShort());
        }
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
