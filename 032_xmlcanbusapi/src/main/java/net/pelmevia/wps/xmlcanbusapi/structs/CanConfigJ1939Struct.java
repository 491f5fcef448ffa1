/*
 * Serializes a CanJ1939 model into a fixed binary block: the constructor splits the messages into
 * TX and RX lists, size derives the length from their counts, and writeObject writes a
 * little-endian header, big-endian fields and entries, and a trailing CRC16. The lists are fixed
 * at construction, so later changes to the model's message list are not seen. Reading back is not
 * supported.
 */
package net.pelmevia.wps.xmlcanbusapi.structs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939.CanJ1939;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939.Tmsg;

public class CanConfigJ1939Struct extends AbstractStruct {

    protected static final short VERSION_100 = (short) 100;
    protected final CanJ1939 canConfig;
    protected short crc16;
    protected final List<Tmsg> tmsgtx;
    protected final List<Tmsg> tmsgrx;

    private boolean dWord = false;

    public CanConfigJ1939Struct(CanJ1939 canConfig) {
        this.canConfig = canConfig;

        // Facilitar a montagem do struct, separando o TX do RX
        this.tmsgtx = new ArrayList<>();
        this.tmsgrx = new ArrayList<>();
        for (Tmsg msg : canConfig.getMsg()) {
            // Message types of 3 or more count as TX and all lower types as RX; TX entries are
            // always written before RX entries.
            if (msg.getMsgtype().shortValue() >= 3) {
                tmsgtx.add(msg);
            } else {
                tmsgrx.add(msg);
            }
        }

    }
    
    protected int canConfigSize(){
        // Every message adds 10 bytes to the declared length; for example 2 TX and 1 RX messages
        // give 12 + 20 + 10 + 4 = 46 bytes.
        return 12 + (10 * tmsgtx.size()) + (10 * tmsgrx.size()) + 4;
    }

    /**
     * Version and total length go out little-endian; rewind resets the position to 0 so the later
     * buffer.put copies all four bytes rather than none.
     */
    protected ByteBuffer header() {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(VERSION_100);
        buffer.putShort((short) canConfigSize());
        buffer.rewind();
        return buffer;
    }

    @Override
    public int size() {
        return canConfigSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        // Only the fields after the header are big-endian; the header bytes are copied as already
        // encoded.
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(header());
        buffer.put(canConfig.getEnable().byteValue());
        buffer.put((byte) tmsgtx.size());
        buffer.put((byte) tmsgrx.size());
        buffer.put(canConfig.getEnablecrc().byteValue());
        buffer.putShort(canConfig.getTimeout().shortValue());

        // TX
        for (Tmsg msg : tmsgtx) {
            // The ID is rendered to hex and parsed back as an int in the buffer's byte order; an
            // ID above 0x7FFFFFFF, such as 0x80000000, makes parseInt throw NumberFormatException.
            byte[] bytes = ByteBuffer.allocate(4).order(buffer.order()).putInt(Integer.parseInt((Long.toHexString(msg.getDwid().longValue())), 16)).array();
            buffer.put(bytes);
            buffer.putShort(msg.getMsgtype().shortValue());
            buffer.putShort(msg.getTimetx().shortValue());
        }

        // RX
        for (Tmsg msg : tmsgrx) {
            byte[] bytes = ByteBuffer.allocate(4).order(buffer.order()).putInt(Integer.parseInt((Long.toHexString(msg.getDwid().longValue())), 16)).array();
            buffer.put(bytes);
            buffer.putShort(msg.getMsgtype().shortValue());
            buffer.putShort(msg.getTimetx().shortValue());
        }

        //
        // Calculo do CRC
        //
        buffer.position(buffer.capacity() - 2);
        // The CRC covers every byte before the last two, including any bytes left zero by
        // allocate, and fills those final two bytes.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        // Grava dados STRUCT
        //
        s.write(buffer.array());

    }

    @Override
    public void readObject(InputStream s) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isDWord() {
        return dWord;
    }

    public void setDWord(boolean isdWord) {
        this.dWord = isdWord;
    }
}
