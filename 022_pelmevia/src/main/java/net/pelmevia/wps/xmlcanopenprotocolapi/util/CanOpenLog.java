package net.pelmevia.wps.xmlcanopenprotocolapi.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.wpsutilities.Log;

import org.openide.util.Exceptions;

/**
 * Utilitário para gerenciar e exibir mensagens de log no contexto dos CANopen
 * Master e Slaves.
 */
public class CanOpenLog {

    public static enum LogLevel {
        /**
         * Use para logs de funções normais que passaram. Estes são mostrados
         * para informar o sucesso da ação tomada pelo usuário.
         */
        INFO,
        /**
         * Use para mensagens de atenção que não necessariamente criam exception
         * ou erro para o usuário.
         */
        WARN,
        /**
         * Use para logs de erros. São mostrados sem nível e timestamp.
         */
        ERROR
    }

    public static class LogMessage {

        private final LogLevel level;
        private final String message;
        private final long timestamp;

        /**
         * The timestamp is taken at construction, so it records when the message was queued rather
         * than when it is shown.
         */
        public LogMessage(LogLevel level, String message) {
            this.level = level;
            this.message = message;
            this.timestamp = System.currentTimeMillis();
        }

        public LogLevel getLevel() {
            return level;
        }

        public String getMessage() {
            return message;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            // %tT prints the timestamp as HH:MM:SS local time, for example "[WARN][17:30:01]
            // text".
            return String.format("[%s][%tT] %s", level, timestamp, message);
        }
    }

    /**
     * A lista de mensagens de log é sincronizada para garantir a segurança em
     * um ambiente de múltiplas threads.
     */
    private static final List<LogMessage> messageList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Adiciona uma mensagem de log à lista.
     *
     * @param level O nível de severidade do log.
     * @param msg A mensagem a ser registrada.
     */
    public static void addMessage(LogLevel level, String msg) {
        // Null and blank messages are dropped silently so the output panel never gets empty lines.
        if (msg == null || msg.isBlank()) {
            return;
        }
        // Garante que a operação na lista sincronizada seja atômica
        messageList.add(new LogMessage(level, msg));
    }

    /**
     * Adiciona uma mensagem de informação (INFO).
     *
     * @param msg A mensagem.
     */
    public static void info(String msg) {
        addMessage(LogLevel.INFO, msg);
    }

    /**
     * Adiciona uma mensagem de atenção (WARN).
     *
     * @param msg A mensagem.
     */
    public static void warn(String msg) {
        addMessage(LogLevel.WARN, msg);
    }

    /**
     * Adiciona uma mensagem de erro (ERROR).
     *
     * @param msg A mensagem.
     */
    public static void error(String msg) {
        addMessage(LogLevel.ERROR, msg);
    }

    /**
     * Reproduz todas as mensagens de log armazenadas na tela de saída do
     * NetBeans (usando a classe Log), aplicando formatação, e então
     * limpa a lista para a próxima execução.
     */
    public static void showLogMessages() {
        // With nothing queued, the log panel is neither shown nor reset, so the previous output
        // stays visible.
        if (messageList.isEmpty()) {
            return;
        }

        // Mostra o painel de Log do NetBeans e limpa seu conteúdo anterior.
         Log.show();
         
         // A failed reset is only reported, and the new messages are still appended after the old
         // content.
         try {
             Log.reset();
         } catch (IOException ex) {
             Exceptions.printStackTrace(ex);
         }

        // Itera e aplica a formatação
        synchronized (messageList) {
            for (LogMessage logMsg : messageList) {
                // Obtém o formato da mensagem (ex: "[INFO][17:30:01] Falha de conexão Master")
                switch (logMsg.getLevel()) {
                    case INFO:
                        // INFO: Reproduz como Informação, com timestamp
                        Log.putString(logMsg.toString());
                        break;
                    case WARN:
                        // WARN: Reproduz como Log com prefixo [WARN]
                        Log.putString(logMsg.toString());
                        break;
                    case ERROR:
                        // ERROR: Reproduz apenas a mensagem, sem prefixo e timestamp
                        Log.putString(logMsg.getMessage());
                        break;
                    default:
                        break;
                }
            }
        }

        // Limpa a lista de mensagens para reportar a próxima execução
        clearMessages();
    }

    /**
     * Obtém uma lista imutável das mensagens de log do nível informado logadas
     * até o momento.
     *
     * @param level Filtra as mensagens de log pelo nível passado
     * @return um {@link List} de mensagems
     */
    public static List<LogMessage> getMessagesByLevel(LogLevel level) {
        synchronized (messageList) {
            // toList returns an unmodifiable snapshot, and the lock keeps it consistent while the
            // stream walks the list.
            return messageList.stream().filter((msg) -> msg.getLevel() == level).toList();
        }
    }

    /**
     * Limpa todas as mensagens de log.
     */
    public static void clearMessages() {
        messageList.clear();
    }

    /**
     * Obtém uma lista imutável de todas as mensagens de log logadas até o
     * momento.
     *
     * @return um {@link List} de mensagems
     */
    public static List<LogMessage> getMessages() {
        synchronized (messageList) {
            // This copy does not reflect later additions, and List.copyOf rejects null elements.
            return List.copyOf(messageList);
        }
    }
}
