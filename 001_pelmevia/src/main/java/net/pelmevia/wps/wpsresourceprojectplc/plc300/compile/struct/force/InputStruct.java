/*
 * Holds the digital and analog input values as lists of shorts and converts them to and from
 * little-endian bytes, digital words first and analog values after. Sizes come from the list
 * lengths, 3 digital and 11 analog by default, giving (3 + 11) * 2 = 28 bytes.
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
 * Estrutura de valores de Entradas
 *
 *
 */
public final class InputStruct extends AbstractStruct {

    private final List<Short> arrwDI; // Entradas Digitais
    private final List<Short> arrshAI; // Entradas analógicas

    public InputStruct() {
        this.arrwDI = new ArrayList<>(3);
        this.arrwDI.add((short) 0);
        this.arrwDI.add((short) 0);
        this.arrwDI.add((short) 0);
        // Eleven zero entries fix the analog count. readObject only overwrites existing slots, so
        // this count decides how many values a read consumes.
        this.arrshAI = new ArrayList<>(11);
        this.arrshAI.add((short) 0);
        this.arrshAI.add((short) 0);
        this.arrshAI.add((short) 0);
        this.arrshAI.add((short) 0);
        this.arrshAI.add((short) 0);
        this.arrshAI.add((short) 0);
        this.arrshAI.add((short) 0);
        this.arrshAI.add((short) 0);
        this.arrshAI.add((short) 0);
        this.arrshAI.add((short) 0);
        this.arrshAI.add((short) 0);
    }

    public List<Short> getArrwDI() {
        return arrwDI;
    }

    /**
     * Like getArrwDI, this hands out the live list. Changing its length changes size and the
     * layout of every enclosing record.
     */
    public List<Short> getArrshAI() {
        return arrshAI;
    }

    @Override
    public int size() {
        return (arrwDI.size() + arrshAI.size()) * 2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Short di : arrwDI) {
            buffer.putShort(di);
        }
        for (Short ai : arrshAI) {
            buffer.putShort(ai);
        }
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // readFully waits for all 28 default bytes and throws EOFException on a short stream
        // before any list entry is touched.
        new DataInputStream(s).readFully(buffer.array());
        buffer.rewind();
        for (int i = 0; i < arrwDI.size(); i++) {
            arrwDI.set(i, buffer.getShort());
        }
        for (int i = 0; i < arrshAI.size(); i++) {
            arrshAI.set(i, buffer.getShort());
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
