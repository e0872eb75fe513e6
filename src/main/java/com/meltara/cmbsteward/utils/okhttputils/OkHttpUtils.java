/*
 * Wraps OkHttp POSTs in small builders: post() or postString() collects the request, build() turns
 * it into a RequestCall, and execute queues it on the shared client. That client is a static that
 * initClient replaces, or that is created with default settings on first use, so initClient must
 * run before the first execute to take effect. Every outcome is posted to the main thread through
 * one Handler, so callbacks run on the UI thread and may update views.
 */
package com.meltara.cmbsteward.utils.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.utils.okhttputils.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts through the client given to initClient: a form (post()) or a text body (postString()).
 * execute sends it in the background and calls back on the main thread: onResponse with a
 * JSONObject whose "body" is the response text for a 2xx answer, onError otherwise (the response
 * is null when none came).
 */
public class OkHttpUtils {
    /**
     * Shared by every RequestCall; replaced by initClient, otherwise filled by getClient.
     */
    private static OkHttpClient sClient;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    /**
     * Creates a default client only when none was set; once created it stays until initClient
     * replaces it.
     */
    private static OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Headers.Builder headers = new Headers.Builder();
        private final FormBody.Builder form = new FormBody.Builder();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        /**
         * FormBody.Builder form-encodes name and value, so callers pass them raw.
         */
        public PostFormBuilder addParams(String name, String value) {
            form.add(name, value);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).headers(headers.build()).post(form.build()).build());
        }
    }

    public static class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            // A media type without a charset makes OkHttp encode the text as UTF-8.
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Returns at once; one of the two callbacks below runs later on OkHttp's thread and hands
         * off to the main thread.
         */
        public void execute(final StringCallback callback) {
            getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // No response reached the client, so onError gets null for it.
                    deliverError(callback, call, e, null);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A non-2xx status becomes an IOException such as "HTTP 404" and is passed
                        // with the response.
                        if (!response.isSuccessful()) {
                            deliverError(callback, call, new IOException("HTTP " + response.code()), response);
                            return;
                        }
                        final JSONObject result = new JSONObject();
                        // The body is read here on the background thread, so the main thread does
                        // no network I/O.
                        result.put("body", response.body().string());
                        MAIN_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                // The id is always 0 for these requests.
                                callback.onResponse(result, 0);
                            }
                        });
                    } catch (IOException e) {
                        // Reading the body failed after the status arrived.
                        deliverError(callback, call, e, response);
                    } finally {
                        // Closed here before the posted callback runs, so onError can read the
                        // status and headers of the response but not its body.
                        response.close();
                    }
                }
            });
        }

        private static void deliverError(final StringCallback callback, final Call call, final Exception e, final Response response) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, 0, response);
                }
            });
        }
    }
}
