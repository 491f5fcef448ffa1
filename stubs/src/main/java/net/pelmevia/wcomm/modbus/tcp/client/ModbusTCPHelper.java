// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: only the
// members the program calls.
package net.pelmevia.wcomm.modbus.tcp.client;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wcomm.modbus.ModbusHelper;
import net.pelmevia.wcomm.modbus.NegativeConfirmationException;
import net.pelmevia.wcomm.modbus.exception.ModbusExceptionResponseException;
import net.pelmevia.wcomm.modbus.exception.ModbusUnexpectedResponseException;

/**
 * Modbus client that reaches devices through the gateway over one Modbus TCP connection.
 * <p>
 * Gateway services use function 0x41 with a sub-function byte (texts in UTF-8): 0x01 subscribe
 * to a connection ("SERVER_CONNECTION" is the gateway itself, any other key such as "USB/@0" or
 * "Ethernet/10.0.0.5@1#..." a device), 0x02 list of device connections, 0x03 list of serial
 * ports (both answered as lines), 0x04 JSON request "method\nparams" answered with a JSON object,
 * 0x05 discovery: request length(1), request, interface names as lines; answered with count(1)
 * and count times length(2) reply.
 */
public class ModbusTCPHelper extends ModbusHelper {

    private static final int UNIT_ID = 0xFF;
    private static final byte GATEWAY_SERVICE = 0x41;

    private final ModbusTCPMaster master;
    /** The gateway connection this client subscribed to, subscribed again after a reconnect. */
    private String subscription;

    public ModbusTCPHelper(ModbusTCPMaster master) {
        this.master = master;
    }

    public void connect() throws IOException {
        master.connect();
    }

    public void disconnect() {
        master.disconnect();
    }

    public boolean isConnected() {
        return master.isConnected();
    }

    /** Connect and answer timeout in milliseconds. */
    public void setTimeout(int timeout) {
        master.setTimeout(timeout);
    }

    @Override
    protected byte[] transact(byte[] pdu) throws NegativeConfirmationException {
        synchronized (master) {
            if (master.isClosedByGateway()) {
                reconnect();
            }
            int tid;
            try {
                tid = master.send(UNIT_ID, pdu);
            } catch (IOException ex) {
                master.disconnect();
                throw new NegativeConfirmationException("Send Not OK");
            }
            try {
                return master.receive(tid);
            } catch (IOException ex) {
                // The stream position is unknown after a failed read, so the connection is dropped.
                master.disconnect();
                throw new NegativeConfirmationException("Read Not OK");
            }
        }
    }

    /**
     * A gateway that restarted dropped the old connection with its subscription: a new connection
     * takes the same subscription again before the request goes out.
     */
    private void reconnect() throws NegativeConfirmationException {
        master.disconnect();
        try {
            master.connect();
            if (subscription != null) {
                master.receive(master.send(UNIT_ID, gatewayPdu(0x01, subscription.getBytes(StandardCharsets.UTF_8))));
            }
        } catch (IOException ex) {
            master.disconnect();
            throw new NegativeConfirmationException("Send Not OK");
        }
    }

    private static byte[] gatewayPdu(int subFunction, byte[] payload) {
        return ByteBuffer.allocate(2 + payload.length).put(GATEWAY_SERVICE).put((byte) subFunction).put(payload).array();
    }

    private byte[] gatewayService(int subFunction, byte[] payload) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        byte[] response = request(gatewayPdu(subFunction, payload));
        if (response.length < 2 || response[1] != subFunction) {
            throw new ModbusUnexpectedResponseException("Gateway answer does not match sub-function " + subFunction);
        }
        return Arrays.copyOfRange(response, 2, response.length);
    }

    private static String[] lines(byte[] text) {
        String s = new String(text, StandardCharsets.UTF_8);
        return s.isEmpty() ? new String[0] : s.split("\n");
    }

    /** Routes the following device requests of this connection to the named gateway connection. */
    public void subscribeClient(String connection) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        gatewayService(0x01, connection.getBytes(StandardCharsets.UTF_8));
        subscription = connection;
    }

    public String[] readDeviceList() throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        return lines(gatewayService(0x02, new byte[0]));
    }

    public String[] readCommPortsList() throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        return lines(gatewayService(0x03, new byte[0]));
    }

    /** Sends a JSON request to the gateway; params may be null. Returns the JSON answer text. */
    public String exchangeJsonObject(String method, Object params) throws NegativeConfirmationException, ModbusExceptionResponseException, ModbusUnexpectedResponseException {
        String request = method + "\n" + (params == null ? "" : params.toString());
        return new String(gatewayService(0x04, request.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /**
     * Has the gateway broadcast the discovery request on the given network interfaces (null or
     * empty: all) and returns one reply per device found.
     */
    public ArrayList<byte[]> readDeviceDiscovery(byte[] discoveryRequest, List<?> networkInterfaces) throws IOException {
        StringBuilder names = new StringBuilder();
        if (networkInterfaces != null) {
            for (Object networkInterface : networkInterfaces) {
                names.append(networkInterface).append('\n');
            }
        }
        byte[] interfaces = names.toString().getBytes(StandardCharsets.UTF_8);
        byte[] payload = ByteBuffer.allocate(1 + discoveryRequest.length + interfaces.length)
                .put((byte) discoveryRequest.length).put(discoveryRequest).put(interfaces).array();
        try {
            ByteBuffer answer = ByteBuffer.wrap(gatewayService(0x05, payload));
            ArrayList<byte[]> replies = new ArrayList<>();
            int count = answer.get() & 0xFF;
            for (int i = 0; i < count; i++) {
                byte[] reply = new byte[answer.getShort() & 0xFFFF];
                answer.get(reply);
                replies.add(reply);
            }
            return replies;
        } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException | RuntimeException ex) {
            throw new IOException("Device discovery failed: " + ex.getMessage(), ex);
        }
    }
}
