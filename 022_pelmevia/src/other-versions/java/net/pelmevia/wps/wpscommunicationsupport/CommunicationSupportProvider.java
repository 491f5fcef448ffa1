/*
 * Wraps a gateway-backed Modbus client to read and write device registers, coils, POU memory,
 * file-exchange buffers and SD card files, turning the library's Modbus exceptions into a Status
 * or ReadResult for the caller. Most public operations first call read() on the looked-up
 * CommunicationStatus and then send one request through gatewayConnectionClient. Most of them
 * retry once, and only after checkGateway has shut the client down on a Send/Read Not OK
 * confirmation. Multi-register values are reordered by getEndianess, which caches the byte order
 * from the resource's device configuration, and POU transfers are split into
 * MAX_BYTES_DATA_ACCESS-sized chunks. readDeviceCommStatus reads the identification, normalizes it
 * and checks device and version, and a ChangeSupport tells listeners when the file-transfer flag
 * changes.
 */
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
 * Provides communication support for WPS applications.
 */
public class CommunicationSupportProvider implements ResourceLookup {

    /**
     * Bound to this provider as the event source; setFileTransfer fires it after changing the
     * flag, so listeners can read the new value through isFileTransfer.
     */
    private final ChangeSupport support = new ChangeSupport(this);
    // Constants
    //Gateway properties
    public static final String GATEWAY_ADDRESS_KEY = "gateway.address";
    /**
     * Of these property keys, only GATEWAY_ADDRESS_KEY is read in this class, in the two
     * identification paths that decide whether to start the local communication service.
     */
    public static final String GATEWAY_PORT_KEY = "gateway.port";
    public static final String GATEWAY_START_STOP = "gateway.startStop";
    public static final String GATEWAY_CHECK_PERIOD = "gateway.connectionLostCheckPeriod";
    public static final String GATEWAY_RETRY_OPTION = "gateway.connectionLostRetryOption";
    public static final String GATEWAY_CONNECTION_KEY = "gateway.connection";
    public static final String GATEWAY_EXCHANGE_FILE_2_SIZE = "gateway.exchangeFile2Size";
    public static final String GATEWAY_CONNECTION_BAUDRATE = "gateway.connection.baudrate";

    /**
     * Compared against the resource's gateway address property and the client's host; a match is
     * the condition for starting the local communication service.
     */
    public static final String DEFAULT_GATEWAY_ADDRESS = "localhost";
    public static final String DEFAULT_GATEWAY_PORT = "34502";
    public static final String DEFAULT_GATEWAY_CONNECTION = "USB/@0";
    /**
     * transferBytesSize picks between this maximum and DEFAULT_MIN_EXCHANGE_FILE_2_SIZE; no other
     * code in this class reads either of them.
     */
    public static final int DEFAULT_MAX_EXCHANGE_FILE_2_SIZE = 8160;
    public static final int DEFAULT_MIN_EXCHANGE_FILE_2_SIZE = 720;
    public static final boolean DEFAULT_GATEWAY_START_STOP = true;
    public static final int DEFAULT_GATEWAY_CHECK_PERIOD = 4;
    //Internal properties
    private static final int MAX_BYTES_DATA_ACCESS = 54;
    /**
     * The number of extra attempts: one retry after the first failure, taken only when the retry
     * test in each method allows it.
     */
    private static final int DEFAULT_RETRY = 1;
    /**
     * Mode byte sent to readWriteBytes for reads of up to MAX_BYTES_DATA_ACCESS bytes; readFile
     * and the POU readBit declare a local constant of the same name and value that hides this
     * field.
     */
    private static final byte READ_MODE = 0x01;
    /**
     * Used by readBytes as the mode for reads longer than MAX_BYTES_DATA_ACCESS, and by
     * setWriteFileMode as the option bit OR-ed in when notClean is set.
     */
    private static final byte STORE_DATA_MODE = 0x04;
    //Instances
    private boolean fileTransfer = false;
    /**
     * Set once per constructor: EqmtInfo's limit for the resource's device name and version in the
     * Resource constructor, and 1 in the other two.
     */
    private final int maxQuantityOfRegisters;
    /**
     * Lazily filled cache for getEndianess; it stays null until the first multi-register read or
     * write.
     */
    private ByteOrder ENDIANESS;
    /**
     * Every device request in this class goes through getClient() on this object; checkGateway
     * shuts it down on gateway send/read failures.
     */
    private final GatewayConnectionClient gatewayConnectionClient;
    private final MonitoringFactory factory;
    /**
     * Not set by any constructor, including the Resource one; it is only assigned through
     * setResource, and getEndianess uses LITTLE_ENDIAN while it is null.
     */
    private Resource resource;

    /**
     * Default contructor. Instantiates the DefaultGatewayConnectionClient
     * singleton.
     */
    public CommunicationSupportProvider() {
        // Shares the process-wide default client, so each provider built this way talks over the
        // same gateway connection.
        this.gatewayConnectionClient = DefaultGatewayConnectionClient.getDefault();
        this.factory = new MonitoringFactory(this);
        this.maxQuantityOfRegisters = 0x01;
    }

    /**
     * Contructor with arguments. Creates a GatewayConnectionClient for the
     * given resource.
     */
    public CommunicationSupportProvider(Resource resource) {
        // The resource must be non-null here, because the device name and version are read from
        // its properties to size multiple-register requests.
        this.gatewayConnectionClient = new GatewayConnectionClient(resource);
        this.factory = new MonitoringFactory(this);
        this.maxQuantityOfRegisters = EqmtInfo.getMaximumMultipleRegisterRequest(resource
                .getProperties().getDeviceName(), resource.getProperties().getDeviceVersion());
    }

    /**
     * Contructor with arguments. Creates a GatewayConnectionClient for the
     * given address, port and connection.
     */
    public CommunicationSupportProvider(String address, String port,
            String connection) {
        // Builds a dedicated client for an explicit gateway host, port and connection string
        // rather than the shared default.
        this.gatewayConnectionClient = new GatewayConnectionClient(address, port, connection);
        this.factory = new MonitoringFactory(this);
        this.maxQuantityOfRegisters = 0x01;
    }

    public ByteOrder getEndianess() {
        // Computed once and cached: with a resource it comes from the DeviceConfig of the
        // resource's device name, otherwise LITTLE_ENDIAN, and a later setResource does not
        // recompute a value already cached.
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

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The Resource constructor dereferences the resource, so this needs setResource to have
        // been called first; the copy then gets the same resource so its own getEndianess can find
        // the device configuration.
        CommunicationSupportProvider provider = new CommunicationSupportProvider(resource);
        provider.setResource(this.resource);
        return provider;
    }

    /**
     * Returns the resource of this object.
     *
     * @return resource
     */
    public Resource getResource() {
        return this.resource;
    }

    public int getMaxQuantityOfRegisters() {
        return maxQuantityOfRegisters;
    }

    /**
     * Returns the object containing the connection information.
     *
     * @return GatewayConnectionClient
     */
    public AbstractGatewayConnectionClient getGatewayConnectionClient() {
        return gatewayConnectionClient;
    }

