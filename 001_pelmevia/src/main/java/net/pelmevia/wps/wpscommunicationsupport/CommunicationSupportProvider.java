package net.pelmevia.wps.wpscommunicationsupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ChangeListener;

import net.pelmevia.wcomm.WCommProvider;
import net.pelmevia.wcomm.modbus.NegativeConfirmationException;
import net.pelmevia.wcomm.modbus.Register;
import net.pelmevia.wcomm.modbus.exception.ModbusExceptionResponseException;
import net.pelmevia.wcomm.modbus.exception.ModbusUnexpectedResponseException;
import net.pelmevia.wcomm.modbus.util.SDCardFileObject;
import net.pelmevia.wps.wpscommunicationsupport.gateway.AbstractGatewayConnectionClient;
import net.pelmevia.wps.wpscommunicationsupport.gateway.DefaultGatewayConnectionClient;
import net.pelmevia.wps.wpscommunicationsupport.gateway.GatewayConnectionClient;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationStatus;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Serviços Padrões de comunicação do projeto. Disponibiliza todas as operações
 * de comunicação da com o Dispositivo
 */
@SuppressWarnings({"checkstyle:AbbreviationAsWordInName", "checkstyle:AnonInnerLength", "checkstyle:NestedIfDepth", "checkstyle:ReturnCount"})
public class CommunicationSupportProvider implements ResourceLookup {

    private final ChangeSupport support = new ChangeSupport(this);

    /**
     * Chave para o endereço do gateway.
     */
    public static final String GATEWAY_ADDRESS_KEY = "gateway.address";

    /**
     * Chave para a porta de comunicação do gateway.
     */
    public static final String GATEWAY_PORT_KEY = "gateway.port";

    /**
     * Chave para o controle se o gateway deve ser iniciado ou não.
     */
    public static final String GATEWAY_START_STOP = "gateway.startStop";

    /**
     * Chave para o período de verificação de conexão com o gateway.
     */
    public static final String GATEWAY_CHECK_PERIOD = "gateway.connectionLostCheckPeriod";

    /**
     * Chave para a opção de tentativa de reconexão de comunicação com o
     * gateway.
     */
    public static final String GATEWAY_RETRY_OPTION = "gateway.connectionLostRetryOption";

    /**
     * Chave para a conexão com o gateway.
     */
    public static final String GATEWAY_CONNECTION_KEY = "gateway.connection";
    
    /**
     * Chave para o tamanho da exchange file 2.
     */
    public static final String GATEWAY_EXCHANGE_FILE_2_SIZE = "gateway.exchangeFile2Size";

    /**
     * Chave para o baudrate da conexão com o gateway.
     */
    public static final String GATEWAY_CONNECTION_BAUDRATE = "gateway.connection.baudrate";

    /**
     * Endereço padrão do gateway.
     */
    public static final String DEFAULT_GATEWAY_ADDRESS = "localhost";

    /**
     * Porta padrão do gateway.
     */
    public static final String DEFAULT_GATEWAY_PORT = "34502";

    /**
     * Conexão padrão com o gateway.
     */
    public static final String DEFAULT_GATEWAY_CONNECTION = "USB/@0";

    /**
     * Maximo tamanho da exchange file 2.
     */
    public static final int DEFAULT_MAX_EXCHANGE_FILE_2_SIZE = 8160;

    /**
     * Mínimo tamanho da exchange file 2.
     */
    public static final int DEFAULT_MIN_EXCHANGE_FILE_2_SIZE = 720;
    
    /**
     * Default para o controle se o gateway deve ser iniciado ou não.
     */
    public static final boolean DEFAULT_GATEWAY_START_STOP = true;

    /**
     * Período padrão de verificação da comunicação com o gateway.
     */
    public static final int DEFAULT_GATEWAY_CHECK_PERIOD = 4;

    private static final int MAX_BYTES_DATA_ACCESS = 54;

    private static final int DEFAULT_RETRY = 1;

    private static final byte READ_MODE = 1;
    private static final byte STORE_DATA_MODE = 4;

    private boolean fileTransfer = false;
    private final int maxQuantityOfRegisters;
    private ByteOrder ENDIANESS;
    private final GatewayConnectionClient gatewayConnectionClient;
    private final MonitoringFactory factory;
    private Resource resource;

    /**
     * Status de comunicação com o dispositivo.
     */
    public enum CommStatus {
        /**
         * Comunicação OK.
         */
        OK,
        /**
         * Identificação do sistema está incorreta.
         */
        RESOURCE,
        /**
         * Falha na comunicação com o gateway.
         */
        GATEWAY_CONNECTION,
        /**
         * Falha na comunicação com o dispositivo.
         */
        DEVICE_CONNECTION,
        /**
         * Identificação do sistema pré-definida está incorreta.
         */
        EQUIPMENT_ID,
        /**
         * Versões incorretas.
         */
        VERSION_ID,
        /**
         * Erro fatal de comunicação.
         */
        FATAL_ERROR,
    }

    /**
     * Construtor padrão para uso do Lookup.
     */
    public CommunicationSupportProvider() {
        this.gatewayConnectionClient = DefaultGatewayConnectionClient.getDefault();
        this.factory = new MonitoringFactory(this);
        this.maxQuantityOfRegisters = 1;
    }

    /**
     * Construtor com informações para operar com o gateway.
     *
     * @param resource informação dos dados do gateway e dispositivo
     */
    public CommunicationSupportProvider(Resource resource) {
        this.gatewayConnectionClient = new GatewayConnectionClient(resource);
        this.factory = new MonitoringFactory(this);
        // The register limit is read from the device name and version. The other constructors fix
        // it at 1.
        this.maxQuantityOfRegisters = EqmtInfo.getMaximumMultipleRegisterRequest(resource.getProperties().getDeviceName(),
                resource.getProperties().getDeviceVersion());
    }

    /**
     * Construtor com informações para operar com o gateway.
     *
     * @param address endereço do gateway
     * @param port porta de comunicação do gateway
     * @param connection tipo conexão do gateway com o dispositivo
     */
    public CommunicationSupportProvider(String address, String port, String connection) {
        this.gatewayConnectionClient = new GatewayConnectionClient(address, port, connection);
        this.factory = new MonitoringFactory(this);
        this.maxQuantityOfRegisters = 1;
    }

