/*
 * Static entry points: a lazily created default client that can be replaced, a fresh client
 * builder, and new builders for GET, form POST and plain POST requests.
 */
package com.meldenix.ccd.library.network;

import com.meldenix.ccd.library.network.request.GetRequest;
import com.meldenix.ccd.library.network.request.PostFormRequest;
import com.meldenix.ccd.library.network.request.PostPlainRequest;

/**
 * CMBHttpUtils
 */
public class CMBHttpUtils {
    public static final String TAG = "cmbhttp";
    /**
     * 默认client 客户端
     */
    private static CMBHttpClient sClient;

    /**
     * 获取默认的client进行
     *
     * @return CMBHttpClient httpclient
     */
    public static CMBHttpClient getDefaultClient() {
        // The default client is built on first use; after setDefaultClient(null), the next call
        // builds a new one.
        if (sClient == null) {
            CMBHttpClient.Builder builder = getDefaultClientBuilder();
            sClient = builder.build();
        }
        return sClient;
    }

    /**
     * 设置client
     *
     * @param client
     */
    public static void setDefaultClient(CMBHttpClient client) {
        sClient = client;
    }


    /**
     * 获取网络默认Build
     *
     * @return 网络请求Builder
     */
    public static CMBHttpClient.Builder getDefaultClientBuilder() {
        // Returns a new builder each time, with its own dispatcher and 45-second default timeouts.
        return new CMBHttpClient.Builder();
    }


    /**
     * 默认Builder
     *
     * @return 默认Builder
     */
    public static GetRequest.Builder getBuilder() {
        return new GetRequest.Builder();
    }

    /**
     * 默认postBuilder
     *
     * @return Builer
     */
    public static PostFormRequest.Builder postBuilder() {
        return new PostFormRequest.Builder();
    }

    /**
     * 默认postBuilder
     *
     * @return Builer
     */
    public static PostPlainRequest.Builder postPlainBuilder() {
        return new PostPlainRequest.Builder();
    }
}
