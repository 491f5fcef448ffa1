/*
 * Builds and parses the ladder image with a second-generation header and a 40-byte offset table
 * whose last entry is a constant-variables offset. In this layout a constVariables section takes
 * the place of the log-events section in size, write and read. The class reuses its parent's
 * section arrays and crc16 field but keeps its own header and table, so every member that touches
 * them is overridden to use these. writeObject follows the parent's order: sections first, then
 * header, table and CRC. readObject takes the four task configs as 8 bytes each and derives the
 * remaining lengths from the constant-variables offset and the header size.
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

public class LadderCodeStructR6 extends LadderCodeStructR5 {

    /**
     * The parent's table is private, so the code in this class uses only this one.
     */
    private final LadderOffsetCodeStructR6 ladderOffsetR6 = new LadderOffsetCodeStructR6();
    public final HeaderStructR2 headerStructR2 = new HeaderStructR2();
    private byte[] constVariables = new byte[0];

    /**
     * super also runs the parent's revision chain on the parent header, and that chain sets
     * nothing at 2.3 or above. Versions below 2.3 are rejected just after.
     */
    public LadderCodeStructR6(float deviceVersion, int headerID) {
        super(deviceVersion, headerID);

        // HEADER_ID was assigned by the parent constructor.
        headerStructR2.setId(HEADER_ID);

        // Target Register Version:
        if (deviceVersion < 2.3f) {
            throw new IllegalArgumentException();
        } else if (deviceVersion < 2.4f) {
            headerStructR2.setRevision((short) 12);
        } else if (deviceVersion < 2.5f) {
            headerStructR2.setRevision((short) 13);
        } else if (deviceVersion < 3.0f) {
            headerStructR2.setRevision((short) 19);
        } else if (deviceVersion < 3.1f) {
            headerStructR2.setRevision((short) 13);
        } else if (deviceVersion == 3.11f) {
            headerStructR2.setRevision((short) 17);
        } else if (deviceVersion < 3.2f) {
            headerStructR2.setRevision((short) 15);
        } else if (deviceVersion < 3.3f) {
            headerStructR2.setRevision((short) 16);
        } else if (deviceVersion < 3.4f) {
            headerStructR2.setRevision((short) 18);
        } else if (deviceVersion < 3.5f) {
            headerStructR2.setRevision((short) 21);
        } else if (deviceVersion < 4.0f) {
            headerStructR2.setRevision((short) 23);
        } else if (deviceVersion < 4.1f) {
            headerStructR2.setRevision((short) 18);
        } else if (deviceVersion < 4.2f) {
            headerStructR2.setRevision((short) 20);
        } else if (deviceVersion == 4.3f) {
            headerStructR2.setRevision((short) 20);
        } else {
            headerStructR2.setRevision((short) 22);
        }
    }

    /**
     * The covariant return hands back the R2 header; final keeps subclasses from switching it.
     */
    @Override
    public final HeaderStructR2 getHeaderStruct() {
        return headerStructR2;
    }

    /**
     * Gives the start of the section area for this layout: the R2 header plus the 40-byte table.
     */
    @Override
    public int getPousOffset() {
        return headerStructR2.size() + ladderOffsetR6.size();
    }

    /**
     * The counts are stored in this class's table rather than in the parent's.
     */
    @Override
    public byte getNumSysTask() {
        return ladderOffsetR6.sysTaskOffsetR4.num;
    }

    @Override
    public void setNumSysTask(byte numSysTask) {
        this.ladderOffsetR6.sysTaskOffsetR4.num = numSysTask;
    }

    @Override
    public byte getNumT100usTask() {
        return ladderOffsetR6.t100usTaskOffsetR4.num;
    }

    @Override
    public void setNumT100usTask(byte numT100usTask) {
        this.ladderOffsetR6.t100usTaskOffsetR4.num = numT100usTask;
    }

    @Override
    public byte getNumEint1Task() {
        return ladderOffsetR6.eint1TaskOffsetR4.num;
    }

    @Override
    public void setNumEint1Task(byte numEint1Task) {
        this.ladderOffsetR6.eint1TaskOffsetR4.num = numEint1Task;
    }

    @Override
    public byte getNumEint3Task() {
        return ladderOffsetR6.eint3TaskOffsetR4.num;
    }

    @Override
    public void setNumEint3Task(byte numEint3Task) {
        this.ladderOffsetR6.eint3TaskOffsetR4.num = numEint3Task;
    }

    @Override
    public byte[] getLogEventsConfig() {
        return logEventsConfig;
    }

    @Override
    public void setLogEventsConfig(byte[] logEventsConfig) {
        this.logEventsConfig = logEventsConfig;
    }

    /**
     * Serialized after taskPouCalls, just before the two trailing shorts.
     */
    public byte[] getConstVariables() {
        return constVariables;
    }

    public void setConstVariables(byte[] constVariables) {
        this.constVariables = constVariables;
    }

    @Override
    public byte getNumLogEvents() {
        return ladderOffsetR6.logEventsOffsetR4.num;
    }

    @Override
    public void setNumLogEvents(byte numlogEvents) {
        this.ladderOffsetR6.logEventsOffsetR4.num = numlogEvents;
    }

    @Override
    public short crc16() {
        return crc16;
    }

    /**
     * This method is private, so it hides the parent's rather than overriding it; size() and
     * writeObject here call this one. It counts constVariables and leaves out logEventsConfig.
     */
    private int ladderCodeStructSize() {
        return headerStructR2.size() + ladderOffsetR6.size() + pouArgTable.length + pous.length + pouCallTable.length + sysTaskConfig.length + t100usTaskConfig.length + eint1TaskConfig.length + eint3TaskConfig.length + taskPouCalls.length + constVariables.length + Short.BYTES + Short.BYTES;
    }

    @Override
    protected int size() {
        return ladderCodeStructSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        headerStructR2.setSize(ladderCodeStructSize());
        ByteBuffer buffer = ByteBuffer.allocate(headerStructR2.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.position(headerStructR2.size() + ladderOffsetR6.size());
        buffer.put(pouArgTable);
        // No POU offset is recorded for the POU section in R6. Its start is the lowest POU code
        // offset in the call table, where readObject finds it.
        buffer.put(pous);
        // Recorded offsets are buffer positions and therefore absolute from the start of the
        // image.
        ladderOffsetR6.pouInfoOffsetR5.pouCallTable = buffer.position();
        buffer.put(pouCallTable);
        ladderOffsetR6.sysTaskOffsetR4.taskOffset = buffer.position();
        buffer.put(sysTaskConfig);
        ladderOffsetR6.t100usTaskOffsetR4.taskOffset = buffer.position();
        buffer.put(t100usTaskConfig);
        ladderOffsetR6.eint1TaskOffsetR4.taskOffset = buffer.position();
        buffer.put(eint1TaskConfig);
        ladderOffsetR6.eint3TaskOffsetR4.taskOffset = buffer.position();
        buffer.put(eint3TaskConfig);
        buffer.put(taskPouCalls);
        // This is the only offset recorded after the tasks; taskPouCalls lies between the eint3
        // config and it.
        ladderOffsetR6.constVariablesOffset = buffer.position();
        buffer.put(constVariables);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStructR2.size())) {
            headerStructR2.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
        }

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(ladderOffsetR6.size())) {
            ladderOffsetR6.writeObject(output);
            buffer.position(headerStructR2.size());
            buffer.put(output.toByteArray());
        }

        // As in the parent, the CRC covers every byte before the final short, header and table
        // included.
        buffer.position(headerStructR2.getSize() - Short.BYTES);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, (headerStructR2.getSize() - Short.BYTES), false);

        buffer.putShort(crc16);
        buffer.rewind();

        s.write(buffer.array(), 0, headerStructR2.getSize());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        this.headerStructR2.readObject(s);
        this.ladderOffsetR6.readObject(s);

        int baseOffset = this.headerStructR2.size() + this.ladderOffsetR6.size();
        ByteBuffer buffer = ByteBuffer.allocate(this.headerStructR2.getSize() - baseOffset);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        s.read(buffer.array());

        // The POU start is found from the call records, the same way as in the parent.
        int pousOffset = pousOffset(buffer, baseOffset, this.ladderOffsetR6.pouInfoOffsetR5.pouCallTable, this.ladderOffsetR6.sysTaskOffsetR4.taskOffset);
        this.pouArgTable = new byte[pousOffset - baseOffset];
        buffer.get(this.pouArgTable);

        this.pous = new byte[this.ladderOffsetR6.pouInfoOffsetR5.pouCallTable - pousOffset];
        buffer.get(this.pous);

        this.pouCallTable = new byte[this.ladderOffsetR6.sysTaskOffsetR4.taskOffset - this.ladderOffsetR6.pouInfoOffsetR5.pouCallTable];
        buffer.get(this.pouCallTable);

        // Each of the four task configs is taken as exactly 8 bytes, and the stored task offsets
        // are not used to size them.
        this.sysTaskConfig = new byte[8];
        buffer.get(this.sysTaskConfig);

        this.t100usTaskConfig = new byte[8];
        buffer.get(this.t100usTaskConfig);

        this.eint1TaskConfig = new byte[8];
        buffer.get(this.eint1TaskConfig);

        this.eint3TaskConfig = new byte[8];
        buffer.get(this.eint3TaskConfig);

        // Subtracting baseOffset makes the stored offset a buffer index. With constVariablesOffset
        // 300, baseOffset 60 and position 180, taskPouCalls is 60 bytes.
        this.taskPouCalls = new byte[this.ladderOffsetR6.constVariablesOffset - baseOffset - buffer.position()];
        buffer.get(this.taskPouCalls);

        // Whatever is left before the two trailing shorts belongs to constVariables. With size
        // 400, baseOffset 60 and position 240, that is 96 bytes.
        this.constVariables = new byte[headerStructR2.getSize() - baseOffset - buffer.position() - Short.BYTES - Short.BYTES];
        buffer.get(this.constVariables);

        // The first trailing short is read past and the second becomes crc16.
        buffer.getShort();
        this.crc16 = buffer.getShort();
    }

    public class LadderOffsetCodeStructR6 extends LadderOffsetCodeStructR5 {

        private static final int LADDER_OFFSET_CODE_STRUCT_SIZE_R6 = 40;

        /**
         * Holds an absolute offset from the start of the image, written as the table's final 4
         * bytes.
         */
        protected int constVariablesOffset;

        public LadderOffsetCodeStructR6() {
            super();
        }

        @Override
        protected int size() {
            return LADDER_OFFSET_CODE_STRUCT_SIZE_R6;
        }

        /**
         * The inherited log-events entry is not written here; constVariablesOffset follows the
         * four task entries as a little-endian int.
         */
        @Override
        protected void writeObject(OutputStream s) throws IOException {
            pouInfoOffsetR5.writeObject(s);
            sysTaskOffsetR4.writeObject(s);
            t100usTaskOffsetR4.writeObject(s);
            eint1TaskOffsetR4.writeObject(s);
            eint3TaskOffsetR4.writeObject(s);

            ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(constVariablesOffset);
            buffer.rewind();
            s.write(buffer.array());
        }

        /**
         * Reads the same fields in the same order as writeObject, ending with the 4-byte
         * constant-variables offset.
         */
        @Override
        protected void readObject(InputStream s) throws IOException {
            this.pouInfoOffsetR5.readObject(s);
            this.sysTaskOffsetR4.readObject(s);
            this.t100usTaskOffsetR4.readObject(s);
            this.eint1TaskOffsetR4.readObject(s);
            this.eint3TaskOffsetR4.readObject(s);

            ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            s.read(buffer.array());
            buffer.rewind();
            this.constVariablesOffset = buffer.getInt();
        }

        @Override
        protected short crc16() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
