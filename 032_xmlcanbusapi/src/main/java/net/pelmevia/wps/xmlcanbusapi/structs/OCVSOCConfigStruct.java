/*
 * Serializes an OCVSOCConfig model into a little-endian binary block: a 4-byte header with version
 * and total length, the enable, format, type and timeout settings, five 16-bit values per message
 * row, and a trailing CRC16. size derives the length from the row count and header reuses it, so
 * both must agree with what writeObject writes. Reading back is not supported.
 */
package net.pelmevia.wps.xmlcanbusapi.structs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc.OCVSOCConfig;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc.Tmsg;

public class OCVSOCConfigStruct extends AbstractStruct {

    protected static final short VERSION_1 = (short) 1;
    protected final OCVSOCConfig OCVSOCConfig;
    protected short crc16;

    public OCVSOCConfigStruct(OCVSOCConfig OCVSOCConfig) {
        this.OCVSOCConfig = OCVSOCConfig;
    }

    protected int headerSize() {
        return 4;
    }

    protected int itemSize() {
        return 10;
    }

    protected int dataSize() {
        List<Tmsg> items = OCVSOCConfig.getMsg();
        return items.size() * itemSize();
    }

    @Override
    public int size() {
        // 4 header bytes + 5 setting bytes (three bytes and a timeout short) + 10 bytes per row +
        // 2 CRC bytes; 3 rows give 41 bytes.
        return headerSize() + 5 + dataSize() + 2;
    }

    /**
     * rewind returns the position to 0 so writeObject's put copies all four header bytes.
     */
    protected ByteBuffer header() {

        ByteBuffer buffer = ByteBuffer.allocate(headerSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(VERSION_1);
        buffer.putShort((short) size());
        buffer.rewind();
        return buffer;
    }

    
    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(header());
        buffer.put((byte) (OCVSOCConfig.isEnable() ? 0x01 : 0x00));
        buffer.put(OCVSOCConfig.getFormat().byteValue());
        buffer.put(OCVSOCConfig.getType().byteValue());
        buffer.putShort(OCVSOCConfig.getTimeout().shortValue());

        // Each row writes its five values as shorts, matching itemSize's 10 bytes.
        for (Tmsg msg : OCVSOCConfig.getMsg()) {
            buffer.putShort(this.v(msg.getT1()));
            buffer.putShort(this.v(msg.getT2()));
            buffer.putShort(this.v(msg.getT3()));
            buffer.putShort(this.v(msg.getT4()));
            buffer.putShort(this.v(msg.getT5()));
        }
        
        //
        // Calculo do CRC
        //
        buffer.position(buffer.capacity() - 2);
        // The CRC covers every byte before the last two and is written into them.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);
        
        // Grava dados STRUCT
        //
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) {
        throw new UnsupportedOperationException("Read não implementado");
    }

    @Override
    protected short crc16() {
        return crc16;
    }

    /**
     * Null becomes 0, and any value is cut to its low 16 bits, so 70000 is written as 4464.
     */
    private short v(Integer value) {
        return (short) (value != null ? value : 0);
    }

}
