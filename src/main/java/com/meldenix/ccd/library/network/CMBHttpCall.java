/*
 * Wraps one CMBRequest in a single-use call that runs either asynchronously through the client's
 * dispatcher or synchronously on the calling thread. Both paths first turn the CMBRequest into a
 * Request. They then pass it through an interceptor chain built per run: the client's own
 * interceptors, then those from each interceptor export, then a LastNetworkInterceptor that
 * performs the real network call. Results and errors reach the callback on the main thread when it
 * is an OnUiThreadCallback, and on the current thread otherwise. Cancel suppresses callbacks and
 * aborts the network request.
 */
package com.meldenix.ccd.library.network;

import android.os.Handler;
import android.os.Looper;

import com.meldenix.ccd.library.network.callback.CMBHttpCallback;
import com.meldenix.ccd.library.network.callback.OnUiThreadCallback;
import com.meldenix.ccd.library.network.http.NamedRunnable;
import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.Response;
import com.meldenix.ccd.library.network.interceptor.CMBHttpInterceptor;
import com.meldenix.ccd.library.network.request.CMBRequest;
import com.meldenix.ccd.library.network.response.CMBResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * CMBHttCall 对外提供统一调用，其内部转换对接不同http库的实现
 */
public class CMBHttpCall {

    private CMBHttpClient mCMBHttpClient;
    private CMBRequest cmbRequest;
    private Request originalRequest;
    private CMBResponse cmbResponse;
    private Handler mainHandler;
    /**
     * Guarded by synchronized (this) so that only the first execute, of either kind, runs; later
     * ones fail with "Already Executed".
     */
    private boolean executed;
    /**
     * Volatile because cancel may run on another thread while AsyncCall reads the flag on a worker
     * thread.
     */
    private volatile boolean canceled;
    private LastNetworkInterceptor mNetworkInterceptor;

    public CMBHttpCall(CMBHttpClient client, CMBRequest cmbRequest) {
        this.cmbRequest = cmbRequest;
        this.mCMBHttpClient = client;
        // Created per call, so cancel aborts only this call's network request.
        this.mNetworkInterceptor = new LastNetworkInterceptor(mCMBHttpClient);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }


    public CMBRequest getCmbRequest() {
        return cmbRequest;
    }

    public CMBResponse getCmbResponse() {
        return cmbResponse;
    }

    /**
     * 异步请求
     */
    public void execute(CMBHttpCallback responseCallback) {
        if (responseCallback == null) {
            // A default callback replaces null so that parsing and result delivery in AsyncCall
            // have a target.
            responseCallback = CMBHttpCallback.CALLBACK_DEFAULT;
        }
        synchronized (this) {
            if (executed) {
                sendFailResultCallback(new IOException("Already Executed"), responseCallback);
                return;
            }
            executed = true;
        }

        boolean isError = false;
        try {
            // Must finish before AsyncCall is built, since its constructor reads
            // originalRequest.url(); a failure here goes to the callback and nothing is enqueued.
            buildRequest(responseCallback);
        } catch (Exception e) {
            isError = true;
            sendFailResultCallback(new IOException(e), responseCallback);
        }
        if (!isError) {
            mCMBHttpClient.getDispatcher().enqueue(new AsyncCall(responseCallback));
        }
    }