    /**
     * Returns the monitoring factory of this object.
     *
     * @return MonitoringFactory
     */
    public MonitoringFactory getMonitoringManager() {
        return factory;
    }

    /**
     * Returns the object with communication information.
     *
     * @return CommunicationStatus
     */
    private CommunicationStatus getCommunicationStatus() {
        // Looked up from the global Lookup on every call rather than cached, so whatever instance
        // is registered at the time of the call is used.
        return Lookup.getDefault().lookup(CommunicationStatus.class);
    }

    /**
     * This method must be invoked to analyze errors that may occur on the
     * gateway connection.
     *
     * @param ex Any exception to be treated.
     * @return boolean
     */
    private boolean checkGateway(final Exception ex) {
        // Returns false only for a NegativeConfirmationException whose message is exactly "Send
        // Not OK" or "Read Not OK", after shutting the client down; every other exception returns
        // true and leaves the client alone.
        boolean result = true;
        if (ex instanceof NegativeConfirmationException) {
            if ("Send Not OK".equals(ex.getMessage()) || "Read Not OK".equals(ex.getMessage())) {
                this.gatewayConnectionClient.shutDownClient();
                result = false;
            }
        }
        return result;
    }

    /**
     * Enumerator for returning status codes of requests made.
     */
    public static enum CommStatus {

        /**
         * getCommStatusMessage builds its bundle key from the ordinal, so reordering or inserting
         * constants changes which message each status shows.
         */
        OK, RESOURCE, GATEWAY_CONNECTION, DEVICE_CONNECTION, EQUIPMENT_ID, VERSION_ID, FATAL_ERROR
    }

    /**
     * Enumerator for returning status codes of requests made.
     */
    public static enum Status {

        /**
         * Produced mainly by exceptionToStatus; OK and DEVICE_BUSY are also returned directly by
         * some operations.
         */
        OK, NO_RESPONSE, NO_GATEWAY_CONNECTION, UNCONFIGURED_CONNECTION, ERR_RESPONSE, NOT_PROG_MODE, ILLEGAL_PASSWORD, MOTOR_RUNNING, FLASH_MEMORY_ERROR, DEVICE_BUSY, FILE_NOT_FOUND,
    }

    /**
     * Sends a write request to the device.
     *
     * @param bitsize The size of data in bits.
     * @param address The register address.
     * @param msb true to write the high byte of the register.
     * @param value The data to be sent.
     * @return The status result of the operation.
     */
    public Status writeData(short bitsize, short address, boolean msb, byte[] value) {
        // Dispatches on the bit size: 1 writes a coil, 8 writes one byte of a register with a
        // mask, and any other size writes whole registers, e.g. 32 bits as two registers.
        getCommunicationStatus().read();
        Status status;

        switch (bitsize) {
            case 1:
                // Only value[0] is used; any non-zero byte sets the coil.
                status = writeBit(address, value[0]);
                break;
            case 8:
                status = writeByte(address, msb, value[0]);
                break;
            default:
                status = writeWords(bitsize, address, value);
                break;
        }
        return status;
    }

