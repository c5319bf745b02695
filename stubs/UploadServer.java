/*
 * Stand-in for the form server, which can't be had here. It takes the app's form posts at
 * /formupload/uploaddefault (heads) and /formupload/uploaddefaultchild (members) on loopback,
 * keeps each record, prints it as one line and answers 200 once it is kept; any other path gets
 * 404. Run alone with: java stubs/UploadServer.java 8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadServer {
    public static final String HEADS = "/formupload/uploaddefault";
    public static final String MEMBERS = "/formupload/uploaddefaultchild";

    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> kept = new LinkedHashMap<>();

    public UploadServer(int port) throws IOException {
        kept.put(HEADS, Collections.synchronizedList(new ArrayList<>()));
        kept.put(MEMBERS, Collections.synchronizedList(new ArrayList<>()));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the app as its "server_url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The records kept at HEADS or MEMBERS, in the order they came. */
    public List<Map<String, String>> records(String path) {
        return kept.get(path);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        List<Map<String, String>> records = kept.get(exchange.getRequestURI().getPath());
        if (records == null || !"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(records == null ? 404 : 405, -1);
            exchange.close();
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> record = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                record.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        records.add(record);
        System.out.println(exchange.getRequestURI().getPath() + " " + record);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        UploadServer server = new UploadServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("form server stand-in at " + server.url());
    }
}
