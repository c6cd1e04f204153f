// Stand-in for the trial server and the direct-purchase server: one HTTP server on 127.0.0.1 that
// refuses every trial and every licence key, answering in the JSON forms the app reads
// (ResponseTrial, ErrorTaskerServer).
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class LicenceServers {
    private final HttpServer server;

    /** Starts both servers on a free port of 127.0.0.1. */
    public LicenceServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/_ah/api/licenseservice/v1/trial", exchange -> {
            String app = query(exchange).get("app");
            String message = "PUT".equals(exchange.getRequestMethod()) ? "no trial can be started for " + app
                    : "no trial was started for " + app;
            Map<String, Object> body = new HashMap<>();
            body.put("success", false);
            body.put("errorMessage", message);
            reply(exchange, body);
        });
        server.createContext("/license/", exchange -> {
            Map<String, String> query = query(exchange);
            String message = exchange.getRequestURI().getPath().endsWith("/release")
                    ? "key " + query.get("key") + " is not bound to device " + query.get("device")
                    : "key " + query.get("key") + " is not a valid license for " + query.get("app");
            Map<String, Object> body = new HashMap<>();
            body.put("errorMessage", message);
            reply(exchange, body);
        });
        server.start();
    }

    /** The base URL for the trial_server and direct_purchase_server settings. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void reply(HttpExchange exchange, Map<String, Object> body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(403, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
