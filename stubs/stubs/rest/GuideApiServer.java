/*
 * Stands in for the TV guide REST server (outside code) that com.dalnenia.android.nuncheecore
 * calls: an HTTP server on the loopback address that answers /api/1.0/guide/*, /users/*,
 * /trending/* and /recommendation/* from its own data file (guide-data.json) and from what the
 * requests store (GuideStore). It also serves the images and media files its replies point at
 * under /media/.
 *
 * Start: mvn -q -o compile exec:java -Dexec.mainClass=stubs.rest.GuideApiServer [-Dport=8765]
 * then point the client at it with -Dnuncheecore.baseURL=http://127.0.0.1:8765/api/1.0
 */
package stubs.rest;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GuideApiServer {

    public static final String API_PATH = "/api/1.0";
    public static final String MEDIA_PATH = "/media/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final GuideStore store;
    private final Gson gson = new Gson();

    /**
     * Binds the loopback address; port 0 picks a free port.
     */
    public GuideApiServer(int port) throws IOException {
        try (InputStream data = GuideApiServer.class.getResourceAsStream("guide-data.json")) {
            store = new GuideStore(data);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "guide-api-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The value for NuncheeCore's setting (system property nuncheecore.baseURL).
     */
    public String getBaseURL() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + API_PATH;
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("port", "8765");
        GuideApiServer server = new GuideApiServer(Integer.parseInt(port));
        server.start();
        System.out.println("Guide API stand-in at " + server.getBaseURL());
        System.out.println("Run the client with -Dnuncheecore.baseURL=" + server.getBaseURL());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith(MEDIA_PATH)) {
                GuideStore.Media media = store.media(path.substring(MEDIA_PATH.length()));
                if (media == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, media.contentType, media.bytes);
                }
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            Object reply;
            int code = 200;
            try {
                if (!path.startsWith(API_PATH + "/")) {
                    throw new GuideStore.ApiError(404, "Unknown path " + path);
                }
                reply = store.call(exchange.getRequestMethod(), path.substring(API_PATH.length()), params, host + MEDIA_PATH);
            } catch (GuideStore.ApiError e) {
                code = e.code;
                JsonObject error = new JsonObject();
                error.addProperty("status", "ERROR");
                error.addProperty("message", e.getMessage());
                reply = error;
            }
            if (reply instanceof GuideStore.Media) {
                send(exchange, code, ((GuideStore.Media) reply).contentType, ((GuideStore.Media) reply).bytes);
            } else {
                send(exchange, code, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Query string or form body. A value the client left unencoded (the AQuery calls) decodes to
     * itself.
     */
    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }
}
