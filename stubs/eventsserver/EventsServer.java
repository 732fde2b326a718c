/*
 * Stand-in for the app's events server (https://functions.example), which can't be had here.
 * GET /getEvents?text=<hash> answers a JSON object of that day's events, one string value per
 * event; the hash is the one OnthisdayActivity sends, md5Hex(md5Hex("<day>_<month>.json")), and an
 * unknown hash gets {}. The data file has one event a line: "<day>_<month><TAB><event>", month
 * names English lower-case, e.g. "26_march".
 * Start: java stubs/eventsserver/EventsServer.java <port> [data file], from the project root.
 */
package eventsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class EventsServer {

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/eventsserver/events.txt");
        HttpServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("Events server on port " + server.getAddress().getPort());
    }

    /**
     * Serves the events of the data file on the port; port 0 takes a free one. Stop it with
     * stop(0).
     */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        Map<String, List<String>> days = new HashMap<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t", 2);
            if (parts.length == 2) {
                days.computeIfAbsent(md5Hex(md5Hex(parts[0] + ".json")), k -> new ArrayList<>()).add(parts[1]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/getEvents", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String hash = query != null && query.startsWith("text=") ? query.substring(5) : "";
            // Keys are the events' numbers, so the app shows them in the file's order.
            StringBuilder json = new StringBuilder("{");
            List<String> events = days.getOrDefault(hash, List.of());
            for (int i = 0; i < events.size(); i++) {
                String event = events.get(i).replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(i == 0 ? "\"" : ",\"").append(i + 1).append("\":\"").append(event).append('"');
            }
            byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String md5Hex(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
