/*
 * Checks that TrackUnion sends each event to Sensors, to the Ergate store or to both, as a
 * per-event strategy map says, and that a strategy fetched over HTTP changes a route. Each test
 * initializes TrackUnion with TestConfig, clears the stored Ergate rows and sets a strategy. It
 * then tracks events and compares the Ergate rows with the names Sensors recorded since the test
 * began. The second test runs a local HttpServer whose URL TestConfig gives out as the default
 * strategy URL.
 */
package com.meldenix.ccd.pluto.track;

import static com.meldenix.ccd.ergate.ErgateRows.await;
import static com.meldenix.ccd.ergate.ErgateRows.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.meldenix.ccd.ergate.ErgateRows;
import com.meldenix.ccd.pluto.track.config.DefaultConfig;
import com.meldenix.ccd.pluto.track.config.IConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackUnionTest {
    private Thread.UncaughtExceptionHandler previousHandler;
    private HttpServer server;
    /**
     * TestConfig reads this at each get call, so a test must set it before TrackUnion.init reads
     * the config; the empty default serves the test that never syncs.
     */
    private String strategyUrl = "";

    /** Set up as the app does it: a DefaultConfig that overrides the keys it sets. */
    private class TestConfig extends DefaultConfig {
        /**
         * Only source_id and track_center_config_default_url are answered here; every other key
         * falls through to DefaultConfig with the caller's default. The "SRC" returned for
         * source_id shows up as source=SRC in the sync query.
         */
        @Override
        public String get(String key, String defaultValue) {
            if (IConfig.StringEnum.source_id.name().equals(key)) {
                return "SRC";
            } else if (IConfig.StringEnum.track_center_config_default_url.name().equals(key)) {
                return strategyUrl;
            }
            return super.get(key, defaultValue);
        }
    }

    @Before
    public void setUp() {
        // Ergate.init wraps the default handler: put back the one from before after each test.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        // Only the sync test starts a server; stop(0) does not wait for open exchanges to finish.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void eventGoesWhereItsStrategySays() throws Exception {
        TrackUnion.init(RuntimeEnvironment.getApplication(), new TestConfig());
        ErgateRows.clear();
        HashMap<String, String> strategy = new HashMap<>();
        // Strategy "1" keeps an event in Ergate only, "2" sends it to both, and an event with no
        // entry goes to Sensors only, as the asserts below check.
        strategy.put("route_ergate", "1");
        strategy.put("route_both", "2");
        TrackUnion.setTrackStrategyConfig(strategy);
        // Sensors' tracked list is not cleared here, so the count taken now marks where this
        // test's events start.
        int before = sensorsEvents().size();

        TrackUnion.trackEvent("route_sensors");
        TrackUnion.trackEvent("route_ergate");
        TrackUnion.trackEvent("route_both");

        // one record thread, in order: route_sensors would be stored before route_both
        await("route_both recorded", () -> find(ErgateRows.schedule(), "route_both") != null);
        // route_ergate was tracked ahead of route_both, so it is already stored once route_both
        // is.
        assertNotNull(find(ErgateRows.schedule(), "route_ergate"));
        assertNull(find(ErgateRows.schedule(), "route_sensors"));
        // The sub-list from before onward must be exactly [route_sensors, route_both], in tracking
        // order; route_ergate must not appear in it.
        assertEquals(Arrays.asList("route_sensors", "route_both"), sensorsEvents().subList(before, sensorsEvents().size()));
    }

    @Test
    public void strategySyncChangesAnEventsRoute() throws Exception {
        BlockingQueue<String> queries = new LinkedBlockingQueue<>();
        // Port 0 binds a free loopback port and backlog 0 takes the system default; the real port
        // is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/track/config", exchange -> {
            // Records the method and query string of each request so the test can check what the
            // sync sent.
            queries.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
            byte[] reply = "{\"respCode\":\"1000\",\"trackList\":{\"synced_event\":\"1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Set before init so that TestConfig already returns this URL when TrackUnion reads its
        // configuration.
        strategyUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/track/config";
        TrackUnion.init(RuntimeEnvironment.getApplication(), new TestConfig());
        ErgateRows.clear();
        // With an empty strategy, the first synced_event goes to Sensors only.
        TrackUnion.setTrackStrategyConfig(new HashMap<String, String>());
        int before = sensorsEvents().size();
        TrackUnion.trackEvent("synced_event");

        TrackUnion.syncTrackStrategyConfig();
        // poll waits up to 10 seconds and returns null on timeout, so a missing request fails this
        // assert instead of hanging; source=SRC comes from TestConfig.
        assertEquals("GET platform=native&source=SRC", queries.poll(10, TimeUnit.SECONDS));
        // The request arriving does not mean its reply was applied, so the test waits until the
        // manager holds "1" for synced_event.
        await("the synced strategy", () -> "1".equals(TrackStrategyConfigManager.getInstance().getConfig("synced_event")));
        TrackUnion.trackEvent("synced_event");

        await("synced_event recorded", () -> find(ErgateRows.schedule(), "synced_event") != null);
        // Only the first synced_event, tracked under the empty strategy, reached Sensors; the
        // second, under strategy "1", went to Ergate alone.
        assertEquals(Collections.singletonList("synced_event"), sensorsEvents().subList(before, sensorsEvents().size()));
    }

    /**
     * Collects the event name of every event SensorsDataAPI has tracked, in tracking order;
     * optString gives an empty string for an event without one.
     */
    private static List<String> sensorsEvents() {
        List<String> names = new ArrayList<>();
        for (JSONObject event : SensorsDataAPI.sharedInstance().getTrackedEvents()) {
            names.add(event.optString("event"));
        }
        return names;
    }
}
