/*
 * Builds and parses a little-endian binary image. The image holds a header, a fixed 44-byte offset
 * table, nine variable-length byte sections and two trailing shorts, the last of which is a CRC16.
 * writeObject lays the sections out first and records where each one starts in the nested offset
 * table. It then writes the header and table into the space reserved at the front and checksums
 * every byte before the final short. readObject reads the header and table from the stream, then
 * cuts the remaining bytes into sections using the differences between stored offsets. The task
 * and log-event counts live in the offset table entries, so they are written and read with that
 * table.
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

public class LadderCodeStructR5 extends AbstractStruct {

    /**
     * Kept so a subclass can give its own header the same id after this constructor has run.
     */
    protected int HEADER_ID;

    /**
     * Its size field is set from the computed total in writeObject; in readObject it is read from
     * the stream and decides how many bytes follow the table.
     */
    private final HeaderStruct header = new HeaderStruct();
    /**
     * Its offset fields hold absolute positions counted from the start of the image, header
     * included; writeObject fills them and readObject reads them.
     */
    private final LadderOffsetCodeStructR5 ladderOffsetR5 = new LadderOffsetCodeStructR5();
    /**
     * Every section starts empty, so size() and writeObject work before any setter is called. The
     * setters store the caller's array itself, not a copy.
     */
    protected byte[] pouArgTable = new byte[0];
    protected byte[] pous = new byte[0];
    protected byte[] pouCallTable = new byte[0];
    protected byte[] sysTaskConfig = new byte[0];
    protected byte[] t100usTaskConfig = new byte[0];
    protected byte[] eint1TaskConfig = new byte[0];
    protected byte[] eint3TaskConfig = new byte[0];
    protected byte[] taskPouCalls = new byte[0];
    protected byte[] logEventsConfig = new byte[0];
    /**
     * Holds the CRC from the last writeObject or readObject; it is 0 before either has run.
     */
    protected short crc16 = 0;

    public LadderCodeStructR5(float deviceVersion, int headerID) {
        HEADER_ID = headerID;
        // The chain below picks the header revision from the first bound the version is under, so
        // 1.91 gives 8, 2.05 gives 7 and 2.25 gives 14. At 2.3 or above no revision is set here.
        header.setId(HEADER_ID);

        // Target Register Version:
        if (deviceVersion < 1.9f) {
            header.setRevision((short) 7);
        } else if (deviceVersion < 1.92f) {
            header.setRevision((short) 8);
        } else if (deviceVersion < 2.0f) {
            header.setRevision((short) 9);
        } else if (deviceVersion < 2.1f) {
            header.setRevision((short) 7);
        } else if (deviceVersion < 2.2f) {
            header.setRevision((short) 10);
        } else if (deviceVersion < 2.21f) {
            header.setRevision((short) 11);
        } else if (deviceVersion < 2.3f) {
            header.setRevision((short) 14);
        }
    }

    /**
     * Returns the live header object, so changes made through it reach the next write.
     */
    public HeaderStruct getHeaderStruct() {
        return header;
    }

    /**
     * Gives the fixed start of the section area, where pouArgTable begins, and does not depend on
     * section contents.
     */
    public int getPousOffset() {
        return header.size() + ladderOffsetR5.size();
    }

    public byte[] getPouArgTable() {
        return pouArgTable;
    }

    public void setPouArgTable(byte[] pouArgTable) {
        this.pouArgTable = pouArgTable;
    }

    public byte[] getPous() {
        return pous;
    }

    public void setPous(byte[] pous) {
        this.pous = pous;
    }

    public byte[] getPouCallTable() {
        return pouCallTable;
    }

    public void setPouCallTable(byte[] pouCallTable) {
        this.pouCallTable = pouCallTable;
    }

    public byte[] getSysTaskConfig() {
        return sysTaskConfig;
    }

    public void setSysTaskConfig(byte[] sysTaskConfig) {
        this.sysTaskConfig = sysTaskConfig;
    }

    public byte[] getT100usTaskConfig() {
        return t100usTaskConfig;
    }

    public void setT100usTaskConfig(byte[] t100usTaskConfig) {
        this.t100usTaskConfig = t100usTaskConfig;
    }

    public byte[] getEint1TaskConfig() {
        return eint1TaskConfig;
    }

    public void setEint1TaskConfig(byte[] eint1TaskConfig) {
        this.eint1TaskConfig = eint1TaskConfig;
    }

    public byte[] getEint3TaskConfig() {
        return eint3TaskConfig;
    }

    public void setEint3TaskConfig(byte[] eint3TaskConfig) {
        this.eint3TaskConfig = eint3TaskConfig;
    }

    public byte[] getTaskPouCalls() {
        return taskPouCalls;
    }

    public void setTaskPouCalls(byte[] taskPouCalls) {
        this.taskPouCalls = taskPouCalls;
    }

    /**
     * The counts are stored in the offset table entries and written with that table, not in the
     * sections.
     */
    public byte getNumSysTask() {
        return ladderOffsetR5.sysTaskOffsetR4.num;
    }

    public void setNumSysTask(byte numSysTask) {
        this.ladderOffsetR5.sysTaskOffsetR4.num = numSysTask;
    }

    public byte getNumT100usTask() {
        return ladderOffsetR5.t100usTaskOffsetR4.num;
    }

    public void setNumT100usTask(byte numT100usTask) {
        this.ladderOffsetR5.t100usTaskOffsetR4.num = numT100usTask;
    }

    public byte getNumEint1Task() {
        return ladderOffsetR5.eint1TaskOffsetR4.num;
    }

    public void setNumEint1Task(byte numEint1Task) {
        this.ladderOffsetR5.eint1TaskOffsetR4.num = numEint1Task;
    }

    public byte getNumEint3Task() {
        return ladderOffsetR5.eint3TaskOffsetR4.num;
    }

    public void setNumEint3Task(byte numEint3Task) {
        this.ladderOffsetR5.eint3TaskOffsetR4.num = numEint3Task;
    }

    public byte[] getLogEventsConfig() {
        return logEventsConfig;
    }

    public void setLogEventsConfig(byte[] logEventsConfig) {
        this.logEventsConfig = logEventsConfig;
    }

    public byte getNumLogEvents() {
        return ladderOffsetR5.logEventsOffsetR4.num;
    }

    public void setNumLogEvents(byte numlogEvents) {
        this.ladderOffsetR5.logEventsOffsetR4.num = numlogEvents;
    }

    public short crc16() {
        return crc16;
    }

    /**
     * Adds the header, the table, every section and two shorts: one short stays zero and the other
     * is the CRC. With all sections empty, the total is the header size plus 48.
     */
    private int ladderCodeStructSize() {
        return header.size() + ladderOffsetR5.size() + pouArgTable.length + pous.length + pouCallTable.length + sysTaskConfig.length + t100usTaskConfig.length + eint1TaskConfig.length + eint3TaskConfig.length + taskPouCalls.length + logEventsConfig.length + Short.BYTES + Short.BYTES;
    }

    @Override
    protected int size() {
        return ladderCodeStructSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The size must be set before both the allocation and the header serialization below,
        // because both depend on it.
        header.setSize(ladderCodeStructSize());
        ByteBuffer buffer = ByteBuffer.allocate(header.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Skips the header and table, which are filled in last once every offset is known. The
        // allocated buffer is zero-filled, so the short before the CRC stays zero.
        buffer.position(header.size() + ladderOffsetR5.size());
        buffer.put(pouArgTable);
        // Each recorded offset is the buffer position, which means it is absolute from the start
        // of the image.
        ladderOffsetR5.pouInfoOffsetR5.pousOffset = (short) buffer.position();
        buffer.put(pous);
        ladderOffsetR5.pouInfoOffsetR5.pouCallTable = buffer.position();
        buffer.put(pouCallTable);
        ladderOffsetR5.sysTaskOffsetR4.taskOffset = buffer.position();
        buffer.put(sysTaskConfig);
        ladderOffsetR5.t100usTaskOffsetR4.taskOffset = buffer.position();
        buffer.put(t100usTaskConfig);
        ladderOffsetR5.eint1TaskOffsetR4.taskOffset = buffer.position();
        buffer.put(eint1TaskConfig);
        ladderOffsetR5.eint3TaskOffsetR4.taskOffset = buffer.position();
        buffer.put(eint3TaskConfig);
        // No offset entry is recorded for taskPouCalls; readObject finds its start through the
        // first task config instead.
        buffer.put(taskPouCalls);
        ladderOffsetR5.logEventsOffsetR4.logEventsOffset = buffer.position();
        buffer.put(logEventsConfig);

        // The header is written after the sections so that it carries the final size; its bytes go
        // to position 0.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(header.size())) {
            header.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
        }

        // The table is serialized only now, once every offset field above has been assigned.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(ladderOffsetR5.size())) {
            ladderOffsetR5.writeObject(output);
            buffer.position(header.size());
            buffer.put(output.toByteArray());
        }

        // The CRC covers the header and table as well, so it must come after both are placed. For
        // a 300-byte image it covers bytes 0–297 and is stored at 298–299.
        buffer.position(header.getSize() - Short.BYTES);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, (header.getSize() - Short.BYTES), false);
        buffer.putShort(crc16);
        buffer.rewind();
        s.write(buffer.array(), 0, header.getSize());
    }

    /**
     * The offset table holds no POU offset: the POU code starts at the lowest code offset of the
     * call records (each one's first int) between the call table and the task configs, or at the
     * call table when it holds none.
     */
    protected static int pousOffset(ByteBuffer buffer, int baseOffset, int pouCallTable, int taskOffset) {
        // Stored offsets are absolute while the buffer starts after the table, hence the
        // subtraction of baseOffset; getInt(call) reads at an index and leaves the position
        // unchanged. If the records' first ints are 150 and 130, the result is 130. With no
        // records the result is pouCallTable, which makes pous empty.
        int pousOffset = pouCallTable;
        for (int call = pouCallTable - baseOffset; call < taskOffset - baseOffset; call += PouCallStructR5.POUCALLR5_SIZE) {
            pousOffset = Math.min(pousOffset, buffer.getInt(call));
        }
        return pousOffset;
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        // The header is read first because its size field sets the buffer length below.
        this.header.readObject(s);
        this.ladderOffsetR5.readObject(s);

        // baseOffset turns absolute stored offsets into indices into this buffer, which starts
        // just after the table.
        int baseOffset = this.header.size() + this.ladderOffsetR5.size();
        ByteBuffer buffer = ByteBuffer.allocate(this.header.getSize() - baseOffset);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The buffer receives everything after the table, including the two trailing shorts.
        s.read(buffer.array());

        // Each section length is computed from the difference of consecutive stored offsets, so
        // the order of these reads has to match the write order.
        int pousOffset = pousOffset(buffer, baseOffset, this.ladderOffsetR5.pouInfoOffsetR5.pouCallTable, this.ladderOffsetR5.sysTaskOffsetR4.taskOffset);
        // pouArgTable runs from the buffer start to the first POU code; with a baseOffset of 60
        // and a pousOffset of 100 it is 40 bytes.
        this.pouArgTable = new byte[pousOffset - baseOffset];
        buffer.get(this.pouArgTable);

        this.pous = new byte[this.ladderOffsetR5.pouInfoOffsetR5.pouCallTable - pousOffset];
        buffer.get(this.pous);

        this.pouCallTable = new byte[this.ladderOffsetR5.sysTaskOffsetR4.taskOffset - this.ladderOffsetR5.pouInfoOffsetR5.pouCallTable];
        buffer.get(this.pouCallTable);

        this.sysTaskConfig = new byte[this.ladderOffsetR5.t100usTaskOffsetR4.taskOffset - this.ladderOffsetR5.sysTaskOffsetR4.taskOffset];
        buffer.get(this.sysTaskConfig);

        this.t100usTaskConfig = new byte[this.ladderOffsetR5.eint1TaskOffsetR4.taskOffset - this.ladderOffsetR5.t100usTaskOffsetR4.taskOffset];
        buffer.get(this.t100usTaskConfig);

        this.eint1TaskConfig = new byte[this.ladderOffsetR5.eint3TaskOffsetR4.taskOffset - this.ladderOffsetR5.eint1TaskOffsetR4.taskOffset];
        buffer.get(this.eint1TaskConfig);

        // The task POU calls have no offset entry: they start where the first task config's POU
        // call offset (its last short, counted from the first config) points.
        int taskPouCallsOffset = this.ladderOffsetR5.sysTaskOffsetR4.taskOffset + buffer.getShort(this.ladderOffsetR5.sysTaskOffsetR4.taskOffset - baseOffset + TaskConfigStruct.TASKCONFIGSTRUCT_SIZE - Short.BYTES);
        // The eint3 config ends where the task POU calls begin.
        this.eint3TaskConfig = new byte[taskPouCallsOffset - this.ladderOffsetR5.eint3TaskOffsetR4.taskOffset];
        buffer.get(this.eint3TaskConfig);

        // The task POU calls run up to the stored log-events offset.
        this.taskPouCalls = new byte[this.ladderOffsetR5.logEventsOffsetR4.logEventsOffset - taskPouCallsOffset];
        buffer.get(this.taskPouCalls);

        // logEventsConfig takes whatever remains before the two trailing shorts, counting from the
        // buffer position rather than from the stored offset.
        this.logEventsConfig = new byte[buffer.remaining() - Short.BYTES - Short.BYTES];
        buffer.get(this.logEventsConfig);

        // The first trailing short is read past and the second becomes crc16.
        buffer.getShort();
        this.crc16 = buffer.getShort();
    }

    /**
     * size() returns the constant 44 rather than summing the parts, so the six entries must encode
     * to exactly 44 bytes for the offsets computed from size() to match the stream.
     */
    protected class LadderOffsetCodeStructR5 extends AbstractStruct {

        private static final int LADDER_OFFSET_CODE_STRUCT_SIZE_R5 = 44;

        protected final PouInfoOffsetCodeStructR5 pouInfoOffsetR5 = new PouInfoOffsetCodeStructR5();
        protected final TaskOffsetCodeStructR4 sysTaskOffsetR4 = new TaskOffsetCodeStructR4();
        protected final TaskOffsetCodeStructR4 t100usTaskOffsetR4 = new TaskOffsetCodeStructR4();
        protected final TaskOffsetCodeStructR4 eint1TaskOffsetR4 = new TaskOffsetCodeStructR4();
        protected final TaskOffsetCodeStructR4 eint3TaskOffsetR4 = new TaskOffsetCodeStructR4();
        protected final LogEventsOffsetCodeStructR4 logEventsOffsetR4 = new LogEventsOffsetCodeStructR4();

        @Override
        protected int size() {
            return LADDER_OFFSET_CODE_STRUCT_SIZE_R5;
        }

        @Override
        protected void writeObject(OutputStream s) throws IOException {
            // The read order below must match this write order: POU info, the four task entries,
            // then log events.
            pouInfoOffsetR5.writeObject(s);
            sysTaskOffsetR4.writeObject(s);
            t100usTaskOffsetR4.writeObject(s);
            eint1TaskOffsetR4.writeObject(s);
            eint3TaskOffsetR4.writeObject(s);
            logEventsOffsetR4.writeObject(s);
        }

        @Override
        protected void readObject(InputStream s) throws IOException {
            pouInfoOffsetR5.readObject(s);
            sysTaskOffsetR4.readObject(s);
            t100usTaskOffsetR4.readObject(s);
            eint1TaskOffsetR4.readObject(s);
            eint3TaskOffsetR4.readObject(s);
            logEventsOffsetR4.readObject(s);
        }

        /**
         * The table has no checksum of its own; the outer struct computes the CRC over the whole
         * image.
         */
        @Override
        protected short crc16() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

    }
}
