/*
 * Holds the settings shared by every request type and turns them into a Request and a CMBHttpCall.
 * A subclass's builder collects url, tag, headers, extra params and timeouts, then its
 * buildRequest() creates the request object. generateRequest asks the subclass for a body and lets
 * wrapRequestBody wrap it with the callback. It then hands the body to the subclass's
 * buildRequest, which calls this class's buildRequest for url, tag, params and headers before
 * adding its method. buildCall picks the client the call runs on.
 */
package com.meldenix.ccd.library.network.request;

import com.meldenix.ccd.library.network.CMBHttpCall;
import com.meldenix.ccd.library.network.CMBHttpClient;
import com.meldenix.ccd.library.network.CMBHttpUtils;
import com.meldenix.ccd.library.network.callback.CMBHttpCallback;
import com.meldenix.ccd.library.network.http.Headers;
import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.RequestBody;
import com.meldenix.ccd.library.network.util.HttpTransformUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CMBRequest {
    protected String url;
    protected Object tag;
    protected long readTimeOutMillis;
    protected long writeTimeOutMillis;
    /**
     * Timeouts in milliseconds; zero or negative keeps the client's own value.
     */
    protected long connectTimeOutMillis;

    protected Map<String, String> headers;
    protected Map<String, String> extraParams;



    protected boolean isIllegal;
    /**
     * Shared with subclasses, which finish it, for example with post, after calling buildRequest.
     */
    protected Request.Builder builder = new Request.Builder();

    protected CMBRequest(String url, Object tag,
                      Map<String, String> headers, Map<String, String> extraParams,
                      long readTimeOutMillis, long writeTimeOutMillis, long connectTimeOutMillis) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.extraParams = extraParams;
        this.readTimeOutMillis = readTimeOutMillis;
        this.writeTimeOutMillis = writeTimeOutMillis;
        this.connectTimeOutMillis = connectTimeOutMillis;

    }
    public Object tag(){
        return tag;
    }
    public String url(){
        return url;
    }

    public Map<String, String> headers(){
        return headers;
    }
    public Map<String, String> extraParams(){
        return extraParams;
    }

    @Deprecated
    private void initBuilder() {
        try {
            builder.url(url).tag(tag);
            appendHeaders();
        } catch (Exception e) {
            isIllegal = true;
            e.printStackTrace();
        }
    }

    /**
     * Each header name and value goes through the HttpTransformUtils checks, which percent-encode
     * it when it holds characters a header may not carry and turn null into an empty string. With
     * no headers, the builder's headers are left unchanged.
     */
    protected void appendHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (String key : headers.keySet()) {
            headerBuilder.add(HttpTransformUtils.checkHeaderName(key), HttpTransformUtils.checkHeaderValue(headers.get(key)));
        }
        builder.headers(headerBuilder.build());
    }

    /**
     * Applies only the shared parts and returns null; an override calls it first, then sets the
     * method and body on builder and returns the built Request.
     */
    protected Request buildRequest(RequestBody requestBody) {
        builder.url(url).tag(tag).addExtraParams(extraParams);
        appendHeaders();
        //继承CMBRequest，实现自己的功能
        return null;
    }

    /**
     * The body must exist before it can be wrapped, and the wrapped body is the one placed in the
     * request.
     */
    public Request generateRequest(CMBHttpCallback callback){
        RequestBody requestBody = buildRequestBody();

        requestBody = wrapRequestBody(requestBody, callback);
        return buildRequest(requestBody);
    }

    public CMBHttpCall buildCall(CMBHttpClient client) {
        // With no positive timeout the given client is used unchanged. For example, read 5000 with
        // the other two at 0 derives a new client from client.newBuilder() with only the read
        // timeout replaced.
        if (readTimeOutMillis <= 0 && writeTimeOutMillis <= 0 && connectTimeOutMillis <= 0) {
            return new CMBHttpCall(client, this);
        }
        CMBHttpClient.Builder builder = client.newBuilder();
        if (readTimeOutMillis > 0) {
            builder.setReadTimeoutMillis(readTimeOutMillis);
        }
        if (writeTimeOutMillis > 0) {
            builder.setWriteTimeoutMillis(writeTimeOutMillis);
        }
        if (connectTimeOutMillis > 0) {
            builder.setConnectTimeoutMillis(connectTimeOutMillis);
        }
        client = builder.build();
        return new CMBHttpCall(client, this);
    }

    public CMBHttpCall buildCall() {
        CMBHttpClient client = CMBHttpUtils.getDefaultClient();
        return buildCall(client);
    }


    protected abstract RequestBody buildRequestBody();

    @Deprecated
    public Map<String, String> params() {
        return null;
    }

    /**
     * Hook for subclasses to wrap the body with the callback; by default the body passes through
     * as is.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, final CMBHttpCallback callback) { return requestBody;}

    /**
     * T is the concrete builder type, so each setter's unchecked cast returns it and chained calls
     * keep subclass methods such as setContent.
     */
    public static abstract class CmbRequestBuilder<T extends CmbRequestBuilder>{

        protected Map<String, String> headers;
        protected String url;
        protected Object tag;
        protected long readTimeOutMillis;
        protected long writeTimeOutMillis;
        protected long connectTimeOutMillis;
        protected Map<String, String> extraParams;

        public CmbRequestBuilder() {
            // Created at once so addExtraParam and removeExtraParam can be called on a new
            // builder.
            extraParams=new HashMap<String, String>();
        }

        public T url(String url) {
            this.url = url;
            return (T) this;
        }


        /**
         * The map is stored, not copied, so later addHeader calls put into the caller's map.
         */
        public T headers(Map<String, String> headers) {
            this.headers = headers;
            return (T) this;
        }

        public T addHeader(String key, String val) {
            if (headers == null) {
                // LinkedHashMap keeps headers in the order they were added; a repeated key
                // replaces its earlier value.
                headers = new LinkedHashMap<>();
            }
            headers.put(key, val);
            return (T) this;
        }
        public T tag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public T setReadTimeOutMillis(long timeOutMillis){
            this.readTimeOutMillis=timeOutMillis;
            return (T) this;
        }
        public T setWriteTimeOutMillis(long timeOutMillis){
            this.writeTimeOutMillis=timeOutMillis;
            return (T) this;
        }
        public T setConnectTimeOutMillis(long timeOutMillis){
            this.connectTimeOutMillis=timeOutMillis;
            return (T) this;
        }
        public T addExtraParam(String key, String val) {
            this.extraParams.put(key, val);
            return (T) this;
        }
        public T removeExtraParam(String key) {
            this.extraParams.remove(key);
            return (T) this;
        }

        public abstract CMBRequest buildRequest();
    }
}
