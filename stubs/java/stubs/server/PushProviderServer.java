package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the push library's provider server (PushHostConstant.QUERY_PUSH_PROVIDER), on
 * 127.0.0.1: the JDK's HTTP server answering which vendor push a device uses, by its romBrand, from
 * the rules of stubs/server/push-providers.json ({"providers": {romBrand: provider}}). A romBrand the
 * rules don't list gets respCode 2001. The library reaches it after
 * PushBuildConfig.setBaseUrl(baseUrl()).
 */
public class PushProviderServer {

    public static final String QUERY_PATH = "/PlutoPushProxy4Bpush/queryPushProvider.json";
    public static final String DEFAULT_RULES = "stubs/server/push-providers.json";

    private final HttpServer httpServer;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** romBrand -> the provider (PushConstant.Initiator) */
    private final Map<String, String> providers = new ConcurrentHashMap<>();
    private final List<JSONObject> queries = Collections.synchronizedList(new ArrayList<JSONObject>());

    public PushProviderServer(int port, File rules) throws IOException {
        JSONObject file = JSON.parseObject(new String(Files.readAllBytes(rules.toPath()), StandardCharsets.UTF_8));
        JSONObject listed = file.getJSONObject("providers");
        for (String romBrand : listed.keySet()) {
            providers.put(romBrand, listed.getString(romBrand));
        }
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.setExecutor(executor);
        httpServer.createContext(QUERY_PATH, exchange -> {
            ServerRequest request = new ServerRequest(exchange);
            JSONObject query = new JSONObject();
            for (String name : new String[]{"romBrand", "romVersion", "deviceId", "sourceId", "apiLevel"}) {
                query.put(name, request.param(name));
            }
            queries.add(query);
            String provider = providers.get(request.param("romBrand"));
            JSONObject answer = provider == null
                    ? MerchantServer.answer("2001", "romBrand未配置")
                    : MerchantServer.answer("1000", "成功");
            answer.put("pushProvider", provider);
            System.out.println("[push-provider-server] " + query + " -> " + answer);
            MerchantServer.reply(exchange, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
        httpServer.start();
    }

    /** Starts on the port (0: a free one) with the rules of stubs/server/push-providers.json. */
    public static PushProviderServer start(int port) throws IOException {
        return new PushProviderServer(port, new File(DEFAULT_RULES));
    }

    /** The value for PushBuildConfig.setBaseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    /** romBrand -> provider, as the rules file gave them; a change applies to the next query. */
    public Map<String, String> providers() {
        return providers;
    }

    /** The queries answered, oldest first: romBrand, romVersion, deviceId, sourceId, apiLevel. */
    public List<JSONObject> queries() {
        return queries;
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    /** Runs until killed: java ... stubs.server.PushProviderServer [port [rules file]]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        PushProviderServer server = new PushProviderServer(port, new File(args.length > 1 ? args[1] : DEFAULT_RULES));
        System.out.println("[push-provider-server] " + server.baseUrl());
    }
}
