/*
 * Builds the binary image of a compiled ladder program and writes it to a stream. The layout is a
 * header, a fixed 36-byte offset table, then the name, date, time, author and upload-password
 * strings, then the POU, call-table, task-config and task-call byte arrays, and finally a
 * little-endian CRC16 in the last two bytes. Callers fill every string and array through the
 * setters, and set the task counts, before calling writeObject. writeObject reserves space for the
 * header and table and lays out the body first. Only then does it serialize the header and the
 * table, whose offsets are filled in while the body is placed.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

/**
 * Classe que representa a estrutura do objeto binário do ladder.
 */
public class LadderCodeStruct
    extends AbstractStruct {

    /**
     * The constructor puts this id and revision into the shared header; a subclass can overwrite
     * the revision after calling super().
     */
    protected final int HEADER_ID = 0x444C3350;
    private final short HEADER_REVISION = 2;

    /**
     * The header's total size is unset until writeObject assigns it from ladderCodeStructSize().
     */
    protected final HeaderStruct header = new HeaderStruct();
    /**
     * Holds the task counts given through the setNum... setters, plus the offsets that writeObject
     * records as it places each block.
     */
    private final LadderOffsetCodeStruct ladderOffset = new LadderOffsetCodeStruct();

    /**
     * These strings stay null until set, and getPousOffset, ladderCodeStructSize and writeObject
     * all call length() on them.
     */
    protected String name = null;
    protected String date = null;
    protected String time = null;
    protected String author = null;
    protected String uploadPassword = null;
    protected byte[] pous;
    protected byte[] ufbCallTable;
    protected byte[] pouCallTable;
    protected byte[] sysTaskConfig;
    protected byte[] t100usTaskConfig;
    protected byte[] eint1TaskConfig;
    protected byte[] eint3TaskConfig;
    protected byte[] taskPouCalls;
    /**
     * Stays 0 until writeObject runs; afterwards crc16() returns the checksum of the last image
     * written.
     */
    protected short crc16 = 0;

    public LadderCodeStruct() {
        header.setId(HEADER_ID);
        header.setRevision(HEADER_REVISION);
    }

    public HeaderStruct getHeaderStruct() {
        return header;
    }

    /**
     * Counts string lengths in chars, not encoded bytes. With a header of H bytes and strings of
     * length 8, 8, 8, 8 and 4, the POU block starts at H + 36 + 36.
     */
    public int getPousOffset() {
        return (header.size() + ladderOffset.size()) + name.length() + date.length()
            + time.length() + author.length() + uploadPassword.length();
    }

    /**
     * Each getter trims the value, while its setter stores whatever alignString returns, so the
     * stored string and the returned string can differ.
     */
    public String getAuthor() {
        return author.trim();
    }

    public void setAuthor(final String author) {
        this.author = alignString(author);
    }

    public String getDate() {
        return date.trim();
    }

    public void setDate(final String date) {
        this.date = alignString(date);
    }

    public String getName() {
        return name.trim();
    }

    public void setName(final String name) {
        this.name = alignString(name);
    }

    public String getTime() {
        return time.trim();
    }

    public void setTime(final String time) {
        this.time = alignString(time);
    }

    /**
     * Unlike the other strings, the password is stored as given, with no alignString call and no
     * trim.
     */
    public String getUploadPassword() {
        return uploadPassword;
    }

    public void setUploadPassword(String uploadPassword) {
        this.uploadPassword = uploadPassword;
    }

    public byte[] getPous() {
        return pous;
    }

    public void setPous(byte[] pous) {
        this.pous = pous;
    }

    public byte[] getUfbCallTable() {
        return ufbCallTable;
    }

    public void setUfbCallTable(byte[] ufbCallTable) {
        this.ufbCallTable = ufbCallTable;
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
     * The task counts have no fields of their own here; they live in the offset table's task
     * sub-structs and are written inside that table.
     */
    public byte getNumSysTask() {
        return ladderOffset.sysTaskOffset.num;
    }

    public void setNumSysTask(byte numSysTask) {
        ladderOffset.sysTaskOffset.num = numSysTask;
    }

    public byte getNumT100usTask() {
        return ladderOffset.t100usTaskOffset.num;
    }

    public void setNumT100usTask(byte numT100usTask) {
        ladderOffset.t100usTaskOffset.num = numT100usTask;
    }

    public byte getNumEint1Task() {
        return ladderOffset.eint1TaskOffset.num;
    }

    public void setNumEint1Task(byte numEint1Task) {
        ladderOffset.eint1TaskOffset.num = numEint1Task;
    }

    public byte getNumEint3Task() {
        return ladderOffset.eint3TaskOffset.num;
    }

    public void setNumEint3Task(byte numEint3Task) {
        ladderOffset.eint3TaskOffset.num = numEint3Task;
    }

    @Override
    public short crc16() {
        return crc16;
    }

    /**
     * The trailing 4 bytes follow taskPouCalls: two bytes left at zero by the buffer, then the two
     * CRC bytes at size - 2. Any null string or array makes this throw NullPointerException.
     */
    private int ladderCodeStructSize() {
        return header.size() + ladderOffset.size() + name.length() + date.length()
            + time.length() + author.length() + uploadPassword.length() + pous.length
            + ufbCallTable.length + pouCallTable.length + sysTaskConfig.length + t100usTaskConfig
            .length + eint1TaskConfig.length + eint3TaskConfig.length + taskPouCalls.length + 4;
    }

    @Override
    protected int size() {
        return ladderCodeStructSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // Java checks this assert only when assertions are enabled; otherwise a null field fails
        // at the next line with a NullPointerException.
        assert author != null && name != null && time != null && date != null && uploadPassword
            != null;

        // The size must be set before allocation, because the header bytes written later carry
        // this total.
        header.setSize(ladderCodeStructSize());

        ByteBuffer buffer = ByteBuffer.allocate(header.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Skips the header and the offset table, which are filled in only after every body offset
        // is known.
        buffer.position(header.size() + ladderOffset.size());

        // Each info offset and length is cast to byte, so only the low eight bits of the position
        // or length are kept.
        ladderOffset.infoOffset.nameOffset = (byte) buffer.position();
        ladderOffset.infoOffset.nameLen = (byte) this.name.length();
        buffer.put(this.name.getBytes(StandardCharsets.ISO_8859_1));

        ladderOffset.infoOffset.dateOffset = (byte) buffer.position();
        ladderOffset.infoOffset.dateLen = (byte) this.date.length();
        buffer.put(this.date.getBytes());

        ladderOffset.infoOffset.timeOffset = (byte) buffer.position();
        ladderOffset.infoOffset.timeLen = (byte) this.time.length();
        buffer.put(this.time.getBytes());

        ladderOffset.infoOffset.authorOffset = (byte) buffer.position();
        ladderOffset.infoOffset.authorLen = (byte) this.author.length();
        buffer.put(this.author.getBytes(StandardCharsets.ISO_8859_1));

        ladderOffset.infoOffset.uploadPasswordOffset = (byte) buffer.position();
        ladderOffset.infoOffset.uploadPasswordLen = (byte) this.uploadPassword.length();
        buffer.put(this.uploadPassword.getBytes());

        // The POU and UFB offsets are cast to short, while the POU call table and task offsets
        // take the full int position.
        ladderOffset.pouInfoOffset.pousOffset = (short) buffer.position();
        buffer.put(pous);

        ladderOffset.pouInfoOffset.ufbCallTable = (short) buffer.position();
        buffer.put(ufbCallTable);

        ladderOffset.pouInfoOffset.pouCallTable = buffer.position();
        buffer.put(pouCallTable);

        // Each of the four task counts must have been set to a positive value before writing.
        assert (ladderOffset.sysTaskOffset.num > 0 && ladderOffset.t100usTaskOffset.num > 0
            && ladderOffset.eint1TaskOffset.num > 0 && ladderOffset.eint3TaskOffset.num > 0);

        ladderOffset.sysTaskOffset.taskOffset = buffer.position();
        buffer.put(sysTaskConfig);

        ladderOffset.t100usTaskOffset.taskOffset = buffer.position();
        buffer.put(t100usTaskConfig);

        ladderOffset.eint1TaskOffset.taskOffset = buffer.position();
        buffer.put(eint1TaskConfig);

        ladderOffset.eint3TaskOffset.taskOffset = buffer.position();
        buffer.put(eint3TaskConfig);

        // No offset is recorded for this block; it starts at eint3TaskOffset.taskOffset plus
        // eint3TaskConfig.length.
        buffer.put(taskPouCalls);

        // The header is serialized into a temporary stream and copied over the first bytes of the
        // buffer, now that its size field is final.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(
            header.size())) {
            header.writeObject(baos);
            buffer.position(0);
            buffer.put(baos.toByteArray());
        }

        // The table is written only now, because its offsets were filled in while the body was
        // laid out above; it goes right after the header.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(
            ladderOffset.size())) {
            ladderOffset.writeObject(baos);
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
        // Writes the whole backing array, so rewind() has no effect on what is written.
        s.write(buffer.array(), 0, header.getSize());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        // Leitura não implementada.
    }

    /**
     * An inner class, so each instance belongs to its enclosing LadderCodeStruct.
     */
    protected class LadderOffsetCodeStruct extends AbstractStruct {

        /**
         * size() returns this fixed value whatever the sub-structs write, and the outer class
         * reserves exactly this much room for the table.
         */
        private static final int LADDER_OFFSET_CODE_STRUCT_SIZE = 36;

        protected final InfoOffsetCodeStruct infoOffset = new InfoOffsetCodeStruct();
        protected final PouInfoOffsetCodeStruct pouInfoOffset = new PouInfoOffsetCodeStruct();
        protected final TaskOffsetCodeStruct sysTaskOffset
            = new TaskOffsetCodeStruct();
        protected final TaskOffsetCodeStruct t100usTaskOffset
            = new TaskOffsetCodeStruct();
        protected final TaskOffsetCodeStruct eint1TaskOffset
            = new TaskOffsetCodeStruct();
        protected final TaskOffsetCodeStruct eint3TaskOffset
            = new TaskOffsetCodeStruct();

        @Override
        protected int size() {
            return LADDER_OFFSET_CODE_STRUCT_SIZE;
        }

        /**
         * The sub-structs are written in this order, which fixes their positions inside the
         * 36-byte table.
         */
        @Override
        protected void writeObject(OutputStream s) throws IOException {
            this.infoOffset.writeObject(s);
            pouInfoOffset.writeObject(s);
            sysTaskOffset.writeObject(s);
            t100usTaskOffset.writeObject(s);
            eint1TaskOffset.writeObject(s);
            eint3TaskOffset.writeObject(s);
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
