/*
 * Extends the ladder image with a log-events block and a 60-byte offset table, and sets header
 * revision 5. writeObject lays out the same blocks as its parent, appends logEventsConfig after
 * taskPouCalls, then serializes the header and the larger table and appends the CRC16. The task
 * counts are still set through the inherited setters into the parent's offset table, and
 * writeObject copies them into this class's table. The log-events count is stored directly in this
 * class's table.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import net.pelmevia.wps.wpsutilities.communication.CRC;

public class LadderCodeStructR4
    extends LadderCodeStruct {

    /**
     * The constructor writes this value over the revision the parent set, so the header carries 5.
     */
    private final short HEADER_REVISION = 5;
    /**
     * This table replaces the parent's in the layout, but the parent's ladderOffset still holds
     * the task counts that writeObject copies across.
     */
    private final LadderOffsetCodeStructR4 ladderOffsetR4 = new LadderOffsetCodeStructR4();

    /**
     * This array must be set before any size or write call, since its length is read with no null
     * check.
     */
    protected byte[] logEventsConfig;

    public LadderCodeStructR4() {
        super();
        header.setRevision(HEADER_REVISION);
    }

    public byte[] getLogEventsConfig() {
        return logEventsConfig;
    }

    public void setLogEventsConfig(byte[] logEventsConfig) {
        this.logEventsConfig = logEventsConfig;
    }

    public byte getNumLogEvents() {
        return ladderOffsetR4.logEventsOffset.num;
    }

    public void setNumLogEvents(byte numlogEvents) {
        ladderOffsetR4.logEventsOffset.num = numlogEvents;
    }

    /**
     * Same sum as the parent but with the 60-byte table. With a header of H bytes and strings
     * totalling 36 chars, the POU block starts at H + 96.
     */
    @Override
    public int getPousOffset() {
        return (header.size() + ladderOffsetR4.size()) + name.length() + date.length()
            + time.length() + author.length() + uploadPassword.length();
    }

    /**
     * The parent's method is private and not overridden, so this copy adds logEventsConfig.length.
     * The last 4 bytes are two zero bytes followed by the CRC.
     */
    private int ladderCodeStructSize() {
        return header.size() + ladderOffsetR4.size() + name.length() + date.length()
            + time.length() + author.length() + uploadPassword.length() + pous.length
            + ufbCallTable.length + pouCallTable.length + sysTaskConfig.length + t100usTaskConfig
            .length + eint1TaskConfig.length + eint3TaskConfig.length + taskPouCalls.length
            + logEventsConfig.length + 4;
    }

    /**
     * Overridden so that size() reflects the R4 layout, including the log-events block.
     */
    @Override
    protected int size() {
        return ladderCodeStructSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // The assert covers only the strings, and the counts are not asserted here; a null array
        // still throws at the size call below.
        assert author != null && name != null && time != null && date != null && uploadPassword
            != null;

        header.setSize(ladderCodeStructSize());

        ByteBuffer buffer = ByteBuffer.allocate(header.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The reserved space is header plus 60 bytes, so strings start 24 bytes later than in the
        // parent layout.
        buffer.position(header.size() + ladderOffsetR4.size());

        ladderOffsetR4.infoOffset.nameOffset = (byte) buffer.position();
        ladderOffsetR4.infoOffset.nameLen = (byte) this.name.length();
        buffer.put(this.name.getBytes(StandardCharsets.ISO_8859_1));

        ladderOffsetR4.infoOffset.dateOffset = (byte) buffer.position();
        ladderOffsetR4.infoOffset.dateLen = (byte) this.date.length();
        buffer.put(this.date.getBytes());

        ladderOffsetR4.infoOffset.timeOffset = (byte) buffer.position();
        ladderOffsetR4.infoOffset.timeLen = (byte) this.time.length();
        buffer.put(this.time.getBytes());

        ladderOffsetR4.infoOffset.authorOffset = (byte) buffer.position();
        ladderOffsetR4.infoOffset.authorLen = (byte) this.author.length();
        buffer.put(this.author.getBytes(StandardCharsets.ISO_8859_1));

        ladderOffsetR4.infoOffset.uploadPasswordOffset = (byte) buffer.position();
        ladderOffsetR4.infoOffset.uploadPasswordLen = (byte) this.uploadPassword.length();
        buffer.put(this.uploadPassword.getBytes());

        // Offsets go into pouInfoOffsetR4; the inherited pouInfoOffset inside ladderOffsetR4 is
        // never written by its writeObject.
        ladderOffsetR4.pouInfoOffsetR4.pousOffset = (short) buffer.position();
        buffer.put(pous);

        ladderOffsetR4.pouInfoOffsetR4.ufbCallTable = (short) buffer.position();
        buffer.put(ufbCallTable);

        ladderOffsetR4.pouInfoOffsetR4.pouCallTable = buffer.position();
        buffer.put(pouCallTable);

        // Copies each count from the parent's table, where getNumSysTask and the other count
        // getters read, into the R4 task entry just before recording its offset.
        ladderOffsetR4.sysTaskOffsetR4.num = getNumSysTask();
        ladderOffsetR4.sysTaskOffsetR4.taskOffset = buffer.position();
        buffer.put(sysTaskConfig);

        ladderOffsetR4.t100usTaskOffsetR4.num = getNumT100usTask();
        ladderOffsetR4.t100usTaskOffsetR4.taskOffset = buffer.position();
        buffer.put(t100usTaskConfig);

        ladderOffsetR4.eint1TaskOffsetR4.num = getNumEint1Task();
        ladderOffsetR4.eint1TaskOffsetR4.taskOffset = buffer.position();
        buffer.put(eint1TaskConfig);

        ladderOffsetR4.eint3TaskOffsetR4.num = getNumEint3Task();
        ladderOffsetR4.eint3TaskOffsetR4.taskOffset = buffer.position();
        buffer.put(eint3TaskConfig);

        // As in the parent, taskPouCalls has no recorded offset and follows eint3TaskConfig
        // directly.
        buffer.put(taskPouCalls);

        // The log-events block begins where taskPouCalls ends, and its start goes into the R4
        // table's log-events entry.
        ladderOffsetR4.logEventsOffset.logEventsOffset = buffer.position();
        buffer.put(logEventsConfig);

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(
            header.size())) {
            header.writeObject(baos);
            buffer.position(0);
            buffer.put(baos.toByteArray());
        }

        // The R4 table is written after all offsets are set and placed directly after the header.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(
            ladderOffsetR4.size())) {
            ladderOffsetR4.writeObject(baos);
            buffer.position(header.size());
            buffer.put(baos.toByteArray());
        }

        // Preparar para o cálculo do crc16.
        buffer.position(header.getSize() - 2);
        // Calcula o crc16.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, header.getSize() - 2, false);
        // Escreve o crc16 no LadderStruct.
        buffer.putShort(crc16);

        // Preparar para a escrita.
        buffer.rewind();
        s.write(buffer.array(), 0, header.getSize());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        // Leitura não implementada.
    }

    /**
     * Inherits the base table's fields, but writeObject uses only the inherited infoOffset and the
     * R4 sub-structs.
     */
    protected class LadderOffsetCodeStructR4
        extends LadderOffsetCodeStruct {

        /**
         * The fixed size reserved for the R4 table, 24 bytes more than the base table.
         */
        private static final int LADDER_OFFSET_CODE_STRUCT_SIZE_R4 = 60;

        protected final PouInfoOffsetCodeStructR4 pouInfoOffsetR4
            = new PouInfoOffsetCodeStructR4();
        protected final TaskOffsetCodeStructR4 sysTaskOffsetR4
            = new TaskOffsetCodeStructR4();
        protected final TaskOffsetCodeStructR4 t100usTaskOffsetR4
            = new TaskOffsetCodeStructR4();
        protected final TaskOffsetCodeStructR4 eint1TaskOffsetR4
            = new TaskOffsetCodeStructR4();
        protected final TaskOffsetCodeStructR4 eint3TaskOffsetR4
            = new TaskOffsetCodeStructR4();
        protected final LogEventsOffsetCodeStructR4 logEventsOffset
            = new LogEventsOffsetCodeStructR4();

        @Override
        protected int size() {
            return LADDER_OFFSET_CODE_STRUCT_SIZE_R4;
        }

        /**
         * The write order fixes the layout: info, POU info, the four task entries, then log
         * events.
         */
        @Override
        protected void writeObject(OutputStream s) throws IOException {
            this.infoOffset.writeObject(s);
            pouInfoOffsetR4.writeObject(s);
            sysTaskOffsetR4.writeObject(s);
            t100usTaskOffsetR4.writeObject(s);
            eint1TaskOffsetR4.writeObject(s);
            eint3TaskOffsetR4.writeObject(s);
            logEventsOffset.writeObject(s);
        }

        @Override
        protected void readObject(InputStream s) throws IOException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        protected short crc16() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

    }

}
