package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import net.pelmevia.wps.wpsutilities.communication.CRC;

/**
 * Estrutura de dados da coleção de binários do ladder.
 * 
 */
public class LadderCodeStructR4 extends LadderCodeStruct {

    /**
     * Revisão da Header.
     */
    private final short HEADER_REVISION = 5;

    /** Estrutura com os offsets da informações contidas no arquivo. */
    private final LadderOffsetCodeStructR4 ladderOffsetR4 = new LadderOffsetCodeStructR4();

    /** Configuração dos eventos de log. */
    protected byte[] logEventsConfig;

    /**
     * Construtor.
     */
    public LadderCodeStructR4() {
        // The revision has to be set after super() so this layout's header revision replaces
        // whatever the base constructor put there.
        super();
        header.setRevision(HEADER_REVISION);
    }

    /**
     * Retorna a configuração dos eventos de log.
     * @return A configuração
     */
    public byte[] getLogEventsConfig() {
        return logEventsConfig;
    }

    /**
     * Define a configuração dos eventos de log.
     * @param logEventsConfig A configuração
     */
    public void setLogEventsConfig(byte[] logEventsConfig) {
        this.logEventsConfig = logEventsConfig;
    }

    /**
     * Retorna a quantidade de eventos de log.
     * @return a quantidade de eventos de log
     */
    public byte getNumLogEvents() {
        return ladderOffsetR4.logEventsOffset.num;
    }

    /**
     * Define a quantidade de eventos de log.
     * @param numlogEvents a quantidade de eventos de log
     */
    public void setNumLogEvents(byte numlogEvents) {
        ladderOffsetR4.logEventsOffset.num = numlogEvents;
    }

    @Override
    public int getPousOffset() {
        return header.size() + ladderOffsetR4.size() + name.length() + date.length() + time.length()
                + author.length() + uploadPassword.length();
    }

    /**
     * Retorna o tamanho da estrutura de dados desta classe.
     * @return o tamanho
     */
    private int ladderCodeStructSize() {
        // The total is the exact byte count the buffer in writeObject is allocated with. Every
        // block that writeObject puts must be counted here, or put() will overflow the buffer.
        int size = header.size();
        size += ladderOffsetR4.size();
        // String lengths are counted in chars; writeObject writes name, author and password as
        // ISO-8859-1, one byte per character, so the two match.
        size += name.length();
        size += date.length();
        size += time.length();
        size += author.length();
        size += uploadPassword.length();
        size += pous.length;
        size += ufbCallTable.length;
        size += pouCallTable.length;
        size += sysTaskConfig.length;
        size += t100usTaskConfig.length;
        size += eint1TaskConfig.length;
        size += eint3TaskConfig.length;
        size += taskPouCalls.length;
        size += logEventsConfig.length;
        // The 4 extra bytes are the tail of the buffer, and the last 2 of them hold the CRC16. The
        // rest stay zero.
        size += 4;
        return size;
    }

