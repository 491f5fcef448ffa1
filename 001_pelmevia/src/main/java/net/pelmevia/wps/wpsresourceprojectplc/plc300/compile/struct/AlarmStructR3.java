/*
 * Builds the revision-3 alarm record as one little-endian block: the header, then the caller's
 * alarm bytes, then a 16-bit CRC, with the header's id and revision fixed at construction.
 * setAlarmData must be called before writeObject. writeObject stores the total size in the header
 * before serializing it, so the header carries the full record length, and it keeps the CRC for
 * crc16(). Reading is not supported.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

/**
 * Alarm structure for revision R3.
 */
public class AlarmStructR3 extends AbstractStruct {

    public static final int ALARM_ID = 0x41533350;
    private static final short REVISION_R3 = 3;

    private final HeaderStruct headerStruct = new HeaderStruct();
    protected byte[] alarmData;
    protected short crc16;

    public AlarmStructR3() {
        headerStruct.setId(ALARM_ID);
        headerStruct.setRevision(REVISION_R3);
    }

    public HeaderStruct getHeaderStruct() {
        return headerStruct;
    }

    public byte[] getAlarmData() {
        return alarmData;
    }

    public void setAlarmData(byte[] alarmData) {
        this.alarmData = alarmData;
    }

    /**
     * The record is the header, the data and four trailing bytes; with a 10-byte payload and an
     * H-byte header it is H+14 bytes.
     */
    private int alarmSize() {
        return headerStruct.size() + alarmData.length + 4;
    }

    @Override
    public int size() {
        return alarmSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        assert alarmData != null;
        int size = alarmSize();
        // Set before the header is serialized, so the header bytes written below already hold this
        // total.
        headerStruct.setSize(size);

        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(
            headerStruct.size())) {
            headerStruct.writeObject(baos);
            buffer.put(baos.toByteArray());
        }

        buffer.put(alarmData);
        // Jumps to the last two bytes; the two bytes after the data stay zero from allocate and
        // are covered by the CRC.
        buffer.position(buffer.capacity() - 2);

        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer
            .position());
        buffer.putShort(crc16);

        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Zero until writeObject has run; after that it is the CRC of the last record written.
     */
    public short crc16() {
        return crc16;
    }
}
