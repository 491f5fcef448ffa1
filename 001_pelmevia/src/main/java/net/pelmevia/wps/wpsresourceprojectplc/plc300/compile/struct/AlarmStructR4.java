/*
 * Writes the same alarm layout as revision 3, but with a HeaderStructR2 marked revision 4. The
 * inherited revision-3 header is still built by the parent constructor. size(), writeObject and
 * getHeaderStruct() here all use headerStructR2 instead of it. crc16() returns the CRC stored by
 * the last writeObject call.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

/**
 * Alarm structure for revision R4.
 */
public class AlarmStructR4 extends AlarmStructR3 {

    private static final short REVISION_R4 = 4;

    protected final HeaderStructR2 headerStructR2 = new HeaderStructR2();

    public AlarmStructR4() {
        headerStructR2.setId(ALARM_ID);
        headerStructR2.setRevision(REVISION_R4);
    }

    @Override
    public HeaderStructR2 getHeaderStruct() {
        return headerStructR2;
    }

    /**
     * Private, so the parent's own alarmSize is not replaced; the size() override here is what
     * routes sizing to the R2 header.
     */
    private int alarmSize() {
        return headerStructR2.size() + alarmData.length + 4;
    }

    @Override
    public int size() {
        return alarmSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        assert alarmData != null;
        int size = alarmSize();
        // Set before the header is serialized, so its written bytes include this total length.
        headerStructR2.setSize(size);

        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(
            headerStructR2.size())) {
            headerStructR2.writeObject(baos);
            buffer.put(baos.toByteArray());
        }

        buffer.put(alarmData);
        // The two bytes between the data and the CRC stay zero and are included in the checksum.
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

    @Override
    public short crc16() {
        return crc16;
    }
}
