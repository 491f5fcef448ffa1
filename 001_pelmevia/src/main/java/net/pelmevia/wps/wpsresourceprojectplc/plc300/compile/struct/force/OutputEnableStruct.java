/*
 * Holds which outputs may be forced: digital-output words followed by one analog word, written as
 * little-endian shorts. Three zero words are created up front, so size is (3 + 1) * 2 = 8 bytes.
 * readObject refills those slots in place instead of adding new ones.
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
 * Estrutura que indica quais saídas estão habilitadas para force.
 *
 *
 */
public final class OutputEnableStruct extends AbstractStruct {

    private final List<Short> arrwDO;
    private short wAO;

    public OutputEnableStruct() {
        this.arrwDO = new ArrayList<>(3);
        this.arrwDO.add((short) 0);
        this.arrwDO.add((short) 0);
        this.arrwDO.add((short) 0);
        this.wAO = 0;
    }

    /**
     * Callers get the live list, so resizing it changes size and shifts the bytes of any enclosing
     * force record.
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
    public int size() {
        return (arrwDO.size() + 1) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Short di : arrwDO) {
            // Unboxing a null entry here throws NullPointerException.
            buffer.putShort(di);
        }
        buffer.putShort(this.wAO);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // All size() bytes are read before parsing, so an early end of stream raises EOFException
        // and leaves the fields unchanged.
        new DataInputStream(s).readFully(buffer.array());
        buffer.rewind();
        for (int i = 0; i < arrwDO.size(); i++) {
            arrwDO.set(i, buffer.getShort());
        }
        this.wAO = buffer.getShort();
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
