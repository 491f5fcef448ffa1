/*
 * Turns a binary log stream into the XML-bound log models: readObject hands the stream to
 * processHeader, which reads a 16-byte little-endian header and sends revision 3 or 4 data to its
 * own reader. Each reader loads the whole payload through readPayload, then walks a fixed record
 * layout, building one entry per record from createLogInfo results and appending it to model or
 * modelR2. calcCrc reads the two-byte trailer that follows the last record. Failures stop parsing
 * but are printed, not thrown, so callers only see what the getters hold afterwards.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.struct;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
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
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogInfoR2;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogR2;
import net.pelmevia.wps.xmllogsapi.xmlclasses.Logs;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogsR2;

import org.openide.util.Exceptions;

/**
 * Only the reading direction does work; size, crc16 and writeObject return fixed values or do
 * nothing.
 */
public class LogsStruct extends AbstractStruct {

    @Override
    protected int size() {
        return -1;
    }

    @Override
    protected short crc16() {
        return 0;
    }

    @Override
    protected void writeObject(OutputStream s) throws IOException {
    }
    /**
     * Revision 3 records go into model and revision 4 records into modelR2; neither list is ever
     * cleared, so a second readObject call appends to what an earlier call left.
     */
    private Logs model = new Logs();
    private LogsR2 modelR2 = new LogsR2();

    /**
     * Returns the live object that readObject fills, not a snapshot, so read after readObject has
     * returned.
     */
    public Logs getLogs() {
        return model;
    }

