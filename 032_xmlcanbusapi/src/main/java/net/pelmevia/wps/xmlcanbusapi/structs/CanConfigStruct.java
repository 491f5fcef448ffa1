/*
 * Serializes a CAN bus CanConfig model into a binary block: the constructor sorts messages into TX
 * and RX lists, size derives the length from their counts, and writeObject writes the header, a
 * fixed preamble, the bus settings, then TX and RX entries and a trailing CRC16, all
 * little-endian. setDWord must be called before writeObject, since the flag chooses between two
 * entry encodings of equal length. Reading back is not supported.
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
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus.CanConfig;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus.Tmsg;

public class CanConfigStruct extends AbstractStruct {

    protected static final short VERSION_130 = (short) 130;
    protected static final short VERSION_140 = (short) 140;

    protected final CanConfig canConfig;
    protected short crc16;
    protected final List<Tmsg> tmsgtx;
    protected final List<Tmsg> tmsgrx;

    private boolean dWord = false;

    public CanConfigStruct(CanConfig canConfig) {
        this.canConfig = canConfig;

        // Facilitar a montagem do struct, separando o TX do RX
        this.tmsgtx = new ArrayList<>();
        this.tmsgrx = new ArrayList<>();
        for (Tmsg msg : canConfig.getMsg()) {
            // Direction is matched case-insensitively, so "tx" or "Tx" count as TX and any other
            // text counts as RX; a null direction throws NullPointerException.
            if (msg.getRxTx().toUpperCase().equals("TX")) {
                tmsgtx.add(msg);
            } else {
                tmsgrx.add(msg);
            }
        }

    }
    
    protected int canConfigSize(){
        // The 264 fixed bytes are the 4-byte header, 14 bytes of shorts, 238 padding bytes and 8
        // bytes of settings; TX entries take 16 bytes and RX 12 in either mode, so 1 TX and 2 RX
        // give 264 + 16 + 24 + 4 = 308.
        return 264 + (16 * tmsgtx.size()) + (12 * tmsgrx.size()) + 4;
    }

    /**
     * The length is the whole block including CRC; rewind lets writeObject copy the four bytes
     * from position 0.
     */
    protected ByteBuffer header() {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(VERSION_130);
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
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(header());
        // Six zero shorts, a short 1 and 238 zero bytes make a fixed preamble, so the settings
        // always start at offset 256.
        buffer.putShort((short) 0);
        buffer.putShort((short) 0);
        buffer.putShort((short) 0);
        buffer.putShort((short) 0);
        buffer.putShort((short) 0);
        buffer.putShort((short) 0);
        buffer.putShort((short) 1);
        buffer.put(new byte[238]);
        // Enable is written as 0 or 1; format, type and both counts take one byte each, so a count
        // above 255 keeps only its low 8 bits; a zero byte follows before the timeout short.
        buffer.put((byte) (canConfig.isEnable() ? 0x01 : 0x00));
        buffer.put(canConfig.getFormat().byteValue());
        buffer.put(canConfig.getType().byteValue());
        buffer.put((byte) tmsgtx.size());
        buffer.put((byte) tmsgrx.size());
        buffer.put((byte) 0);
        buffer.putShort(canConfig.getTimeout().shortValue());

        // In double-word mode word1 and word2 become 32-bit values and word3 and word4 are not
        // written, keeping TX at 16 and RX at 12 bytes.
        if (isDWord()) {
            // TX
            for (Tmsg msg : tmsgtx) {
                // The COB-ID is a hex string; Integer.valueOf with radix 16 accepts up to 7FFFFFFF
                // and throws NumberFormatException beyond that or on non-hex text.
                byte[] bytes = ByteBuffer.allocate(4).order(buffer.order()).putInt(Integer.valueOf(msg.getCobid(), 16)).array();
                buffer.put(bytes);
                // Going through the decimal text with parseUnsignedInt lets values up to
                // 4294967295 fit in 32 bits, where larger values throw.
                buffer.putInt(Integer.parseUnsignedInt(msg.getWord1() + ""));
                buffer.putInt(Integer.parseUnsignedInt(msg.getWord2() + ""));
                // TX entries end with a zero short and the period; RX entries carry no period.
                buffer.putShort((short) 0);
                buffer.putShort(msg.getPeriod().shortValue());
            }

            // RX
            for (Tmsg msg : tmsgrx) {
                byte[] bytes = ByteBuffer.allocate(4).order(buffer.order()).putInt(Integer.valueOf(msg.getCobid(), 16)).array();
                buffer.put(bytes);
                buffer.putInt(Integer.parseUnsignedInt(msg.getWord1() + ""));
                buffer.putInt(Integer.parseUnsignedInt(msg.getWord2() + ""));
            }

        } else {
            // TX
            for (Tmsg msg : tmsgtx) {
                byte[] bytes = ByteBuffer.allocate(4).order(buffer.order()).putInt(Integer.valueOf(msg.getCobid(), 16)).array();
                buffer.put(bytes);
                // In word mode each of the four words is cut to its low 16 bits by shortValue.
                buffer.putShort(msg.getWord1().shortValue());
                buffer.putShort(msg.getWord2().shortValue());
                buffer.putShort(msg.getWord3().shortValue());
                buffer.putShort(msg.getWord4().shortValue());
                buffer.putShort((short) 0);
                buffer.putShort(msg.getPeriod().shortValue());
            }

            // RX
            for (Tmsg msg : tmsgrx) {
                byte[] bytes = ByteBuffer.allocate(4).order(buffer.order()).putInt(Integer.valueOf(msg.getCobid(), 16)).array();
                buffer.put(bytes);
                buffer.putShort(msg.getWord1().shortValue());
                buffer.putShort(msg.getWord2().shortValue());
                buffer.putShort(msg.getWord3().shortValue());
                buffer.putShort(msg.getWord4().shortValue());
            }
        }

        //
        // Calculo do CRC
        //
        buffer.position(buffer.capacity() - 2);
        // The CRC is taken over all bytes before the last two, including the two zero bytes left
        // after the entries, and stored in those final two.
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
