/*
 * Holds one task's configuration and converts it to and from a fixed 56-byte record. writeObject
 * and readObject walk the fields in the same order and with the same byte order, so any field that
 * is added or moved must change both methods and the size constant together. The five TVar members
 * are final instances that callers fill through their getters. Each TVar is packed as a 4-byte
 * offset followed by four single bytes.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.TVar;

/**
 * Estrutura de configuração de uma task.
 */
public class TaskConfigStruct extends AbstractStruct {

    /**
     * Sum of the layout: 4 bytes for mode, priority and watchdog, 8 for taskDisable, 4 for the two
     * timings, 32 for the four remaining TVars, 4 single-byte settings and 2 shorts, so
     * 4+8+4+32+4+4 = 56.
     */
    public static final int TASKCONFIGSTRUCT_SIZE = 56;

    protected byte mode;
    protected byte priority;
    protected short watchdog;

    /**
     * This has no setter; the instance is final, and its parts are changed through getTaskDisable.
     */
    protected final TVar taskDisable = new TVar();
    protected short intervalTime;
    protected short startDelay;
    protected final TVar single = new TVar();
    protected final TVar count = new TVar();
    protected final TVar preset = new TVar();
    protected final TVar restart = new TVar();
    protected byte countSource;
    protected byte edgeType;
    protected byte numPous;
    protected byte sensitivityWatchdog;
    protected short taskControl;
    protected short pouCall;

    /**
     * Used by both writeObject and readObject, so a record must be read with the same order it was
     * written in.
     */
    protected ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getPriority() {
        return priority;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public short getWatchdog() {
        return watchdog;
    }

    public void setWatchdog(short watchdog) {
        this.watchdog = watchdog;
    }

    public TVar getTaskDisable() {
        return taskDisable;
    }

    public short getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(short intervalTime) {
        this.intervalTime = intervalTime;
    }

    public short getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(short startDelay) {
        this.startDelay = startDelay;
    }

    public TVar getSingle() {
        return single;
    }

    public TVar getCount() {
        return count;
    }

    public TVar getPreset() {
        return preset;
    }

    public TVar getRestart() {
        return restart;
    }

    public byte getCountSource() {
        return countSource;
    }

    public void setCountSource(byte countSource) {
        this.countSource = countSource;
    }

    public byte getEdgeType() {
        return edgeType;
    }

    public void setEdgeType(byte edgeType) {
        this.edgeType = edgeType;
    }

    public byte getNumPous() {
        return numPous;
    }

    public void setNumPous(byte numPous) {
        this.numPous = numPous;
    }

    public byte getSensitivityWatchdog() {
        return sensitivityWatchdog;
    }

    public void setSensitivityWatchdog(byte sensitivityWatchdog) {
        this.sensitivityWatchdog = sensitivityWatchdog;
    }

    public short getTaskControl() {
        return taskControl;
    }

    public void setTaskControl(short taskControl) {
        this.taskControl = taskControl;
    }

    public short getPouCall() {
        return pouCall;
    }

    public void setPouCall(short pouCall) {
        this.pouCall = pouCall;
    }

    /**
     * Tamanho total em bytes do objeto
     * @return size em bytes
     */
    @Override
    public int size() {
        return TASKCONFIGSTRUCT_SIZE;
    }

    /**
     * Escreve o objeto na saída em formato binário, esperado de acordo com a {@code revision}
     *
     * @param s saída para escrita do objeto
     * @throws java.io.IOException caso ocorra algum erro de IO
     */
    @Override
    public void writeObject(OutputStream s) throws IOException {
        // Sized exactly to the record; putting more than 56 bytes would throw
        // BufferOverflowException, so the field sequence below must add up to the constant.
        final ByteBuffer buffer = ByteBuffer.allocate(TASKCONFIGSTRUCT_SIZE);
        buffer.order(byteOrder);

        buffer.put(mode);
        buffer.put(priority);
        buffer.putShort(watchdog);

        // taskDisable occupies bytes 4 to 11: the offset int first, then ibase, position, type and
        // len.
        buffer.putInt(taskDisable.getOffset());
        buffer.put(taskDisable.getIbase());
        buffer.put(taskDisable.getPosition());
        buffer.put(taskDisable.getType());
        buffer.put(taskDisable.getLen());

        // The two timing shorts sit at bytes 12 to 15.
        buffer.putShort(intervalTime);
        buffer.putShort(startDelay);

        // single, count, preset and restart follow at bytes 16, 24, 32 and 40, each 8 bytes long
        // and in the same TVar order.
        buffer.putInt(single.getOffset());
        buffer.put(single.getIbase());
        buffer.put(single.getPosition());
        buffer.put(single.getType());
        buffer.put(single.getLen());

        buffer.putInt(count.getOffset());
        buffer.put(count.getIbase());
        buffer.put(count.getPosition());
        buffer.put(count.getType());
        buffer.put(count.getLen());

        buffer.putInt(preset.getOffset());
        buffer.put(preset.getIbase());
        buffer.put(preset.getPosition());
        buffer.put(preset.getType());
        buffer.put(preset.getLen());

        buffer.putInt(restart.getOffset());
        buffer.put(restart.getIbase());
        buffer.put(restart.getPosition());
        buffer.put(restart.getType());
        buffer.put(restart.getLen());

        // Four single-byte settings sit at bytes 48 to 51, then taskControl at 52 and pouCall at
        // 54, ending exactly at 56.
        buffer.put(countSource);
        buffer.put(edgeType);
        buffer.put(numPous);
        buffer.put(sensitivityWatchdog);
        buffer.putShort(taskControl);
        buffer.putShort(pouCall);

        // The whole backing array is written, 56 bytes.
        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(TASKCONFIGSTRUCT_SIZE);
        buffer.order(byteOrder);

        // The stream fills the backing array directly without moving the buffer position, and
        // decoding then starts from position 0.
        s.read(buffer.array());

        buffer.rewind();

        // The reads mirror writeObject field for field, and each get advances the position by that
        // field's width.
        mode = buffer.get();
        priority = buffer.get();
        watchdog = buffer.getShort();

        // taskDisable is read back from bytes 4 to 11 in the same order it was written.
        taskDisable.setOffset(buffer.getInt());
        taskDisable.setIbase(buffer.get());
        taskDisable.setPosition(buffer.get());
        taskDisable.setType(buffer.get());
        taskDisable.setLen(buffer.get());

        intervalTime = buffer.getShort();
        startDelay = buffer.getShort();

        single.setOffset(buffer.getInt());
        single.setIbase(buffer.get());
        single.setPosition(buffer.get());
        single.setType(buffer.get());
        single.setLen(buffer.get());

        count.setOffset(buffer.getInt());
        count.setIbase(buffer.get());
        count.setPosition(buffer.get());
        count.setType(buffer.get());
        count.setLen(buffer.get());

        preset.setOffset(buffer.getInt());
        preset.setIbase(buffer.get());
        preset.setPosition(buffer.get());
        preset.setType(buffer.get());
        preset.setLen(buffer.get());

        restart.setOffset(buffer.getInt());
        restart.setIbase(buffer.get());
        restart.setPosition(buffer.get());
        restart.setType(buffer.get());
        restart.setLen(buffer.get());

        countSource = buffer.get();
        edgeType = buffer.get();
        numPous = buffer.get();
        sensitivityWatchdog = buffer.get();
        taskControl = buffer.getShort();
        pouCall = buffer.getShort();
    }

    /**
     * Calcula o CRC do objeto.
     *
     * @return valor em short do CRC do objeto.
     */
    @Override
    protected short crc16() {
        // crc16 is not available for this record and always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
