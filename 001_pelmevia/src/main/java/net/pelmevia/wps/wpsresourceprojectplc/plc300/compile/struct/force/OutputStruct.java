/*
 * Holds digital output words and analog output values as lists of shorts and serializes them as
 * little-endian shorts, digital first. With the default 3 digital and 5 analog entries, size gives
 * (3 + 5) * 2 = 16 bytes. This is also the layout of the command part of the image-access record.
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
 * Estrutura de valores de Saídas
 *
 *
 */
public final class OutputStruct extends AbstractStruct {

    private final List<Short> arrwDO; // Saídas Digitais
    private final List<Short> arrshAO; // Saídas analógicas

    public OutputStruct() {
        this.arrwDO = new ArrayList<>(3);
        this.arrwDO.add((short) 0);
        this.arrwDO.add((short) 0);
        this.arrwDO.add((short) 0);
        // Five zero entries fix the analog output count; reads overwrite these slots and never add
        // new ones.
        this.arrshAO = new ArrayList<>(5);
        this.arrshAO.add((short) 0);
        this.arrshAO.add((short) 0);
        this.arrshAO.add((short) 0);
        this.arrshAO.add((short) 0);
        this.arrshAO.add((short) 0);
    }

    public List<Short> getArrwDO() {
        return arrwDO;
    }

    /**
     * Returns the live list, so resizing it changes size and the record layout.
     */
    public List<Short> getArrshAO() {
        return arrshAO;
    }

    @Override
    public int size() {
        return (arrwDO.size() + arrshAO.size()) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Short di : arrwDO) {
            buffer.putShort(di);
        }
        for (Short ai : arrshAO) {
            // A null element here fails with NullPointerException when unboxed.
            buffer.putShort(ai);
        }
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Waits for the full 16 default bytes; an early end of stream throws EOFException before
        // either list is changed.
        new DataInputStream(s).readFully(buffer.array());
        buffer.rewind();
        for (int i = 0; i < arrwDO.size(); i++) {
            arrwDO.set(i, buffer.getShort());
        }
        for (int i = 0; i < arrshAO.size(); i++) {
            arrshAO.set(i, buffer.getShort());
        }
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
