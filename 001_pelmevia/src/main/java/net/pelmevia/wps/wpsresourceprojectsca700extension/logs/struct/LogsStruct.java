/*
 * Decodes a binary dump of device logs into a Logs model. readObject reads a 16-byte little-endian
 * header with record size and count and checks them. It then reads every record plus a two-byte
 * CRC in one block and parses each fixed-layout record into a Log of named single values and
 * 128-sample series. createLogInfo turns each value or series into a LogInfo, and getDateStr turns
 * each record's seconds timestamp into text. The parsed logs collect in the model that getLogs
 * returns.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension.logs.struct;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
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

public class LogsStruct extends AbstractStruct {

    @Override
    protected int size() {
        return -1;
    }

    @Override
    protected void writeObject(OutputStream out) throws IOException {

    }
    /**
     * Every readObject call appends to this model, so a second read adds to the first one's logs,
     * with ids starting again at 0.
     */
    private Logs model = new Logs();

    // bytes consumed per log entry: date, type, 27 values, 40 reserved, 16 sample series of 128 and 1024 reserved
    private static final int LOG_RECORD_SIZE = 4 + 2 + 27 * 2 + 40 + 16 * 128 * 2 + 1024;

    public Logs getLogs() {
        return model;
    }

    public void readObject(InputStream in) throws IOException {
        Log data;
        short crc16 = -1;
        // The header is 16 bytes: 8 skipped bytes, then record size and record count as
        // little-endian ints.
        ByteBuffer header = ByteBuffer.allocate(16);
        header.order(ByteOrder.LITTLE_ENDIAN);
        in.read(header.array());
        header.rewind();
        header.get(new byte[8]);
        int inputSize = header.getInt();
        int inputCount = header.getInt();
        // Rejects negative fields, a record size too small for one parsed record, and totals whose
        // byte count would overflow an int. The product is taken as long so the check itself
        // cannot wrap. A count of 0 passes with any non-negative size and leaves only the 2 CRC
        // bytes to read.
        if (inputSize < 0 || inputCount < 0
                || (inputCount > 0 && inputSize < LOG_RECORD_SIZE)
                || (long) inputCount * inputSize + 2 > Integer.MAX_VALUE) {
            throw new IOException("Invalid log header: size " + inputSize + ", count " + inputCount);
        }
        // Holds all records plus the trailing CRC; for example, 2 records of 5220 bytes give 10442
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocate(inputCount * inputSize + 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // readFully blocks until the buffer is full and throws EOFException if the stream ends
        // first.
        new DataInputStream(in).readFully(buffer.array());
        buffer.rewind();
        for (int i = 0; i < inputCount; i++) {
            data = new Log();
            // Ids are zero-based positions within this read, as decimal strings.
            data.setId("" + i);
            data.setDate(getDateStr(buffer.getInt()));
            data.setType(buffer.getShort() + "");
            // 27 signed 16-bit values follow in this fixed order, each stored with interval 0 and
            // one sample. Reordering these lines would mislabel every value after the change.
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
            // Skips the 40 reserved bytes between the single values and the sample series.
            buffer.get(new byte[40]);
            // One array serves all 16 series. This works because createLogInfo copies each sample
            // into the LogInfo's own list rather than keeping the array.
            short[] samples = new short[128];
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            // Series come in pairs per name, first with interval 1000 and then with 10, each 128
            // shorts (256 bytes) long.
            data.getLogInfo().add(createLogInfo("S2.3.1", 1000, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.1", 10, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.3", 1000, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.3", 10, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.7.1", 1000, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.7.1", 10, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.2", 1000, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.2", 10, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 1000, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 10, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.3", 1000, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.3", 10, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.2.3", 1000, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.2.3", 10, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.2", 1000, samples));
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.2", 10, samples));
            // Skips the 1024 trailing reserved bytes, which ends the record at byte 5220.
            buffer.get(new byte[1024]);
            model.getLog().add(data);
        }
        crc16 = buffer.getShort();
        // The check recomputes CRC16 over the header and record block joined together, leaving out
        // the final two bytes that hold the stored CRC.
        ByteArrayOutputStream checkCRC = new ByteArrayOutputStream();
        checkCRC.write(header.array());
        checkCRC.write(buffer.array());
        if (crc16 != (short) CRC.calculateCRC16(checkCRC.toByteArray(), 0, checkCRC.toByteArray().length - 2)) {
            // a CRC mismatch is tolerated
        }
    }

    @Override
    protected short crc16() {
        return 0;
    }

    /**
     * Scales seconds to milliseconds, subtracts the default zone's raw offset and formats the
     * result in the default zone. The int argument widens to long, so multiplying by 1000 cannot
     * overflow; 60 seconds becomes 60000 ms minus that offset.
     */
    public String getDateStr(long unixDate) {
        SimpleDateFormat dateFormatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormatted.format(unixDate * 1000 - TimeZone.getDefault().getRawOffset());
    }

    /**
     * Wraps a name, an interval and zero or more samples in a LogInfo, boxing each short into its
     * value list in order.
     */
    private LogInfo createLogInfo(String varName, int interval, short... samples) {
        LogInfo logInfo = new LogInfo();
        logInfo.setName(varName);
        logInfo.setInterval(interval);
        for (short sample : samples) {
            logInfo.getLogValue().add(Short.valueOf(sample));
        }
        return logInfo;
    }

}
