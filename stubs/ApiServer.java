/*
 * Stand-in for the app's API server, which can't be had here: collect add and collect delete,
 * with the entries kept in memory per access token and key. JDK only; start it with
 *   java stubs/ApiServer.java [port]
 * (8765 by default, the port of Url.API_BASE_URL).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    /** access token -> (apiUniqKey -> apiCollectContent) */
    private static final Map<String, Map<String, String>> collects = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/collect/add", exchange -> {
            Map<String, String> form = form(exchange);
            if (form.get("accessToken") == null) {
                reply(exchange, 401, "请先登录");
                return;
            }
            synchronized (collects) {
                collects.computeIfAbsent(form.get("accessToken"), token -> new HashMap<>())
                        .put(form.get("apiUniqKey"), form.get("apiCollectContent"));
            }
            reply(exchange, 0, "收藏成功");
        });
        server.createContext("/api/collect/del", exchange -> {
            Map<String, String> form = form(exchange);
            String removed;
            synchronized (collects) {
                removed = collects.getOrDefault(form.get("accessToken"), new HashMap<>()).remove(form.get("apiUniqKey"));
            }
            if (removed == null) {
                reply(exchange, 404, "该收藏不存在");
            } else {
                reply(exchange, 0, "取消成功");
            }
        });
        server.start();
        System.out.println("ApiServer listening on http://127.0.0.1:" + port + "/api/");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int code, String msg) throws IOException {
        byte[] body = ("{\"code\":" + code + ",\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