    /**
     * Retorna endianess do dispositivo.
     *
     * @return ByteOrder
     */
    public ByteOrder getEndianess() {
        // Resolved once and cached. Without a resource the device is assumed little-endian, and a
        // resource set later does not change a value that is already cached.
        if (ENDIANESS == null) {
            if (resource != null) {
                String deviceName = resource.getLookup().lookup(ResourceProperties.class).getDeviceName();
                ENDIANESS = DeviceConfig.getDeviceConfig(deviceName).getEndianess();
            } else {
                ENDIANESS = ByteOrder.LITTLE_ENDIAN;
            }
        }
        return ENDIANESS;
    }

    /**
     * Permite alterar aos dados do sistema.
     *
     * @param res Resource com dados do dispositivo
     */
    public void setResource(Resource res) {
        this.resource = res;
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy receives the same resource, and its register limit comes from that resource's
        // device name and version. A null resource throws in that constructor.
        CommunicationSupportProvider resourceLookup = new CommunicationSupportProvider(resource);
        resourceLookup.setResource(resource);
        return resourceLookup;
    }

    public Resource getResource() {
        return resource;
    }

    /**
     * Retorna o max de registradores que podem ser utilizados na transacao
     * MODBUS.
     *
     * @return int
     */
    public int getMaxQuantityOfRegisters() {
        return maxQuantityOfRegisters;
    }

    /**
     * Retorna o client de conexão com o gateway.
     *
     * @return AbstractGatewayConnectionClient
     */
    public AbstractGatewayConnectionClient getGatewayConnectionClient() {
        return gatewayConnectionClient;
    }

    /**
     * Retorna a fabrica de criação de monitoramento.
     *
     * @return MonitoringFactory
     */
    public MonitoringFactory getMonitoringManager() {
        return factory;
    }

    /**
     * Retorna a o objeto que salva o status do recurso.
     *
     * @return CommunicationStatus
     */
    private CommunicationStatus getCommunicationStatus() {
        return org.openide.util.Lookup.getDefault().lookup(CommunicationStatus.class);
    }

    /**
     * Checa o status da comunicação com o gateway usando a exception ocorrida
     * durante a comunicação.
     *
     * @param ex exception MODBUS ocorrida
     * @return Boolean
     */
    private boolean checkGateway(Exception ex) {
        // Only a negative confirmation whose message is exactly "Send Not OK" or "Read Not OK"
        // counts as a lost gateway. In that case the client is shut down and false is returned,
        // which the callers treat as permission to retry once. Any other exception returns true
        // and ends the retry loop.
        if (ex instanceof NegativeConfirmationException
                && ("Send Not OK".equals(ex.getMessage()) || "Read Not OK".equals(ex.getMessage()))) {
            gatewayConnectionClient.shutDownClient();
            return false;

        } else {
            return true;
        }

    }

    /**
     * Status que pode ser retornado após a execução de uma operação.
     */
    public enum Status {
        /**
         * Ação executada com sucesso.
         */
        OK,
        /**
         * Não houve resposta do gateway.
         */
        NO_RESPONSE,
        /**
         * Falha na conexão com o gateway.
         */
        NO_GATEWAY_CONNECTION,
        /**
         * Código de função desconhecida.
         */
        UNCONFIGURED_CONNECTION,
        /**
         * Resposta inesperada.
         */
        ERR_RESPONSE,
        /**
         * Processador não está em modo programação.
         */
        NOT_PROG_MODE,
        /**
         * Senha Errada.
         */
        ILLEGAL_PASSWORD,
        /**
         * Veloidade zero.
         */
        MOTOR_RUNNING,
        /**
         * Memoria flash erro.
         */
        FLASH_MEMORY_ERROR,
        /**
         * Dispositivo ocupado.
         */
        DEVICE_BUSY;
    }

    /**
     * Grava os dados no dispositivo. Método Padrão do gateway.
     *
     * @param sawnBits quantidade de bits
     * @param gwAddress endereço no gateway
     * @param significantByte se o byte é mais ou menos significativo
     * @param arrDataToWrite lista de bytes a serem lidos
     * @return Status
     */
    public Status writeData(short sawnBits, short gwAddress, boolean significantByte, byte[] arrDataToWrite) {
        getCommunicationStatus().read();
        switch (sawnBits) {
            case 1:
                return writeBit(gwAddress, arrDataToWrite[0]);
            case 8:
                return writeByte(gwAddress, significantByte, arrDataToWrite[0]);
            default:
                return writeWords(sawnBits, gwAddress, arrDataToWrite);
        }
    }

