package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.TVar;

public class LogEventStructR3 extends LogEventStruct {
    /**
     * This class keeps its own list; the base list stays empty.
     */
    private final List<SingleLogEventR3> logEventListR3 = new ArrayList<>();

    @Override
    public SingleLogEventR3 addLogEventList(LogEventControlStruct logEventsControl,

        LogEventConfigStruct logEventsConfig,
        String nameList,
        List<TVar> tVarList)
    {
        // This is checked only when assertions are enabled; otherwise a wrong type fails at the
        // cast.
        assert logEventsConfig instanceof LogEventConfigStructR3;

        SingleLogEventR3 singleLogEventR3 = new SingleLogEventR3(logEventsControl, (LogEventConfigStructR3) logEventsConfig, nameList, tVarList);
        logEventListR3.add(singleLogEventR3);

        return singleLogEventR3;
    }

    @Override
    public short crc16() {
        return this.crc16;
    }

    @Override
    public void writeLogEventControl(OutputStream s) throws IOException {
        for (SingleLogEvent logEvent : logEventListR3) {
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
    public final void writeObject(OutputStream s) throws IOException {
        int logEventsTVarSize = 0;
        for (SingleLogEvent logEvent : logEventListR3) {
            logEventsTVarSize += logEvent.getTVarList().size();
        }
        // Unlike R2, offsets are relative with no header, and controls are not in this stream.
        int offsetLogControl = 0;
        // The configs are 32 bytes each; for example, 2 events put the TVars at 64.
        int offsetTVar = LogEventConfigStructR3.LOG_EVENT_CONFIG_SIZE_R3 * logEventListR3.size();
        int offsetFileName = offsetTVar + logEventsTVarSize;
        for (SingleLogEventR3 logEvent : logEventListR3) {
            logEvent.getLogEventsConfig().setDwOfsLogControl(offsetLogControl);
            logEvent.getLogEventsConfig().setDwOfsTVars(offsetTVar);
            logEvent.getLogEventsConfig().setDwOfsFileName(offsetFileName);

            // This always steps by the base size of 556.
            offsetLogControl += LogEventControlStruct.LOG_EVENT_CONTROL_SIZE;
            offsetTVar += logEvent.getTVarList().size();
            offsetFileName += logEvent.getFileName().size();
        }

        for (SingleLogEvent logEvent : logEventListR3) {
            logEvent.getLogEventsConfig().writeObject(s);
        }

        for (SingleLogEvent logEvent : logEventListR3) {
            logEvent.getTVarList().writeObject(s);
        }

        for (SingleLogEvent logEvent : logEventListR3) {
            logEvent.getFileName().writeObject(s);
        }
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        // Ignore this method.
    }

    public class SingleLogEventR3 extends SingleLogEvent {
        protected final LogEventConfigStructR3 logEventsConfigR3;

        /**
         * Construtor da classe.
         *
         * @param logEventsControl Estrutura de controle do Log Event.
         * @param logEventsConfigR3 Estrutura de configuração do Log Event.
         * @param nameList Lista de nome dos VAR do Log Event.
         * @param tVarList Lista de blocos de dados com variaveis do Log Event.
         */
        public SingleLogEventR3(LogEventControlStruct logEventsControl,
            LogEventConfigStructR3 logEventsConfigR3,
            String nameList, 
            List<TVar> tVarList) {

            super(logEventsControl, logEventsConfigR3, nameList, tVarList);
            this.logEventsConfigR3 = logEventsConfigR3;
        }

        @Override
        public LogEventConfigStructR3 getLogEventsConfig() {
            return logEventsConfigR3;
        }
    }
}
