/*
 * Ends the interceptor chain by sending the request over OkHttp. It adapts the Request to an
 * okhttp3.Request, executes it synchronously and adapts the okhttp3.Response back. It never calls
 * chain.proceed, so it must be the last interceptor. One instance belongs to one CMBHttpCall, and
 * cancel may come from another thread.
 */
package com.meldenix.ccd.library.network;

import com.meldenix.ccd.library.network.adapter.CMBResponseAdapterImpl;
import com.meldenix.ccd.library.network.adapter.OkHttp3RequestAdapterImpl;
import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.Response;
import com.meldenix.ccd.library.network.interceptor.CMBHttpInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

/**
 * LastNetworkInterceptor ，最后网络进行实际调用的处理，可以对不同实现的进行调用的替换
 */
class LastNetworkInterceptor implements CMBHttpInterceptor {

    /**
     * Base client shared by all instances; per-call clients derive from it through newBuilder and
     * override its timeouts.
     */
    private static OkHttpClient sHttpClient = new OkHttpClient.Builder()
            .connectTimeout(45, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .writeTimeout(45, TimeUnit.SECONDS)
            .build();

    private OkHttpClient mHttpClient;
    private AtomicBoolean canceled = new AtomicBoolean();
    private volatile okhttp3.Call mCall;


    public LastNetworkInterceptor(CMBHttpClient client) {
        // OkHttp's newBuilder keeps the base client's connection pool and dispatcher, so derived
        // clients reuse connections.
        OkHttpClient.Builder builder = sHttpClient.newBuilder();
        if (client.getSSLSocketFactory() != null && client.getTrustManager() != null) {
            builder.sslSocketFactory(client.getSSLSocketFactory(), client.getTrustManager());
        }
        if (client.getCertificatePinner() != null) {
            builder.certificatePinner(client.getCertificatePinner());
        }
        mHttpClient = builder.
                connectTimeout(client.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(client.getReadTimeoutMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(client.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS)
                .build();
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        if (canceled.get()) {
            throw new IOException("Canceled");
        }
        Request cmbRequest = chain.request();
        okhttp3.Request originRequest = new OkHttp3RequestAdapterImpl().cmbRequestToRealRequest(cmbRequest);
        okhttp3.Call call = mHttpClient.newCall(originRequest);
        mCall = call;
        // Rechecked after publishing mCall: a cancel that ran between the first check and the
        // assignment saw no call, so the call is canceled here and execute fails with an
        // IOException.
        if (canceled.get()) {
            call.cancel();
        }
        okhttp3.Response response = call.execute();
        return new CMBResponseAdapterImpl().transformToCMBResponse(response);
    }

    void cancel() {
        // The flag is set before mCall is read, so either this method sees the call or intercept
        // sees the flag.
        canceled.getAndSet(true);
        okhttp3.Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }
}
