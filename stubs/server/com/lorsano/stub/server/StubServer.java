/*
 * Stand-in for the operator's backend (not part of the app): a small HTTPS server on localhost
 * that answers the app's WebServices calls from in-memory state seeded from stubs/server/data.json.
 */
package com.lorsano.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in backend server: HTTPS on 127.0.0.1 with the key whose certificate the app ships
 * (res/raw/myemtel_lorsano_com). Serves /api/&lt;WebServices method&gt; (JSON), /img/*.png (small
 * solid-colour images) and any other GET path as a plain HTML page (online payment, offers, self
 * care). Start it with {@link #start(int)}; {@link #main(String[])} runs it alone on 8443.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpsServer server;
    private final ExecutorService pool;
    private final StubState state;
    private final StubApi api;

    private StubServer(int port) throws Exception {
        state = StubState.load();
        api = new StubApi(state);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(state.keyStore, StubState.KEYSTORE_PASSWORD.toCharArray());
        SSLContext tls;
        try {
            tls = SSLContext.getInstance("TLS", "SunJSSE");
        } catch (Exception e) {
            tls = SSLContext.getInstance("TLS");
        }
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on the port (0 = any free port) with fresh state from the data file. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            System.out.println("Stand-in server listening on https://localhost:" + s.port() + "/");
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: cannot start on port " + port, e);
        }
    }

    /** Stops the server; its state is dropped. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The port the server listens on. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** The last OTP "sent by SMS" to this number (sign-in or add-account), or null. */
    public String lastOtp(int msisdn) {
        synchronized (state) {
            return state.lastOtps.get(msisdn);
        }
    }

    /** The last SMS "sent" to this number (an OTP or a wallet result), or null. */
    public String lastSms(int msisdn) {
        synchronized (state) {
            return state.lastSms.get(msisdn);
        }
    }

    /** Runs the server alone on port 8443 (or the port given) until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                String name = path.substring(5);
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                JsonObject answer;
                JsonObject body = null;
                try {
                    if (!text.isEmpty()) {
                        JsonElement e = JsonParser.parseString(text);
                        body = e.isJsonObject() ? e.getAsJsonObject() : null;
                        if (body == null) {
                            throw new IllegalArgumentException("not a JSON object");
                        }
                    }
                    answer = api.call(name, body, ex.getRequestHeaders().getFirst("Authorization"));
                } catch (RuntimeException e) {
                    answer = StubApi.envelope(8004, "Bad request: the body is not a JSON object.");
                }
                System.out.println("[stub-server] " + ex.getRequestMethod() + " " + path + " -> "
                        + answer.get("responseCode"));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring(5, path.length() - 4);
                boolean wide = name.startsWith("banner") || name.startsWith("offer");
                int colour = 0x1565C0 ^ (name.hashCode() & 0x7F7F7F);
                send(ex, 200, "image/png", StubState.png(wide ? 720 : 96, wide ? 300 : 96, colour));
            } else {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String page(String path) {
        String safe = path.replaceAll("[^A-Za-z0-9/_.-]", "");
        String text = safe.startsWith("/pay")
                ? "Online payment &mdash; stand-in page, nothing is charged."
                : "Lorsano &mdash; stand-in page for " + safe + ". The operator's real web page is not available here.";
        String title = safe.startsWith("/pay/postpaid") ? "Pay your postpaid bill online"
                : safe.startsWith("/pay") ? "Recharge online"
                : safe.startsWith("/offers") ? "Lorsano offers" : "Lorsano";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
