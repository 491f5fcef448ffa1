/*
 * Parses a binary fault log dump into a Logs model. readObject reads a 16-byte little-endian
 * header, checks the record size and record count, and reads all records plus a trailing CRC as
 * one block. It then decodes each record into a Log of named LogInfo entries and appends that Log
 * to the model that getLogs returns. createLogInfo builds each entry, and getDateStr turns each
 * record's timestamp into text.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.logs.struct;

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

    // bytes consumed per record: date, type, 27 values, fill, 16 sample blocks, trailing fill
    private static final int RECORD_LENGTH = 4 + 2 + 27 * 2 + 10 * 4 + 16 * 128 * 2 + 256 * 4;

    @Override
    protected int size() {
        return -1;
    }

    @Override
    protected void writeObject(OutputStream outputStream) throws IOException {

    }

    /**
     * Every readObject call appends to this same Logs instance, so a second call adds a second set
     * of logs whose ids start again at 0.
     */
    private Logs model = new Logs();

    public Logs getLogs() {
        return model;
    }

    @Override
    public void readObject(InputStream inputStream) throws IOException {
        short crc16 = -1;

        // The header is 16 bytes: 8 skipped bytes, then the record size and the record count as
        // ints. Little-endian order must be set before the getInt calls read them.
        ByteBuffer buffer_HEAD = ByteBuffer.allocate(16);
        buffer_HEAD.order(ByteOrder.LITTLE_ENDIAN);

        inputStream.read(buffer_HEAD.array());
        buffer_HEAD.rewind();
        // 8 leading header bytes are skipped, followed by record size and record count
        byte[] magic = new byte[8];
        buffer_HEAD.get(magic);
        int inputSize = buffer_HEAD.getInt();
        int inputCount = buffer_HEAD.getInt();

        // Each decoded record uses RECORD_LENGTH bytes, which is 4 + 2 + 54 + 40 + 4096 + 1024 =
        // 5220. Requiring inputSize >= 5220 means the buffer of inputCount * inputSize bytes holds
        // every record the loop reads. With a count of 0, any non-negative size passes and only
        // the CRC is read.
        if (inputSize < 0 || inputCount < 0 || (inputCount > 0 && inputSize < RECORD_LENGTH)) {
            throw new IOException("Invalid log header: record size " + inputSize + ", record count " + inputCount);
        }

        // all records plus the trailing 2-byte CRC
        int dataLength;
        try {
            // Example: size 5220 and count 3 give 15660 + 2 = 15662 bytes. A product beyond int
            // range makes multiplyExact throw, and that is reported as an IOException rather than
            // allocating a wrapped length.
            dataLength = Math.addExact(Math.multiplyExact(inputCount, inputSize), 2);
        } catch (ArithmeticException e) {
            throw new IOException("Invalid log header: record size " + inputSize + ", record count " + inputCount, e);
        }
        ByteBuffer buffer = ByteBuffer.allocate(dataLength);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // readFully blocks until the whole block has arrived and throws EOFException if the stream
        // ends first, so a short log fails instead of leaving zeros in the buffer.
        new DataInputStream(inputStream).readFully(buffer.array());
        buffer.rewind();

        // Records are decoded back to back from the start of the buffer, RECORD_LENGTH bytes each.
        // The getInt and getShort calls must stay in exactly this order, because read order alone
        // defines the field layout.
        for (int i = 0; i < inputCount; i++) {

            Log data = new Log();

            // The id is the record index as text, and the type is the signed short written in
            // decimal.
            data.setId("" + i);
            data.setDate(getDateStr(buffer.getInt()));
            data.setType("" + buffer.getShort());
            // Next come 27 scalar values, each stored as a single-value LogInfo with interval 0.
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
            // These 40 bytes are read into a throwaway array only to move the buffer position
            // forward.
            byte[] fill = new byte[10 * 4];
            buffer.get(fill);

            // One 128-element array is refilled for all 16 sample blocks. Reusing it works because
            // createLogInfo copies each element into the new entry's own value list.
            short[] samples = new short[128];
            for (int ts = 0; ts < samples.length; ts++) {
                samples[ts] = buffer.getShort();
            }

            // Sample blocks come in pairs for each variable: the first is tagged with interval
            // 1000, the second with interval 10.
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

            // Skips the 1024-byte trailer so that the next record starts at offset i * 5220.
            fill = new byte[256 * 4];
            buffer.get(fill);

            model.getLog().add(data);
        }

        // The CRC is taken from the position just after the last decoded record. That is the
        // buffer's final two bytes when the record size equals RECORD_LENGTH.
        crc16 = buffer.getShort();
        // The checksum covers the header followed by the data block, leaving out the final two
        // bytes, which hold the stored CRC.
        ByteArrayOutputStream checkCRC = new ByteArrayOutputStream();
        checkCRC.write(buffer_HEAD.array());
        checkCRC.write(buffer.array());
        // a CRC mismatch is not acted upon
        if (crc16 != (short) CRC.calculateCRC16(checkCRC.toByteArray(), 0, checkCRC.toByteArray().length - 2)) {
        }
    }

    @Override
    protected short crc16() {
        return 0;
    }

    /**
     * Converts seconds to milliseconds and subtracts the default zone's raw offset, then formats
     * in that same zone. The text therefore shows the UTC clock time when no daylight saving
     * applies. For example, 0 in a UTC+1 zone becomes -3600000 ms and prints as 1970-01-01
     * 00:00:00.
     */
    public String getDateStr(long unixDate) {
        SimpleDateFormat dateFormatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return dateFormatted.format(unixDate * 1000 - TimeZone.getDefault().getRawOffset());
    }

    /**
     * Builds one entry with the given name and interval. The varargs parameter lets callers pass
     * either a single short or a whole sample array, and each value is boxed and added one at a
     * time.
     */
    private LogInfo createLogInfo(String varName, int interval, short... aShort) {

        LogInfo logInfo = new LogInfo();
        logInfo.setName(varName);
        logInfo.setInterval(interval);

        for (short val : aShort) {
            logInfo.getLogValue().add(val);
        }

        return logInfo;
    }

}