    /**
     * 同步请求
     *
     * @throws IOException
     */
    public CMBResponse execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IOException("Already Executed");
            }
            executed = true;
        }
        try {
            // No callback exists on this path, so generateRequest receives null.
            buildRequest(null);
        } catch (Exception e) {
            throw new IOException(e);
        }
        try {
            // Registers the call as running so dispatcher-wide lookups such as cancelByTag can
            // find it; the finally block removes it even on failure.
            mCMBHttpClient.getDispatcher().executed(this);
            Response response = getResponseWithInterceptorChain();
            // The chain returning null is treated as cancellation.
            if (response == null) {
                throw new IOException("Canceled");
            }
            return new CMBResponse(response);
        } catch (Exception e) {
            // Any exception, including the "Canceled" one above, is rethrown wrapped in another
            // IOException.
            throw new IOException(e);
        } finally {
            mCMBHttpClient.getDispatcher().finished(this);
        }
    }


    /**
     * 取消请求
     */
    public void cancel() {
        canceled = true;
        // The interceptor also cancels a network call that is already running.
        mNetworkInterceptor.cancel();
    }

    /**
     * 是否取消
     *
     * @return
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 构建请求原装定义的请求
     */
    private void buildRequest(final CMBHttpCallback responseCallback) {
        originalRequest = cmbRequest.generateRequest(responseCallback);
    }


    private void sendFailResultCallback(final Exception e, final CMBHttpCallback callback) {
        // A null callback is ignored; an OnUiThreadCallback is posted to the main looper, and any
        // other callback runs on the current thread.
        if (callback == null) {
            return;
        }
        if (callback instanceof OnUiThreadCallback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(CMBHttpCall.this, e);
                }
            });
        } else {
            callback.onError(CMBHttpCall.this, e);
        }
    }

    private void sendSuccessResultCallback(final Object result, final CMBHttpCallback callback) {
        if (callback == null) {
            return;
        }
        if (callback instanceof OnUiThreadCallback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(CMBHttpCall.this, result);
                }
            });
        } else {
            callback.onResponse(CMBHttpCall.this, result);
        }
    }

    Response getResponseWithInterceptorChain()
            throws IOException {
        // Build a full stack of interceptors.
        List<CMBHttpInterceptor> interceptors = new ArrayList<>();
        // Order matters: the client's interceptors see the request first and the network
        // interceptor sees it last, after all the others could change it. Null exports and null
        // lists are skipped.
        interceptors.addAll(mCMBHttpClient.interceptors());
        for (CMBInterceptorExport interceptorExport : mCMBHttpClient.getInterceptorExports()) {
            if (interceptorExport != null && interceptorExport.addInterceptors() != null) {
                interceptors.addAll(interceptorExport.addInterceptors());
            }
        }
        interceptors.add(this.mNetworkInterceptor);

        // Index 0 starts the chain at the first interceptor.
        CMBRealInterceptorChain chain = new CMBRealInterceptorChain(interceptors,
                originalRequest, 0);
        return chain.proceed(originalRequest);
    }

    final class AsyncCall extends NamedRunnable {
        private final CMBHttpCallback responseCallback;

        AsyncCall(CMBHttpCallback responseCallback) {
            // The thread name embeds the redacted URL of the request that has already been built.
            super("OkHttp %s", originalRequest.url().redact());
            this.responseCallback = responseCallback;
        }

        String host() {
            return originalRequest.url().host();
        }

        Request request() {
            return originalRequest;
        }

        CMBHttpCall get() {
            return CMBHttpCall.this;
        }

        @Override
        protected void execute() {
            Response response = null;
            try {
                response = getResponseWithInterceptorChain();
            } catch (Exception e) {
                // A canceled call gets no callback at all; finished is still called before
                // returning.
                if (!canceled) {
                    sendFailResultCallback(e, responseCallback);
                }
                mCMBHttpClient.getDispatcher().finished(this);
                return;
            }
            if (!canceled) {
                // Stored so getCmbResponse can return it later; the callback then parses it, and a
                // parse error goes to onError instead of onResponse.
                cmbResponse = new CMBResponse(response);
                Object result = null;
                try {
                    // response parse
                    result = responseCallback.parseNetworkResponse(cmbResponse);
                } catch (Exception e) {
                    NetLog.d("response parse error:" + e.getMessage());
                    sendFailResultCallback(e, responseCallback);
                    mCMBHttpClient.getDispatcher().finished(this);
                    return;
                }
                sendSuccessResultCallback(result, responseCallback);
            }
            mCMBHttpClient.getDispatcher().finished(this);
        }


    }

}
