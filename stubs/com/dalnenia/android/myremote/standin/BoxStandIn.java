/*
 * Stand-in for the two outside parts of the remote control, both reached over HTTP on this
 * machine:
 *  - the pairing web service behind the string resources url_pair_ws (GetPairing/<code>),
 *    url_pair_ping_delete (Ping/<code,name,name>) and url_pair_delete (DeletePairing/<code>);
 *  - the set-top box's companion endpoint POST /companion, whose bodies and replies use the
 *    companion encoding and signature of com.dalnenia.android.myremote.companion.
 * It listens on 127.0.0.2, because MyRemote refuses a box at exactly 127.0.0.1. The app is pointed
 * at it with the system property myremote.pairing.base (see MyRemote.pairingUrl).
 */
package com.dalnenia.android.myremote.standin;

import com.dalnenia.android.myremote.companion.CompanionUtils;
import com.dalnenia.android.myremote.companion.EntityEncoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BoxStandIn {
    public static final String BOX_ADDRESS = "127.0.0.2";
    public static final String PROPERTY = "myremote.pairing.base";

    /**
     * One box known to the pairing service. accountId is the companion id (cid) the app sends, key
     * the 16 hex digits both sides encode with, clientId a separate id the service hands out.
     */
    public static class Box {
        public final String pairingCode;
        public final String accountId;
        public final String key;
        public final String tvName;
        public final String clientId;

        Box(String pairingCode, String tvName) {
            byte[] keyBytes = new byte[8];
            new SecureRandom().nextBytes(keyBytes);
            this.pairingCode = pairingCode;
            this.accountId = UUID.randomUUID().toString().toUpperCase(Locale.US);
            this.key = CompanionUtils.bytesToHexString(keyBytes, 8).toUpperCase(Locale.US);
            this.tvName = tvName;
            this.clientId = UUID.randomUUID().toString().toUpperCase(Locale.US);
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Box> boxesByCode = new ConcurrentHashMap<>();
    private final Map<String, Box> boxesById = new ConcurrentHashMap<>();
    private final List<String> operations = new ArrayList<>();

    public BoxStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(BOX_ADDRESS), port), 0);
        server.createContext("/PairingService/GetPairing/", this::getPairing);
        server.createContext("/PairingService/Ping/", this::ping);
        server.createContext("/PairingService/DeletePairing/", this::deletePairing);
        server.createContext("/companion", this::companion);
        server.setExecutor(executor);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The value for the system property PROPERTY. */
    public String getBaseUrl() {
        return "http://" + BOX_ADDRESS + ":" + server.getAddress().getPort();
    }

    /** Registers a box that the pairing service will hand out for this pairing code. */
    public Box addBox(String pairingCode, String tvName) {
        Box box = new Box(pairingCode, tvName);
        boxesByCode.put(pairingCode, box);
        boxesById.put(box.accountId, box);
        return box;
    }

    /** The decoded bodies the box received, oldest first, e.g. "op=remoteKey&key=volumeup". */
    public List<String> getOperations() {
        synchronized (operations) {
            return new ArrayList<>(operations);
        }
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getRawPath();
        return URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
    }

    private void getPairing(HttpExchange exchange) throws IOException {
        Box box = boxesByCode.get(lastSegment(exchange));
        if (box == null) {
            send(exchange, 404, "application/json", "{\"Data\":null}");
            return;
        }
        String json = "{\"Data\":{\"actualCode\":\"" + box.key + "\",\"accountId\":\"" + box.accountId
                + "\",\"ip\":\"" + BOX_ADDRESS + "\",\"port\":\"" + server.getAddress().getPort()
                + "\",\"tvName\":\"" + box.tvName + "\",\"clientId\":\"" + box.clientId + "\"}}";
        send(exchange, 200, "application/json", json);
    }

    /** The path ends in "code,name,name"; the ping succeeds for a code the service knows. */
    private void ping(HttpExchange exchange) throws IOException {
        String code = lastSegment(exchange).split(",")[0];
        String status = boxesByCode.containsKey(code) ? "success" : "unknown code";
        send(exchange, 200, "application/json", "{\"status\":\"" + status + "\"}");
    }

    /** The path ends in the stored pairing code, i.e. the box key. */
    private void deletePairing(HttpExchange exchange) throws IOException {
        String key = lastSegment(exchange);
        String status = "unknown pairing";
        for (Box box : boxesByCode.values()) {
            if (box.key.equalsIgnoreCase(key)) {
                boxesByCode.remove(box.pairingCode);
                status = "success";
            }
        }
        send(exchange, 200, "text/xml", "<response><status>" + status + "</status></response>");
    }

    private void companion(HttpExchange exchange) throws IOException {
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        byte[] body = in.readAllBytes();
        Box box = query.get("cid") == null ? null : boxesById.get(query.get("cid").toUpperCase(Locale.US));
        if (!"POST".equals(exchange.getRequestMethod()) || box == null || query.get("seq") == null) {
            send(exchange, 401, "text/plain", "unknown companion");
            return;
        }
        byte[] id = CompanionUtils.GuidStringToBytes(box.accountId);
        EntityEncoder encoder = new EntityEncoder(id, CompanionUtils.hexStringToBytes(box.key));
        InetAddress boxAddress = exchange.getLocalAddress().getAddress();
        int sequence = (int) Long.parseLong(query.get("seq"), 16);
        String expected = CompanionUtils.bytesToHexString(encoder.getSignature(id, boxAddress, sequence, body.length), 16);
        byte[] plain = encoder.Decode(new ByteArrayInputStream(body), body.length);
        if (plain == null || !expected.equalsIgnoreCase(query.get("hash"))) {
            send(exchange, 401, "text/plain", "bad signature");
            return;
        }
        String operation = new String(plain, StandardCharsets.ISO_8859_1);
        synchronized (operations) {
            operations.add(operation);
        }

        String op = parameters(operation).get("op");
        if ("hello".equals(op) || "pair".equals(op) || "state".equals(op)) {
            byte[] reply = ("<response name=\"" + box.tvName + "\" usn=\"" + box.accountId + "\"/>")
                    .getBytes(StandardCharsets.UTF_8);
            byte[] encoded = encoder.Encode(new ByteArrayInputStream(reply), reply.length);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.getResponseHeaders().set("Content-Encoding", CompanionUtils.CompanionEncoding);
            exchange.getResponseHeaders().set(CompanionUtils.CompanionSignatureHeader,
                    CompanionUtils.bytesToHexString(encoder.getSignature(id, boxAddress, sequence, encoded.length), 16));
            exchange.sendResponseHeaders(200, encoded.length);
            OutputStream out = exchange.getResponseBody();
            out.write(encoded);
            out.close();
        } else {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        }
    }

    private static Map<String, String> parameters(String text) {
        Map<String, String> values = new ConcurrentHashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Usage: BoxStandIn [port [pairingCode [tvName]]], or the system properties port, code and
     * tvName (for exec:java). Prints the box's key and the value for the system property
     * myremote.pairing.base, then serves until stopped.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8090);
        String code = args.length > 1 ? args[1] : System.getProperty("code", "ABC123");
        String tvName = args.length > 2 ? args[2] : System.getProperty("tvName", "Sala");
        BoxStandIn standIn = new BoxStandIn(port);
        Box box = standIn.addBox(code, tvName);
        standIn.start();
        System.out.println("Pairing code " + code + " -> box " + box.accountId + " key " + box.key);
        System.out.println("-D" + PROPERTY + "=" + standIn.getBaseUrl());
    }
}
