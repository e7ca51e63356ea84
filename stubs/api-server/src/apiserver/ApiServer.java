// Stand-in for the app's HTTP API server (the real one can't be had): a small program on a port of this
// machine (JDK HttpServer + Gson), backed by an in-memory store seeded from stubs/api-server/seed/*.json.
// Every endpoint answers the envelope {code, message, data} that the app's callbacks read.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class ApiServer {
    public static final Logger LOG = Logger.getLogger("api-server");
    static final Gson GSON = new Gson();

    /** An action of an endpoint: answers the "data" of the reply, or throws ApiError. */
    public interface Action {
        JsonElement handle(Req req) throws Exception;
    }

    /** A reply with a code other than 0. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Store store;
    public final int port;
    private final Map<String, Action> actions = new HashMap<>();
    private final Set<String> bare = new HashSet<>();
    private HttpServer http;

    public ApiServer(int port, File seedDir, File dataDir) throws IOException {
        this.port = port;
        this.store = new Store(seedDir, dataDir, port);
        HomeApi.register(this);
        VodApi.register(this);
        ActivityApi.register(this);
        PublishApi.register(this);
        AccountApi.register(this);
        FileApi.register(this);
        SocialApi.register(this);
        OrderApi.register(this);
        RoomApi.register(this);
        StatsApi.register(this);
    }

    /** Registers an action: endpoint "home", action "info"; action "" is the endpoint without one. */
    public void on(String endpoint, String action, Action handler) {
        actions.put(endpoint + "?" + action, handler);
    }

    /** An action whose reply is its data object itself, without the envelope (WeChat login's). */
    public void onBare(String endpoint, String action, Action handler) {
        on(endpoint, action, handler);
        bare.add(endpoint + "?" + action);
    }

    public ApiServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        LOG.info("API server on http://localhost:" + port + "/");
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = store.file(path.substring("/files/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Req req = parse(exchange);
            String endpoint = path.substring(1);
            Action action = actions.get(endpoint + "?" + req.str("action"));
            JsonObject reply = new JsonObject();
            if (action == null) {
                reply.addProperty("code", 404);
                reply.addProperty("message", "no action " + endpoint + "?action=" + req.str("action"));
            } else {
                try {
                    JsonElement data;
                    synchronized (store) {
                        data = action.handle(req);
                    }
                    reply.addProperty("code", 0);
                    reply.addProperty("message", "ok");
                    if (data != null) reply.add("data", data);
                    if (bare.contains(endpoint + "?" + req.str("action"))) reply = data.getAsJsonObject();
                } catch (ApiError e) {
                    reply.addProperty("code", e.code);
                    reply.addProperty("message", e.getMessage());
                }
            }
            String params = req.toString();
            LOG.info(exchange.getRequestMethod() + " " + endpoint + " " + (params.length() > 400 ? params.substring(0, 400) + "..." : params)
                    + " -> " + reply.get("code"));
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LOG.warning("failed: " + exchange.getRequestURI() + " " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters, then a JSON body's fields, or a multipart form's fields and files. */
    private Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                req.params.add(key, GSON.toJsonTree(value));
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null && type.startsWith("application/json")) {
            JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) req.params.add(entry.getKey(), entry.getValue());
        } else if (body.length > 0 && type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, req);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** java apiserver.ApiServer [port] [seed dir] [data dir] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        File seed = new File(args.length > 1 ? args[1] : "stubs/api-server/seed");
        File data = new File(args.length > 2 ? args[2] : "target/api-server-data");
        new ApiServer(port, seed, data).start();
    }
}
