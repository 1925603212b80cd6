/*
 * Stand-in server (stubs/server) for the app's servers, which can't be had here: the account,
 * operation, walden, spend, spay, bookcloud, message and subscription APIs and the web pages that
 * config/apiDomains.json names, all on 127.0.0.1:18080. It speaks the app's envelope: form POSTs
 * whose sign = md5(json + sign key) is checked and whose data is AES-decrypted; replies are
 * {"status", "message", "data"} with data AES-encrypted when the request's was. Every reply is
 * computed from stubs/server/data and from what earlier requests changed. Tests start it in
 * process (StubServer.start()); the start command runs main(). The sign-in providers' hosts
 * (ProviderRoutes) are answered over HTTPS on 127.0.0.1:443 with the key store that the JVM's
 * javax.net.ssl.keyStore names (pom.xml argLine).
 */
package com.melnetro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    public static final String BASE_URL = "http://" + HOST + ":" + PORT;

    private static StubServer running;

    private final HttpServer http;
    private final HttpsServer https;
    private final Store store;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();

    private StubServer(File dataDir) throws IOException {
        store = new Store(dataDir);
        AccountRoutes.register(this);
        InfraRoutes.register(this);
        PayRoutes.register(this);
        ReaderRoutes.register(this);
        BookRoutes.register(this);
        LaunchRoutes.register(this);
        SubscribeRoutes.register(this);
        ProviderRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        https = HttpsServer.create(new InetSocketAddress(HOST, 443), 0);
        try {
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        https.createContext("/", this::dispatch);
        https.setExecutor(http.getExecutor());
        https.start();
    }

    /** Starts the server once per JVM on 127.0.0.1:18080 and returns it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(new File(System.getProperty("stub.data", "stubs/server/data")));
        }
        return running;
    }

    public static synchronized void stopServer() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    public Store store() {
        return store;
    }

    /** An envelope API at an exact path, such as "/andapi/book/info". */
    public void api(String path, Api api) {
        apis.put(path, api);
    }

    /** A raw resource at an exact path, or at every path under a prefix ending in "/*". */
    public void page(String path, Page page) {
        pages.put(path, page);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = "POST".equals(exchange.getRequestMethod())
                    ? parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                    : new HashMap<String, String>();
            Api api = apis.get(path);
            if (api != null) {
                send(exchange, Reply.json(envelope(exchange.getRequestMethod(), path, query, form, api)));
                return;
            }
            Page page = findPage(path);
            Reply reply = page == null ? Reply.notFound()
                    : page.serve(new Call(exchange.getRequestMethod(), path, query, form, store));
            send(exchange, reply == null ? Reply.notFound() : reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private JSONObject envelope(String method, String path, Map<String, String> query, Map<String, String> form,
                                Api api) throws Exception {
        JSONObject reply = new JSONObject();
        boolean encrypted = "2".equals(form.get("encryptType"));
        try {
            Object data = api.handle(new Call(method, path, query, form, store));
            reply.put("status", "200");
            reply.put("message", "ok");
            if (data != null) {
                reply.put("data", encrypted ? Keys.encrypt(String.valueOf(data)) : data);
            } else {
                reply.put("data", "");
            }
        } catch (Call.Status status) {
            reply.put("status", status.status);
            reply.put("message", status.getMessage());
            reply.put("data", "");
        }
        return reply;
    }

    private Page findPage(String path) {
        Page page = pages.get(path);
        if (page != null) {
            return page;
        }
        for (Map.Entry<String, Page> entry : pages.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + BASE_URL);
        Thread.currentThread().join();
    }
}
