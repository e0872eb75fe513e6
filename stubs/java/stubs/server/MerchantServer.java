package stubs.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's merchant server (every HostConst URL), on 127.0.0.1: the JDK's HTTP server
 * under /MerchantKeeper, with its merchants, accounts, sessions, SMS codes and gesture settings in
 * MerchantData, seeded from stubs/server/merchants.json. Each area of the app registers its
 * endpoints in its own class (see AREAS); every answer is computed from the request.
 */
public class MerchantServer {

    /** The app's base URL is http://127.0.0.1:PORT + CONTEXT (HostConst.changeEnv). */
    public static final String CONTEXT = "/MerchantKeeper";
    public static final String DEFAULT_DATA = "stubs/server/merchants.json";

    /** One entry per area; an area adds its endpoints with route(). */
    private static final Area[] AREAS = {
            new StartArea(),
            new LoginArea(),
            new GestureArea(),
            new HomeArea(),
            new PushArea(),
    };

    /** An area of the app (start, login, gesture, tracking, pages) and its endpoints. */
    public interface Area {
        void register(MerchantServer server);
    }

    /** One endpoint: a JSONObject is sent as JSON, anything else as HTML text. */
    public interface Endpoint {
        Object answer(ServerRequest request) throws Exception;
    }

    private final HttpServer httpServer;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final MerchantData data;

    public MerchantServer(int port, MerchantData data) throws IOException {
        this.data = data;
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.setExecutor(executor);
        for (Area area : AREAS) {
            area.register(this);
        }
        httpServer.start();
    }

    /** Starts on the port (0: a free one) with the data of stubs/server/merchants.json. */
    public static MerchantServer start(int port) throws IOException {
        return new MerchantServer(port, MerchantData.load(new File(DEFAULT_DATA)));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + CONTEXT;
    }

    public MerchantData data() {
        return data;
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    /** Serves path (e.g. "/startApp.json", below CONTEXT) with the endpoint. */
    public void route(final String path, final Endpoint endpoint) {
        httpServer.createContext(CONTEXT + path, exchange -> {
            byte[] out;
            String type;
            int status = 200;
            try {
                if (!exchange.getRequestURI().getPath().equals(CONTEXT + path)) {
                    status = 404;
                    out = new byte[0];
                    type = "text/plain";
                } else {
                    Object answer = endpoint.answer(new ServerRequest(exchange));
                    out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                    type = answer instanceof JSONObject ? "application/json;charset=utf-8" : "text/html;charset=utf-8";
                    if (answer instanceof JSONObject) {
                        System.out.println("[merchant-server] " + path + " -> " + ((JSONObject) answer).getString("respCode"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
            reply(exchange, status, type, out);
        });
    }

    /** Sends out with the status and Content-Type (no body when out is empty). */
    static void reply(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** An answer as the app reads it: respCode ("1000" is success) and respMsg. */
    public static JSONObject answer(String respCode, String respMsg) {
        JSONObject answer = new JSONObject();
        answer.put("respCode", respCode);
        answer.put("respMsg", respMsg);
        return answer;
    }

    /** Runs until killed: java ... stubs.server.MerchantServer [port]. */
    public static void main(String[] args) throws IOException {
        MerchantServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[merchant-server] " + server.baseUrl());
    }
}
