// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: only the
// members the program calls.
package net.pelmevia.wcomm.modbus;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wcomm.modbus.exception.ModbusExceptionResponseException;
import net.pelmevia.wcomm.modbus.exception.ModbusUnexpectedResponseException;
import net.pelmevia.wcomm.modbus.util.SDCardFileObject;

/**
 * Modbus requests to the subscribed device, over whatever transport the subclass provides.
 * <p>
 * Standard function codes: 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x10, 0x16 and 0x2B/0x0E (device
 * identification). Device functions in the user-defined ranges (all big-endian):
 * <ul>
 * <li>0x64 memory access: mode(1) pouCallIndex(2) offset(4) count(2) [data]; answer mode(1) [data].
 * Modes 1 read, 2 write, 3 write with masks {and, or}, 4 read a stored block;</li>
 * <li>0x65 return to run mode (ends a file transfer);</li>
 * <li>0x67 file transfer mode: opts(2) sector(1) address(4) size(4); answer the available byte
 * count(4). opts bit 0 set: to the device (bit 2 keep the old content, bit 3 online change);
 * clear: from the device;</li>
 * <li>0x68 file transfer block: mode(1) count(4) [data]; answer mode(1) [data]. Mode 0 write, 1
 * read;</li>
 * <li>0x69 SD card: operation(1) [payload]; answer operation(1) [payload]. Operations 0x01 open
 * directory, 0x02 next directory entry (attribute(1) name, nothing at the end), 0x03 create
 * directory, 0x04 change directory ("\" is the root), 0x05 open file, 0x06 read file slice, 0x07
 * write file slice, 0x08 close file, 0x09 delete, 0x0A rename (new name, then old name), 0x0B
 * file status (size(4) date(2) time(2) attribute(1), little-endian), 0x0C create file;</li>
 * <li>any other code through {@link #genericTelegram}.</li>
 * </ul>
 */
public abstract class ModbusHelper {

    private static final byte READ_DEVICE_IDENTIFICATION = 0x2B;
    private static final byte MEI_TYPE = 0x0E;

    /**
     * Sends one request PDU and returns the answer PDU; a transport failure is a negative
     * confirmation ("Send Not OK" or "Read Not OK").
     */
    protected abstract byte[] transact(byte[] pdu) throws NegativeConfirmationException;

