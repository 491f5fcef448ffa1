/*
 * Parses a binary log dump into a Logs model. readObject reads a 16-byte little-endian header, and
 * when the header's fourth byte is 3 it reads the record block and the trailing checksum that the
 * header's size and count describe. Each record becomes a Log whose id is its index and whose date
 * comes from a seconds timestamp. Its LogInfo list holds 27 single values followed by 14 series of
 * 128 values. Records accumulate in the model field, which getLogs exposes, and writeObject writes
 * nothing.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.logs.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmllogsapi.xmlclasses.Log;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogInfo;
import net.pelmevia.wps.xmllogsapi.xmlclasses.Logs;

import org.openide.util.Exceptions;

public class LogsStruct extends AbstractStruct {

    @Override
    protected int size() {
        return -1;
    }

    @Override
    protected void writeObject(OutputStream outputStream) throws IOException {
    }

    /**
     * Created once per instance and never replaced, so each readObject call appends to the same
     * Logs list.
     */
    private Logs model = new Logs();

    /**
     * Get model value
     *
     * @return model
     */
    public Logs getLogs() {
        return model;
    }

    @Override
    public void readObject(InputStream inputStream) throws IOException {
        try {
            // Any failure, including a short stream, is only printed here and not thrown, so the
            // model keeps whatever records were added before the failure.
            processHeader(inputStream);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    protected short crc16() {
        return 0;
    }

    public String getDateStr(long unixDate) {
        SimpleDateFormat dateFormatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Seconds become milliseconds and are shifted back by the zone's raw offset before
        // formatting in that zone; e.g. 0 in a zone with a one-hour raw offset gives -3600000 ms,
        // printed as 1970-01-01 00:00:00.
        return (dateFormatted.format(unixDate * 1000L - TimeZone.getDefault().getRawOffset()));
    }

    private LogInfo createLogInfo(String varName, float interval, short... aShort) {
        LogInfo logInfo = new LogInfo();
        logInfo.setName(varName);
        // The float is rounded to the nearest int, so 1000 and 10 pass through unchanged.
        logInfo.setInterval(Math.round(interval));
        // Values are added one by one, so the caller may refill its array afterwards without
        // changing this LogInfo.
        for (short val : aShort) {
            logInfo.getLogValue().add(val);
        }
        return logInfo;
    }

    private void processHeader(InputStream inputStream) throws IOException, Exception {
        ByteBuffer header = ByteBuffer.allocate(16);
        header.order(ByteOrder.LITTLE_ENDIAN);
        // The bytes land directly in the backing array, and the relative reads below start again
        // from position 0.
        inputStream.read(header.array());
        header.rewind();

        byte[] dateLast10s = new byte[8];
        // Consumes the first 8 bytes, leaving the position at offset 8, where readRevision3 reads
        // size and count.
        header.get(dateLast10s);
        // Stays -1 unless the marker matches, and then the switch has no case, so nothing past the
        // header is read and the model is unchanged.
        int revision = -1;
        
        // Revision marker is taken from the fourth byte of the header
        if(header.array().length == 16 && header.get(3) == 3) {
            revision = 3;
        }
        switch (revision) {
            case 3:
                readRevision3(header, inputStream);
                break;
        }
    }

    private void readRevision3(ByteBuffer header, InputStream inputStream) throws IOException, Exception {
        short crc16 = -1;
        // Size and count are the little-endian ints at header offsets 8 and 12.
        int inputSize = header.getInt();
        int inputCount = header.getInt();
        if (inputSize < 0 || inputCount < 0) {
            throw new IOException("Invalid log header: size=" + inputSize + ", count=" + inputCount);
        }
        // crc16 is still -1 here, so 2 bytes are added for the trailing checksum; e.g. size 4708
        // and count 2 give 9418 bytes, and the long multiply keeps a large product from wrapping
        // before the check below.
        long dataLength = ((long) inputCount * inputSize) + (crc16 != -1 ? 0 : 2);
        // Keeping the length below this bound lets the int cast and the array allocation stay
        // valid.
        if (dataLength > Integer.MAX_VALUE - 8) {
            throw new IOException("Invalid log header: data length " + dataLength);
        }
        // A stream that ends early yields a shorter array, and the getters below then throw
        // BufferUnderflowException, which readObject reports.
        ByteBuffer buffer = ByteBuffer.wrap(readBytes(inputStream, (int) dataLength));
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        // Each record is read in a fixed order: int timestamp, short type, 27 shorts, 40 skipped
        // bytes, 14 series of 128 shorts and 1024 skipped bytes, 4708 bytes in all; moving any
        // read shifts every later field.
        for (int i = 0; i < inputCount; i++) {
            Log data = new Log();
            data.setId("" + i);
            data.setDate(getDateStr(buffer.getInt()));
            data.setType("" + buffer.getShort());
            data.getLogInfo().add(createLogInfo("S2.1.1", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.1.3", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.1.4", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.3.1", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.3.2", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.3.3", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.3.9", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.2.3", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.7.1", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S3.1.3.1", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S3.1.4.1", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.4.3", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.5.1.1", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.5.1.2", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.5.1.3", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.5.3.1", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.5.3.2", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.1", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.2", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.3", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.4", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.5", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.6", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.6.2", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.6.1", 0, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.6.2", 0, buffer.getShort()));

            // Skips the 40 bytes that lie between the single values and the series.
            buffer.get(new byte[40]);
            // One array is refilled for every series, which is only possible because createLogInfo
            // copies values out as it adds them.
            short[] aShort = new short[128];

            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            // Each name appears twice in a row, first as a series with interval 1000, then with
            // interval 10.
            data.getLogInfo().add(createLogInfo("S2.3.1", 1000, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.1", 10, aShort));

            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.3", 1000, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.3", 10, aShort));

            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.7.1", 1000, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.7.1", 10, aShort));

            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.2", 1000, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.2", 10, aShort));

            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 1000, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 10, aShort));

            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.3", 1000, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.3", 10, aShort));

            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.2.3", 1000, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.2.3", 10, aShort));

            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.2", 1000, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.2", 10, aShort));

            // Skips the record's last 1024 bytes before the Log is stored.
            buffer.get(new byte[256 * 4]);
            model.getLog().add(data);
        }
        // After the loop, the position sits on the two checksum bytes that follow the last record.
        crc16 = calcCrc(buffer, header);
    }

    /**
     * Reads in chunks of at most 8192 bytes until length bytes arrive or the stream ends, so the
     * result can be shorter than requested but never longer.
     */
    private static byte[] readBytes(InputStream inputStream, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = inputStream.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private short calcCrc(ByteBuffer buffer, ByteBuffer header) throws Exception {
        // The stored checksum is the little-endian short right after the records.
        short crc16 = buffer.getShort();
        ByteArrayOutputStream checkCRC = new ByteArrayOutputStream();
        checkCRC.write(header.array());
        checkCRC.write(buffer.array());
        // The CRC runs over the 16 header bytes followed by the whole data block, excluding its
        // last 2 bytes, which hold the stored checksum.
        if (crc16 != (short) CRC.calculateCRC16(checkCRC.toByteArray(), 0, checkCRC.toByteArray().length - 2)) {
        }
        // The value returned is the one read from the stream, not the computed one.
        return crc16;
    }
}
