// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: only the
// members the program calls. Plain Modbus TCP (MBAP) framing over a socket to the gateway.
package net.pelmevia.wcomm.modbus.tcp.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Modbus TCP connection to the gateway. Each request is one MBAP frame: transaction id, protocol
 * id 0, length (unit id + PDU), unit id, PDU. The gateway allows PDUs longer than 253 bytes (file
 * transfer blocks of up to 8160 bytes), so only the 16-bit length field bounds a frame.
 */
public class ModbusTCPMaster {

    private final String hostAddress;
    private final int port;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private int timeout = 3000;
    private int transactionId;
    private PushbackInputStream peek;
    private long lastAnswer;

    private ModbusTCPMaster(String hostAddress, int port) {
        this.hostAddress = hostAddress;
        this.port = port;
    }

    public synchronized void connect() throws IOException {
        if (isConnected()) {
            return;
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(hostAddress, port), timeout);
            s.setSoTimeout(timeout);
            s.setTcpNoDelay(true);
        } catch (IOException ex) {
            s.close();
            throw ex;
        }
        socket = s;
        peek = new PushbackInputStream(s.getInputStream(), 1);
        in = new DataInputStream(peek);
        lastAnswer = System.currentTimeMillis();
        out = new DataOutputStream(s.getOutputStream());
    }

    public synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ex) {
                // already closed
            }
            socket = null;
        }
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public synchronized void setTimeout(int timeout) {
        this.timeout = timeout;
        if (socket != null) {
            try {
                socket.setSoTimeout(timeout);
            } catch (IOException ex) {
                disconnect();
            }
        }
    }

    /** Sends one request frame. */
    synchronized int send(int unitId, byte[] pdu) throws IOException {
        if (!isConnected()) {
            throw new IOException("Not connected to " + hostAddress + ":" + port);
        }
        int tid = transactionId = (transactionId + 1) & 0xFFFF;
        out.writeShort(tid);
        out.writeShort(0);
        out.writeShort(pdu.length + 1);
        out.writeByte(unitId);
        out.write(pdu);
        out.flush();
        return tid;
    }

    /** Reads frames until the one answering transaction tid arrives; returns its PDU. */
    synchronized byte[] receive(int tid) throws IOException {
        if (!isConnected()) {
            throw new IOException("Not connected to " + hostAddress + ":" + port);
        }
        while (true) {
            int rtid = in.readUnsignedShort();
            int protocol = in.readUnsignedShort();
            int length = in.readUnsignedShort();
            if (protocol != 0 || length < 2) {
                throw new IOException("Bad MBAP header");
            }
            in.readUnsignedByte();
            byte[] pdu = new byte[length - 1];
            in.readFully(pdu);
            if (rtid == tid) {
                lastAnswer = System.currentTimeMillis();
                return pdu;
            }
        }
    }

    /**
     * True when the gateway has closed this connection (it ended or restarted) while it was idle
     * for a second or more: the socket still counts as connected, but the end of its stream has
     * arrived, so a request sent on it would be lost.
     */
    synchronized boolean isClosedByGateway() {
        if (!isConnected() || System.currentTimeMillis() - lastAnswer < 1000) {
            return false;
        }
        try {
            socket.setSoTimeout(1);
            int b = peek.read();
            if (b < 0) {
                return true;
            }
            peek.unread(b);
        } catch (java.net.SocketTimeoutException ex) {
            // nothing waiting: the connection is open
        } catch (IOException ex) {
            return true;
        } finally {
            setTimeout(timeout);
        }
        return false;
    }

    public static class Builder {

        private String hostAddress = "localhost";
        private int port = 502;

        public Builder hostAddress(String hostAddress) {
            this.hostAddress = hostAddress;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public ModbusTCPMaster build() {
            return new ModbusTCPMaster(hostAddress, port);
        }
    }
}
