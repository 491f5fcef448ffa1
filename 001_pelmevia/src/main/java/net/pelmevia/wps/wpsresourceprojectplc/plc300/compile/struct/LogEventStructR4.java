package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.TVar;

/**
 * Same file layout as R2, but with the larger 560-byte R2 control blocks.
 */
public class LogEventStructR4 extends LogEventStructR2 {
    public LogEventStructR4(short revision) {
        super(revision);
    }

    @Override
    public SingleLogEventR4 addLogEventList(LogEventControlStruct logEventsControl,
        LogEventConfigStruct logEventsConfig,
        String nameList,
        List<TVar> tVarList)
    {
        assert logEventsConfig instanceof LogEventConfigStructR2;
        // Both types are checked only when assertions are enabled; the casts below fail otherwise.
        assert logEventsControl instanceof LogEventControlStructR2;

        SingleLogEventR4 singleLogEventR4 = new SingleLogEventR4((LogEventControlStructR2) logEventsControl, (LogEventConfigStructR2) logEventsConfig, nameList, tVarList);
        // Events are stored in the inherited R2 list, so the inherited writeObject picks them up.
        logEventListR2.add(singleLogEventR4);

        return singleLogEventR4;
    }

    @Override
    public short crc16() {
        return this.crc16;
    }

    @Override
    public void writeLogEventControl(OutputStream s) throws IOException {
        for (SingleLogEvent logEvent : logEventListR2) {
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
        // Passing 560 as the control size moves the TVar and file-name offsets by 4 bytes per
        // event compared with R2.
        this.writeObject(LogEventConfigStructR2.LOG_EVENT_CONFIG_SIZE_R2, LogEventControlStructR2.LOG_EVENT_CONTROL_SIZE_R2, s);
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        // Ignore this method.
    }

    public class SingleLogEventR4 extends SingleLogEventR2 {
        private final LogEventControlStructR2 logEventsControlR2;

        /**
         * Construtor da classe.
         *
         * @param logEventsControl Estrutura de controle do Log Event.
         * @param logEventsConfig Estrutura de configuração do Log Event.
         * @param nameList Lista de nome dos VAR do Log Event.
         * @param tVarList Lista de blocos de dados com variaveis do Log Event.
         */
        public SingleLogEventR4(LogEventControlStructR2 logEventsControl,
            LogEventConfigStructR2 logEventsConfig,
            String nameList,
            List<TVar> tVarList)
        {
            super(logEventsControl, logEventsConfig, nameList, tVarList);
            this.logEventsControlR2 = logEventsControl;
        }

        @Override
        public LogEventControlStructR2 getLogEventsControl() {
            return logEventsControlR2;
        }
    }
}
