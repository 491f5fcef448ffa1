package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.StringStruct;
import net.pelmevia.wps.wpscompilerapi.struct.TVar;
import net.pelmevia.wps.wpscompilerapi.struct.TVarListStruct;

/**
 * Collects log events and writes them as consecutive sections: all configs, then all TVar lists,
 * then all file names.
 */
public class LogEventStruct extends AbstractStruct {

    public static final String VAR_LOGEVENT_CONTROL_FILE_NAME = "logEvents.logeventcontrol";
    public static final String LOGEVENTS_FILE_NAME = "logEvents.lgevs";

    private final List<SingleLogEvent> logEventList = new ArrayList<>();

    protected short crc16;

    /**
     * Adiciona um vetor de log event a estrutura.
     *
     * @param logEventsControl Estrutura de controle do Log Event.
     * @param logEventsConfig Estrutura de configuração do Log Event.
     * @param nameList Lista com o nome dos VAR do Log Event.
     * @param tVarList Lista com os blocos de dados com variaveis do Log Event.
     * @return Retorna o objeto instanciado.
     */
    public SingleLogEvent addLogEventList(LogEventControlStruct logEventsControl, 
        LogEventConfigStruct logEventsConfig,
        String nameList,
        List<TVar> tVarList
    ) {
        SingleLogEvent singleLogEvent = new SingleLogEvent(logEventsControl, logEventsConfig, nameList, tVarList);
        // The order of insertion sets the order of the records and of the offsets written into
        // each config.
        logEventList.add(singleLogEvent);

        return singleLogEvent;
    }

    /**
     * Retorna o valor calculado do CRC de 16-bit. O valor é calculado depois de chamar writeObject(OutputStream s) e
     * caso esteja na mesma execução, o método deve ser chamado após este.
     *
     * @return Retorna o valor calculado do CRC de 16-bit.
     */
    public short crc16() {
        return this.crc16;
    }

    @Override
    protected int size() {
        throw new IllegalStateException("Not implemented.");
    }

    /**
     * Writes the control blocks in insertion order, in the separate control stream.
     */
    public void writeLogEventControl(OutputStream s) throws IOException {
        for (SingleLogEvent logEvent : logEventList) {
            logEvent.logEventsControl.writeObject(s);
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
        // The TVar sizes are summed first because the file-name section starts only after every
        // TVar list.
        int logEventsTVarSize = 0;
        for (SingleLogEvent logEvent : logEventList) {
            logEventsTVarSize += logEvent.getTVarList().size();
        }
        int offsetLogControl = 0;
        // This assumes 28 bytes per config record; for example, 3 events put the TVars at offset
        // 84.
        int offsetTVar = 28 * logEventList.size();
        // For example, 3 events whose TVar lists total 40 bytes put the first name at 84 + 40 =
        // 124.
        int offsetFileName = offsetTVar + logEventsTVarSize;
        for (SingleLogEvent logEvent : logEventList) {
            // The offsets must be stored before any config is written, because each config
            // serializes them.
            logEvent.getLogEventsConfig().setDwOfsLogControl(offsetLogControl);
            logEvent.getLogEventsConfig().setDwOfsTVars(offsetTVar);
            logEvent.getLogEventsConfig().setDwOfsFileName(offsetFileName);

            // Control offsets are counted in the separate control stream, stepping by
            // LOG_EVENT_CONTROL_SIZE (556).
            offsetLogControl += LogEventControlStruct.LOG_EVENT_CONTROL_SIZE;
            offsetTVar += logEvent.tVarList.size();
            offsetFileName += logEvent.fileName.size();
        }

        for (SingleLogEvent logEvent : logEventList) {
            logEvent.getLogEventsConfig().writeObject(s);
        }

        for (SingleLogEvent logEvent : logEventList) {
            logEvent.getTVarList().writeObject(s);
        }

        for (SingleLogEvent logEvent : logEventList) {
            logEvent.getFileName().writeObject(s);
        }
    }

    public void readObject(InputStream s) throws IOException {
        // Ignore this method.
    }    

    /**
     * Groups one event's control, config, name string and TVar list; the name and list are wrapped
     * on construction.
     */
    public class SingleLogEvent {
        private final LogEventControlStruct logEventsControl;
        private final LogEventConfigStruct logEventsConfig;
        private final StringStruct fileName;
        private final TVarListStruct tVarList;

        /**
         *
         * @param logEventsControl Estrutura de controle do Log Event.
         * @param logEventsConfig Estrutura de configuração do Log Event.
         * @param nameList Lista com o nome dos VAR do Log Event.
         * @param tVarList Lista com os blocos de dados com variaveis do Log Event.
         */
        public SingleLogEvent(LogEventControlStruct logEventsControl,
            LogEventConfigStruct logEventsConfig,
            String nameList,
            List<TVar> tVarList)
        {
            this.logEventsControl = logEventsControl;
            this.logEventsConfig = logEventsConfig;
            this.fileName = new StringStruct(nameList);
            this.tVarList = new TVarListStruct(tVarList);
        }

        /**
         * @return the logEventsControl
         */
        public LogEventControlStruct getLogEventsControl() {
            return logEventsControl;
        }

        /**
         * @return the logEventsConfig
         */
        public LogEventConfigStruct getLogEventsConfig() {
            return logEventsConfig;
        }

        /**
         * @return the fileName
         */
        public StringStruct getFileName() {
            return fileName;
        }

        /**
         * @return the tVarList
         */
        public TVarListStruct getTVarList() {
            return tVarList;
        }
    }
}
