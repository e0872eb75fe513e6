/*
 * Robolectric tests of the Ergate tracker. setUp sets the source id, runs Ergate.init and empties
 * both tables, so each test sees only its own rows. One test answers report posts from a loopback
 * HTTP server and checks the form, its encoded xcontent, and that rows are deleted only after a
 * 1000 reply. The others drive a crash through the default uncaught-exception handler, activity
 * lifecycle events and a WebTrack URL, then poll the tables with ErgateRows.await. tearDown
 * restores the global handler and the server URL, so no test leaks into the next.
 */
package com.meldenix.ccd.ergate;

import static com.meldenix.ccd.ergate.ErgateRows.await;
import static com.meldenix.ccd.ergate.ErgateRows.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErgateTest {
    private Application app;
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Started only by the report test; null otherwise, hence the check in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // Ergate.init wraps the default handler: put back the one from before after each test.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        // The manifest asks for it; a report needs it even before the first one has succeeded.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Reset here and again in tearDown, so only the report test points Ergate at a server.
        Ergate.setServerUrl("");
        Ergate.setSourceId("SRC");
        Ergate.init(app);
        // Cleared after init, so each test counts only the rows it causes itself.
        ErgateRows.clear();
    }

    @After
    public void tearDown() {
        Ergate.setServerUrl("");
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void scheduleReportPostsBatchAndDeletesRowsOnlyOnRespCode1000() throws Exception {
        // Answers are handed out in order: the first post gets 2001, the second 1000.
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        answers.add("{\"respCode\":\"2001\"}");
        answers.add("{\"respCode\":\"1000\"}");
        BlockingQueue<Map<String, String>> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ergate", exchange -> {
            Map<String, String> form = new HashMap<>();
            // The body is parsed as a URL-encoded form; split with a limit of 2, each pair keeps
            // any later '=' in its value.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            posts.add(form);
            byte[] reply = answers.poll().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        Ergate.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ergate");

        Ergate.tTrack("report_one", new String[]{"B1"}, new JSONObject().put("k", "v"));
        // Waits up to ten seconds for the post that tTrack triggers.
        Map<String, String> first = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull("no report posted", first);
        assertEquals("SRC", first.get("source"));
        // xcontent carries Base64 of gzip-compressed JSON, which unzip reverses.
        JSONObject content = unzip(first.get("xcontent"));
        assertEquals("android", content.getJSONObject("env").getString("os"));
        // no phone-state permission: no IMEI, so the field is left out
        assertFalse(content.getJSONObject("env").has("imei"));
        JSONArray list = content.getJSONArray("list");
        assertEquals(1, list.length());
        JSONObject row = list.getJSONObject(0);
        assertEquals("report_one", row.getString("event"));
        // A row from tTrack is typed T.
        assertEquals("T", row.getString("type"));
        assertEquals("B1", row.getJSONArray("biz").getString(0));
        assertEquals("v", row.getJSONObject("data").getString("k"));

        // answered 2001: the row stays and goes out again with the next one, which is answered 1000
        Ergate.mTrack("report_two", null, null);
        Map<String, String> second = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull("no second report", second);
        list = unzip(second.get("xcontent")).getJSONArray("list");
        // Two rows in the second batch, oldest first, show that the 2001 answer left report_one in
        // the table.
        assertEquals(2, list.length());
        assertEquals("report_one", list.getJSONObject(0).getString("event"));
        assertEquals("report_two", list.getJSONObject(1).getString("event"));
        // Deletion after the 1000 answer is asynchronous, so the table is polled rather than
        // checked once.
        await("the reported rows deleted", () -> ErgateRows.schedule().isEmpty());
    }

    @Test
    public void crashIsRecordedInImmediateTableAndHandedOn() throws Exception {
        BlockingQueue<Throwable> handedOn = new LinkedBlockingQueue<>();
        // Installed before the second init so that Ergate's handler wraps it; it records whatever
        // is passed on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        // Robolectric has no memory info of a process (getProcessMemoryInfo gives null): list only
        // another process, so that the handler's memory report leaves that part out.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo("other.process", 1, null)));
        // The init from setUp wrapped the previous handler, so it is run again to wrap the
        // recording one.
        Ergate.init(app);
        // A started activity should be the one the crash row names in its ke field.
        Robolectric.buildActivity(Activity.class).setup();

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // join returns only after the thread's uncaught exception has gone through the default
        // handler.
        crashing.join();

        Throwable chained = handedOn.poll(10, TimeUnit.SECONDS);
        // The exception is handed on with its original type.
        assertTrue(chained instanceof IllegalStateException);
        // The crash row is written asynchronously, so the test polls for it.
        await("the crash recorded", () -> find(ErgateRows.immediate(), "$AppCrash") != null);
        JSONObject data = find(ErgateRows.immediate(), "$AppCrash").getJSONObject("data");
        assertEquals(Activity.class.getName(), data.getString("ke"));
        assertTrue(data.getString("va").contains("boom"));
        // Only the length is checked: an MD5 digest is 32 hex characters.
        assertEquals(32, data.getString("vaMd5").length());
    }

    @Test
    public void crashBeforeAnyActivityIsRecordedAndHandedOn() throws Exception {
        BlockingQueue<Throwable> handedOn = new LinkedBlockingQueue<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo("other.process", 1, null)));
        // A handler that has seen no activity, as at application start: the process has no task.
        new ErgateUncaughtExceptionHandler().init();

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("early");
        });
        crashing.start();
        crashing.join();

        // The early crash must still reach the previous handler and produce a crash row.
        assertTrue(handedOn.poll(10, TimeUnit.SECONDS) instanceof IllegalStateException);
        await("the crash recorded", () -> find(ErgateRows.immediate(), "$AppCrash") != null);
    }

    @Test
    public void lifecycleTracksAppStartAndPageViews() throws Exception {
        // Enabled before the activity starts, so its resume and pause are tracked as page views.
        Ergate.setPageTrackEnable(true);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Pausing ends the page view, which should write $AppPageViewEnd with a duration.
        controller.pause();

        // Waits for the last row; the $AppStart and page-start rows are then read without waiting.
        await("the page view end", () -> find(ErgateRows.schedule(), "$AppPageViewEnd") != null);
        assertNotNull(find(ErgateRows.schedule(), "$AppStart"));
        JSONObject start = find(ErgateRows.schedule(), "$AppPageViewStart").getJSONObject("data");
        // The page is named by the activity's canonical class name.
        assertEquals(Activity.class.getCanonicalName(), start.getString("name"));
        JSONObject end = find(ErgateRows.schedule(), "$AppPageViewEnd").getJSONObject("data");
        assertTrue(end.has("duration"));
    }

    @Test
    public void webTrackGoesToTheTableItsStrategyNames() throws Exception {
        // data is a URL-encoded JSON array of events, and strategy=immediate routes them to the
        // immediate table.
        String data = Uri.encode("[{\"event\":\"web_now\"}]");
        assertTrue(Ergate.shouldOverrideUrlLoading(null, "ergate://WebTrack?data=" + data + "&strategy=immediate"));
        data = Uri.encode("[{\"event\":\"web_later\"}]");
        // Without a strategy the event goes to the schedule table.
        assertTrue(Ergate.shouldOverrideUrlLoading(null, "ergate://WebTrack?data=" + data));

        await("the scheduled web event", () -> find(ErgateRows.schedule(), "web_later") != null);
        assertNotNull(find(ErgateRows.immediate(), "web_now"));
        // The immediate event must not also be written to the schedule table.
        assertNull(find(ErgateRows.schedule(), "web_now"));
    }

    private static JSONObject unzip(String xcontent) throws Exception {
        // Reverses the report encoding: Base64-decode, gunzip, then parse the UTF-8 JSON.
        byte[] zipped = Base64.getDecoder().decode(xcontent);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
