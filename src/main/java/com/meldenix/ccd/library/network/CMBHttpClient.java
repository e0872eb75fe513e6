/*
 * Holds the settings shared by the calls made through it: a dispatcher that queues and tracks
 * calls, interceptor lists, an optional TLS socket factory, trust manager and certificate pinner,
 * and connect, read and write timeouts. Instances come only from Builder, whose fields the private
 * constructor copies. Each CMBHttpCall reads the client when it builds its network interceptor and
 * its interceptor chain. newBuilder copies a client into a Builder by reference, so the derived
 * client shares the dispatcher and the same list objects. Adding an interceptor through that
 * builder therefore also changes the original client's lists.
 */
package com.meldenix.ccd.library.network;

import com.meldenix.ccd.library.network.interceptor.CMBHttpInterceptor;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;

/**
 * CMBHttpClient 可定制的http client，内部支持不同的http库的实现替换
 */
public class CMBHttpClient {


    /**
     * 45 * 1000L = 45,000 ms, used for each of the three timeouts unless a builder setter replaces
     * it.
     */
    private static long DEFAULT_TIMEOUT = 45 * 1000L;
    private long connectTimeoutMillis = DEFAULT_TIMEOUT;
    private long readTimeoutMillis = DEFAULT_TIMEOUT;
    private long writeTimeoutMillis = DEFAULT_TIMEOUT;

    private CMBDispatcher mDispatcher;
    @Deprecated
    private List<CMBHttpInterceptor> mInterceptors = new ArrayList<>();
    private List<CMBInterceptorExport> mInterceptorExports = new ArrayList<>();
    private SSLSocketFactory mSSLSocketFactory;
    private X509TrustManager mTrustManager;
    private CertificatePinner mCertificatePinner;

    private CMBHttpClient(Builder builder) {
        mDispatcher = builder.mDispatcher;
        mInterceptors = builder.mInterceptors;
        mInterceptorExports = builder.mInterceptorExports;
        mSSLSocketFactory = builder.mSSLSocketFactory;
        mTrustManager = builder.mTrustManager;
        mCertificatePinner = builder.mCertificatePinner;

        connectTimeoutMillis = builder.connectTimeoutMillis;
        readTimeoutMillis = builder.readTimeoutMillis;
        writeTimeoutMillis = builder.writeTimeoutMillis;

    }

    /**
     * 根据标记取消
     *
     * @param tag
     */
    public void cancelByTag(Object tag) {
        // tag must be non-null because equals is called on it; calls whose request tag differs, or
        // is null, are left alone. Queued calls are canceled before running ones, and cancel on a
        // running call also aborts its network request.
        for (CMBHttpCall call : getDispatcher().queuedCalls()) {
            if (tag.equals(call.getCmbRequest().tag())) {
                call.cancel();
            }
        }
        for (CMBHttpCall call : getDispatcher().runningCalls()) {
            if (tag.equals(call.getCmbRequest().tag())) {
                call.cancel();
            }
        }
    }


    /**
     * 获取分发器
     *
     * @return
     */
    public CMBDispatcher getDispatcher() {
        return mDispatcher;
    }


    public Builder newBuilder() {
        return new Builder(this);
    }

    @Deprecated
    public List<CMBHttpInterceptor> interceptors() {
        return mInterceptors;
    }

    public List<CMBInterceptorExport> getInterceptorExports() {
        return mInterceptorExports;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }


    public CertificatePinner getCertificatePinner() {
        return mCertificatePinner;
    }

    public X509TrustManager getTrustManager() {
        return mTrustManager;
    }

    public long getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public long getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public long getWriteTimeoutMillis() {
        return writeTimeoutMillis;
    }

    /**
     * Builder 建造器类
     */
    public static class Builder {
        CMBDispatcher mDispatcher;
        private List<CMBHttpInterceptor> mInterceptors = new ArrayList<>();
        private List<CMBInterceptorExport> mInterceptorExports = new ArrayList<>();
        private SSLSocketFactory mSSLSocketFactory;
        private X509TrustManager mTrustManager;
        private CertificatePinner mCertificatePinner;

        private long connectTimeoutMillis = DEFAULT_TIMEOUT;
        private long readTimeoutMillis = DEFAULT_TIMEOUT;
        private long writeTimeoutMillis = DEFAULT_TIMEOUT;


        public Builder() {
            // Each fresh builder gets its own dispatcher, so clients built from separate builders
            // do not share queued or running calls.
            mDispatcher = new CMBDispatcher();
        }

        public Builder(CMBHttpClient client) {
            // The dispatcher and lists are taken as the same objects, not copies.
            this.mDispatcher = client.mDispatcher;
            this.mInterceptors = client.mInterceptors;
            this.mInterceptorExports = client.mInterceptorExports;
            this.mSSLSocketFactory = client.mSSLSocketFactory;
            this.mTrustManager = client.mTrustManager;
            this.mCertificatePinner = client.mCertificatePinner;

            this.connectTimeoutMillis = client.connectTimeoutMillis;
            this.readTimeoutMillis = client.readTimeoutMillis;
            this.writeTimeoutMillis = client.writeTimeoutMillis;
        }

        @Deprecated
        public Builder addInterceptor(CMBHttpInterceptor interceptor) {
            if (interceptor != null) {
                this.mInterceptors.add(interceptor);
            }
            return this;
        }

        public Builder addInterceptorExport(CMBInterceptorExport interceptorExport) {
            if (interceptorExport != null) {
                this.mInterceptorExports.add(interceptorExport);
            }
            return this;
        }


        /**
         * 设置连接超时 默认45s
         *
         * @param timeoutMillis 超时时长
         * @return
         */
        public Builder setConnectTimeoutMillis(long timeoutMillis) {
            // LastNetworkInterceptor passes the value to OkHttp in milliseconds; it is not checked
            // here.
            this.connectTimeoutMillis = timeoutMillis;
            return this;
        }

        /**
         * 设置读超时 默认45s
         *
         * @param timeoutMillis
         * @return
         */
        public Builder setReadTimeoutMillis(long timeoutMillis) {
            this.readTimeoutMillis = timeoutMillis;
            return this;
        }


        /**
         * 设置写超时 默认45s
         *
         * @param timeoutMillis
         * @return
         */
        public Builder setWriteTimeoutMillis(long timeoutMillis) {
            this.writeTimeoutMillis = timeoutMillis;
            return this;
        }

        /**
         * 设置sslSocket 证书
         *
         * @param sslSocketFactory
         * @param trustManager
         * @return
         */
        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            // Null arguments keep the previous values; the network layer applies the factory only
            // when both it and the trust manager are set.
            if (sslSocketFactory != null) {
                mSSLSocketFactory = sslSocketFactory;
            }
            if (trustManager != null) {
                mTrustManager = trustManager;
            }
            return this;
        }

        /**
         * 设置证书锁定
         *
         * @param certificatePinner
         * @return
         */
        public Builder certificatePinner(CertificatePinner certificatePinner) {
            // Null keeps the previously set pinner, so once a pinner is set it cannot be cleared
            // through this builder.
            if (certificatePinner != null) {
                mCertificatePinner = certificatePinner;
            }
            return this;
        }


        public CMBHttpClient build() {
            // Each build creates a new client from the builder's current state, handing the lists
            // over without copying.
            return new CMBHttpClient(this);
        }

    }

}
