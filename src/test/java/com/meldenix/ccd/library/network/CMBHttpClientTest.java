/*
 * Tests CMBHttpClient end to end against a JDK HttpServer bound to loopback, so each request
 * really crosses a socket. The server echoes method, query and body as JSON, records every request
 * in a queue for the test to inspect, and changes behaviour by path: /fail answers 500, /slow
 * blocks until a latch opens and /text sends non-JSON. Each test builds a request with
 * CMBHttpUtils, runs it synchronously and through a callback, then checks both the reply and what
 * the server saw. Callback results are collected in Outcome objects, which also pump the
 * Robolectric main looper so UI-thread deliveries can run.
 */
package com.meldenix.ccd.library.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meldenix.ccd.library.network.callback.JsonObjectCallback;
import com.meldenix.ccd.library.network.callback.OnUiThreadCallback;
import com.meldenix.ccd.library.network.callback.ProgressCallback;
import com.meldenix.ccd.library.network.callback.StringCallback;
import com.meldenix.ccd.library.network.http.Headers;
import com.meldenix.ccd.library.network.http.MediaType;
import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.Response;
import com.meldenix.ccd.library.network.interceptor.CMBHttpInterceptor;
import com.meldenix.ccd.library.network.response.CMBResponse;
import com.meldenix.ccd.library.network.util.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CMBHttpClientTest {
    /**
     * Filled from server threads and drained by the test thread, so a blocking queue is used. Its
     * order matches arrival order at the server.
     */
    private final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    /**
     * One count: every /slow handler waits on it, and a single countDown releases all of them at
     * once.
     */
    private final CountDownLatch releaseSlow = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private CMBHttpClient client;

    /** What the server got; it answers with method, query and body as JSON, /fail with 500, /slow later, /text in plain text. */
    static class Received {
        /**
         * One line holds several fields: query is the decoded URI query, and contentType and token
         * are the first value of each header, or null if the header is absent.
         */
        String method, path, query, contentType, token, body;
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS pick a free port, and binding to loopback keeps the server local to
        // the machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets several /slow handlers block at the same time without stopping other
        // paths from being served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            Received r = new Received();
            r.method = exchange.getRequestMethod();
            r.path = exchange.getRequestURI().getPath();
            r.query = exchange.getRequestURI().getQuery();
            r.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            r.token = exchange.getRequestHeaders().getFirst("X-Token");
            r.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(r);
            byte[] reply;
            try {
                // The handler thread parks here, so the client sees the call as running until the
                // test releases the latch.
                if (r.path.equals("/slow")) releaseSlow.await();
                // /text deliberately returns "busy" while still claiming a JSON content type,
                // which lets JsonObjectCallback fail on parsing.
                reply = (r.path.equals("/text") ? "busy" : new JSONObject().put("method", r.method).put("query", r.query)
                        .put("body", r.body).toString()).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                // HttpHandler.handle may only throw IOException, so InterruptedException and
                // JSONException are wrapped here.
                throw new IOException(e);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // Only the status code depends on /fail; the body is still the echo JSON, so a 500
            // response still carries a readable body.
            exchange.sendResponseHeaders(r.path.equals("/fail") ? 500 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A fresh client for each test keeps each test's dispatcher queues empty at the start.
        client = CMBHttpUtils.getDefaultClientBuilder().build();
    }

    @After
    public void stopServer() {
        // Opening the latch first lets any still-blocked /slow handler finish before the server
        // stops.
        releaseSlow.countDown();
        server.stop(0);
    }

    /** What a callback got, and on which thread. */
    static class Outcome<T> {
        final CountDownLatch done = new CountDownLatch(1);
        volatile CMBHttpCall call;
        volatile T value;
        volatile Exception error;
        volatile boolean onMainThread;

        /**
         * Records the result and the calling thread before releasing the latch, so a waiting test
         * sees every field once await returns.
         */
        void finish(CMBHttpCall call, T value, Exception error) {
            this.call = call;
            this.value = value;
            this.error = error;
            // Comparing loopers identifies the main thread; a worker thread has no looper or a
            // different one, which gives false.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }

        /** Waits for the callback, running what was posted to the main thread meanwhile. */
        Outcome<T> await() throws InterruptedException {
            // Polls every 10 ms for up to 10 seconds. Each pass idles the main looper, because a
            // callback posted to the main thread only runs when the looper is pumped. Without
            // idling, a UI-thread callback would never fire and the timeout would fail the test.
            long end = System.currentTimeMillis() + 10000;
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue("no callback", System.currentTimeMillis() < end);
            }
            return this;
        }
    }

    /**
     * Adapts an Outcome to StringCallback: a success fills the value and leaves the error null,
     * and a failure does the reverse.
     */
    private static StringCallback strings(final Outcome<String> outcome) {
        return new StringCallback() {
            @Override
            public void onResponse(CMBHttpCall call, String s) {
                outcome.finish(call, s, null);
            }

            @Override
            public void onError(CMBHttpCall call, Exception e) {
                outcome.finish(call, null, e);
            }
        };
    }

    /**
     * Joins JSON parsing with the OnUiThreadCallback marker, so an anonymous subclass gets a
     * parsed JSONObject delivered on the main thread, as the assertion on onMainThread checks.
     */
    abstract static class UiJsonCallback extends JsonObjectCallback implements OnUiThreadCallback {
    }

    private Received next() throws InterruptedException {
        // Returns null if the server records nothing within 10 seconds.
        return received.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void getSendsQueryParamsSyncAndAsyncToTheUiThread() throws Exception {
        // The URL already has x=0, so the added params are appended after it in the order they
        // were added.
        CMBResponse response = CMBHttpUtils.getBuilder().url(base + "/get?x=0").addParam("a", "1").addParam("b", "x y")
                .buildRequest().buildCall(client).execute();
        assertEquals(200, response.getCode());
        // getQuery on the server decodes percent escapes, so the space in "x y" shows as a plain
        // space whichever way the client encoded it.
        assertEquals("x=0&a=1&b=x y", new JSONObject(response.getString()).getString("query"));
        Received r = next();
        assertEquals("GET", r.method);
        assertEquals("x=0&a=1&b=x y", r.query);

        final Outcome<JSONObject> outcome = new Outcome<>();
        CMBHttpUtils.getBuilder().url(base + "/get").addParam("c", "3").buildRequest().buildCall(client)
                .execute(new UiJsonCallback() {
                    @Override
                    public void onResponse(CMBHttpCall call, JSONObject json) {
                        outcome.finish(call, json, null);
                    }

                    @Override
                    public void onError(CMBHttpCall call, Exception e) {
                        outcome.finish(call, null, e);
                    }
                });
        outcome.await();
        // Only callbacks carrying the OnUiThreadCallback marker are expected on the main thread;
        // compare the plain StringCallback in the form test.
        assertTrue(outcome.onMainThread);
        assertEquals("c=3", outcome.value.getString("query"));
        assertEquals("c=3", next().query);
    }

    @Test
    public void formPostSendsEncodedParamsSyncAndAsync() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("n", "1&2 中");
        CMBResponse response = CMBHttpUtils.postBuilder().url(base + "/form").addHeader("X-Token", "h")
                .addParams(params).buildRequest().buildCall(client).execute();
        // The body is read raw, so this is the wire encoding: "&" becomes %26, the space becomes
        // %20 (not "+"), and the CJK character becomes its three UTF-8 bytes, each
        // percent-escaped.
        assertEquals("n=1%262%20%E4%B8%AD", new JSONObject(response.getString()).getString("body"));
        Received r = next();
        assertEquals("POST", r.method);
        // The exact match shows the form content type is sent without a charset parameter.
        assertEquals("application/x-www-form-urlencoded", r.contentType);
        assertEquals("h", r.token);

        Outcome<String> outcome = new Outcome<>();
        CMBHttpUtils.postBuilder().url(base + "/form").addParams(Collections.singletonMap("k", "v"))
                .buildRequest().buildCall(client).execute(strings(outcome));
        outcome.await();
        // A plain StringCallback without the marker runs on a worker thread.
        assertFalse(outcome.onMainThread);
        assertEquals("k=v", new JSONObject(outcome.value).getString("body"));
        assertEquals("k=v", next().body);
    }

    @Test
    public void plainPostSendsContentSyncAndAsyncWithProgress() throws Exception {
        CMBResponse response = CMBHttpUtils.postPlainBuilder().url(base + "/plain").setContent("hello")
                .buildRequest().buildCall(client).execute();
        assertEquals("hello", new JSONObject(response.getString()).getString("body"));
        // The default media type for the plain builder arrives as text/plain with charset=utf-8
        // and no space after the semicolon.
        assertEquals("text/plain;charset=utf-8", next().contentType);

        final Outcome<String> outcome = new Outcome<>();
        // Progress updates come from the client's threads while the test thread reads the list
        // later, so it is synchronized.
        final List<long[]> progress = Collections.synchronizedList(new ArrayList<long[]>());
        CMBHttpUtils.postPlainBuilder().url(base + "/plain").setMediaType(MediaType.parse("application/json"))
                .setContent("{\"k\":1}").buildRequest().buildCall(client).execute(new ProgressCallback() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        progress.add(new long[]{bytesRead, contentLength, done ? 1 : 0});
                    }

                    @Override
                    public void onResponse(CMBHttpCall call, Object stream) {
                        try {
                            outcome.finish(call, new String(((InputStream) stream).readAllBytes(), StandardCharsets.UTF_8), null);
                        } catch (IOException e) {
                            outcome.finish(call, null, e);
                        }
                    }

                    @Override
                    public void onError(CMBHttpCall call, Exception e) {
                        outcome.finish(call, null, e);
                    }
                });
        outcome.await();
        Received r = next();
        assertEquals("{\"k\":1}", r.body);
        // setMediaType with a bare type still reaches the server with "; charset=utf-8" appended.
        assertEquals("application/json; charset=utf-8", r.contentType);
        // Length is taken in UTF-8 bytes, not characters, because progress counts bytes.
        long length = outcome.value.getBytes(StandardCharsets.UTF_8).length;
        assertEquals("{\"k\":1}", new JSONObject(outcome.value).getString("body"));
        // Only the final update is checked: bytes read must equal the content length, which must
        // equal the reply size, and the done flag must be set (1).
        long[] last = progress.get(progress.size() - 1);
        assertEquals(length, last[0]);
        assertEquals(length, last[1]);
        assertEquals(1, last[2]);
    }

    @Test
    public void exportedInterceptorSeesAndChangesTheRequest() throws Exception {
        final List<String> seen = new ArrayList<>();
        CMBHttpClient withExport = CMBHttpUtils.getDefaultClientBuilder().addInterceptorExport(new CMBInterceptorExport() {
            @Override
            public List<CMBHttpInterceptor> addInterceptors() {
                return Collections.<CMBHttpInterceptor>singletonList(new CMBHttpInterceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        seen.add(request.method() + " " + request.url());
                        // The extra param is read inside the interceptor, and the request is
                        // rebuilt with a headers set holding only X-Token. That is how the server
                        // receives "t1".
                        String token = HttpUtils.getExtraParamValue(request, "token");
                        return chain.proceed(request.newBuilder().headers(Headers.of("X-Token", token)).build());
                    }
                });
            }
        }).build();
        CMBHttpUtils.getBuilder().url(base + "/i").addExtraParam("token", "t1").buildRequest().buildCall(withExport).execute();
        // Exactly one entry shows the exported interceptor ran once per call, and that the extra
        // param did not appear in the URL it saw.
        assertEquals(Collections.singletonList("GET " + base + "/i"), seen);
        Received r = next();
        assertEquals("t1", r.token);
        // A null query confirms that extra params stay out of the query string.
        assertNull(r.query);
    }

    @Test
    public void cancelByTagStopsAQueuedCall() throws Exception {
        // five calls to one host fill the dispatcher's per-host limit, so the sixth waits
        List<Outcome<String>> running = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Outcome<String> outcome = new Outcome<>();
            running.add(outcome);
            CMBHttpUtils.getBuilder().url(base + "/slow").buildRequest().buildCall(client).execute(strings(outcome));
        }
        // Waiting for all five to reach the server ensures they are running and parked on the
        // latch before the sixth call is made.
        for (int i = 0; i < 5; i++) {
            assertEquals("/slow", next().path);
        }
        Outcome<String> queued = new Outcome<>();
        CMBHttpUtils.getBuilder().url(base + "/slow").tag("later").buildRequest().buildCall(client).execute(strings(queued));
        // The sixth call sits in the dispatcher queue because the running calls hold all per-host
        // slots.
        assertEquals(1, client.getDispatcher().queuedCalls().size());

        // Cancelling before the latch opens removes the queued call while it still waits, so it is
        // never promoted when a slot frees.
        client.cancelByTag("later");
        releaseSlow.countDown();
        // The five untagged calls are unaffected by the cancel and complete without error.
        for (Outcome<String> outcome : running) {
            assertNull(outcome.await().error);
        }
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for up to 10 seconds until the dispatcher has nothing running or
        // queued, so the checks below see its settled state.
        while (!client.getDispatcher().runningCalls().isEmpty() || !client.getDispatcher().queuedCalls().isEmpty()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Nothing more reached the server within 200 ms, so the cancelled call was never sent.
        assertNull(received.poll(200, TimeUnit.MILLISECONDS));
        // A count still at 1 means the cancelled call fired neither onResponse nor onError.
        assertEquals(1, queued.done.getCount());
    }

    @Test
    public void cancelByTagStopsARunningCall() throws Exception {
        Outcome<String> running = new Outcome<>();
        CMBHttpUtils.getBuilder().url(base + "/slow").tag("now").buildRequest().buildCall(client).execute(strings(running));
        assertEquals("/slow", next().path);

        // The server handler is still blocked on the latch here, so this cancels a call that is
        // mid-flight.
        client.cancelByTag("now");
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for up to 5 seconds until the cancelled call leaves runningCalls, even
        // though the server never answered it.
        while (!client.getDispatcher().runningCalls().isEmpty()) {
            assertTrue("still running", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // As with a queued call, cancelling a running call delivers no callback at all.
        assertEquals(1, running.done.getCount());
    }

    @Test
    public void errorStatusIsReportedWithItsCodeAndRefusedConnectionOrUnreadableBodyReachesOnError() throws Exception {
        // An HTTP error status does not throw; the synchronous call returns a response carrying
        // the code.
        assertEquals(500, CMBHttpUtils.getBuilder().url(base + "/fail").buildRequest().buildCall(client).execute().getCode());
        Outcome<String> status = new Outcome<>();
        CMBHttpUtils.getBuilder().url(base + "/fail").buildRequest().buildCall(client).execute(strings(status));
        status.await();
        // Asynchronously, a 500 still takes the onResponse path with no error, and the code is
        // read back from the call.
        assertNull(status.error);
        assertEquals(500, status.call.getCmbResponse().getCode());

        final Outcome<JSONObject> unparsed = new Outcome<>();
        CMBHttpUtils.getBuilder().url(base + "/text").buildRequest().buildCall(client).execute(new JsonObjectCallback() {
            @Override
            public void onResponse(CMBHttpCall call, JSONObject json) {
                unparsed.finish(call, json, null);
            }

            @Override
            public void onError(CMBHttpCall call, Exception e) {
                unparsed.finish(call, null, e);
            }
        });
        // /text returns "busy", so JSON parsing fails and the JSONException itself reaches
        // onError.
        assertTrue(unparsed.await().error instanceof JSONException);

        int closedPort;
        // Binding port 0 and closing the socket at once yields a port with no listener, so
        // connecting there should be refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        String refusedUrl = "http://127.0.0.1:" + closedPort + "/";
        try {
            CMBHttpUtils.getBuilder().url(refusedUrl).buildRequest().buildCall(client).execute();
            fail();
        } catch (IOException e) {
            // The synchronous path wraps the ConnectException as the cause of an IOException.
            assertTrue(e.getCause() instanceof ConnectException);
        }
        Outcome<String> refused = new Outcome<>();
        CMBHttpUtils.getBuilder().url(refusedUrl).buildRequest().buildCall(client).execute(strings(refused));
        // The callback path hands the ConnectException to onError unwrapped.
        assertTrue(refused.await().error instanceof ConnectException);
    }
}