    @Override
    protected int size() {
        return ladderCodeStructSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // Valida os valores dos atributos.
        assert author != null && name != null && time != null && date != null && uploadPassword != null;
        // Define o tamanho real da estrutura.
        header.setSize(ladderCodeStructSize());
        // Aloca o buffer individualmente para garantir o zero padding.
        ByteBuffer buffer = ByteBuffer.allocate(header.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Grava os dados das Infos.
        buffer.position(header.size() + ladderOffsetR4.size());
        // Info offsets and lengths are stored as single bytes. The header, the offset table and
        // all strings must therefore end within the first 127 bytes, and each string must be
        // shorter than 128 bytes. Otherwise the stored values wrap to negative numbers.
        ladderOffsetR4.infoOffset.nameOffset = (byte) buffer.position();
        ladderOffsetR4.infoOffset.nameLen = (byte) name.length();
        buffer.put(name.getBytes(StandardCharsets.ISO_8859_1));
        ladderOffsetR4.infoOffset.dateOffset = (byte) buffer.position();
        ladderOffsetR4.infoOffset.dateLen = (byte) date.length();
        buffer.put(date.getBytes());
        ladderOffsetR4.infoOffset.timeOffset = (byte) buffer.position();
        ladderOffsetR4.infoOffset.timeLen = (byte) time.length();
        buffer.put(time.getBytes());
        ladderOffsetR4.infoOffset.authorOffset = (byte) buffer.position();
        ladderOffsetR4.infoOffset.authorLen = (byte) author.length();
        buffer.put(author.getBytes(StandardCharsets.ISO_8859_1));
        ladderOffsetR4.infoOffset.uploadPasswordOffset = (byte) buffer.position();
        ladderOffsetR4.infoOffset.uploadPasswordLen = (byte) uploadPassword.length();
        buffer.put(uploadPassword.getBytes(StandardCharsets.ISO_8859_1));
        // Grava as POUs na função.
        ladderOffsetR4.pouInfoOffsetR4.pousOffset = (short) buffer.position();
        buffer.put(pous);
        // Grava a tabela de chamadas.
        ladderOffsetR4.pouInfoOffsetR4.ufbCallTable = (short) buffer.position();
        buffer.put(ufbCallTable);
        ladderOffsetR4.pouInfoOffsetR4.pouCallTable = buffer.position();
        buffer.put(pouCallTable);
        // Configuração da tarefa de inicialização.
        ladderOffsetR4.sysTaskOffsetR4.num = getNumSysTask();
        ladderOffsetR4.sysTaskOffsetR4.taskOffset = buffer.position();
        buffer.put(sysTaskConfig);
        // Configuração da tarefa de 100us.
        ladderOffsetR4.t100usTaskOffsetR4.num = getNumT100usTask();
        ladderOffsetR4.t100usTaskOffsetR4.taskOffset = buffer.position();
        buffer.put(t100usTaskConfig);
        // Configuração das rotinas de interrupção 0.
        ladderOffsetR4.eint1TaskOffsetR4.num = getNumEint1Task();
        ladderOffsetR4.eint1TaskOffsetR4.taskOffset = buffer.position();
        buffer.put(eint1TaskConfig);
        // Configuração das rotinas de interrupção 1.
        ladderOffsetR4.eint3TaskOffsetR4.num = getNumEint3Task();
        ladderOffsetR4.eint3TaskOffsetR4.taskOffset = buffer.position();
        buffer.put(eint3TaskConfig);
        // Configuração da tabela de chamadas por tarefa.
        buffer.put(taskPouCalls);
        // Configuração dos eventos de log.
        ladderOffsetR4.logEventsOffset.logEventsOffset = buffer.position();
        buffer.put(logEventsConfig);
        // Grava a Header 
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(header.size())) {
            // The header and the offset table are serialized last, after every offset field has
            // been filled in, and are copied over the space reserved at the front.
            header.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
        }
        // Grava os Offsets.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(ladderOffsetR4.size())) {
            ladderOffsetR4.writeObject(output);
            buffer.position(header.size());
            buffer.put(output.toByteArray());
        }
        // Grava o CRC16.
        buffer.position(header.getSize() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, header.getSize() - 2, false);
        buffer.putShort(crc16);
        // Move para o início do buffer para gravação no OS.
        buffer.rewind();
        s.write(buffer.array(), 0, header.getSize());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
    }

    /**
     * Estrutura das informações extras para verificação.
     */
    protected class LadderOffsetCodeStructR4 extends LadderOffsetCodeStruct {

        /**
         * Tamanho em bytes da estrutura de {@code LadderOffsetCodeStructR4}.
         */
        private static final int LADDER_OFFSET_CODE_STRUCT_SIZE_R4 = 60;
        /**
         * Definição do offset para a struct de infos das POUs.
         */
        protected final PouInfoOffsetCodeStructR4 pouInfoOffsetR4 = new PouInfoOffsetCodeStructR4();
        /**
         * Definição do offset para a tarefa de inicialização.
         */
        protected final TaskOffsetCodeStructR4 sysTaskOffsetR4 = new TaskOffsetCodeStructR4();
        /**
         * Definição do offset para a tarefa de controle de 100us.
         */
        protected final TaskOffsetCodeStructR4 t100usTaskOffsetR4 = new TaskOffsetCodeStructR4();
        /**
         * Definição do offset para a interrupção 0.
         */
        protected final TaskOffsetCodeStructR4 eint1TaskOffsetR4 = new TaskOffsetCodeStructR4();
        /**
         * Definição do offset para a interrupção 1.
         */
        protected final TaskOffsetCodeStructR4 eint3TaskOffsetR4 = new TaskOffsetCodeStructR4();
        /**
         * Definição do offset para a estrutura de configuração dos eventos de log.
         */
        protected final LogEventsOffsetCodeStructR4 logEventsOffset = new LogEventsOffsetCodeStructR4();

        @Override
        protected int size() {
            return LADDER_OFFSET_CODE_STRUCT_SIZE_R4;
        }

        @Override
        protected void writeObject(OutputStream s) throws IOException {
            // The write order defines the table layout that the offset fields are read back by.
            infoOffset.writeObject(s);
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
