/*
 * Serializes a DeratingConfig model into a fixed 283-byte little-endian block: an 8-byte "DRTG"
 * header, a 13-row by 21-column table of one-byte percentages, and a trailing CRC16. Missing rows
 * are padded and surplus rows dropped, so the length never depends on the model. Reading back is
 * not supported.
 */
package net.pelmevia.wps.xmlcanbusapi.structs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.derating.DeratingConfig;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.derating.Tmsg;

public class DeratingConfigStruct extends AbstractStruct {

    /**
     * {@code "DRTG"}
     */
    private static final int HEADER_ID = 'D' + 'R' * 0x100 + 'T' * 0x10000 + 'G' * 0x1000000;
    /**
     * Rows of the table, one per temperature entry.
     */
    private static final int DERATING_CONFIG_TEMP_SIZE = 13;
    /**
     * Columns per row, one per SOC step from 0 to 100 in steps of 5.
     */
    private static final int DERATING_CONFIG_SOC_SIZE = 21;

    protected static final short VERSION_1 = (short) 1;

    protected final DeratingConfig deratingConfig;
    protected short crc16;

    public DeratingConfigStruct(DeratingConfig deratingConfig) {
        this.deratingConfig = deratingConfig;
    }

    @Override
    public int size() {
        // 8 header bytes + 13 rows × 21 bytes (273) + 2 CRC bytes = 283.
        return 283;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Cabecalho do arquivo
        buffer.putInt(HEADER_ID);
        buffer.putShort(VERSION_1);
        // A zero short completes the 8-byte header.
        buffer.putShort((short) 0);

        // Rows past the thirteenth are ignored; fewer rows are padded below with a fresh Tmsg
        // whose values pass through v.
        int rowCount = Math.min(this.deratingConfig.getMsg().size(), DERATING_CONFIG_TEMP_SIZE);

        for (int tempIdx = 0; tempIdx < DERATING_CONFIG_TEMP_SIZE; tempIdx++) {
            Tmsg row = tempIdx < rowCount ? this.deratingConfig.getMsg().get(tempIdx) : new Tmsg();

            // Each SOC column becomes a single byte clamped by v.
            buffer.put(this.v(row.getSoc0()));
            buffer.put(this.v(row.getSoc5()));
            buffer.put(this.v(row.getSoc10()));
            buffer.put(this.v(row.getSoc15()));
            buffer.put(this.v(row.getSoc20()));
            buffer.put(this.v(row.getSoc25()));
            buffer.put(this.v(row.getSoc30()));
            buffer.put(this.v(row.getSoc35()));
            buffer.put(this.v(row.getSoc40()));
            buffer.put(this.v(row.getSoc45()));
            buffer.put(this.v(row.getSoc50()));
            buffer.put(this.v(row.getSoc55()));
            buffer.put(this.v(row.getSoc60()));
            buffer.put(this.v(row.getSoc65()));
            buffer.put(this.v(row.getSoc70()));
            buffer.put(this.v(row.getSoc75()));
            buffer.put(this.v(row.getSoc80()));
            buffer.put(this.v(row.getSoc85()));
            buffer.put(this.v(row.getSoc90()));
            buffer.put(this.v(row.getSoc95()));
            buffer.put(this.v(row.getSoc100()));
        }

        //
        // Calculo do CRC
        //
        
        final int crcPosition = buffer.capacity() - 2;
        buffer.position(crcPosition);
        // The CRC covers the first 281 bytes and fills the last two.
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, crcPosition);
        buffer.putShort(this.crc16);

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
        return this.crc16;
    }

    /**
     * Clamps to 0..100 so each value fits one byte: null gives 0, 130 gives 100 and -5 gives 0.
     */
    private byte v(Integer value) {
        if (value == null) {
            return 0;
        }

        return (byte) Math.min(100, Math.max(0, value));
    }

}