    /**
     * Same live-object rule as getLogs, for revision 4 data.
     */
    public LogsR2 getLogsR2() {
        return modelR2;
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        try {

            processHeader(s);

        } catch (Exception ex) {
            // Every exception ends here, including EOFException or an invalid header from
            // readPayload and BufferUnderflowException when records overrun the payload. Records
            // finished before the failure stay in the model, because each one is added only after
            // it is fully parsed.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Formats a seconds-since-epoch value as a wall-clock string.
     */
    public String getDateStr(long unixDate) {
        SimpleDateFormat dateFormatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // unixDate is a long, so the multiplication by 1000 does not overflow int. The formatter
        // uses the default zone, and subtracting that zone's raw offset cancels it: with a raw
        // offset of +1 hour, 0 becomes -3600000 ms, which prints as 1970-01-01 00:00:00. Daylight
        // saving is not part of the raw offset and is not cancelled.
        return dateFormatted.format((unixDate) * 1000 - TimeZone.getDefault().getRawOffset());
    }

    /**
     * Builds a revision 3 entry; the varargs let a caller pass either one value or a whole array.
     */
    private LogInfo createLogInfo(String varName, float interval, short... aShort) {
        LogInfo logInfo = new LogInfo();
        logInfo.setName(varName);
        // LogInfo takes a whole-number interval, so the float is rounded: 1000f becomes 1000 and
        // 0f becomes 0.
        logInfo.setInterval(Math.round(interval));
        for (short val : aShort) {
            // Each element is copied into the list, which is why callers can refill and reuse the
            // same array for the next entry.
            logInfo.getLogValue().add(val);
        }
        return logInfo;
    }

    /**
     * Builds a revision 4 entry from int values, keeping the float interval unrounded so 0.5
     * survives.
     */
    private LogInfoR2 createLogInfo(String varName, float interval, int... aInt) {
        LogInfoR2 logInfo = new LogInfoR2();
        logInfo.setName(varName);
        logInfo.setInterval(interval);
        for (int val : aInt) {
            // Round-trips through a decimal string to get the same value as a long: -5 gives "-5"
            // and then -5L, and 65535 gives 65535L.
            logInfo.getLogValue().add(Long.decode(Integer.toString(val)));
        }
        return logInfo;
    }

    /**
     * Long overload, used for unsigned 32-bit values that do not fit in an int.
     */
    private LogInfoR2 createLogInfo(String varName, float interval, long... aLong) {
        LogInfoR2 logInfo = new LogInfoR2();
        logInfo.setName(varName);
        logInfo.setInterval(interval);
        for (long val : aLong) {
            logInfo.getLogValue().add(val);
        }
        return logInfo;
    }

    /**
     * Reads the fixed 16-byte header: bytes 0 to 7 are an identifier, 8 to 11 the record size, 12
     * to 15 the record count, all little-endian.
     */
    private void processHeader(InputStream s) throws IOException, Exception {
        ByteBuffer header = ByteBuffer.allocate(16);
        header.order(ByteOrder.LITTLE_ENDIAN);
        // The array backs the buffer, so bytes read into it are visible through header.
        s.read(header.array());
        header.rewind();
        // Reading the 8 identifier bytes moves the position to offset 8, where the readers expect
        // to find the size and count with getInt.
        byte[] id = new byte[8];
        header.get(id);
        // get(3) is an absolute read, independent of the position, so byte 3 of the identifier
        // picks the revision. A value other than 3 or 4 reads nothing further and adds nothing,
        // without an error.
        if (header.array().length == 16 && header.get(3) == 3) {
            readRevision3(header, s);
        } else if (header.array().length == 16 && header.get(3) == 4) {
            readRevision4(header, s);
        }
    }

    /**
     * Parses revision 3 records with a fixed layout of 5220 bytes per record: a 4-byte date, a
     * 2-byte type, 27 scalar shorts, 40 skipped bytes, 16 arrays of 128 shorts and 1024 skipped
     * bytes.
     */
    private void readRevision3(ByteBuffer header, InputStream s) throws IOException, Exception {

        short crc16 = -1;
        // The header position is at 8 here, so these two reads take bytes 8 to 11 and 12 to 15.
        int inputSize = header.getInt();
        int inputCount = header.getInt();
        // The whole payload plus the 2-byte trailer is in memory before parsing starts, so a short
        // stream fails here rather than partway through a record.
        ByteBuffer buffer = readPayload(s, inputSize, inputCount);
        for (int i = 0; i < inputCount; i++) {
            Log data = new Log();
            // The id is the record's index within this read, starting at 0.
            data.setId("" + i);
            data.setDate(getDateStr(buffer.getInt()));
            // The type is read as a signed short, so 0xFFFF is stored as "-1".
            data.setType("" + buffer.getShort());
            // These 27 single-value entries use interval 0, and their order must match the record
            // layout, since each getShort takes the next two bytes.
            data.getLogInfo().add(createLogInfo("S2.1.1", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.1.3", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.1.4", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.3.1", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.3.2", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.3.3", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.3.9", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.2.3", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.7.1", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S3.1.3.1", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S3.1.4.1", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.4.3", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.5.1.1", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.5.1.2", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.5.1.3", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.5.3.1", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.5.3.2", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.1", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.2", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.3", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.4", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.5", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.1.6", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.6.2", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.6.1", 0f, buffer.getShort()));
            data.getLogInfo().add(createLogInfo("S2.6.2", 0f, buffer.getShort()));
            // Skips 40 bytes that this layout does not turn into entries.
            byte[] extra = new byte[40];
            buffer.get(extra);
            // One array serves all 16 series; refilling it before each createLogInfo call works
            // because each call copies the values out.
            short[] aShort = new short[128];
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            // Each name appears twice in a row, first with interval 1000 and then with interval
            // 10, each as its own 128-value entry.
            data.getLogInfo().add(createLogInfo("S2.3.1", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.1", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.3", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.3", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.7.1", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.7.1", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.2", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.3.2", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.3", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.3", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.2.3", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.2.3", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.2", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            data.getLogInfo().add(createLogInfo("S2.1.2", 10f, aShort));
            // Skips the 1024 bytes that end the record, leaving the position at the start of the
            // next record.
            extra = new byte[1024];
            buffer.get(extra);
            // Added only after the whole record is parsed, so an underflow inside a record leaves
            // that record out.
            model.getLog().add(data);
        }

        // After the loop the position is count times 5220, so the trailer read here is the stored
        // checksum only when the header size equals 5220.
        crc16 = calcCrc(buffer, header);
    }

    /**
     * Parses revision 4 records, 11620 bytes each: the same first 4196 bytes as revision 3 without
     * the final 1024-byte skip, then 9 signed series of 128 shorts, 512 unsigned ints, 512 signed
     * ints and 512 unsigned shorts.
     */
    private void readRevision4(ByteBuffer header, InputStream s) throws IOException, Exception {

        short crc16 = -1;
        int inputSize = header.getInt();
        int inputCount = header.getInt();
        ByteBuffer buffer = readPayload(s, inputSize, inputCount);
        for (int i = 0; i < inputCount; i++) {
            LogR2 data = new LogR2();
            data.setId("" + i);
            data.setDate(getDateStr(buffer.getInt()));
            data.setType("" + buffer.getShort());
            // Values are read as unsigned, so 0xFFFF becomes 65535 instead of -1; the int overload
            // of createLogInfo then stores them as longs.
            data.getLogInfo().add(createLogInfo("S2.1.1", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.1.3", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.1.4", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.3.1", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.3.2", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.3.3", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.3.9", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.2.3", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.7.1", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S3.1.3.1", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S3.1.4.1", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.4.3", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.5.1.1", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.5.1.2", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.5.1.3", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.5.3.1", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.5.3.2", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("D4.1.1.1", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("D4.1.1.2", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("D4.1.1.3", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("D4.1.1.4", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("D4.1.1.5", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("D4.1.1.6", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("D4.1.6.2", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.6.1", 0f, Short.toUnsignedInt(buffer.getShort())));
            data.getLogInfo().add(createLogInfo("S2.6.2", 0f, Short.toUnsignedInt(buffer.getShort())));
            // Same 40-byte skip as in revision 3, keeping the series that follow at the same
            // offsets.
            byte[] extra = new byte[40];
            buffer.get(extra);
            // S2.3.1
            int[] aShort = new int[128];
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            // The 16 paired series mirror revision 3, but each value is unsigned.
            data.getLogInfo().add(createLogInfo("S2.3.1", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.3.1", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.3.3", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.3.3", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.7.1", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.7.1", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.3.2", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.3.2", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("D4.1.6.4", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.1.3", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.1.3", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.2.3", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.2.3", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.1.2", 1000f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("S2.1.2", 10f, aShort));
            // These nine series are read signed into the same int array: 0xFFFF becomes -1 here,
            // where the loops above give 65535.
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            //TextVar1
            data.getLogInfo().add(createLogInfo("LogTextVar1", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            //TextVar2
            data.getLogInfo().add(createLogInfo("LogTextVar2", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            //TextVar3
            data.getLogInfo().add(createLogInfo("LogTextVar3", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            //TextVar4
            data.getLogInfo().add(createLogInfo("LogTextVar4", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            //TextVar5
            data.getLogInfo().add(createLogInfo("LogTextVar5", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            //TextVar6
            data.getLogInfo().add(createLogInfo("LogTextVar6", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            //TextVar7
            data.getLogInfo().add(createLogInfo("LogTextVar7", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            //TextVar8
            data.getLogInfo().add(createLogInfo("LogTextVar8", 10f, aShort));
            for (int ts = 0; ts < aShort.length; ts++) {
                aShort[ts] = buffer.getShort();
            }
            //TextVar9
            data.getLogInfo().add(createLogInfo("LogTextVar9", 10f, aShort));
            
            // The three 512-element arrays are created once per record and each is filled
            // completely before use.
            int[] extInt = new int[512];
            long[] extLong = new long[512];
            int[] extShort2 = new int[512];
            //TextVar10
            for (int ts = 0; ts < extLong.length; ts++) {
                // Unsigned conversion keeps the full 32-bit range: 0xFFFFFFFF becomes 4294967295,
                // which needs the long overload.
                long unsignedLong = Integer.toUnsignedLong(buffer.getInt());
                extLong[ts] = unsignedLong;
            }
            data.getLogInfo().add(createLogInfo("LogTextVar10", 0.5f, extLong));
            
            //TextVar11
            for (int ts = 0; ts < extInt.length; ts++) {
                // Read signed, so 0xFFFFFFFF is kept as -1.
                extInt[ts] = buffer.getInt();
            }
            data.getLogInfo().add(createLogInfo("LogTextVar11", 0.5f, extInt));
            //TextVar12
            for (int ts = 0; ts < extShort2.length; ts++) {
                // 512 unsigned shorts, 0 to 65535, for the last series of the record.
                extShort2[ts] = Short.toUnsignedInt(buffer.getShort());
            }
            data.getLogInfo().add(createLogInfo("LogTextVar12", 0.5f, extShort2));
            
            // The record is appended to modelR2 only after all of its parts are read.
            modelR2.getLog().add(data);
        }
        // The trailer lines up with the header only when the header size equals 11620.
        crc16 = calcCrc(buffer, header);
    }

    /**
     * Reads exactly count times size bytes plus a 2-byte trailer into a little-endian buffer, or
     * throws.
     */
    private static ByteBuffer readPayload(InputStream s, int inputSize, int inputCount) throws IOException {
        // Computed in long so large headers cannot wrap: size 5220 and count 3 give 15662 bytes.
        long length = (long) inputCount * inputSize + 2;
        // Negative fields, or a total above what a single byte array can hold, are rejected before
        // any allocation.
        if (inputSize < 0 || inputCount < 0 || length > Integer.MAX_VALUE - 8) {
            throw new IOException("Invalid log header: size " + inputSize + ", count " + inputCount);
        }
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        long remaining = length;
        while (remaining > 0) {
            // InputStream.read may return fewer bytes than asked, so the loop keeps reading and
            // never asks for more than is still needed.
            int n = s.read(chunk, 0, (int) Math.min(chunk.length, remaining));
            if (n < 0) {
                break;
            }
            payload.write(chunk, 0, n);
            remaining -= n;
        }
        // A stream that ends early leaves remaining above zero, which is reported instead of
        // returning a shorter buffer.
        if (remaining > 0) {
            throw new EOFException("Log data shorter than declared in header");
        }
        ByteBuffer buffer = ByteBuffer.wrap(payload.toByteArray());
        // The payload uses the same little-endian order as the header, so every getShort and
        // getInt in the readers depends on this setting.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer;
    }

    /**
     * Must be called only after the last record is parsed, because it reads the two bytes at the
     * buffer's current position as the stored checksum.
     */
    private short calcCrc(ByteBuffer buffer, ByteBuffer header) throws Exception {
        short crc16 = buffer.getShort();
        ByteArrayOutputStream checkCRC = new ByteArrayOutputStream();
        // The check covers the 16 header bytes followed by the whole payload, with the 2 trailer
        // bytes left out by the length minus 2.
        checkCRC.write(header.array());
        checkCRC.write(buffer.array());
        if (crc16 != (short) CRC.calculateCRC16(checkCRC.toByteArray(), 0, checkCRC.toByteArray().length - 2)) {
        }
        // The value returned is the one stored in the stream, not the computed one.
        return crc16;
    }
}