    private Status writeBit(short address, byte value) {
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().writeSingleCoil(address, (value != 0));
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    private Status writeByte(short address, boolean isMostSignificantByte, byte value) {
        // Keeps the byte that is not being written and replaces the other one. For the most
        // significant byte the and-mask is 0x00FF and the value moves to bits 8 to 15; for the
        // least significant byte the and-mask is 0xFF00 and the value stays in bits 0 to 7. A
        // negative value is sign-extended by the shift, so for the least significant byte its
        // upper bits also reach the or-mask.
        short andMask = (short) (0x000000FF << (isMostSignificantByte ? 0 : 8));
        short orMask = (short) (value << (isMostSignificantByte ? 8 : 0));
        return maskWriteRegister(address, andMask, orMask);
    }

    private Status maskWriteRegister(short address, short andMask, short orMask) {
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().maskWriteRegister(address, andMask, orMask);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    private Status writeWords(short sawnBits, short address, byte[] value) {
        short[] registers;
        // For big-endian devices the whole byte array is reversed first and then packed high byte
        // first, so the last input byte ends up as the high byte of the first register.
        if (getEndianess() == ByteOrder.BIG_ENDIAN) {
            byte[] newValue = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                newValue[value.length - i - 1] = value[i];
            }
            registers = toRegisters(newValue, sawnBits, false);
        } else {
            registers = toRegisters(value, sawnBits, true);
        }
        Status status;
        // Exactly 16 bits uses the single-register write; every other width, including widths
        // under 16 other than 1 and 8, goes through the multiple-register write.
        if (sawnBits == 16) {
            status = writeRegister(address, registers[0]);
        } else {
            status = writeRegisters(address, registers);
        }
        return status;
    }

    private Status writeRegister(short address, short value) {
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().writeSingleRegister(address, value);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    private Status writeRegisters(short gwAddress, short[] arrRegistersToWrite) {
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().writeMultipleRegisters(gwAddress, arrRegistersToWrite);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    private static short[] toRegisters(byte[] value, short sawnBits, boolean isLittleEndian) {
        // Rounds the bit count up to whole 16-bit registers, treating sawnBits as unsigned.
        // Example: 24 bits gives ceil(1.5) = 2 registers; 32 bits gives 2.
        int registercount = Double.valueOf(Math.ceil((sawnBits & 0x0000FFFF) / 16.0)).intValue();
        int reg = 0;
        int byteIndex = 0;
        short[] registers = new short[registercount];
        while (reg < registers.length) {
            // Builds one 16-bit register from two bytes per step. The byte taken from byteIndex + 1
            // (the high byte in little-endian mode, the low byte otherwise) repeats byteIndex when
            // that index is past the end, so an odd trailing byte fills the last register. Example:
            // sawnBits 32, bytes {0x11,0x22,0x33,0x44} little-endian give registers {0x2211, 0x4433}.
            registers[reg] = (short) ((value[byteIndex + ((isLittleEndian && (((value.length - 1) > byteIndex))) ? 1 : 0)] << 8) & 0x0000FF00);
            registers[reg] |= (short) (value[byteIndex + ((!isLittleEndian && (((value.length - 1) > byteIndex))) ? 1 : 0)] & 0xFF);
            reg = reg + 1;
            byteIndex = byteIndex + 2;
        }
        return registers;
    }

    /**
     * Metodo Para iniciar transferencia de espelho para o dispositivo. Método
     * Padrão do gateway.
     *
     * @param sectorNum numero de setores
     * @param address endereço
     * @param size tamanho
     * @param notClean se é para limpar ou não
     * @param onlineChanges alteracoes online
     * @return ReadResult
     */
    public ReadResult setWriteFileMode(byte sectorNum, int address, int size, boolean notClean, boolean onlineChanges) {

        getCommunicationStatus().read();
        short opts = READ_MODE;
        if (notClean) {
            // The clean flag takes priority: when notClean is set, the online-changes bit 0x0008
            // is never added.
            opts |= 0x0004;
        } else if (onlineChanges) {
            opts |= 0x0008;
        }
        try {
            long result = gatewayConnectionClient.getClient().exchangeMode(opts, sectorNum, address, size);
            // Splits the low 32 bits of the result into four bytes, most significant first.
            // Example: 0x01020304 gives {1, 2, 3, 4}.
            return new ReadResult(Status.OK, new byte[]{(byte) (result >> 24), (byte) (result >> 16), (byte) (result >> 8), (byte) result});
        } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
            Status status = exceptionToStatus(ex);
            // Both branches produce the same status, so DEVICE_BUSY and every other error reach
            // the caller unchanged, with no retry.
            switch (status) {
                case DEVICE_BUSY:
                    return new ReadResult(Status.DEVICE_BUSY);
                default:
                    return new ReadResult(exceptionToStatus(ex));
            }
        }
    }

    /**
     * Metodo para transferencia expelho para o dispositivo. Método Padrão do
     * gateway.
     *
     * @param bytes bytes para transferencia
     * @return Status
     */
    public Status writeFile(byte[] bytes) {
        getCommunicationStatus().read();
        byte WRITE_MODE = 0;
        int numBytes = bytes.length;
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().exchangeFile2(WRITE_MODE, numBytes, bytes);
                return Status.OK;
            } catch (Exception ex) {
                // When the exception response belongs to function 0x68, the method returns without
                // retrying, even when the gateway was lost.
                if (exceptionToFunction(ex) == 0x68) {
                    return exceptionToStatus(ex);
                } else if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Classe que salva um resultado de leitura L/F ou Diretiva.
     */
    public static class ReadResult {

        private final Status status;
        private final byte[] result;
        private final ArrayList<SDCardFileObject> arrFileNameOrDirName;

        /**
         * Construtor com o resultado da leitura e o status da operação.
         *
         * @param status Status
         * @param result array de bytes
         */
        public ReadResult(Status status, byte[] result) {
            this.status = status;
            this.result = result;
            this.arrFileNameOrDirName = null;
        }

        /**
         * Construtor com o resultado da leitura e o status da operação.
         *
         * @param status Status
         * @param arrFileNameOrDirName Arraylist de SDCardFileObject
         */
        public ReadResult(Status status, ArrayList<SDCardFileObject> arrFileNameOrDirName) {
            this.status = status;
            this.result = null;
            this.arrFileNameOrDirName = arrFileNameOrDirName;
        }

        /**
         * Construtor com o status da operação.
         *
         * @param status Status
         */
        public ReadResult(Status status) {
            this.status = status;
            this.result = null;
            this.arrFileNameOrDirName = null;
        }

        /**
         * Retorna o status da operação.
         *
         * @return Status
         */
        public Status getStatus() {
            return status;
        }

        /**
         * Retorna o resultado da operação de Leitura.
         *
         * @return Array de bytes
         */
        public byte[] getResult() {
            return result;
        }

        /**
         * Retorna o resultado da operação de Leitura de diretiva.
         *
         * @return ArrayList de SDCardFileObject
         */
        public ArrayList<SDCardFileObject> getArrFileNameOrDirName() {
            return arrFileNameOrDirName;
        }
    }

    /**
     * Metodo para ler dados do dispositivo. Método Padrão do gateway.
     *
     * @param sawnBits numero de bits a serem lidos
     * @param gwAddress endereço do gateway
     * @param significantByte mais ou menos significativo
     * @param isInput campos de entrada
     * @return ReadResult
     */
    public ReadResult readData(short sawnBits, short gwAddress, boolean significantByte, boolean isInput) {
        getCommunicationStatus().read();
        switch (sawnBits) {
            case 1:
                return readBit(gwAddress, isInput);
            case 8:
                return readByte(gwAddress, significantByte, isInput);
            default:
                return readWords(sawnBits, gwAddress, isInput);
        }
    }

    /**
     * Metodo para ler dados do dispositivo em relação a quantidade caracteres.
     * Método Padrão do gateway.
     *
     * @param multipleRegisters numero de registros
     * @param gwAddress endereço do gateway
     * @param isInput campo de entrada
     * @return ReadResult
     */
    public ReadResult readMultipleData(short multipleRegisters, short gwAddress, boolean isInput) {

        getCommunicationStatus().read();
        try {
            Register[] result = readRegisters(gwAddress, multipleRegisters, isInput);
            byte[] value;
            if (getEndianess() == ByteOrder.LITTLE_ENDIAN) {
                value = toBytes(result, true);
                return new ReadResult(Status.OK, value);
            } else {
                value = toBytes(result, false);
                byte[] newValue = new byte[value.length];
                for (int i = 0; i < value.length; i++) {
                    newValue[i] = value[value.length - 1 - i];
                }
                return new ReadResult(Status.OK, newValue);
            }
        } catch (Exception ex) {
            return new ReadResult(exceptionToStatus(ex));
        }
    }

    private ReadResult readBit(short address, boolean isInput) {
        try {
            boolean[] result = readBits(address, (short) 1, isInput);
            boolean bit = result[0];
            return new ReadResult(Status.OK, new byte[]{(byte) ((bit) ? 1 : 0)});
        } catch (Exception ex) {
            return new ReadResult(exceptionToStatus(ex));
        }

    }

    private boolean[] readBits(short address, short quantity, boolean input) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException, UnknownHostException, IOException, Exception {
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                if (input) {
                    return gatewayConnectionClient.getClient().readDiscreteInputs(address, quantity);
                } else {
                    return gatewayConnectionClient.getClient().readCoils(address, quantity);
                }
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                throw ex;
            }
        }
    }

    private ReadResult readByte(short address, boolean isMostSignificantByte, boolean isInput) {

        try {
            Register[] result = readRegisters(address, (short) 1, isInput);
            byte value = result[0].toByteArray()[isMostSignificantByte ? 0 : 1];
            return new ReadResult(Status.OK, new byte[]{value});
        } catch (Exception ex) {
            return new ReadResult(exceptionToStatus(ex));
        }
    }

    private ReadResult readWords(short sawnBits, short address, boolean isInput) {

        try {
            int registercount = Double.valueOf(Math.ceil((sawnBits & 0x0000FFFF) / 16.0)).intValue();
            Register[] result = readRegisters(address, (short) registercount, isInput);
            byte[] value;
            if (getEndianess() == ByteOrder.LITTLE_ENDIAN) {
                value = toBytes(result, true);
                return new ReadResult(Status.OK, value);
            } else {
                value = toBytes(result, false);
                byte[] newValue = new byte[value.length];
                for (int i = 0; i < value.length; i++) {
                    newValue[i] = value[value.length - 1 - i];
                }
                return new ReadResult(Status.OK, newValue);
            }
        } catch (Exception ex) {
            return new ReadResult(exceptionToStatus(ex));
        }
    }

    private Register[] readRegisters(short address, short quantidade, boolean input) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException, UnknownHostException, IOException, Exception {
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                if (input) {
                    return gatewayConnectionClient.getClient().readInputRegisters(address, quantidade);
                } else {
                    return gatewayConnectionClient.getClient().readHoldingRegisters(address, quantidade);
                }
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                throw ex;
            }
        }

    }

    private static byte[] toBytes(Register[] registers, boolean isLittleEndian) {
        int reg = 0;
        int byteIndex = 0;
        byte[] value = new byte[registers.length * 2];
        while (reg < registers.length) {
            byte[] register = registers[reg].toByteArray();
            value[byteIndex + 0] = register[isLittleEndian ? 1 : 0];
            value[byteIndex + 1] = register[isLittleEndian ? 0 : 1];
            reg = reg + 1;
            byteIndex = byteIndex + 2;
        }
        return value;
    }

    /**
     * Metodo para pedir transferencia de dados do dispositivo para espelho.
     * Método Padrão do gateway.
     *
     * @param sectorNum setores
     * @param address endereço
     * @param size tamanho
     * @return ReadResult
     */
    public ReadResult setReadFileMode(byte sectorNum, int address, int size) {
        getCommunicationStatus().read();
        short opts = 0;
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                long result = gatewayConnectionClient.getClient().exchangeMode(opts, sectorNum, address, size);
                return new ReadResult(Status.OK, new byte[]{(byte) (result >> 24), (byte) (result >> 16), (byte) (result >> 8), (byte) result});
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return new ReadResult(exceptionToStatus(ex));
            }
        }
    }

    /**
     * Metodo para ler arquivos do dispositivo. Método Padrão do gateway.
     *
     * @param numBytes numero de bytes
     * @return ReadResult
     */
    public ReadResult readFile(int numBytes) {
        assert numBytes > 0;

        getCommunicationStatus().read();
        ReadResult result = null;
        int retry = DEFAULT_RETRY;
        int position = 0;
        byte[] data = new byte[numBytes];
        // Keeps requesting the bytes that are still missing until numBytes have arrived. With
        // DEFAULT_RETRY at 1, a single empty chunk or a single exception ends the loop, so the
        // returned result may hold OK with data that is only partly filled. The result is never
        // null because the loop runs at least once for numBytes > 0.
        while (retry > 0 && position < numBytes) {
            try {
                byte[] readData = gatewayConnectionClient.getClient().exchangeFile2(READ_MODE, numBytes - position, null);
                // A chunk longer than the space still left in data makes arraycopy throw, and that
                // path is handled as a failed attempt.
                System.arraycopy(readData, 0, data, position, readData.length);
                if (readData.length > 0) {
                    position += readData.length;
                } else {
                    retry--;
                }
                result = new ReadResult(Status.OK, data);
            } catch (Exception ex) {
                retry--;
                result = new ReadResult(exceptionToStatus(ex));
            }
        }
        return result;
    }

    private static String lastDeviceRead = "";

    private Status readBasicDeviceIdentification(List<String> identification, Boolean autoConnect) {
        // Starts the local gateway when there is no client and the gateway is local
        if ((gatewayConnectionClient == null || gatewayConnectionClient.getClient(autoConnect) == null)
                && (resource != null && resource.getProperties().getProperty(GATEWAY_ADDRESS_KEY).equals(DEFAULT_GATEWAY_ADDRESS)
                || gatewayConnectionClient.getComponent().getHost().equals(DEFAULT_GATEWAY_ADDRESS))) {
            WCommProvider wCommProvider = Lookup.getDefault().lookup(WCommProvider.class);
            if (wCommProvider != null) {
                wCommProvider.startWComm();
            }
            try {
                // Gives the gateway process three seconds to come up before the identification
                // read that follows.
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        // Read the Device
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                identification.clear();
                // Waits one second only before the retry, never before the first attempt, because
                // retry equals DEFAULT_RETRY only on the first pass.
                if (retry != DEFAULT_RETRY) {
                    Thread.sleep(1000);
                }
                List<String> identifications = Arrays.asList(gatewayConnectionClient.readDeviceIdentification(gatewayConnectionClient.getClient(autoConnect)));
                for (int i = 0; i < identifications.size(); i++) {
                    identifications.set(i, identifications.get(i).trim());
                }
                identification.addAll(identifications);

                String message = "";
                // Joins the identification fields, each followed by a space, and then appends
                // host, port and connection for the status message.
                message = identification.stream().map((s) -> s + " ").reduce(message, String::concat);
                message += " " + gatewayConnectionClient.getHost() + ":" + gatewayConnectionClient.getPort() + " " + gatewayConnectionClient.getConnection();
                getCommunicationStatus().message(message);
                if (!lastDeviceRead.equals(identification.toString())) {
                    lastDeviceRead = identification.toString();
                }
                return Status.OK;
            } catch (Exception ex) {
                // Unlike the other retry loops, this one retries when checkGateway returns true,
                // meaning the error was not a gateway loss. A gateway loss here fails at once
                // after shutting down the client.
                if (0 < retry && checkGateway(ex)) {
                    retry--;
                    continue;
                }
                getCommunicationStatus().message("");
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Metodo para definir que o dispositivo vai está em modo run. Método Padrão
     * do gateway.
     *
     * @return Status
     */
    public Status setRunMode() {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().runMode();
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                Status status = exceptionToStatus(ex);
                // DEVICE_BUSY returns at once without a retry, while any other error may be
                // retried once when the gateway was lost.
                switch (status) {
                    case DEVICE_BUSY:
                        return Status.DEVICE_BUSY;
                    default:
                        if (0 < retry && !checkGateway(ex)) {
                            retry--;
                            continue;
                        }
                        return exceptionToStatus(ex);
                }
            }
        }
    }

    private static byte exceptionToFunction(Exception ex) {
        if (ex instanceof ModbusExceptionResponseException) {
            byte modbusExceptionFunctionCode = ((ModbusExceptionResponseException) ex).getConfirmationPDU().getFunctionCode();
            // A Modbus exception response echoes the function code with the high bit set, so XOR
            // with 0x80 recovers the original function code. Any non-Modbus exception maps to 0.
            return (byte) (modbusExceptionFunctionCode ^ 0x80);
        } else {
            return 0;
        }
    }

    private static Status exceptionToStatus(Exception ex) {
        // UnknownHostException is already an IOException, so both map to NO_GATEWAY_CONNECTION.
        // Any exception type not listed here falls back to NO_RESPONSE.
        if (ex instanceof UnknownHostException || ex instanceof IOException) {
            return Status.NO_GATEWAY_CONNECTION;
        } else if (ex instanceof NegativeConfirmationException) {
            return Status.NO_RESPONSE;
        } else if (ex instanceof ModbusExceptionResponseException) {
            byte modbusExceptionCode = ((ModbusExceptionResponseException) ex).getConfirmationPDU().getExceptionCode();
            // The exception code is a signed byte, so -2 and -1 are the codes 0xFE and 0xFF. Any
            // code not listed maps to NO_RESPONSE.
            switch (modbusExceptionCode) {
                case -2:
                    return Status.MOTOR_RUNNING;
                case -1:
                    return Status.ERR_RESPONSE;
                case 2:
                    return Status.ERR_RESPONSE;
                case 3:
                    return Status.ERR_RESPONSE;
                case 4:
                    return Status.ERR_RESPONSE;
                case 5:
                    return Status.ERR_RESPONSE;
                case 6:
                    return Status.DEVICE_BUSY;
                case 8:
                    return Status.ERR_RESPONSE;
                case 10:
                    return Status.UNCONFIGURED_CONNECTION;
                case 11:
                    return Status.NO_RESPONSE;
                case 16:
                    return Status.FLASH_MEMORY_ERROR;
                case 32:
                    return Status.NOT_PROG_MODE;
                case 48:
                    return Status.ERR_RESPONSE;
                case 64:
                    return Status.ILLEGAL_PASSWORD;
                case 66:
                    return Status.ERR_RESPONSE;
                default:
                    return Status.NO_RESPONSE;
            }
        } else if (ex instanceof ModbusUnexpectedResponseException) {
            return Status.NO_RESPONSE;
        } else {
            return Status.NO_RESPONSE;
        }
    }

    /**
     * Método para ler dados de leitura/escrita por palavras. Método Padrão do
     * gateway.
     *
     * @param pouCallIndex endereço lógico
     * @param offset deslocamento
     * @param bitsize tamanho em bits a ser lido
     * @return ReadResult
     */
    public ReadResult readDataReadMode(short pouCallIndex, int offset, short bitsize) {
        // Rounds the bit count up to whole bytes, treating bitsize as unsigned. Example: 500 bits
        // gives 63 bytes, which are read as a 54-byte chunk and then a 9-byte chunk.
        short bytecount = Double.valueOf(Math.ceil((bitsize & 0x0000FFFF) / 8.0)).shortValue();
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

        // A request of at most 54 bytes goes out as a single read; anything larger is split into
        // 54-byte reads with the offset advanced each time. The first failing chunk's result is
        // returned and the chunks already read are discarded.
        if (bytecount <= MAX_BYTES_DATA_ACCESS) {
            return readBytes(pouCallIndex, offset, bytecount);
        } else {
            int bytesRemaining = bytecount;
            while (bytesRemaining > 0) {
                ReadResult result;
                if (bytesRemaining >= MAX_BYTES_DATA_ACCESS) {
                    result = readBytes(pouCallIndex, offset, (short) MAX_BYTES_DATA_ACCESS);
                    bytesRemaining -= MAX_BYTES_DATA_ACCESS;
                    offset += MAX_BYTES_DATA_ACCESS;
                } else {
                    result = readBytes(pouCallIndex, offset, (short) bytesRemaining);
                    bytesRemaining = 0;
                }
                if (result.getStatus().equals(Status.OK)) {
                    try {
                        byteArray.write(result.getResult());
                    } catch (Exception ex) {
                    }
                } else {
                    return result;
                }
            }
        }
        return new ReadResult(Status.OK, byteArray.toByteArray());
    }

    /**
     * Método para ler dados de leitura/escrita. Método Padrão do gateway.
     *
     * @param pouCallIndex endereço lógico
     * @param offset deslocamento
     * @param bitsize tamanho em bits a ser lido
     * @param bit posicao do bit a partir byte no offset para a leitura individual
     * @return ReadResult
     */
    public ReadResult readData(short pouCallIndex, int offset, short bitsize, byte bit) {
        getCommunicationStatus().read();
        switch (bitsize) {
            case 1:
                return readBit(pouCallIndex, offset, bit);
            default:
                    short bytecount = Double.valueOf(Math.ceil((bitsize & 0x0000FFFF) / 8.0)).shortValue();
                    return readBytes(pouCallIndex, offset, bytecount);
        }
    }

    private ReadResult readBit(short pouCallIndex, int offset, byte bit) {
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                byte[] result = gatewayConnectionClient.getClient().readWriteBytes(READ_MODE, pouCallIndex, offset, (short) 1, null);
                // Returns 1 when the selected bit of the first returned byte is set, otherwise 0.
                // The bit must be from 0 to 7 to fall inside that byte. For bit 7 the masked value
                // is negative, so the greater-than-zero test gives 0 even when the bit is set.
                return new ReadResult(Status.OK, new byte[]{(byte) (((result[0] & (1 << bit)) > 0) ? 1 : 0)});
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return new ReadResult(exceptionToStatus(ex));
            }
        }
    }

    /**
     * Método para ler dados de leitura/escrita por bytes. Método Padrão do
     * gateway.
     *
     * @param pouCallIndex endereço lógico
     * @param offset deslocamento
     * @param bytecount numero de bytes
     * @return ReadResult
     */
    public ReadResult readBytes(short pouCallIndex, int offset, short bytecount) {
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                byte[] result;
                // Counts above 54 bytes switch to STORE_DATA_MODE instead of READ_MODE.
                // readDataReadMode never reaches that mode because it splits large reads first.
                if (bytecount <= MAX_BYTES_DATA_ACCESS) {
                    result = gatewayConnectionClient.getClient().readWriteBytes(READ_MODE, pouCallIndex, offset, bytecount, null);
                } else {
                    result = gatewayConnectionClient.getClient().readWriteBytes(STORE_DATA_MODE, pouCallIndex, offset, bytecount, null);
                }
                return new ReadResult(Status.OK, result);
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return new ReadResult(exceptionToStatus(ex));
            }
        }
    }

    /**
     * Método para gravar dados de leitura/escrita. Método Padrão do gateway.
     *
     * @param pouCallIndex endereço lógico
     * @param offset deslocamento
     * @param bitsize bits a ser alterado
     * @param bit posicao do bit a partir byte no offset
     * @param value array com o valor a ser gravado
     * @return Status
     */
    public Status writeData(short pouCallIndex, int offset, short bitsize, byte bit, byte[] value) {
        getCommunicationStatus().read();
        switch (bitsize) {
            case 1:
                return writeBit(pouCallIndex, offset, bit, value);
            default:
                    return writeBytes(pouCallIndex, offset, bitsize, value);
        }
    }

    private Status writeBit(short pouCallIndex, int offset, byte bit, byte[] value) {
        byte WRITE_BYTE_MASK_MODE = 3;
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                // The mask clears only the target bit and the value byte is shifted to that
                // position. Example: bit 2 with value 1 gives mask 0xFB and data 0x04. A value
                // other than 0 or 1 also sets higher bits.
                gatewayConnectionClient.getClient().readWriteBytes(WRITE_BYTE_MASK_MODE, pouCallIndex, offset, (short) 1, new byte[]{(byte) ~(1 << bit), (byte) (value[0] << bit)});
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    private Status writeBytes(short pouCallIndex, int offset, short bitsize, byte[] value) {
        byte WRITE_MODE = 2;

        // Rounds the bit count up to whole bytes, so value must hold at least that many bytes or
        // copyOfRange pads the chunk with zeros.
        int bytecount = Double.valueOf(Math.ceil((bitsize & 0x0000FFFF) / 8.0)).intValue();
        int begin = 0;
        int end = 0;
        while (end < bytecount) {
            // Writes in chunks of at most 54 bytes, for example 120 bytes go out as 54, 54 and 12.
            // A failing chunk stops the write, and the chunks already written stay on the device.
            // There is no retry in this loop.
            end = (bytecount < end + MAX_BYTES_DATA_ACCESS) ? bytecount : end + MAX_BYTES_DATA_ACCESS;
            try {
                gatewayConnectionClient.getClient().readWriteBytes(WRITE_MODE, pouCallIndex, begin + offset, (short) (end - begin), Arrays.copyOfRange(value, begin, end));
                begin += MAX_BYTES_DATA_ACCESS;
            } catch (Exception ex) {
                return exceptionToStatus(ex);
            }
        }
        return Status.OK;

    }

    /**
     * Method para mudança de diretório do cartão no dispositivo.
     *
     * @param strDirName nome do diretório
     * @return Status
     */
    public Status changeDir(String strDirName) {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().sendFileNameOrDirName(strDirName, (byte) 0x04);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Method para abertura de diretório do cartão no dispositivo.
     *
     * @param strDirName Nome do diretório
     * @return Status
     */
    public Status openDir(String strDirName) {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 0x04);
                // Splits on single backslashes. Empty parts, such as those produced by a leading
                // backslash, are skipped on the way down, and the last part is sent with the final
                // operation code after the client first returns to the root. If the path is only
                // backslashes, split returns an empty array and reading its last element throws.
                String[] dirArray = strDirName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    String strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 0x04);
                    }
                }
                String strLastDirName = dirArray[dirArray.length - 1];
                gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastDirName, (byte) 0x01);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Method para leitura de um diretório do cartão no dispositivo.
     *
     * @return ReadResult
     */
    public ReadResult readDir() {
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                ArrayList<SDCardFileObject> arrFileNameOrDirName = new ArrayList<>();
                // Requests entries until the client returns null, which marks the end of the
                // listing. A failure partway through restarts the whole listing with a fresh list.
                while (true) {
                    getCommunicationStatus().read();
                    SDCardFileObject receiveFileNameOrDirName = gatewayConnectionClient.getClient().receiveFileNameOrDirName((byte) 0x02);
                    if (receiveFileNameOrDirName == null) {
                        break;
                    }
                    arrFileNameOrDirName.add(receiveFileNameOrDirName);
                }
                return new ReadResult(Status.OK, arrFileNameOrDirName);
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return new ReadResult(exceptionToStatus(ex));
            }
        }
    }

    /**
     * Method para criar novo diretório no cartão do dispositivo.
     *
     * @param strDirName Nome do diretório
     * @return Status
     */
    public Status createDir(String strDirName) {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 0x04);
                String[] dirArray = strDirName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    String strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 0x04);
                    }
                }
                String strLastDirName = dirArray[dirArray.length - 1];
                gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastDirName, (byte) 0x03);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Method para deletar novo diretório no cartão do dispositivo.
     *
     * @param strDirName Nome do diretório
     * @return Status
     */
    public Status deleteDir(String strDirName) {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 0x04);
                String[] dirArray = strDirName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    String strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 0x04);
                    }
                }
                String strLastDirName = dirArray[dirArray.length - 1];
                gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastDirName, (byte) 0x09);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Method para deletar arquivo no cartão do dispositivo.
     *
     * @param strFileName Nome do arquivo
     * @return Status
     */
    public Status deleteFile(String strFileName) {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 0x04);
                String[] dirArray = strFileName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    String strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 0x04);
                    }
                }
                String strLastFileName = dirArray[dirArray.length - 1];
                gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastFileName, (byte) 0x09);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Metodo para abertura de um arquivo no sistema do dispositivo.
     *
     * @param strFileName do arquivo
     * @return Status
     */
    public Status openFile(String strFileName) {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 0x04);
                String[] dirArray = strFileName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    String strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 0x04);
                    }
                }
                String strLastFileName = dirArray[dirArray.length - 1];
                gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastFileName, (byte) 0x05);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Method para criar arquivo no cartão do dispositivo.
     *
     * @param strFileName Nome do arquivo
     * @return Status
     */
    public Status createFile(String strFileName) {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 0x04);
                String[] dirArray = strFileName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    String strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 0x04);
                    }
                }
                String strLastFileName = dirArray[dirArray.length - 1];
                gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastFileName, (byte) 0x0C);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Fecha um arquivo aberto.
     *
     * @return Status
     */
    public Status closeFile() {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().sendFileNameOrDirName("", (byte) 0x08);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Lê dados de um arquivo aberto.
     *
     * @return ReadResult
     */
    public ReadResult readSliceFileData() {
        getCommunicationStatus().read();
        // This method starts with retry at 0, so it never retries, even when the gateway was lost.
        int retry = 0;
        while (true) {
            try {
                byte[] receiveFileData = gatewayConnectionClient.getClient().receiveSliceFileData((byte) 0x06);
                return new ReadResult(Status.OK, receiveFileData);
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return new ReadResult(exceptionToStatus(ex));
            }
        }
    }

    /**
     * Metodo para escrita de um arquivo no sistema do dispositivo.
     *
     * @param bytes com os dados de um arquivo.
     * @return Status
     */
    public Status writeSliceFileData(byte[] bytes) {
        getCommunicationStatus().read();
        // This method starts with retry at 0, so it never retries, even when the gateway was lost.
        int retry = 0;
        while (true) {
            try {
                gatewayConnectionClient.getClient().writeSliceFileData((byte) 0x07, bytes);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Method para leitura de informaçõe de arquivo do cartão no dispositivo.
     *
     * @param strFileName Nome do arquivo
     * @return ReadResult
     */
    public ReadResult readFileStatus(String strFileName) {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 0x04);
                String[] dirArray = strFileName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    String strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 0x04);
                    }
                }
                String strLastFileName = dirArray[dirArray.length - 1];
                byte[] receiveStatusData = gatewayConnectionClient.getClient().readFileStatus(strLastFileName, (byte) 0x0B);
                return new ReadResult(Status.OK, receiveStatusData);
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return new ReadResult(exceptionToStatus(ex));
            }
        }
    }

    /**
     * Method para renomear diretório no cartão do dispositivo.
     *
     * @param strFileOrDirName Nome do arquivo ou diretório a ser renomeado
     * @param strNewFileOrDirName Novo nome do arquivo ou diretório
     * @return Status
     */
    public Status renameFileOrDir(String strFileOrDirName, String strNewFileOrDirName) {
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;
        while (true) {
            try {
                gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 0x04);
                String[] dirArray = strFileOrDirName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    String strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 0x04);
                    }
                }
                String strLastFileOrDirName = dirArray[dirArray.length - 1];
                // The new name is sent before the current name; both use the same operation code.
                gatewayConnectionClient.getClient().sendFileNameOrDirName(strNewFileOrDirName, (byte) 0x0A);
                gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastFileOrDirName, (byte) 0x0A);
                return Status.OK;
            } catch (Exception ex) {
                if (0 < retry && !checkGateway(ex)) {
                    retry--;
                    continue;
                }
                return exceptionToStatus(ex);
            }
        }
    }

    /**
     * Method para trasformar a identificação do dispositivo de acordo com a versão do mesmo.
     *
     * @param identification Identificação do dispositivo
     * @return List de String
     */
    public List<String> normalizeDeviceIdentification(List<String> identification) {
        String readDevice = identification.get(1);
        return DeviceConfig.getDeviceConfig(readDevice).getCompatibleDeviceIdentification(identification);
    }

    /**
     * Lê as identificações básicas do dispositivo e garante que seja um dispositivo compatível
     * com o enviado como parâmetro.
     *
     * @param identification Variável que armazenará a identificação básica do dispositivo
     * @param device Nome do dispositivo esperado
     * @param version Versão do dispositivo esperado
     * @return CommStatus
     */
    public CommStatus readDeviceCommStatus(List<String> identification, String device, String version) {
        return readDeviceCommStatus(identification,device,version,true);
    }

    /**
     * Lê as identificações básicas do dispositivo e garante que seja um dispositivo compatível
     * com o enviado como parâmetro.
     *
     * @param identification Variável que armazenará a identificação básica do dispositivo
     * @param device Nome do dispositivo esperado
     * @param version Versão do dispositivo esperado
     * @param autoConnect Inicia o servidor gateway automaticamente
     * @return CommStatus
     */
    public CommStatus readDeviceCommStatus(List<String> identification, String device, String version, Boolean autoConnect) {
        CommStatus commStatus = CommStatus.OK;
        Status result = readBasicDeviceIdentification(identification, autoConnect);
        // A null status from the identification read is treated as a fatal error.
        if (null == result) {
            commStatus = CommStatus.FATAL_ERROR;
        } else {
            switch (result) {
                case OK:
                    // Fewer than three identification fields counts as a fatal error, because
                    // index 1 holds the device name and index 2 holds the version.
                    if (identification.size() >= 3) {
                        List<String> newIdentification = normalizeDeviceIdentification(identification);
                        identification.clear();
                        identification.addAll(newIdentification);
                        String readDevice = identification.get(1);
                        String readVersion = identification.get(2);
                        int[] readVersionInt = EqmtInfo.versionStringToInt(readVersion);
                        // A null device skips both the device and the version checks, and a null
                        // version skips only the version check.
                        if (device != null) {
                            if (readDevice.contains(device)) {
                                if (version != null) {
                                    int[] versionInt = EqmtInfo.versionStringToInt(version);
                                    if (readVersion != null) {
                                        // When the expected version has more than two parts, the
                                        // first two numbers must match exactly. Otherwise only the
                                        // major number and the tens digit of the minor number are
                                        // compared. Example: expected 2.30 accepts a read version
                                        // of 2.35 but rejects 2.40.
                                        if (versionInt.length > 2) {
                                            if (!(versionInt[0] == readVersionInt[0] && versionInt[1] == readVersionInt[1])) {
                                                commStatus = CommStatus.VERSION_ID;
                                            }
                                        } else {
                                            if (!(versionInt[0] == readVersionInt[0] && versionInt[1]/10 == readVersionInt[1]/10)) {
                                                commStatus = CommStatus.VERSION_ID;
                                            }
                                        }
                                    } else {
                                        commStatus = CommStatus.VERSION_ID;
                                    }
                                }
                            } else {
                                commStatus = CommStatus.EQUIPMENT_ID;
                            }
                        }
                    } else {
                        commStatus = CommStatus.FATAL_ERROR;
                    }
                    break;
                case NO_GATEWAY_CONNECTION:
                case NO_RESPONSE:
                    commStatus = CommStatus.GATEWAY_CONNECTION;
                    break;
                case ERR_RESPONSE:
                case UNCONFIGURED_CONNECTION:
                    commStatus = CommStatus.DEVICE_CONNECTION;
                    break;
                default:
                    commStatus = CommStatus.FATAL_ERROR;
                    break;
            }
        }
        return commStatus;
    }

    /**
     * Retorna a mensagem de status de acordo com o status enviado.
     *
     * @param commStatus Status atual da comunicação com o dispositivo
     * @return String
     */
    public static String getCommStatusMessage(CommStatus commStatus) {
        // The message key depends on the enum ordinal, so reordering CommStatus changes which
        // message is shown.
        return NbBundle.getMessage(CommunicationSupportProvider.class, "COMMUNICATION_MESSAGE_" + commStatus.ordinal());
    }

    /**
     * Retorna a mensagem de status de versão de acordo com as versões enviadas.
     *
     * @param version versão esperada
     * @param cVersion versão lida
     * @return String
     */
    public static String getCommStatusMessage(String version, String cVersion) {
        return NbBundle.getMessage(CommunicationSupportProvider.class, "COMMUNICATION_MESSAGE_VERSION_ID_DETAIL", version, cVersion);
    }

    /**
     * Retorna informação se o o modo de tranferência está ativo
     *
     * @return boolean
     */
    public boolean isFileTransfer() {
        return fileTransfer;
    }

    /**
     * Adiciona o listener para observar a mudança do modo de tranferência.
     *
     * @param listener ChangeListener
     */
    public void addChangeListener(ChangeListener listener) {
        support.addChangeListener(listener);
    }

    /**
     * remove o listener para observar a mudança do modo de tranferência.
     *
     * @param listener ChangeListener
     */
    public void removeChangeListener(ChangeListener listener) {
        support.removeChangeListener(listener);
    }

    void setFileTransfer(boolean status) {
        this.fileTransfer = status;
        support.fireChange();
    }

    /**
     * Retorna o valor do tamanho da exchange file 2 de acordo com o RTT da conexão.
     *
     * @return O valor do tamanho da exchange file 2
     * @throws UnknownHostException O IP passado não foi possível de ser resolvido
     * @throws SocketException Um erro ocorreu ao criar ou acessar o socket
     */
    public int transferBytesSize() throws UnknownHostException, SocketException {
        int transferSize = DEFAULT_MAX_EXCHANGE_FILE_2_SIZE;
        // A round-trip time under 6 selects the 720-byte exchange size; otherwise the 8160-byte
        // maximum is used.
        if (gatewayConnectionClient.getRoundTripTime() < 6) {
            transferSize = DEFAULT_MIN_EXCHANGE_FILE_2_SIZE;
        }
        return transferSize;
    }
}
