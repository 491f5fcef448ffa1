// Stands in for the communication gateway (normally at localhost:34502) and for one device behind
// it, which are outside programs and hardware. It speaks the Modbus TCP protocol of the wcomm
// stand-in (see net.pelmevia.wcomm.modbus.ModbusHelper and ModbusTCPHelper for the functions) and
// answers from in-memory registers, memory areas, transfer blocks and SD-card files that writes
// change.
package net.pelmevia.wcomm.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Gateway and device stand-in.
 * <pre>
 * java -jar stubs-1.0-SNAPSHOT.jar [host [port]] [--vendor V]
 *      [--product P] [--version R] [--sd-dir DIR] [--scope-port N]
 *      [--registers A=V,A=V...] [--blocks DIR] [--memory AREA:OFFSET=V,...]
 * </pre>
 * Listens on host and port (default 127.0.0.1 34502). The device identifies itself as vendor,
 * product and version (default "Stand-in", "PLC300", "V1.50"); --sd-dir loads a folder as the
 * contents of its SD card; --scope-port also opens the device's scope port (see startScope);
 * --registers presets holding registers (e.g. a drive's fault history); --blocks loads each file
 * "SECTOR-ADDRESS.bin" of a folder as the transfer block at sector:address (e.g. a drive's trace);
 * --memory presets 32-bit words of memory areas (e.g. what the scope samples).
 * Everything else starts empty (zero) and lives in memory.
 */
public final class DeviceStandIn {

    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 34502;
    private static final String SERVER_CONNECTION = "SERVER_CONNECTION";
    private static final int SD_SLICE = 512;
    private static final byte ATTR_DIRECTORY = 0x10;
    private static final byte ATTR_ARCHIVE = 0x20;
    private static final int PROGRAM_COMMAND = 98;
    private static final int PROGRAM_MEMORY = 0x13;
    private static final int PROGRAM_SECTOR = 2;
    /** A servo drive's auto-tuning command register and its status register. */
    private static final int TUNING_COMMAND = 580;
    private static final int DRIVE_STATUS = 6;
    /** The PLC300 I/O image (POU call index 6) and where its force structure starts. */
    private static final int IO_IMAGE = 6;
    private static final int IO_FORCE = 60;

    private final String[] identification;
    private final short[] holdingRegisters = new short[65536];
    private final short[] inputRegisters = new short[65536];
    private final BitSet coils = new BitSet(65536);
    private final BitSet discreteInputs = new BitSet(65536);
    /** Memory areas read and written byte-wise (function 0x64), by POU call index. */
    private final Map<Integer, byte[]> memoryAreas = new HashMap<>();
    /** Blocks moved by file transfer (functions 0x67/0x68), by "sector:address". */
    private final Map<String, byte[]> transferBlocks = new HashMap<>();
    private final byte[] mac = new byte[6];
    /** SD card: directories ("" is the root) and files, paths joined with '\'. */
    private final Set<String> sdDirectories = new TreeSet<>(Set.of(""));
    private final Map<String, SdFile> sdFiles = new TreeMap<>();
    private final Set<String> knownConnections = new LinkedHashSet<>(List.of("USB/@0"));

    private String transferKey;
    private boolean transferToDevice;
    private int transferPosition;
    private ServerSocket serverSocket;
    private ServerSocket scopeSocket;

    private record SdFile(byte[] data, long time) {
    }

    /** A Modbus exception response to send back. */
    private static final class ModbusError extends Exception {

        final int code;

        ModbusError(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    public DeviceStandIn(String vendor, String product, String version) {
        this.identification = new String[]{vendor, product, version};
    }

    public static void main(String[] args) throws IOException {
        List<String> positional = new ArrayList<>();
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("--") && i + 1 < args.length) {
                options.put(args[i], args[++i]);
            } else {
                positional.add(args[i]);
            }
        }
        String host = positional.size() > 0 ? positional.get(0) : DEFAULT_HOST;
        int port = positional.size() > 1 ? Integer.parseInt(positional.get(1)) : DEFAULT_PORT;
        DeviceStandIn standIn = new DeviceStandIn(options.getOrDefault("--vendor", "Stand-in"),
                options.getOrDefault("--product", "PLC300"), options.getOrDefault("--version", "V1.50"));
        if (options.containsKey("--sd-dir")) {
            standIn.loadSdCard(Path.of(options.get("--sd-dir")));
        }
        if (options.containsKey("--registers")) {
            standIn.presetRegisters(options.get("--registers"));
        }
        if (options.containsKey("--blocks")) {
            standIn.loadBlocks(Path.of(options.get("--blocks")));
        }
        if (options.containsKey("--memory")) {
            standIn.presetMemory(options.get("--memory"));
        }
        standIn.start(host, port, false);
        System.out.println("Gateway and device stand-in listening on " + host + ":" + standIn.getPort()
                + " as " + String.join(" ", standIn.identification));
        if (options.containsKey("--scope-port")) {
            standIn.startScope(host, Integer.parseInt(options.get("--scope-port")), false);
            System.out.println("Scope port " + host + ":" + standIn.getScopePort());
        }
    }

    private final List<Socket> connections = new java.util.concurrent.CopyOnWriteArrayList<>();

    private Thread acceptor;

    /** Starts accepting connections; port 0 takes a free port (see getPort). */
    public synchronized void start(String host, int port, boolean daemon) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(host, port));
        ServerSocket server = serverSocket;
        acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    connections.add(socket);
                    Thread connection = new Thread(() -> serve(socket), "DeviceStandIn " + socket.getRemoteSocketAddress());
                    connection.setDaemon(daemon);
                    connection.start();
                } catch (IOException ex) {
                    // closed by stop()
                }
            }
        }, "DeviceStandIn acceptor");
        acceptor.setDaemon(daemon);
        acceptor.start();
    }

    public synchronized int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops like a gateway process that ends: the port closes and open connections drop. */
    public synchronized void stop() throws IOException {
        serverSocket.close();
        try {
            // the listening port is released, and no connection accepted meanwhile is left open,
            // only once the acceptor has returned from accept
            acceptor.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        for (Socket socket : connections) {
            socket.close();
        }
        if (scopeSocket != null) {
            scopeSocket.close();
        }
    }

    /**
     * Opens the device's scope port (the engineering scope and the Ethernet memory trend connect
     * to it directly, not through the gateway). A client sends, for each of 4 channels, processor
     * and address as two little-endian ints, optionally followed by the sampling period in
     * microseconds (default 250); the device then streams blocks of 1024 bytes: 64 samples of each
     * channel in channel order, little-endian, each the 32-bit word at that address of the memory
     * area numbered by the processor (zero for an unused channel), one block per 64 periods.
     */
    public synchronized void startScope(String host, int port, boolean daemon) throws IOException {
        scopeSocket = new ServerSocket();
        scopeSocket.bind(new InetSocketAddress(host, port));
        ServerSocket server = scopeSocket;
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread connection = new Thread(() -> serveScope(socket), "DeviceStandIn scope " + socket.getRemoteSocketAddress());
                    connection.setDaemon(daemon);
                    connection.start();
                } catch (IOException ex) {
                    // closed by stop()
                }
            }
        }, "DeviceStandIn scope acceptor");
        acceptor.setDaemon(daemon);
        acceptor.start();
    }

    public synchronized int getScopePort() {
        return scopeSocket.getLocalPort();
    }

    private void serveScope(Socket socket) {
        try (socket; DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
            byte[] request = new byte[32];
            in.readFully(request);
            ByteBuffer channels = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
            int period = 250;
            socket.setSoTimeout(300);
            try {
                byte[] sampling = new byte[4];
                in.readFully(sampling);
                period = Math.max(ByteBuffer.wrap(sampling).order(ByteOrder.LITTLE_ENDIAN).getInt(), 1);
            } catch (java.net.SocketTimeoutException ex) {
                // no sampling period: the Ethernet memory trend sends none
            }
            socket.setSoTimeout(0);
            while (true) {
                ByteBuffer block = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
                for (int c = 0; c < 4; c++) {
                    int word = scopeWord(channels.getInt(c * 8), channels.getInt(c * 8 + 4));
                    for (int i = 0; i < 64; i++) {
                        block.putInt(word);
                    }
                }
                out.write(block.array());
                out.flush();
                Thread.sleep(Math.max(1, 64L * period / 1000));
            }
        } catch (IOException | InterruptedException ex) {
            // client closed the connection
        }
    }

    private synchronized int scopeWord(int processor, int address) {
        byte[] area = memoryAreas.getOrDefault(processor, new byte[0]);
        if (address < 0 || area.length <= address) {
            return 0;
        }
        return ByteBuffer.wrap(Arrays.copyOfRange(area, address, address + 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** Presets little-endian 32-bit memory words from "area:offset=value,..." (offset decimal or 0x hex). */
    public synchronized void presetMemory(String spec) {
        for (String pair : spec.split(",")) {
            String[] av = pair.split("=");
            String[] at = av[0].trim().split(":");
            int area = Integer.decode(at[0]);
            int offset = Integer.decode(at[1]);
            byte[] bytes = memoryAreas.getOrDefault(area, new byte[0]);
            if (bytes.length < offset + 4) {
                bytes = Arrays.copyOf(bytes, offset + 4);
                memoryAreas.put(area, bytes);
            }
            ByteBuffer.wrap(bytes, offset, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(Integer.decode(av[1].trim()));
        }
    }

    /** Presets holding registers from "address=value,address=value...". */
    public void presetRegisters(String spec) {
        for (String pair : spec.split(",")) {
            String[] av = pair.split("=");
            holdingRegisters[Integer.parseInt(av[0].trim())] = (short) Integer.parseInt(av[1].trim());
        }
    }

    /** Loads each file "SECTOR-ADDRESS.bin" (address decimal or 0x hex) as the transfer block at sector:address. */
    public void loadBlocks(Path dir) throws IOException {
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String[] key = file.getFileName().toString().replace(".bin", "").split("-");
                transferBlocks.put(Integer.parseInt(key[0]) + ":" + Long.decode(key[1]).intValue(), Files.readAllBytes(file));
            }
        }
    }

    private void loadSdCard(Path root) throws IOException {
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                String name = String.join("\\", root.relativize(path).toString().split("[/\\\\]"));
                if (Files.isDirectory(path)) {
                    sdDirectories.add(name);
                } else {
                    sdFiles.put(name, new SdFile(Files.readAllBytes(path), Files.getLastModifiedTime(path).toMillis()));
                }
            }
        }
    }

    /** State of one client connection. */
    private static final class Session {

        String subscription;
        String sdDirectory = "";
        List<byte[]> sdListing = new ArrayList<>();
        String sdOpenFile;
        boolean sdWriting;
        int sdPosition;
        String sdNewName;
    }

    private void serve(Socket socket) {
        Session session = new Session();
        try (socket; DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
            while (true) {
                int transactionId = in.readUnsignedShort();
                int protocol = in.readUnsignedShort();
                int length = in.readUnsignedShort();
                if (protocol != 0 || length < 2) {
                    return;
                }
                int unitId = in.readUnsignedByte();
                byte[] pdu = new byte[length - 1];
                in.readFully(pdu);
                byte[] response;
                synchronized (this) {
                    try {
                        response = handle(session, ByteBuffer.wrap(pdu));
                    } catch (ModbusError error) {
                        response = new byte[]{(byte) (pdu[0] | 0x80), (byte) error.code};
                    } catch (RuntimeException ex) {
                        // a request too short for its function
                        response = new byte[]{(byte) (pdu[0] | 0x80), 0x03};
                    }
                }
                out.writeShort(transactionId);
                out.writeShort(0);
                out.writeShort(response.length + 1);
                out.writeByte(unitId);
                out.write(response);
                out.flush();
            }
        } catch (EOFException ex) {
            // client closed the connection
        } catch (IOException ex) {
            System.err.println("DeviceStandIn: " + ex.getMessage());
        }
    }

    private static byte[] answer(int function, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(function);
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static byte[] rest(ByteBuffer request) {
        byte[] bytes = new byte[request.remaining()];
        request.get(bytes);
        return bytes;
    }

    private static int checkRange(int address, int quantity, int max) throws ModbusError {
        if (quantity < 1 || quantity > max) {
            throw new ModbusError(0x03);
        }
        if (address + quantity > 65536) {
            throw new ModbusError(0x02);
        }
        return quantity;
    }

    private byte[] handle(Session session, ByteBuffer request) throws ModbusError {
        int function = request.get() & 0xFF;
        if (function == 0x41) {
            return gatewayService(session, request);
        }
        // Device requests need a subscribed device connection: "gateway path unavailable".
        if (session.subscription == null || SERVER_CONNECTION.equals(session.subscription)) {
            throw new ModbusError(0x0A);
        }
        switch (function) {
            case 0x01:
            case 0x02: {
                BitSet bits = function == 0x01 ? coils : discreteInputs;
                int address = request.getShort() & 0xFFFF;
                int quantity = checkRange(address, request.getShort() & 0xFFFF, 2000);
                byte[] packed = new byte[(quantity + 7) / 8];
                for (int i = 0; i < quantity; i++) {
                    if (bits.get(address + i)) {
                        packed[i / 8] |= (byte) (1 << (i % 8));
                    }
                }
                return answer(function, new byte[]{(byte) packed.length}, packed);
            }
            case 0x03:
            case 0x04: {
                short[] registers = function == 0x03 ? holdingRegisters : inputRegisters;
                int address = request.getShort() & 0xFFFF;
                int quantity = checkRange(address, request.getShort() & 0xFFFF, 125);
                ByteBuffer values = ByteBuffer.allocate(1 + 2 * quantity).put((byte) (2 * quantity));
                for (int i = 0; i < quantity; i++) {
                    values.putShort(registers[address + i]);
                }
                return answer(function, values.array());
            }
            case 0x05: {
                int address = request.getShort() & 0xFFFF;
                int value = request.getShort() & 0xFFFF;
                if (value != 0xFF00 && value != 0) {
                    throw new ModbusError(0x03);
                }
                coils.set(address, value == 0xFF00);
                return Arrays.copyOf(request.array(), 5);
            }
            case 0x06: {
                int address = request.getShort() & 0xFFFF;
                holdingRegisters[address] = request.getShort();
                programCommand(address);
                return Arrays.copyOf(request.array(), 5);
            }
            case 0x10: {
                int address = request.getShort() & 0xFFFF;
                int quantity = checkRange(address, request.getShort() & 0xFFFF, 123);
                if ((request.get() & 0xFF) != 2 * quantity) {
                    throw new ModbusError(0x03);
                }
                for (int i = 0; i < quantity; i++) {
                    holdingRegisters[address + i] = request.getShort();
                }
                return Arrays.copyOf(request.array(), 5);
            }
            case 0x16: {
                int address = request.getShort() & 0xFFFF;
                short and = request.getShort();
                short or = request.getShort();
                holdingRegisters[address] = (short) ((holdingRegisters[address] & and) | (or & ~and));
                return Arrays.copyOf(request.array(), 7);
            }
            case 0x2B:
                return deviceIdentification(request);
            case 0x45:
                return macAddress(request);
            case 0x64:
                return memoryAccess(request);
            case 0x65:
                transferKey = null;
                return answer(0x65);
            case 0x67:
                return transferMode(request);
            case 0x68:
                return transferBlock(request);
            case 0x69:
                return sdCard(session, request);
            default:
                throw new ModbusError(0x01);
        }
    }

    /**
     * The program command register (98) takes run (1), stop (0) and delete (2); the program status
     * register (99) then reports running (1), stopped (0) or deleted (5). A servo drive's
     * auto-tuning command (580 := 1) sets its status register (6) to tuning (4), then to done (1)
     * a second later.
     */
    private void programCommand(int address) {
        if (address == PROGRAM_COMMAND) {
            short command = holdingRegisters[PROGRAM_COMMAND];
            holdingRegisters[PROGRAM_COMMAND + 1] = command == 2 ? 5 : command;
        } else if (address == TUNING_COMMAND && holdingRegisters[address] == 1) {
            holdingRegisters[DRIVE_STATUS] = 4;
            CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS).execute(() -> {
                synchronized (this) {
                    holdingRegisters[DRIVE_STATUS] = 1;
                }
            });
        }
    }

    private byte[] gatewayService(Session session, ByteBuffer request) throws ModbusError {
        int service = request.get() & 0xFF;
        switch (service) {
            case 0x01:
                session.subscription = new String(rest(request), StandardCharsets.UTF_8);
                if (!SERVER_CONNECTION.equals(session.subscription)) {
                    knownConnections.add(session.subscription);
                }
                return answer(0x41, new byte[]{0x01});
            case 0x02:
                return answer(0x41, new byte[]{0x02}, String.join("\n", knownConnections).getBytes(StandardCharsets.UTF_8));
            case 0x03:
                return answer(0x41, new byte[]{0x03}, "COM1".getBytes(StandardCharsets.UTF_8));
            case 0x04: {
                // getCanInterfaces and getBleDevices: this gateway has no CAN or BLE hardware.
                String method = new String(rest(request), StandardCharsets.UTF_8).split("\n", 2)[0];
                String json = "getCanInterfaces".equals(method) || "getBleDevices".equals(method)
                        ? "{\"status\":\"success\",\"objects\":[]}"
                        : "{\"status\":\"error\",\"message\":\"unknown method " + method.replace("\"", "") + "\"}";
                return answer(0x41, new byte[]{0x04}, json.getBytes(StandardCharsets.UTF_8));
            }
            case 0x05: {
                byte[] discoveryRequest = new byte[request.get() & 0xFF];
                request.get(discoveryRequest);
                byte[] reply = discoveryReply(discoveryRequest);
                return answer(0x41, new byte[]{0x05, 1, (byte) (reply.length >> 8), (byte) reply.length}, reply);
            }
            default:
                throw new ModbusError(0x01);
        }
    }

    /** One discovery reply: the request header, then fields as number, size, data. */
    private byte[] discoveryReply(byte[] discoveryRequest) {
        InetAddress address = serverSocket.getInetAddress();
        byte[] ip = address.isAnyLocalAddress() ? new byte[]{127, 0, 0, 1} : address.getAddress();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.writeBytes(Arrays.copyOf(discoveryRequest, 6));
        field(reply, 0, mac);
        field(reply, 1, new byte[]{0});
        field(reply, 2, ip);
        field(reply, 3, new byte[]{(byte) 255, 0, 0, 0});
        field(reply, 4, new byte[]{0, 0, 0, 0});
        field(reply, 5, new byte[]{1});
        field(reply, 10, new byte[]{1});
        field(reply, 11, identification[1].getBytes(StandardCharsets.UTF_8));
        field(reply, 12, identification[2].getBytes(StandardCharsets.UTF_8));
        field(reply, 13, new byte[]{1, 0, 0, 0});
        return reply.toByteArray();
    }

    private static void field(ByteArrayOutputStream reply, int number, byte[] data) {
        reply.write(number);
        reply.write(data.length);
        reply.writeBytes(data);
    }

    private byte[] deviceIdentification(ByteBuffer request) throws ModbusError {
        if (request.get() != 0x0E) {
            throw new ModbusError(0x01);
        }
        int code = request.get();
        int first = request.get() & 0xFF;
        if (code < 1 || code > 4) {
            throw new ModbusError(0x03);
        }
        if (first >= identification.length) {
            throw new ModbusError(0x02);
        }
        int last = code == 4 ? first : identification.length - 1;
        ByteArrayOutputStream objects = new ByteArrayOutputStream();
        for (int id = first; id <= last; id++) {
            byte[] value = identification[id].getBytes(StandardCharsets.ISO_8859_1);
            objects.write(id);
            objects.write(value.length);
            objects.writeBytes(value);
        }
        // conformity level 0x81: basic identification, stream and individual access
        return answer(0x2B, new byte[]{0x0E, (byte) code, (byte) 0x81, 0, 0, (byte) (last - first + 1)}, objects.toByteArray());
    }

    /** 0x0A reads status (0 = done) and MAC address; 0x0B stores a new MAC address. */
    private byte[] macAddress(ByteBuffer request) throws ModbusError {
        int command = request.get();
        if (command == 0x0B) {
            request.get(mac);
            return answer(0x45, new byte[]{0x0B});
        } else if (command == 0x0A) {
            return answer(0x45, new byte[]{0}, mac);
        }
        throw new ModbusError(0x03);
    }

    private byte[] memoryAccess(ByteBuffer request) throws ModbusError {
        int mode = request.get();
        int index = request.getShort() & 0xFFFF;
        int offset = request.getInt();
        int count = request.getShort() & 0xFFFF;
        if (offset < 0 || count < 1) {
            throw new ModbusError(0x02);
        }
        byte[] area = memoryAreas.getOrDefault(index, new byte[0]);
        if (area.length < offset + count) {
            area = Arrays.copyOf(area, offset + count);
            memoryAreas.put(index, area);
        }
        switch (mode) {
            case 1:
            case 4:
                if (index == PROGRAM_MEMORY) {
                    programMemory(area, offset, count);
                }
                byte[] data = Arrays.copyOfRange(area, offset, offset + count);
                if (index == IO_IMAGE && "PLC300".equals(identification[1])) {
                    applyForces(area, data, offset);
                }
                return answer(0x64, new byte[]{(byte) mode}, data);
            case 2:
                request.get(area, offset, count);
                return answer(0x64, new byte[]{(byte) mode});
            case 3: {
                byte and = request.get();
                byte or = request.get();
                area[offset] = (byte) ((area[offset] & and) | (or & ~and));
                return answer(0x64, new byte[]{(byte) mode});
            }
            default:
                throw new ModbusError(0x03);
        }
    }

    /**
     * The PLC300 I/O image: the status at 0 (inputs: 3 digital words and 11 analog values; outputs
     * at 28: 3 digital words and 5 analog values, little-endian), the command at 44 and the force
     * structure at 60 (input enables: 3 digital words and an analog bit mask; output enables
     * likewise; then the forced values, laid out as the status). As the device's I/O scan does, a
     * read of the status sees each forced point's value in place of the point's own; a released
     * force shows the point's own value (what the image holds) again.
     */
    private static void applyForces(byte[] area, byte[] data, int offset) {
        ByteBuffer image = ByteBuffer.wrap(Arrays.copyOf(area, Math.max(area.length, IO_FORCE + 60))).order(ByteOrder.LITTLE_ENDIAN);
        for (int[] part : new int[][]{{0, 11, IO_FORCE}, {28, 5, IO_FORCE + 8}}) {
            int status = part[0];
            int value = IO_FORCE + 16 + status;
            for (int i = 0; i < 3 + part[1]; i++) {
                int enable = i < 3 ? image.getShort(part[2] + 2 * i) : (image.getShort(part[2] + 6) >> (i - 3) & 1) * 0xFFFF;
                short forced = (short) (image.getShort(status + 2 * i) & ~enable | image.getShort(value + 2 * i) & enable);
                for (int b = 0; b < 2; b++) {
                    int at = status + 2 * i + b - offset;
                    if (at >= 0 && at < data.length) {
                        data[at] = (byte) (forced >> 8 * b);
                    }
                }
            }
        }
    }

    /**
     * The program memory (POU call index 0x13) is what file transfers wrote to sector 2: a read
     * sees the blocks downloaded there (the filesystem header at address 0) at their addresses.
     */
    private void programMemory(byte[] area, int offset, int count) {
        for (Map.Entry<String, byte[]> block : transferBlocks.entrySet()) {
            String[] key = block.getKey().split(":");
            if (Integer.parseInt(key[0]) == PROGRAM_SECTOR) {
                long start = Integer.toUnsignedLong(Integer.parseInt(key[1]));
                for (int i = 0; i < count; i++) {
                    long at = offset + i - start;
                    if (at >= 0 && at < block.getValue().length) {
                        area[offset + i] = block.getValue()[(int) at];
                    }
                }
            }
        }
        placeAreaFiles(area, offset, count);
    }

    /**
     * The filesystem header (sector 2, address 0) names where the device keeps each memory area
     * file: after its 12-byte header (16 bytes from firmware 2.30, with a timestamp) come the
     * absolute addresses of the areas, one int (little-endian) each, the first right after the
     * header itself, so base = first - header length (a round address: the one that gives a base
     * on a 64 KiB boundary tells the header size). The areas are the download sectors from 3
     * upward in that order (volatile 3, retain 4, ladder 5, ...): a read of the program memory
     * sees each downloaded area at its offset.
     */
    private void placeAreaFiles(byte[] area, int offset, int count) {
        byte[] header = transferBlocks.get(PROGRAM_SECTOR + ":0");
        if (header == null || header.length < 20) {
            return;
        }
        ByteBuffer addresses = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int first = (Integer.toUnsignedLong(addresses.getInt(12)) - header.length) % 0x10000 == 0 ? 12 : 16;
        long base = Integer.toUnsignedLong(addresses.getInt(first)) - header.length;
        long previous = header.length;
        for (int i = 0; first + 4 * i + 8 <= header.length; i++) {
            long start = Integer.toUnsignedLong(addresses.getInt(first + 4 * i)) - base;
            if (start < previous) {
                return; // past the end address: the rest of the header is no address
            }
            previous = start;
            byte[] file = transferBlocks.get((PROGRAM_SECTOR + 1 + i) + ":0");
            for (int j = 0; file != null && j < count; j++) {
                long at = offset + j - start;
                if (at >= 0 && at < file.length) {
                    area[offset + j] = file[(int) at];
                }
            }
        }
    }

    /** Opens a transfer of the block at sector:address; answers the byte count available. */
    private byte[] transferMode(ByteBuffer request) {
        int opts = request.getShort();
        int sector = request.get() & 0xFF;
        int address = request.getInt();
        int size = request.getInt();
        transferKey = sector + ":" + address;
        transferToDevice = (opts & 0x0001) != 0;
        transferPosition = 0;
        byte[] block = transferBlocks.getOrDefault(transferKey, new byte[0]);
        int available;
        if (transferToDevice) {
            // bit 2: keep the old content and overwrite it; otherwise the block is erased
            transferBlocks.put(transferKey, (opts & 0x0004) != 0 ? block : new byte[0]);
            available = Math.max(size, 0);
        } else {
            available = size < 0 ? block.length : Math.min(size, block.length);
        }
        return answer(0x67, ByteBuffer.allocate(4).putInt(available).array());
    }

    private byte[] transferBlock(ByteBuffer request) throws ModbusError {
        int mode = request.get();
        int count = request.getInt();
        if (transferKey == null || transferToDevice != (mode == 0)) {
            throw new ModbusError(0x20); // not in (this) transfer mode
        }
        byte[] block = transferBlocks.get(transferKey);
        if (mode == 0) {
            byte[] data = rest(request);
            if (block.length < transferPosition + data.length) {
                block = Arrays.copyOf(block, transferPosition + data.length);
                transferBlocks.put(transferKey, block);
            }
            System.arraycopy(data, 0, block, transferPosition, data.length);
            transferPosition += data.length;
            return answer(0x68, new byte[]{0});
        }
        int end = Math.min(block.length, transferPosition + Math.max(count, 0));
        byte[] data = Arrays.copyOfRange(block, transferPosition, end);
        transferPosition = end;
        return answer(0x68, new byte[]{1}, data);
    }

    private static String sdChild(String directory, String name) {
        return directory.isEmpty() ? name : directory + "\\" + name;
    }

    private byte[] sdCard(Session session, ByteBuffer request) throws ModbusError {
        int operation = request.get();
        byte[] payload = rest(request);
        String name = new String(payload, StandardCharsets.UTF_8);
        String path = sdChild(session.sdDirectory, name);
        byte[] result = new byte[0];
        switch (operation) {
            case 0x01: // open directory for listing
                if (!sdDirectories.contains(path)) {
                    throw new ModbusError(0x02);
                }
                session.sdDirectory = path;
                session.sdListing = new ArrayList<>();
                for (String directory : sdDirectories) {
                    if (isChild(path, directory)) {
                        session.sdListing.add(entry(ATTR_DIRECTORY, directory));
                    }
                }
                for (String file : sdFiles.keySet()) {
                    if (isChild(path, file)) {
                        session.sdListing.add(entry(ATTR_ARCHIVE, file));
                    }
                }
                break;
            case 0x02: // next directory entry; nothing after the last
                if (!session.sdListing.isEmpty()) {
                    result = session.sdListing.remove(0);
                }
                break;
            case 0x03: // create directory
                if (!sdDirectories.contains(session.sdDirectory) || sdFiles.containsKey(path)) {
                    throw new ModbusError(0x02);
                }
                sdDirectories.add(path);
                break;
            case 0x04: // change directory
                if ("\\".equals(name) || name.isEmpty()) {
                    session.sdDirectory = "";
                } else if ("..".equals(name)) {
                    int cut = session.sdDirectory.lastIndexOf('\\');
                    session.sdDirectory = cut < 0 ? "" : session.sdDirectory.substring(0, cut);
                } else if (sdDirectories.contains(path)) {
                    session.sdDirectory = path;
                } else {
                    throw new ModbusError(0x02);
                }
                break;
            case 0x05: // open file for reading
                if (!sdFiles.containsKey(path)) {
                    throw new ModbusError(0x02);
                }
                session.sdOpenFile = path;
                session.sdWriting = false;
                session.sdPosition = 0;
                break;
            case 0x06: { // read the next slice; empty at the end of the file
                if (session.sdOpenFile == null || session.sdWriting) {
                    throw new ModbusError(0x04);
                }
                byte[] data = sdFiles.get(session.sdOpenFile).data();
                int end = Math.min(data.length, session.sdPosition + SD_SLICE);
                result = Arrays.copyOfRange(data, session.sdPosition, end);
                session.sdPosition = end;
                break;
            }
            case 0x07: { // append a slice to the created file
                if (session.sdOpenFile == null || !session.sdWriting) {
                    throw new ModbusError(0x04);
                }
                byte[] data = sdFiles.get(session.sdOpenFile).data();
                byte[] grown = Arrays.copyOf(data, data.length + payload.length);
                System.arraycopy(payload, 0, grown, data.length, payload.length);
                sdFiles.put(session.sdOpenFile, new SdFile(grown, System.currentTimeMillis()));
                break;
            }
            case 0x08: // close file
                session.sdOpenFile = null;
                break;
            case 0x09: // delete a file, or a directory with its contents
                if (sdFiles.remove(path) == null) {
                    if (path.isEmpty() || !sdDirectories.remove(path)) {
                        throw new ModbusError(0x02);
                    }
                    sdDirectories.removeIf(d -> d.startsWith(path + "\\"));
                    sdFiles.keySet().removeIf(f -> f.startsWith(path + "\\"));
                }
                break;
            case 0x0A: // rename: the new name first, then the current one
                if (session.sdNewName == null) {
                    session.sdNewName = name;
                } else {
                    String target = sdChild(session.sdDirectory, session.sdNewName);
                    session.sdNewName = null;
                    rename(path, target);
                }
                break;
            case 0x0B: { // file status: size, date, time, attribute (little-endian)
                SdFile file = sdFiles.get(path);
                if (file == null && !sdDirectories.contains(path)) {
                    throw new ModbusError(0x02);
                }
                LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(file == null ? 0 : file.time()), ZoneId.systemDefault());
                result = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(file == null ? 0 : file.data().length)
                        .putShort((short) (Math.max(time.getYear() - 1980, 0) << 9 | time.getMonthValue() << 5 | time.getDayOfMonth()))
                        .putShort((short) (time.getHour() << 11 | time.getMinute() << 5 | time.getSecond() / 2))
                        .put(file == null ? ATTR_DIRECTORY : ATTR_ARCHIVE).array();
                break;
            }
            case 0x0C: // create (or truncate) a file and open it for writing
                if (!sdDirectories.contains(session.sdDirectory) || sdDirectories.contains(path)) {
                    throw new ModbusError(0x02);
                }
                sdFiles.put(path, new SdFile(new byte[0], System.currentTimeMillis()));
                session.sdOpenFile = path;
                session.sdWriting = true;
                break;
            default:
                throw new ModbusError(0x01);
        }
        return answer(0x69, new byte[]{(byte) operation}, result);
    }

    private static boolean isChild(String directory, String path) {
        String prefix = directory.isEmpty() ? "" : directory + "\\";
        return !path.isEmpty() && path.startsWith(prefix) && path.indexOf('\\', prefix.length()) < 0;
    }

    private static byte[] entry(byte attribute, String path) {
        return answer(attribute, path.substring(path.lastIndexOf('\\') + 1).getBytes(StandardCharsets.UTF_8));
    }

    private void rename(String from, String to) throws ModbusError {
        if (sdFiles.containsKey(to) || sdDirectories.contains(to)) {
            throw new ModbusError(0x02);
        }
        SdFile file = sdFiles.remove(from);
        if (file != null) {
            sdFiles.put(to, file);
            return;
        }
        if (from.isEmpty() || !sdDirectories.remove(from)) {
            throw new ModbusError(0x02);
        }
        sdDirectories.add(to);
        for (String directory : new ArrayList<>(sdDirectories)) {
            if (directory.startsWith(from + "\\")) {
                sdDirectories.remove(directory);
                sdDirectories.add(to + directory.substring(from.length()));
            }
        }
        for (String name : new ArrayList<>(sdFiles.keySet())) {
            if (name.startsWith(from + "\\")) {
                sdFiles.put(to + name.substring(from.length()), sdFiles.remove(name));
            }
        }
    }
}
