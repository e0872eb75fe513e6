package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the merchant server (MerchantServer), its request: one request, with the parameters
 * of its query and of its form body (each value URL-decoded once, as the wire carries it).
 */
public class ServerRequest {
    private final HttpExchange exchange;
    private final String body;
    private final Map<String, String> params = new HashMap<>();

    ServerRequest(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("json")) {
            parse(body);
        }
    }

    private void parse(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The parameter, or "" when it is missing. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The raw body (JSON for postString requests). */
    public String body() {
        return body;
    }

    /** This server's base URL as the client reached it, e.g. http://127.0.0.1:PORT/MerchantKeeper. */
    public String baseUrl() {
        return "http://" + header("Host") + MerchantServer.CONTEXT;
    }
}