    /** Sends the request and checks that the answer is a normal answer to the same function. */
    protected byte[] request(byte[] pdu) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        byte[] response = transact(pdu);
        if (response.length == 0) {
            throw new ModbusUnexpectedResponseException("Empty response");
        }
        if (response[0] == (byte) (pdu[0] | 0x80)) {
            if (response.length < 2) {
                throw new ModbusUnexpectedResponseException("Exception response without exception code");
            }
            throw new ModbusExceptionResponseException(response[0], response[1]);
        }
        if (response[0] != pdu[0]) {
            throw new ModbusUnexpectedResponseException(String.format("Response to function 0x%02X carries function 0x%02X", pdu[0], response[0]));
        }
        return response;
    }

    private static void expectLength(byte[] response, int length) throws ModbusUnexpectedResponseException {
        if (response.length < length) {
            throw new ModbusUnexpectedResponseException("Response too short: " + response.length + " bytes, expected " + length);
        }
    }

    public boolean[] readCoils(short address, short quantity) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        return readBits((byte) 0x01, address, quantity);
    }

    public boolean[] readDiscreteInputs(short address, short quantity) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        return readBits((byte) 0x02, address, quantity);
    }

    private boolean[] readBits(byte function, short address, short quantity) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        byte[] response = request(ByteBuffer.allocate(5).put(function).putShort(address).putShort(quantity).array());
        int count = quantity & 0xFFFF;
        expectLength(response, 2 + (count + 7) / 8);
        boolean[] bits = new boolean[count];
        for (int i = 0; i < count; i++) {
            bits[i] = ((response[2 + i / 8] >> (i % 8)) & 1) != 0;
        }
        return bits;
    }

    public Register[] readHoldingRegisters(short address, short quantity) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        return readRegisters((byte) 0x03, address, quantity);
    }

    public Register[] readInputRegisters(short address, short quantity) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        return readRegisters((byte) 0x04, address, quantity);
    }

    private Register[] readRegisters(byte function, short address, short quantity) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        byte[] response = request(ByteBuffer.allocate(5).put(function).putShort(address).putShort(quantity).array());
        int count = quantity & 0xFFFF;
        expectLength(response, 2 + 2 * count);
        ByteBuffer values = ByteBuffer.wrap(response, 2, 2 * count);
        Register[] registers = new Register[count];
        for (int i = 0; i < count; i++) {
            registers[i] = new Register(values.getShort());
        }
        return registers;
    }

    public void writeSingleCoil(short address, boolean value) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        request(ByteBuffer.allocate(5).put((byte) 0x05).putShort(address).putShort((short) (value ? 0xFF00 : 0x0000)).array());
    }

    public void writeSingleRegister(short address, short value) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        request(ByteBuffer.allocate(5).put((byte) 0x06).putShort(address).putShort(value).array());
    }

    public void writeMultipleRegisters(short address, short[] values) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        ByteBuffer pdu = ByteBuffer.allocate(6 + 2 * values.length).put((byte) 0x10).putShort(address)
                .putShort((short) values.length).put((byte) (2 * values.length));
        for (short value : values) {
            pdu.putShort(value);
        }
        request(pdu.array());
    }

    public void maskWriteRegister(short address, short andMask, short orMask) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        request(ByteBuffer.allocate(7).put((byte) 0x16).putShort(address).putShort(andMask).putShort(orMask).array());
    }

    /** Vendor name, product code and revision (basic identification, objects 0 to 2). */
    public String[] readBasicDeviceIdentification() throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        return readDeviceIdentification((byte) 1, (byte) 0);
    }

    /**
     * Reads device identification objects (function 0x2B, MEI 0x0E) with the given read code (1
     * basic stream, 4 one object) from the given object id, following "more follows".
     */
    public String[] readDeviceIdentification(byte readDeviceIdCode, byte objectId) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        List<String> objects = new ArrayList<>();
        byte next = objectId;
        while (true) {
            byte[] response = request(new byte[]{READ_DEVICE_IDENTIFICATION, MEI_TYPE, readDeviceIdCode, next});
            expectLength(response, 7);
            if (response[1] != MEI_TYPE) {
                throw new ModbusUnexpectedResponseException("Unexpected MEI type " + response[1]);
            }
            int pos = 7;
            for (int i = 0; i < (response[6] & 0xFF); i++) {
                expectLength(response, pos + 2);
                int length = response[pos + 1] & 0xFF;
                expectLength(response, pos + 2 + length);
                objects.add(new String(response, pos + 2, length, StandardCharsets.ISO_8859_1));
                pos += 2 + length;
            }
            if (response[4] == 0 || readDeviceIdCode == 4) {
                return objects.toArray(new String[0]);
            }
            next = response[5];
        }
    }

    /** Sends any function code with the given data; returns the answer without its function code. */
    public byte[] genericTelegram(byte functionCode, byte[] data) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        byte[] pdu = new byte[data.length + 1];
        pdu[0] = functionCode;
        System.arraycopy(data, 0, pdu, 1, data.length);
        byte[] response = request(pdu);
        return Arrays.copyOfRange(response, 1, response.length);
    }

    public byte[] readWriteBytes(byte mode, short pouCallIndex, int offset, short count, byte[] data) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        byte[] payload = data == null ? new byte[0] : data;
        byte[] response = request(ByteBuffer.allocate(10 + payload.length).put((byte) 0x64).put(mode).putShort(pouCallIndex)
                .putInt(offset).putShort(count).put(payload).array());
        expectLength(response, 2);
        return Arrays.copyOfRange(response, 2, response.length);
    }

    public void runMode() throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        request(new byte[]{0x65});
    }

    /** Opens a file transfer; returns the byte count the device makes available. */
    public long exchangeMode(short opts, byte sectorNum, int address, int size) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        byte[] response = request(ByteBuffer.allocate(12).put((byte) 0x67).putShort(opts).put(sectorNum).putInt(address).putInt(size).array());
        expectLength(response, 5);
        return ByteBuffer.wrap(response, 1, 4).getInt() & 0xFFFFFFFFL;
    }

    /** Moves one block of the open file transfer: mode 0 writes data, mode 1 reads up to numBytes. */
    public byte[] exchangeFile2(byte mode, int numBytes, byte[] data) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        byte[] payload = data == null ? new byte[0] : data;
        byte[] response = request(ByteBuffer.allocate(6 + payload.length).put((byte) 0x68).put(mode).putInt(numBytes).put(payload).array());
        expectLength(response, 2);
        return Arrays.copyOfRange(response, 2, response.length);
    }

    private byte[] sdCard(byte operation, byte[] payload) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x69);
        pdu.write(operation);
        pdu.writeBytes(payload);
        byte[] response = request(pdu.toByteArray());
        expectLength(response, 2);
        if (response[1] != operation) {
            throw new ModbusUnexpectedResponseException("SD card answer for operation " + response[1] + " instead of " + operation);
        }
        return Arrays.copyOfRange(response, 2, response.length);
    }

    public void sendFileNameOrDirName(String name, byte operation) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        sdCard(operation, name.getBytes(StandardCharsets.UTF_8));
    }

    /** Next entry of the open directory, or null after the last one. */
    public SDCardFileObject receiveFileNameOrDirName(byte operation) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        byte[] entry = sdCard(operation, new byte[0]);
        if (entry.length == 0) {
            return null;
        }
        return new SDCardFileObject(new String(entry, 1, entry.length - 1, StandardCharsets.UTF_8), entry[0]);
    }

    /** Next slice of the open file; empty at the end of the file. */
    public byte[] receiveSliceFileData(byte operation) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        return sdCard(operation, new byte[0]);
    }

    public void writeSliceFileData(byte operation, byte[] data) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        sdCard(operation, data);
    }

    public byte[] readFileStatus(String name, byte operation) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        return sdCard(operation, name.getBytes(StandardCharsets.UTF_8));
    }
}