    private Status writeBit(short address, byte value) {
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                this.gatewayConnectionClient.getClient().writeSingleCoil(address, value != 0);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                // Retries only while a retry is left and checkGateway returned false, meaning the
                // client was just shut down for a send/read failure; any other exception, or a
                // second failure, returns its mapped status without calling checkGateway again.
                if (!(retry > 0 && !checkGateway(ex))) {
                    return exceptionToStatus(ex);
                }
                retry--;
            }
        }
    }

    private Status writeByte(short address, boolean msb, byte value) {
        // With msb set, andMask is 0x00FF and orMask puts the value in the high byte, e.g. 0xAB
        // gives 0xAB00; otherwise andMask 0xFF00 keeps the high byte and orMask carries the value
        // in the low byte.
        short andMask = (short) (((short) 0xFF) << (msb ? 0 : 8));
        short orMask = (short) (((short) value) << (msb ? 8 : 0));
        return maskWriteRegister(address, andMask, orMask);
    }

    private Status maskWriteRegister(short address, short andMask, short orMask) {
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Same single-retry rule as writeBit; the masks go to the client's mask-write
                // request unchanged.
                this.gatewayConnectionClient.getClient().maskWriteRegister(address, andMask, orMask);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (!(retry > 0 && !checkGateway(ex))) {
                    return exceptionToStatus(ex);
                }
                retry--;
            }
        }
    }

    private Status writeWords(short bitsize, short address, byte[] value) {
        Status status;

        short[] registers;
        // For big-endian devices the whole byte array is reversed and packed high byte first; for
        // little-endian ones it is packed as is with the second byte of each pair as the high
        // byte.
        if (getEndianess() == ByteOrder.BIG_ENDIAN) {
            byte[] newValue = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                newValue[value.length - i - 1] = value[i];
            }
            registers = toRegisters(newValue, bitsize, false);
        } else {
            registers = toRegisters(value, bitsize, true);
        }

        // Exactly 16 bits uses the single-register request; every other size here, 32 bits for
        // example, goes out as one multiple-register request with all packed registers.
        if (bitsize == 16) {
            status = writeRegister(address, registers[0]);
        } else {
            status = writeRegisters(address, registers);
        }
        return status;
    }

    private Status writeRegister(short address, short value) {
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Same single-retry rule as writeBit.
                this.gatewayConnectionClient.getClient().writeSingleRegister(address, value);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (!(retry > 0 && !checkGateway(ex))) {
                    return exceptionToStatus(ex);
                }
                retry--;
            }
        }
    }

    private Status writeRegisters(short address, short[] value) {
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Same single-retry rule as writeBit; the whole array is sent in one request.
                this.gatewayConnectionClient.getClient().writeMultipleRegisters(address, value);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (!(retry > 0 && !checkGateway(ex))) {
                    return exceptionToStatus(ex);
                }
                retry--;
            }
        }
    }

    private static short[] toRegisters(byte[] value, short bitsize, boolean littleEndian) {
        // The bit size is read as unsigned through 0xFFFF and rounded up to whole 16-bit
        // registers, e.g. 24 bits gives 2 registers and 32 bits gives 2.
        int registercount = Double.valueOf(Math.ceil((0xFFFF & bitsize) / (double) Short.SIZE)).intValue();

        short[] registers = new short[registercount];

        for (int reg = 0, byteIndex = 0; reg < registers.length; reg++, byteIndex += 2) {
            // Trace for littleEndian with bytes {0x34,0x12,0x78,0x56}: register 0 takes high 0x12
            // and low 0x34, giving 0x1234, and register 1 gives 0x5678; the 0xFF00 mask drops the
            // sign bits a negative byte brings in when widened.
            registers[reg] = (short) (((short) (value[byteIndex + (littleEndian && (value.length - 1) > byteIndex ? 1 : 0)]) << 8) & 0xFF00);
            // The 0x00FF mask keeps a negative byte from setting the high byte during the OR; the
            // length check keeps the second index inside the array for the last byte.
            registers[reg] |= (short) (value[byteIndex + (!littleEndian && (value.length - 1) > byteIndex ? 1 : 0)] & 0x00FF);
        }
        return registers;
    }

    /**
     * Selects the file exchange mode for writing to the device.
     *
     * @param sect The memory section of the file.
     * @param addr The address of the file.
     * @param size The size of data.
     * @param notClean true to keep the stored data.
     * @param onlineChanges true for online changes.
     * @return The result of the operation.
     */
    public ReadResult setWriteFileMode(byte sect, int addr, int size, boolean notClean, boolean onlineChanges) {
        // Unlike most operations, this one makes no retry: a failure returns its mapped status
        // right away, and DEVICE_BUSY is passed through like any other status.
        ReadResult stat;
        getCommunicationStatus().read();
        // Bit 0x01 is always set; notClean adds STORE_DATA_MODE (0x04), and only when notClean is
        // false can onlineChanges add 0x08.
        short opts = 0x01;
        if (notClean) {
            opts |= STORE_DATA_MODE;
        } else if (onlineChanges) {
            opts |= 0x08;
        }
        try {
            long result = this.gatewayConnectionClient.getClient().exchangeMode(opts, sect, addr, size);
            // The returned long is split most significant byte first, e.g. 0x00001FE0 becomes
            // {0x00, 0x00, 0x1F, 0xE0}.
            stat = new ReadResult(Status.OK,
                    new byte[]{(byte) (result >> 24), (byte) (result >> 16), (byte) (result >> 8), (byte) result});
        } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
            switch (exceptionToStatus(ex)) {
                case DEVICE_BUSY:
                    stat = new ReadResult(Status.DEVICE_BUSY);
                    break;
                default:
                    stat = new ReadResult(exceptionToStatus(ex));
            }
        }
        return stat;
    }

    public Status writeFile(byte[] bytes) {
        getCommunicationStatus().read();
        // Mode 0x00 makes exchangeFile2 send the given bytes; readFile uses mode 0x01 on the same
        // function to receive.
        final byte WRITE_MODE = 0x00;
        int numBytes = bytes.length;
        int retry = DEFAULT_RETRY;

        for (;;) {
            try {
                this.gatewayConnectionClient.getClient().exchangeFile2(WRITE_MODE, numBytes, bytes);
                return Status.OK;
            } catch (IOException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                // no retry when the device rejected function 0x68
                if (exceptionToFunction(ex) == 0x68) {
                    return exceptionToStatus(ex);
                }
                // Otherwise the usual single retry after a gateway shutdown applies; an
                // IOException passes checkGateway as true and so returns its status at once.
                if (!(retry > 0 && !checkGateway(ex))) {
                    return exceptionToStatus(ex);
                }

                retry--;
            }
        }
    }

    /**
     * Status plus an optional payload: raw bytes for data reads, or a list of SD card entries for
     * readDir. At most one of the two is set, and both are null when only a status is reported, so
     * callers must check getStatus before reading either.
     */
    public static class ReadResult {

        private final Status status;
        private final byte[] result;
        private final ArrayList<SDCardFileObject> arrFileNameOrDirName;

        public ReadResult(Status status, byte[] result) {
            this.status = status;
            this.result = result;
            this.arrFileNameOrDirName = null;
        }

        public ReadResult(Status status, ArrayList<SDCardFileObject> arrFileNameOrDirName) {
            this.status = status;
            this.result = null;
            this.arrFileNameOrDirName = arrFileNameOrDirName;
        }

        public ReadResult(Status status) {
            this.status = status;
            this.result = null;
            this.arrFileNameOrDirName = null;
        }

        public Status getStatus() {
            return status;
        }

        public byte[] getResult() {
            return result;
        }

        public ArrayList<SDCardFileObject> getArrFileNameOrDirName() {
            return arrFileNameOrDirName;
        }

    }

    /**
     * Sends a read request to the device.
     *
     * @param bitsize The size.
     * @param address The register address.
     * @param msb true to read the high byte of the register.
     * @param isInput true if is an input request.
     * @return A result object.
     */
    public ReadResult readData(short bitsize, short address, boolean msb, boolean isInput) {
        // Same dispatch on bit size as writeData: a single coil or discrete input, one byte taken
        // from one register, or the number of registers needed for the size.
        getCommunicationStatus().read();

        ReadResult result;

        switch (bitsize) {
            case 1:
                result = readBit(address, isInput);
                break;
            case 8:
                result = readByte(address, msb, isInput);
                break;
            default:
                result = readWords(bitsize, address, isInput);
        }
        return result;
    }

    /**
     * Sends a read request to the device.
     *
     * @param registercount The quantity of registers.
     * @param address The register address.
     * @param isInput true if is an input request.
     * @return A result object.
     */
    public ReadResult readMultipleData(short registercount, short address, boolean isInput) {
        // Reads registercount registers directly instead of deriving a count from a bit size, then
        // converts them as readWords does.
        getCommunicationStatus().read();
        ReadResult result;
        try {
            Register[] registerArray = readRegisters(address, registercount, isInput);

            // Little-endian devices get each register's second array byte first; big-endian ones
            // get the pairs in array order and then the whole array reversed.
            if (getEndianess() == ByteOrder.LITTLE_ENDIAN) {
                byte[] toRet = toBytes(registerArray, true);
                result = new ReadResult(Status.OK, toRet);
            } else {
                byte[] oldValue = toBytes(registerArray, false);
                byte[] newValue = new byte[oldValue.length];
                for (int i = 0; i < oldValue.length; i++) {
                    newValue[i] = oldValue[oldValue.length - 1 - i];
                }
                result = new ReadResult(Status.OK, newValue);
            }
        } catch (Exception ex) {
            // Any exception, including unchecked ones, becomes a status; exceptionToStatus maps
            // unrecognised types to NO_RESPONSE.
            result = new ReadResult(exceptionToStatus(ex));
        }
        return result;
    }

    private ReadResult readBit(short address, boolean isInput) {
        ReadResult result;
        try {
            // Asks for one bit and turns it into a single byte, 1 or 0.
            boolean[] registerArray = readBits(address, (short) 1, isInput);
            boolean bit = registerArray[0];
            result = new ReadResult(Status.OK, new byte[]{(byte) (bit ? 1 : 0)});
        } catch (Exception ex) {
            result = new ReadResult(exceptionToStatus(ex));
        }
        return result;
    }

    private boolean[] readBits(short address, short quantity, boolean input) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException, UnknownHostException, IOException, Exception {
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // isInput chooses read-only discrete inputs; otherwise coils are read.
                if (input) {
                    return gatewayConnectionClient.getClient().readDiscreteInputs(address, quantity);
                }
                return gatewayConnectionClient.getClient().readCoils(address, quantity);
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                // Same single-retry rule as the write helpers, except that the final exception is
                // rethrown for the caller to map.
                if (!(retry > 0 && !checkGateway(ex))) {
                    throw ex;
                }
                retry--;
            }
        }
    }

    private ReadResult readByte(short address, boolean msb, boolean isInput) {
        ReadResult result;
        try {
            Register[] registerArray = readRegisters(address, (short) 1, isInput);
            // A byte is taken from index 0 of the register's array when msb is set, and from index
            // 1 otherwise.
            byte value = registerArray[0].toByteArray()[msb ? 0 : 1];
            result = new ReadResult(Status.OK, new byte[]{value});
        } catch (Exception ex) {
            result = new ReadResult(exceptionToStatus(ex));
        }
        return result;
    }

    private ReadResult readWords(short bitsize, short address, boolean isInput) {
        ReadResult result;

        try {
            // Rounds the unsigned bit size up to whole registers, e.g. 48 bits reads 3 registers.
            int registercount = Double.valueOf(Math.ceil((0xFFFF & bitsize) / (double) Short.SIZE)).intValue();
            Register[] registerArray = readRegisters(address, (short) registercount, isInput);

            if (getEndianess() == ByteOrder.LITTLE_ENDIAN) {
                byte[] toRet = toBytes(registerArray, true);
                result = new ReadResult(Status.OK, toRet);
            } else {
                // Trace with register arrays {0x12,0x34} and {0x56,0x78}: toBytes gives
                // {0x12,0x34,0x56,0x78}, and the reversal yields {0x78,0x56,0x34,0x12}.
                byte[] oldValue = toBytes(registerArray, false);
                byte[] newValue = new byte[oldValue.length];
                for (int i = 0; i < oldValue.length; i++) {
                    newValue[i] = oldValue[oldValue.length - 1 - i];
                }
                result = new ReadResult(Status.OK, newValue);
            }
        } catch (Exception ex) {
            result = new ReadResult(exceptionToStatus(ex));
        }
        return result;
    }

    private Register[] readRegisters(short address, short quantity, boolean input) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException, UnknownHostException, IOException, Exception {
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // isInput chooses input registers; otherwise holding registers are read.
                if (input) {
                    return gatewayConnectionClient.getClient().readInputRegisters(address, quantity);
                }
                return gatewayConnectionClient.getClient().readHoldingRegisters(address, quantity);
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (!(retry > 0 && !checkGateway(ex))) {
                    throw ex;
                }
                retry--;
            }
        }
    }

    private static byte[] toBytes(Register[] registers, boolean isLittleEndian) {
        // Two output bytes per register; trace with arrays {0x12,0x34} and {0x56,0x78}:
        // little-endian gives {0x34,0x12,0x78,0x56}, and the other order gives
        // {0x12,0x34,0x56,0x78}.
        byte[] value = new byte[registers.length * 2];

        for (int reg = 0, byteIndex = 0; reg < registers.length; reg++, byteIndex += 2) {
            byte[] register = registers[reg].toByteArray();
            value[byteIndex + 0] = register[isLittleEndian ? 1 : 0];
            value[byteIndex + 1] = register[isLittleEndian ? 0 : 1];
        }
        return value;
    }

    /**
     * Selects the file exchange mode for reading from the device.
     *
     * @param sect The memory section of the file.
     * @param addr The address of the file.
     * @param size The size of data.
     * @return The status result of the operation.
     */
    public ReadResult setReadFileMode(byte sect, int addr, int size) {
        getCommunicationStatus().read();
        ReadResult result;
        // Options 0x00 select read mode, unlike the 0x01-based options setWriteFileMode builds;
        // the client's returned long is split into four bytes the same way.
        short opts = 0x00;
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                long resultLong = this.gatewayConnectionClient.getClient().exchangeMode(opts, sect, addr, size);
                result = new ReadResult(Status.OK,
                        new byte[]{(byte) (resultLong >> 24), (byte) (resultLong >> 16), (byte) (resultLong >> 8), (byte) resultLong});
                return result;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (!(retry > 0 && !checkGateway(ex))) {
                    result = new ReadResult(exceptionToStatus(ex));
                    return result;
                }
                retry--;
            }
        }
    }

    /**
     * Reads a file from the device after having configured the {@link #setReadFileMode(byte, int, int)} method.
     *
     * @param numBytes The size to be read.
     * @return The status result of the operation.
     */
    public ReadResult readFile(int numBytes) {
        // Has effect only with assertions enabled; with numBytes 0 the loop never runs and null is
        // returned.
        assert (numBytes > 0);

        getCommunicationStatus().read();
        ReadResult result = null;

        final byte READ_MODE = 0x01;
        int retry = DEFAULT_RETRY;

        int position = 0;
        byte[] data = new byte[numBytes];

        // retry starts at 1 and drops on an empty chunk or on any exception, so either of those
        // ends the loop; non-empty chunks keep reading until numBytes are collected.
        while (retry > 0 && position < numBytes) {
            try {
                // Asks only for the bytes still missing, e.g. 8160 wanted and 5000 received leaves
                // a request for 3160.
                byte[] readData = this.gatewayConnectionClient.getClient().exchangeFile2(READ_MODE, numBytes - position, null);

                // Copied before the length check; an empty chunk copies nothing.
                System.arraycopy(readData, 0, data, position, readData.length);

                if (readData.length > 0) {
                    position += readData.length;
                } else {
                    retry--;
                }

                // Rebuilt after every chunk. When an empty chunk ends the loop early, the result
                // is still OK and the unread tail of the array stays zero.
                result = new ReadResult(Status.OK, data);
            } catch (IOException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                // An exception after some chunks discards them: the result becomes a status-only
                // ReadResult with no data.
                retry--;
                result = new ReadResult(exceptionToStatus(ex));
            }
        }

        return result;
    }

    /**
     * Static, so it is shared by every provider instance and holds the list's toString form of the
     * last identification read.
     */
    private static String LAST_DEVICE_READ = "";

    /**
     * Reads device identification's.
     *
     * @return The status result of the operation.
     */
    @SuppressWarnings(value = "Empty delay, for example 'Thread.sleep'")
    private Status readBasicDeviceIdentification(List<String> identification, Boolean autoConnect) {
        //starta wcomm
        if ((gatewayConnectionClient == null || gatewayConnectionClient.getClient(autoConnect) == null) && ((resource != null && resource.getProperties().getProperty(GATEWAY_ADDRESS_KEY).equals(DEFAULT_GATEWAY_ADDRESS))
                || gatewayConnectionClient.getComponent().getHost().equals(DEFAULT_GATEWAY_ADDRESS))) {
            // Starts the local communication service only when no client is available and either
            // the resource's gateway address property or the client's host equals
            // DEFAULT_GATEWAY_ADDRESS.
            WCommProvider wCommProvider = Lookup.getDefault().lookup(WCommProvider.class);
            if (wCommProvider != null) {
                wCommProvider.startWComm();
            }
            try {
                // Waits three seconds after the start request, even when no WCommProvider was
                // found, so that the service can come up before identification is read.
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        //fim start wcomm

        getCommunicationStatus().read();
        // This loop uses the opposite retry test to the other operations; see the catch block.
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Cleared on each attempt so a retry does not append a second copy of the entries
                // to the caller's list.
                identification.clear();

                // retry is still 1 on the first attempt, so the one-second pause only precedes the
                // retry.
                if (retry != 1) {
                    Thread.sleep(1000);
                }

                // Arrays.asList gives a fixed-size list that still supports set, which the trim
                // loop below relies on.
                List<String> identifications = Arrays.asList(gatewayConnectionClient
                        .readDeviceIdentification(gatewayConnectionClient.getClient(autoConnect)));

                for (int i = 0; i < identifications.size(); i++) {
                    identifications.set(i, identifications.get(i).trim());
                }

                identification.addAll(identifications);

                String message = "";
                // Each entry is followed by a space, then a space and "host:port connection" are
                // appended, e.g. entries A, B, 1.0 give "A B 1.0  localhost:34502 USB/@0".
                message = identification.stream().map((s1) -> s1 + " ").reduce(message, String::concat);
                message += " " + gatewayConnectionClient.getHost() + ":" + gatewayConnectionClient.getPort() + " " + gatewayConnectionClient.getConnection();
                getCommunicationStatus().message(message);
                // Updates the shared last-read text only when it differs from the current
                // identification.
                if (!LAST_DEVICE_READ.equals(identification.toString())) {
                    LAST_DEVICE_READ = identification.toString();
                }
                return Status.OK;
            } catch (InterruptedException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                // Retries when checkGateway returns true, i.e. for any exception other than a
                // Send/Read Not OK confirmation, including an interrupted sleep; those
                // confirmations shut the client down and return at once. The status message is
                // cleared before returning.
                if (!(retry > 0 && checkGateway(ex))) {
                    getCommunicationStatus().message("");
                    return exceptionToStatus(ex);
                }
                retry--;
            }
        }
    }

    /**
     * Reads device identification's.
     *
     * @return The identification list.
     */
    @SuppressWarnings(value = "Empty delay, for example 'Thread.sleep'")
    public List<String> readDeviceIdentifications(Boolean autoConnect) {
        //starta wcomm
        if ((gatewayConnectionClient == null || gatewayConnectionClient.getClient(autoConnect) == null) && ((resource != null && resource.getProperties().getProperty(GATEWAY_ADDRESS_KEY).equals(DEFAULT_GATEWAY_ADDRESS))
                || gatewayConnectionClient.getComponent().getHost().equals(DEFAULT_GATEWAY_ADDRESS))) {
            // Same start-up condition and three-second pause as readBasicDeviceIdentification.
            WCommProvider wCommProvider = Lookup.getDefault().lookup(WCommProvider.class);
            if (wCommProvider != null) {
                wCommProvider.startWComm();
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        //fim start wcomm

        try {
            // Returns the entries untrimmed in a fixed-size list; there is no retry, and no
            // CommunicationStatus read() call is made first.
            List<String> identifications = Arrays.asList(gatewayConnectionClient
                    .readDeviceIdentification(gatewayConnectionClient.getClient(autoConnect)));

            return identifications;
        } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
            getCommunicationStatus().message("");
            // On a Modbus failure the status message is cleared and an empty, modifiable list is
            // returned instead of the status.
            return new ArrayList<>();
        }
    }

    /**
     * Executes the Run Mode function code.
     *
     * @return The operation's result status.
     */
    public Status setRunMode() {
        // Uses the single-retry rule, but DEVICE_BUSY returns at once without consulting
        // checkGateway.
        getCommunicationStatus().read();
        int retry = DEFAULT_RETRY;

        for (;;) {
            try {
                this.gatewayConnectionClient.getClient().runMode();
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                switch (exceptionToStatus(ex)) {
                    case DEVICE_BUSY:
                        return Status.DEVICE_BUSY;
                    default:
                        if (!(retry > 0 && !checkGateway(ex))) {
                            return exceptionToStatus(ex);
                        }
                        retry--;
                }
            }
        }
    }

    /**
     * Converts an exception to an operation requests function code.
     *
     * @param ex The exception.
     * @return The function code.
     */
    private static byte exceptionToFunction(Exception ex) {
        // An exception response carries the request's function code with bit 0x80 set; the XOR
        // clears it, e.g. 0xE8 gives 0x68. Anything else gives 0x00.
        if (ex instanceof ModbusExceptionResponseException) {
            ModbusExceptionResponseException modbusExceptionResponseException = (ModbusExceptionResponseException) ex;
            byte modbusExceptionFunctionCode = modbusExceptionResponseException.getConfirmationPDU().getFunctionCode();
            return (byte) (modbusExceptionFunctionCode ^ 0x80);
        }
        return 0x00;
    }

    /**
     * Converts an exception to a status.
     *
     * @param ex The exception.
     * @return The status.
     */
    private static Status exceptionToStatus(Exception ex) {
        // UnknownHostException is an IOException, so both map to NO_GATEWAY_CONNECTION here.
        if (ex instanceof UnknownHostException || ex instanceof IOException) {
            return Status.NO_GATEWAY_CONNECTION;
        } else if (ex instanceof NegativeConfirmationException) {
            return Status.NO_RESPONSE;
        } else if (ex instanceof ModbusExceptionResponseException modbusExceptionResponseException) {
            byte modbusExceptionCode = modbusExceptionResponseException.getConfirmationPDU().getExceptionCode();
            switch (modbusExceptionCode) {
                // Exception codes are compared as signed bytes, so -1 and -2 are the bytes 0xFF
                // and 0xFE; a code missing from this switch falls out and ends as NO_RESPONSE.
                case -1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 8:
                case 48:
                case 66:
                    return Status.ERR_RESPONSE;
                case 10:
                    return Status.UNCONFIGURED_CONNECTION;
                case 11:
                    return Status.NO_RESPONSE;
                case 32:
                    return Status.NOT_PROG_MODE;
                case 64:
                    return Status.ILLEGAL_PASSWORD;
                case -2:
                    return Status.MOTOR_RUNNING;
                case 16:
                    return Status.FLASH_MEMORY_ERROR;
                case 80:
                    return Status.FILE_NOT_FOUND;
                case 6:
                    return Status.DEVICE_BUSY;
            }
        } else if (ex instanceof ModbusUnexpectedResponseException) {
            return Status.NO_RESPONSE;
        }

        // Reached for unlisted exception codes and for any other exception type, unchecked ones
        // included.
        return Status.NO_RESPONSE;
    }

    /**
     * Reads data from the device.
     *
     * @param poucallindex The POU call index.
     * @param offset The offset (bytes from the call index).
     * @param bitsize The size of data.
     * @return The read data as a byte sequence.
     */
    public ReadResult readDataReadMode(short poucallindex, int offset, short bitsize) {

        // The unsigned bit size is rounded up to bytes, e.g. 1000 bits gives 125 bytes; the short
        // cast makes sizes over 32767 bytes wrap negative, which takes the single-read branch.
        short bytecount = Double.valueOf(Math.ceil((0xFFFF & bitsize) / (double) Byte.SIZE)).shortValue();

        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        
        // Sizes up to MAX_BYTES_DATA_ACCESS (54) need one request; larger ones are read in 54-byte
        // chunks at increasing offsets.
        if ( bytecount <= MAX_BYTES_DATA_ACCESS ) {
            return readBytes(poucallindex, offset, bytecount);
        } else {
            int bytesRemaining = bytecount;
            
            // For 125 bytes this reads 54 at offset, 54 at offset+54, and then the remaining 17 at
            // offset+108.
            while(bytesRemaining > 0) {
                if ( bytesRemaining >= MAX_BYTES_DATA_ACCESS ) {
                    ReadResult result = readBytes(poucallindex, offset, (short) MAX_BYTES_DATA_ACCESS);
                    bytesRemaining -= MAX_BYTES_DATA_ACCESS;
                    offset += MAX_BYTES_DATA_ACCESS;
                    
                    if ( result.getStatus().equals(Status.OK) ) {
                        try {
                            // ByteArrayOutputStream does not throw on write, so the ignored
                            // IOException only satisfies the OutputStream signature.
                            byteArray.write(result.getResult());
                        } catch (IOException ex) {
                            // ignored
                        }
                    } else {
                        // The first failing chunk's result is returned as is, and the bytes
                        // already collected are dropped.
                        return result;
                    }
                } else {
                    ReadResult result = readBytes(poucallindex, offset, (short) bytesRemaining);
                    bytesRemaining = 0;
                    
                    if ( result.getStatus().equals(Status.OK) ) {
                        try {
                            byteArray.write(result.getResult());
                        } catch (IOException ex) {
                            // ignored
                        }
                    } else {
                        return result;
                    }
                }
            }
            return new ReadResult(Status.OK, byteArray.toByteArray());
        }
    }
    
    public ReadResult readData(short poucallindex, int offset, short bitsize, byte bit) {
        // A 1-bit size reads a single bit of one byte; any other size is rounded up to bytes and
        // read in one readBytes call, e.g. 12 bits reads 2 bytes.
        getCommunicationStatus().read();
        ReadResult result;
        
        switch (bitsize) {
            case 1:
                result = readBit(poucallindex, offset, bit);
                break;
            default:
                short bytecount = Double.valueOf(Math
                        .ceil((0xFFFF & bitsize) / (double) Byte.SIZE)).shortValue();
                result = readBytes(poucallindex, offset, bytecount);
        }
        return result;
    }
    
    private ReadResult readBit(short poucallindex, int offset, byte bit) {
        final byte READ_MODE = 0x01;
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                byte[] result = this.gatewayConnectionClient.getClient()
                        .readWriteBytes(READ_MODE, poucallindex, offset, (short) 1, null);
                // Tests one bit of the byte read, e.g. bit 3 of 0x08 gives 1; bit 7 also works for
                // negative bytes because the mask keeps only that bit.
                return new ReadResult(Status.OK, new byte[]{(byte) ((result[0] & (0x01 << bit)) > 0 ? 1 : 0)});
            } catch (IOException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                // Same single-retry rule as the register helpers, written with the test the other
                // way round.
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return new ReadResult(exceptionToStatus(ex));
                }
            }
        }
    }
    
    public ReadResult readBytes(short poucallindex, int offset, short bytecount) {
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                byte[] result;
                
                // At most MAX_BYTES_DATA_ACCESS bytes use READ_MODE; anything larger is requested
                // in STORE_DATA_MODE in one call rather than split into chunks.
                if (bytecount <= MAX_BYTES_DATA_ACCESS) {
                    result = this.gatewayConnectionClient.getClient().readWriteBytes(READ_MODE, poucallindex, offset, bytecount, null);
                } else {
                    result = this.gatewayConnectionClient.getClient().readWriteBytes(STORE_DATA_MODE, poucallindex, offset, bytecount, null);
                }
                
                return new ReadResult(Status.OK, result);
            } catch (IOException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return new ReadResult(exceptionToStatus(ex));
                }
            }
        }
    }
    
    /**
     * Writes data to the device memory.
     *
     * @param poucallindex The POU call index.
     * @param offset The offset (bytes).
     * @param bitsize The size of data.
     * @param bit The bit position for single-bit writes.
     * @param value The value to be written.
     * @return The operation status.
     */
    public Status writeData(short poucallindex, int offset, short bitsize, byte bit, byte[] value) {
        getCommunicationStatus().read();
        Status status;

        // A 1-bit size does a masked write of one bit inside a byte; every other size writes whole
        // bytes in chunks.
        switch (bitsize) {
            case 1:
                status = writeBit(poucallindex, offset, bit, value);
                break;
            default:
                status = writeBytes(poucallindex, offset, bitsize, value);
                break;
        }
        return status;
    }
    
    private Status writeBit(short poucallindex, int offset, byte bit, byte[] value) {
        final byte WRITE_BYTE_MASK_MODE = 0x03;
        int retry = DEFAULT_RETRY;
        
        for (;;) {
            try {
                // Sends an AND mask that clears only the target bit and an OR value that shifts
                // value[0] into place, e.g. bit 2 and value 1 give {0xFB, 0x04}.
                this.gatewayConnectionClient.getClient()
                        .readWriteBytes(WRITE_BYTE_MASK_MODE, poucallindex, offset, (short) 1,
                        new byte[]{(byte) ~(0x01 << bit),
                            (byte) (value[0] << bit)});
                return Status.OK;
            } catch (IOException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }
    
    private Status writeBytes(short poucallindex, int offset, short bitsize, byte[] value) {
        final byte WRITE_MODE = 0x02;
        // Rounded up to whole bytes, e.g. 1000 bits gives 125 bytes; a bit size of 0 sends nothing
        // and returns OK.
        int bytecount = Double.valueOf(Math
                .ceil((0xFFFF & bitsize) / (double) Byte.SIZE)).intValue();

        int end = 0;
        int begin = 0;
        while ( end < bytecount ) {
            
            // end moves ahead by 54 but never past bytecount, so 125 bytes are sent as [0,54),
            // [54,108) and [108,125).
            end = bytecount < (end + MAX_BYTES_DATA_ACCESS) ? bytecount : end + MAX_BYTES_DATA_ACCESS;

                try {
                    this.gatewayConnectionClient.getClient()
                            .readWriteBytes(WRITE_MODE, poucallindex, begin + offset, (short) (end - begin),
                            Arrays.copyOfRange(value, begin, end));
                    // begin advances only after a successful request, so it always matches the
                    // start of the next chunk.
                    begin += MAX_BYTES_DATA_ACCESS;
                } catch (IOException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                    // There is no retry; the first failure returns its status, and chunks already
                    // written stay written.
                    return exceptionToStatus(ex);
                }
        }

        return Status.OK;
    }
    
    /**
     * Executes the Change Directory command.
     *
     * @param strDirName The directory name.
     * @return The operation's result status.
     */
    public Status changeDir(String strDirName) {
        getCommunicationStatus().read();
        
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Code 4 on sendFileNameOrDirName changes directory; the path helpers below use
                // the same code for each parent step.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strDirName, (byte) 4);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }

    /**
     * Selects the root of the SD card, changes into each parent directory and opens the last directory.
     *
     * @param strDirName The directory name.
     * @return The operation's result status.
     */
    public Status openDir(String strDirName) {
        getCommunicationStatus().read();

        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Each attempt starts again from the root, so a retry replays the whole path
                // instead of continuing from a partly changed directory.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 4);
                // Divisão do diretório
                String strSubDirName;
                String strLastDirName;
                // The regex matches one backslash; "\A\B" splits into "", "A" and "B", and
                // trailing separators produce no empty last element.
                String[] dirArray = strDirName.split("\\\\");
                // Walks every element except the last, skipping empty ones such as the one a
                // leading backslash produces.
                for (int i = 0; i < dirArray.length - 1; i++) {
                    strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 4);
                    }
                }
                //  Ultimo subdiretório
                strLastDirName = dirArray[dirArray.length - 1];
                // The last element is opened with code 1; for an empty path it is the empty
                // string.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastDirName, (byte) 1);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                // Same single-retry rule; a retry returns to the top of the loop and starts again
                // from the root.
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }

    /**
     * Executes the Read Directory command.
     *
     * @return The operation's result status.
     */
    public ReadResult readDir() {
        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // A new list per attempt, so entries received before a failure are discarded when
                // the listing is retried.
                ArrayList<SDCardFileObject> arrFileNameOrDirName = new ArrayList<>();
                for(;;){
                    // Faz o processamento enquanto não encontra a flag de término
                    getCommunicationStatus().read();
                    // Entries are pulled one at a time with code 2 until the client returns null,
                    // which marks the end of the listing.
                    SDCardFileObject receiveFileNameOrDirName = this.gatewayConnectionClient.getClient().receiveFileNameOrDirName((byte) 2);
                    if(receiveFileNameOrDirName == null){
                        break;
                    }
                    arrFileNameOrDirName.add(receiveFileNameOrDirName);
                }
                return new ReadResult(Status.OK, arrFileNameOrDirName);
            } catch (IOException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return new ReadResult(exceptionToStatus(ex));
                }
            }
        }
    }

    /**
     * Selects the root of the SD card, changes into each parent directory and creates the last directory.
     *
     * @param strDirName The directory name.
     * @return The operation's result status.
     */
    public Status createDir(String strDirName) {
        getCommunicationStatus().read();

        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Same root-first path walk as openDir; only the final code differs.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 4);
                // Divisão do diretório
                String strSubDirName;
                String strLastDirName;
                String[] dirArray = strDirName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 4);
                    }
                }
                //  Ultimo subdiretório
                strLastDirName = dirArray[dirArray.length - 1];
                // Code 3 creates the final directory inside the directory reached by the walk.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastDirName, (byte) 3);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }

    /**
     * Selects the root of the SD card, changes into each parent directory and deletes the last directory.
     *
     * @param strDirName The directory name.
     * @return The operation's result status.
     */
    public Status deleteDir(String strDirName) {
        getCommunicationStatus().read();

        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Same root-first path walk as openDir.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 4);
                // Divisão do diretório
                String strSubDirName;
                String strLastDirName;
                String[] dirArray = strDirName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 4);
                    }
                }
                //  Ultimo subdiretório
                strLastDirName = dirArray[dirArray.length - 1];
                // Code 9 removes the last element; deleteFile uses the same code for files.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastDirName, (byte) 9);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }

    /**
     * Selects the root of the SD card, changes into each parent directory and deletes the file.
     *
     * @param strFileName The file name.
     * @return The operation's result status.
     */
    public Status deleteFile(String strFileName) {
        getCommunicationStatus().read();

        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Same root-first path walk; here the last element is a file name.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 4);
                // Divisão do diretório
                String strSubDirName;
                String strLastFileName;
                String[] dirArray = strFileName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 4);
                    }
                }
                //  Ultimo arquivo
                strLastFileName = dirArray[dirArray.length - 1];
                // Uses code 9, the same code deleteDir sends.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastFileName, (byte) 9);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }

    /**
     * Selects the root of the SD card, changes into each parent directory and opens the file.
     *
     * @param strFileName The file name.
     * @return The operation's result status.
     */
    public Status openFile(String strFileName) {
        getCommunicationStatus().read();

        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Same root-first path walk as deleteFile.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 4);
                // Divisão do diretório
                String strSubDirName;
                String strLastFileName;
                String[] dirArray = strFileName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 4);
                    }
                }
                //  Ultimo arquivo
                strLastFileName = dirArray[dirArray.length - 1];
                // Code 5 opens the file; its data then moves through readSliceFileData and
                // writeSliceFileData until closeFile.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastFileName, (byte) 5);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }

    /**
     * Selects the root of the SD card, changes into each parent directory and creates the file.
     *
     * @param strFileName The file name.
     * @return The operation's result status.
     */
    public Status createFile(String strFileName) {
        getCommunicationStatus().read();

        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Same root-first path walk as openFile.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 4);
                // Divisão do diretório
                String strSubDirName;
                String strLastFileName;
                String[] dirArray = strFileName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 4);
                    }
                }
                //  Ultimo arquivo
                strLastFileName = dirArray[dirArray.length - 1];
                // Code 12 creates the file in the directory reached by the walk.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastFileName, (byte) 12);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }

    /**
     * Executes the Close File command.
     *
     * @return The operation's result status.
     */
    public Status closeFile() {
        getCommunicationStatus().read();

        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Sends an empty name, since code 8 takes no path.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName("", (byte) 8);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }

    /**
     * Reads a slice of the open file.
     *
     * @return The operation's result status.
     */
    public ReadResult readSliceFileData() {
        getCommunicationStatus().read();
        
        // retry starts at 0, so checkGateway is never called and the first failure returns its
        // status.
        int retry = 0;
        for (;;) {
            try {
                byte[] receiveFileData = this.gatewayConnectionClient.getClient().receiveSliceFileData((byte) 6);
                // Returns whatever the client receives for code 6 as the payload.
                return new ReadResult(Status.OK, receiveFileData);
            } catch(IOException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if(retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return new ReadResult(exceptionToStatus(ex));
                }
            }
        }
    }
    
    
    /**
     * Writes a slice of the open file.
     *
     * @param bytes
     * @return The operation's result status.
     */
    public Status writeSliceFileData(byte[] bytes) {
        getCommunicationStatus().read();
        
        // Also starts at 0: a single attempt, with no gateway shutdown on failure.
        int retry = 0;
        for (;;) {
            
            try {
                this.gatewayConnectionClient.getClient().writeSliceFileData((byte) 7, bytes);
                return Status.OK;
            } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if (retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }

    /**
     * Selects the root of the SD card, changes into each parent directory and reads the file status.
     *
     * @param strFileName The file name.
     * @return The operation's result status.
     */
    public ReadResult readFileStatus(String strFileName) {
        getCommunicationStatus().read();

        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Same root-first path walk as openFile.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 4);
                // Divisão do diretório
                String strSubDirName;
                String strLastFileName;
                String[] dirArray = strFileName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 4);
                    }
                }
                //  Ultimo arquivo
                strLastFileName = dirArray[dirArray.length - 1];
                // Code 11 returns raw status bytes for the last element, passed to the caller as
                // they are.
                byte[] receiveStatusData = this.gatewayConnectionClient.getClient().readFileStatus(strLastFileName, (byte) 11);
                return new ReadResult(Status.OK, receiveStatusData);
            } catch(IOException | NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if(retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return new ReadResult(exceptionToStatus(ex));
                }
            }
        }
    }

    /**
     * Selects the root of the SD card, changes into each parent directory and renames the file or directory.
     *
     * @param strFileOrDirName The User current File or Directory path/name.
     * @param strNewFileOrDirName The New File or Directory path/name.
     * @return The operation's result status.
     */
    public Status renameFileOrDir(String strFileOrDirName, String strNewFileOrDirName) {
        getCommunicationStatus().read();

        int retry = DEFAULT_RETRY;
        for (;;) {
            try {
                // Walks to the parent of the current name; the new name is not split, so it is
                // sent exactly as given.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName("\\", (byte) 4);
                // Divisão do diretório
                String strSubDirName;
                String strLastFileOrDirName;
                String[] dirArray = strFileOrDirName.split("\\\\");
                for (int i = 0; i < dirArray.length - 1; i++) {
                    strSubDirName = dirArray[i];
                    if (!strSubDirName.isEmpty()) {
                        this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strSubDirName, (byte) 4);
                    }
                }
                //  Ultimo arquivo
                strLastFileOrDirName = dirArray[dirArray.length - 1];
                // The new name is sent before the current one, both with code 10.
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strNewFileOrDirName, (byte) 10);
                this.gatewayConnectionClient.getClient().sendFileNameOrDirName(strLastFileOrDirName, (byte) 10);
                return Status.OK;
            } catch(NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                if(retry > 0 && !checkGateway(ex)) {
                    retry--;
                } else {
                    return exceptionToStatus(ex);
                }
            }
        }
    }

    public List<String> normalizeDeviceIdentification(List<String> identification) {
        // Index 1 is taken as the device name, so the list needs at least two entries;
        // DeviceConfig for that device produces the normalized list.
        String readDevice = identification.get(1);
        DeviceConfig deviceConfig = DeviceConfig.getDeviceConfig(readDevice);
        return deviceConfig.getCompatibleDeviceIdentification(identification);
    }

    public CommStatus readDeviceCommStatus(List<String> identification, String device, String version) {
        // Keeps auto-connect on for callers that don't choose.
        return readDeviceCommStatus(identification, device, version, true);
    }

    /**
     * Reads device ID object request communication status.
     *
     * @param identification The String list of device identification.
     * @param device The String device.
     * @param version The String version.
     * @param autoConnect The Boolean auto connect.
     * @return The communication status.
     */
    public CommStatus readDeviceCommStatus(List<String> identification, String device, String version, Boolean autoConnect) {
        CommStatus commStatus = CommStatus.OK;
        // Identification is written into the caller's list, which is then replaced in place by the
        // normalized entries.
        Status result = readBasicDeviceIdentification(identification, autoConnect);
        if (null == result) {
            commStatus = CommStatus.FATAL_ERROR;
        } else {
            switch (result) {
                case OK:
                    // Fewer than three entries cannot supply the device name at index 1 and the
                    // version at index 2.
                    if (identification.size() < 3) {
                        commStatus = CommStatus.FATAL_ERROR;
                    } else {
                        List<String> newIdentification = normalizeDeviceIdentification(identification);
                        identification.clear();
                        identification.addAll(newIdentification);
                        String readDevice = identification.get(1);
                        String readVersion = identification.get(2);

                        int[] readVersionInt = EqmtInfo.versionStringToInt(readVersion);

                        if (null != device) {
                            // A substring match, so an expected device name contained in the one
                            // read is accepted.
                            if (!readDevice.contains(device)) {
                                commStatus = CommStatus.EQUIPMENT_ID;
                            } else if (null != version) {

                                int[] versionInt = EqmtInfo.versionStringToInt(version);

                                if (null == readVersion) {
                                    commStatus = CommStatus.VERSION_ID;
                                } else {
                                    // When the expected version has more than two parts, major and
                                    // minor must be equal exactly.
                                    if (versionInt.length > 2) {
                                        if (!(versionInt[0] == readVersionInt[0] && versionInt[1] == readVersionInt[1])) {
                                            commStatus = CommStatus.VERSION_ID;
                                        }
                                    } else {
                                        // Otherwise minors are compared by tens: expected 20 and
                                        // read 25 both give 2 and match, while 20 and 31 do not.
                                        if (!(versionInt[0] == readVersionInt[0] && ((versionInt[1] / 10) == (readVersionInt[1] / 10)))) {
                                            commStatus = CommStatus.VERSION_ID;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // No response and a missing gateway both report a gateway connection problem.
                case NO_RESPONSE:
                case NO_GATEWAY_CONNECTION:
                    commStatus = CommStatus.GATEWAY_CONNECTION;
                    break;
                // An unconfigured connection or an error response means the gateway answered but
                // the device link failed.
                case UNCONFIGURED_CONNECTION:
                case ERR_RESPONSE:
                    commStatus = CommStatus.DEVICE_CONNECTION;
                    break;
                default:
                    commStatus = CommStatus.FATAL_ERROR;
            }
        }
        return commStatus;
    }

    public static String getCommStatusMessage(CommStatus commStatus) {
        // The key is "COMMUNICATION_MESSAGE_" plus the ordinal, e.g. EQUIPMENT_ID gives
        // "COMMUNICATION_MESSAGE_4".
        return NbBundle.getMessage(CommunicationSupportProvider.class, "COMMUNICATION_MESSAGE_" + commStatus.ordinal());
    }

    public static String getCommStatusMessage(String version, String cVersion) {
        // Fills the version-detail message with the two versions as its two arguments, in the
        // order given.
        return NbBundle.getMessage(CommunicationSupportProvider.class, "COMMUNICATION_MESSAGE_VERSION_ID_DETAIL", version, cVersion);
    }

    public boolean isFileTransfer() {
        return fileTransfer;
    }

    public void addChangeListener(ChangeListener listener) {
        support.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        support.removeChangeListener(listener);
    }

    void setFileTransfer(boolean fileTransfer) {
        this.fileTransfer = fileTransfer;
        // Fired after the field is updated, so listeners reading isFileTransfer see the new value.
        support.fireChange();
    }

    public int transferBytesSize() throws UnknownHostException, SocketException {
        // Chooses the file transfer buffer size from the gateway round trip time.
        int transferSize = DEFAULT_MAX_EXCHANGE_FILE_2_SIZE;
        long roundTripTime = this.gatewayConnectionClient.getRoundTripTime();
        // A round trip time below 6 selects the 720-byte size and anything else keeps 8160, e.g. 4
        // gives 720 and 10 gives 8160.
        if (roundTripTime < 6) {
            transferSize = DEFAULT_MIN_EXCHANGE_FILE_2_SIZE;
        }
        return transferSize;
    }
}
