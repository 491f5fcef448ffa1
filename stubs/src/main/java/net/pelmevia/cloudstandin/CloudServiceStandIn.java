// Stands in for the remote cloud service (the data-collector portal) that the cloud-service wizard
// of wpsdatacollector talks to over HTTP: user login, the plant and device lists, creating,
// replacing and deleting a device and reading its access keys. It keeps its plants, devices and
// tokens in memory. Point a resource at it with <alternateApiAddress>http://127.0.0.1:PORT</...>
// in the resource's DriveScan file.
package net.pelmevia.cloudstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cloud service stand-in.
 * <pre>
 * java -cp stubs-1.0-SNAPSHOT.jar net.pelmevia.cloudstandin.CloudServiceStandIn [host [port]]
 * </pre>
 * Any e-mail with a non-empty password logs in. One plant ("Plant A", id plant-1) holds one edge
 * gateway; created devices are added to their plant. A serial number already in use answers 409.
 */
public final class CloudServiceStandIn {

    /** A device as the service keeps it. */
    public static final class Device {
        public String id, name, plantId, serial, gatewayId;
    }

    private final Map<String, String> plants = new LinkedHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private int nextId = 1;
    private HttpServer server;

    public CloudServiceStandIn() {
        plants.put("plant-1", "Plant A");
        Device gateway = new Device();
        gateway.id = "edge-1";
        gateway.name = "Edge Gateway";
        gateway.plantId = "plant-1";
        gateway.serial = "EDGE0001";
        devices.put(gateway.id, gateway);
    }

    public static void main(String[] args) throws IOException {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 34600;
        CloudServiceStandIn standIn = new CloudServiceStandIn();
        standIn.start(host, port);
        System.out.println("Cloud service stand-in on http://" + host + ":" + standIn.getPort());
    }

    public void start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Devices created through the service (not the gateway it starts with). */
    public List<Device> createdDevices() {
        List<Device> list = new ArrayList<>();
        devices.values().stream().filter(d -> !d.id.startsWith("edge-")).forEach(list::add);
        return list;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/api/v1/auth/user") && method.equals("POST")) {
            if (field(body, "password").isEmpty()) {
                reply(ex, 401, "{\"error\":\"Unauthorized\",\"message\":\"Invalid credentials\"}");
            } else {
                String token = "token-" + (nextId++);
                tokens.add(token);
                reply(ex, 200, "{\"token\":\"" + token + "\"}");
            }
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
            reply(ex, 401, "{\"error\":\"Unauthorized\",\"statusCode\":401,\"code\":\"\"}");
            return;
        }
        String[] parts = path.substring("/api/v1/".length()).split("/");
        if (method.equals("GET") && parts[0].equals("devices") && parts.length == 1) {
            StringBuilder items = new StringBuilder();
            plants.forEach((id, name) -> items.append(items.length() > 0 ? "," : "")
                    .append("{\"name\":\"").append(esc(name)).append("\",\"deviceId\":\"").append(id).append("\"}"));
            reply(ex, 200, "{\"devices\":{\"items\":[" + items + "]}}");
        } else if (method.equals("GET") && parts[0].equals("devices") && parts.length == 2) {
            boolean edge = query.contains("hierarchy=edge");
            StringBuilder items = new StringBuilder();
            for (Device d : devices.values()) {
                if (d.plantId.equals(parts[1]) && d.id.startsWith("edge-") == edge) {
                    items.append(items.length() > 0 ? "," : "").append("{\"name\":\"").append(esc(d.name))
                            .append("\",\"deviceId\":\"").append(d.id).append("\",\"deviceClass\":\"")
                            .append(d.gatewayId == null ? "standalone" : "peripheral")
                            .append(d.gatewayId == null ? "" : "\",\"gatewayId\":\"" + d.gatewayId)
                            .append("\",\"tags\":{\"serialNumber\":[\"").append(esc(d.serial)).append("\"]}}");
                }
            }
            reply(ex, 200, "{\"devices\":{\"items\":[" + items + "]}}");
        } else if (method.equals("POST") && path.equals("/api/v1/device/keys")) {
            String serial = tag(body, "serialNumber");
            if (devices.values().stream().anyMatch(d -> d.serial.equals(serial))) {
                reply(ex, 409, "{\"error\":\"Conflict\",\"statusCode\":409,\"code\":\"duplicate_serial\"}");
                return;
            }
            Device d = new Device();
            d.id = "dev-" + (nextId++);
            store(d, body);
            reply(ex, 200, payload(d));
        } else if (parts[0].equals("device") && parts.length == 2 && devices.containsKey(parts[1])) {
            Device d = devices.get(parts[1]);
            if (method.equals("DELETE")) {
                devices.remove(d.id);
                reply(ex, 200, "{\"success\":true}");
            } else if (method.equals("PUT")) {
                store(d, body);
                reply(ex, 200, payload(d));
            } else {
                reply(ex, 405, "{\"error\":\"Method not allowed\"}");
            }
        } else if (method.equals("GET") && parts[0].equals("keys") && parts.length == 2 && devices.containsKey(parts[1])) {
            reply(ex, 200, payload(devices.get(parts[1])));
        } else {
            reply(ex, 404, "{\"error\":\"Not found\",\"statusCode\":404,\"code\":\"not_found\"}");
        }
    }

    private void store(Device d, String body) {
        d.name = field(body, "name");
        d.plantId = field(body, "parentId");
        d.serial = tag(body, "serialNumber");
        String gateway = field(body, "gatewayId");
        d.gatewayId = gateway.isEmpty() ? null : gateway;
        devices.put(d.id, d);
    }

    /** The answer to create, replace and key reads: access key, then the device and its recipe. */
    private String payload(Device d) {
        Device gateway = d.gatewayId == null ? null : devices.get(d.gatewayId);
        return "{\"accessKey\":{\"result\":{\"key\":\"key-" + d.id + "\",\"secret\":\"secret-" + d.id + "\"}},"
                + "\"device\":{\"name\":\"" + esc(d.name) + "\",\"deviceId\":\"" + d.id + "\",\"plantName\":\""
                + esc(plants.getOrDefault(d.plantId, "")) + "\",\"deviceClass\":\""
                + (d.gatewayId == null ? "standalone" : "peripheral") + "\","
                + (gateway == null ? "" : "\"gatewayName\":\"" + esc(gateway.name) + "\",\"compositeState\":{\"netEth0Ip\":{\"value\":\"127.0.0.1\"}},")
                + "\"tags\":[{\"key\":\"serialNumber\",\"value\":\"" + esc(d.serial) + "\"},"
                + "{\"key\":\"sampleTime\",\"value\":30},{\"key\":\"publishTime\",\"value\":150},{\"key\":\"minPubInterval\",\"value\":3}],"
                + "\"attributes\":[{\"name\":\"Speed\",\"attributeTags\":{\"class\":\"network\",\"address\":2,"
                + "\"dataType\":\"int16\",\"decimalDigits\":0,\"pubAvg\":0,\"pubMaxMin\":0,\"pubDiff\":0}}]}}";
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The first string member named name in a flat JSON text, or "". */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "";
    }

    /** The value of the {"key": key, "value": ...} object of a tags array, or "". */
    static String tag(String json, String key) {
        Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(json);
        while (m.find()) {
            if (field(m.group(), "key").equals(key)) {
                return field(m.group(), "value");
            }
        }
        return "";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
