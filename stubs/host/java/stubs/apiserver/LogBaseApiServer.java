/*
 * Stand-in for the LogBase API server (the SDK's backend, not reachable here): a JDK HTTP server on
 * 127.0.0.1:PORT, the address the app's logbase_base_url resource names. It records every request;
 * answers each POST with 200 "{}" unless a test set another status for that path; serves
 * GET /logpop/message_rules from the rules JSON a test gives, with an ETag and Cache-Control max-age,
 * answering 304 when If-None-Match matches. A status set for a path answers every request there.
 */
package stubs.apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class LogBaseApiServer {
    public static final int PORT = 18080;
    public static final String RULES_PATH = "/logpop/message_rules";

    /** One request as received. */
    public static final class Request {
        public final String method;
        /** Path with the query, e.g. "/logpop/message_rules?applicationId=..." */
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private volatile String rulesJson = "{\"messageRules\":[]}";
    private volatile int maxAgeSeconds = 1800;
    private HttpServer server;

    /** Starts listening; waits up to a minute while another process holds the port. */
    public LogBaseApiServer start() throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT);
        for (int attempt = 0; ; attempt++) {
            try {
                server = HttpServer.create(address, 0);
                break;
            } catch (BindException e) {
                if (attempt >= 120) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Answers every request to this path (no query) with this status. */
    public void setStatus(String path, int status) {
        statuses.put(path, status);
    }

    public void clearStatus(String path) {
        statuses.remove(path);
    }

    public void setRulesJson(String json) {
        rulesJson = json;
    }

    public void setMaxAge(int seconds) {
        maxAgeSeconds = seconds;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /** Waits until at least count requests whose path (without query) is path came in; returns them all. */
    public List<Request> await(String path, int count, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                List<Request> found = new ArrayList<>();
                for (Request r : requests) {
                    if (r.path.split("\\?", 2)[0].equals(path)) found.add(r);
                }
                long left = end - System.currentTimeMillis();
                if (found.size() >= count || left <= 0) return found;
                try {
                    requests.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return found;
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            body = buf.toString(StandardCharsets.UTF_8);
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                new ConcurrentHashMap<>(exchange.getRequestHeaders()), body);
        synchronized (requests) {
            requests.add(request);
            requests.notifyAll();
        }

        Integer status = statuses.get(path);
        if (status != null) {
            respond(exchange, status, "{}");
        } else if (RULES_PATH.equals(path) && "GET".equals(request.method)) {
            String json = rulesJson;
            String etag = "\"" + Integer.toHexString(json.hashCode()) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.getResponseHeaders().set("Cache-Control", "max-age=" + maxAgeSeconds);
            if (etag.equals(request.header("If-None-Match"))) {
                respond(exchange, 304, null);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                respond(exchange, 200, json);
            }
        } else if ("POST".equals(request.method)) {
            respond(exchange, 200, "{}");
        } else {
            respond(exchange, 404, "{}");
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
