/*
 * Builds a whole log event image. It writes a header with a fixed id and the given revision, a
 * 16-bit event count, and two padding bytes. Then come all config records, all control records,
 * all TVar lists and all file names, followed by a CRC-16. writeObject first stores each event's
 * absolute offsets in its config, then serializes everything into one little-endian buffer.
 * crc16() returns the checksum from the most recent writeObject.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpscompilerapi.struct.TVar;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class LogEventStructR2 extends LogEventStruct {

    protected final int HEADER_ID = 0x454C3350;

    private final HeaderStructR2 headerStructR2 = new HeaderStructR2();

    /**
     * addLogEventList puts every event here, and all writing in this class reads this list.
     */
    protected final List<SingleLogEventR2> logEventListR2;

    public LogEventStructR2(short revision) {
        this.headerStructR2.setId(HEADER_ID);
        this.headerStructR2.setRevision(revision);
        this.logEventListR2 = new ArrayList<>();
    }

    @Override
    public short crc16() {
        return this.crc16;
    }

    @Override
    protected int size() {
        throw new IllegalStateException("Not implemented.");
    }

    @Override
    public SingleLogEventR2 addLogEventList(LogEventControlStruct logEventsControl, 
        LogEventConfigStruct logEventsConfig,
        String nameList,
        List<TVar> tVarList
    ) {
        // The assert runs only when assertions are enabled; otherwise a wrong config type fails at
        // the cast with ClassCastException.
        assert logEventsConfig instanceof LogEventConfigStructR2;

        SingleLogEventR2 singleLogEventR2 = new SingleLogEventR2(logEventsControl, (LogEventConfigStructR2) logEventsConfig, nameList, tVarList);
        logEventListR2.add(singleLogEventR2);

        return singleLogEventR2;
    }

    /**
     * Writes only the control records, back to back in insertion order, separately from the full
     * image.
     */
    @Override
    public void writeLogEventControl(OutputStream s) throws IOException {
        for (SingleLogEventR2 logEvent : logEventListR2) {
            logEvent.getLogEventsControl().writeObject(s);
        }
    }

    /**
     * Escreve os dados da estrutura em um OutputStream.
     *
     * @param s OutputStream para escrever os dados da estrutura.
     * @throws IOException Exceção com erro de leitura, etc.
     */
    @Override
    public void writeObject(OutputStream s) throws IOException {
        // Uses 32-byte configs and the base 556-byte control size.
        writeObject(
            LogEventConfigStructR2.LOG_EVENT_CONFIG_SIZE_R2, 
            LogEventControlStruct.LOG_EVENT_CONTROL_SIZE, 
            s
        );
    }

    /**
     * The stored offsets match the written bytes only if every config writes exactly
     * logEventConfigSize bytes and every control exactly logEventControlSize bytes.
     */
    protected final void writeObject(int logEventConfigSize, int logEventControlSize, OutputStream s) throws IOException {
        int logEventsTVarSize = 0;
        for (SingleLogEventR2 logEvent : logEventListR2) {
            logEventsTVarSize += logEvent.getTVarList().size();
        }

        // Cast because the count is written as two bytes; more than 32767 events would wrap
        // negative.
        short num = (short) logEventListR2.size();

        // Offsets count from the start of the header. With 2 events, controls start at header + 4
        // + 2*32 = header + 68. TVars start at header + 68 + 2*556 = header + 1180, and file names
        // follow all TVar bytes.
        int offsetLogControl = headerStructR2.size() + 4 + num * logEventConfigSize;
        int offsetTVar = offsetLogControl + num * logEventControlSize;
        int offsetFileName = offsetTVar + logEventsTVarSize;

        for (SingleLogEventR2 logEvent : logEventListR2) {
            logEvent.getLogEventsConfig().setDwOfsLogControl(offsetLogControl);
            logEvent.getLogEventsConfig().setDwOfsTVars(offsetTVar);
            logEvent.getLogEventsConfig().setDwOfsFileName(offsetFileName);

            offsetLogControl += logEventControlSize;
            offsetTVar += logEvent.getTVarList().size();
            offsetFileName += logEvent.getFileName().size();
        }

        // The 4 extra bytes after the file names hold two zero bytes and then the 2-byte CRC.
        headerStructR2.setSize(offsetFileName + 4);

        ByteBuffer buffer = ByteBuffer.allocate(headerStructR2.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStructR2.size())) {
            headerStructR2.writeObject(output);
            buffer.put(output.toByteArray());
        }

        buffer.putShort(num);
        buffer.put(new byte[2]);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            for (SingleLogEventR2 logEvent : logEventListR2) {
                logEvent.getLogEventsConfig().writeObject(output);
            }
            for (SingleLogEventR2 logEvent : logEventListR2) {
                logEvent.getLogEventsControl().writeObject(output);
            }
            for (SingleLogEventR2 logEvent : logEventListR2) {
                logEvent.getTVarList().writeObject(output);
            }
            for (SingleLogEventR2 logEvent : logEventListR2) {
                logEvent.getFileName().writeObject(output);
            }
            buffer.put(output.toByteArray());
        }

        // The CRC covers every byte except the last two, including the two zero bytes. It is then
        // written into those last two bytes.
        buffer.position(headerStructR2.getSize() - 2);
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, headerStructR2.getSize() - 2, false);
        buffer.putShort(crc16);

        buffer.rewind();
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        // Ignore this method.
    }

    public class SingleLogEventR2 extends SingleLogEvent {

        private final LogEventConfigStructR2 logEventsConfigR2;

        /**
         * Construtor da classe.
         *
         * @param logEventsControl Estrutura de controle do Log Event.
         * @param logEventsConfigR2 Estrutura de configuração do Log Event.
         * @param nameList Lista de nome dos VAR do Log Event.
         * @param tVarList Lista de blocos de dados com variaveis do Log Event.
         */
        public SingleLogEventR2(LogEventControlStruct logEventsControl, 
            LogEventConfigStructR2 logEventsConfigR2, 
            String nameList,  
            List<TVar> tVarList
        ) {
            super(logEventsControl, logEventsConfigR2, nameList, tVarList);
            this.logEventsConfigR2 = logEventsConfigR2;
        }

        @Override
        public LogEventConfigStructR2 getLogEventsConfig() {
            return this.logEventsConfigR2;
        }

    }
}
