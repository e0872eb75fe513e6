/*
 * Represents an HTTP GET. Its Builder collects query parameters in the order they are added.
 * buildRequest lets the superclass prepare the shared builder, then sets the URL with the
 * parameters appended and the method GET. buildRequestBody returns null because a GET carries no
 * body.
 */
package com.meldenix.ccd.library.network.request;

import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.RequestBody;
import com.meldenix.ccd.library.network.util.HttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetRequest extends CMBRequest {
    private Map<String, Object> params;

    private GetRequest(String url, Object tag,
                       Map<String, String> headers, Map<String, String> extraParams,
                       Map<String, Object> params,
                       long readTimeMillis, long writeTimeMillis, long connectTimeMillis) {
        super(url, tag, headers, extraParams, readTimeMillis, writeTimeMillis, connectTimeMillis);
        this.params = params;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        super.buildRequest(requestBody);
        // The params are appended to the url's query, after any that it already has.
        return builder.url(HttpUtils.appendGetParams(url, params)).method("GET", null).build();
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    public static class Builder extends CmbRequestBuilder<Builder> {
        /**
         * A LinkedHashMap keeps the parameters in the order they were added. Adding a key again
         * replaces its value but keeps the key's first position in the query.
         */
        private Map<String, Object> params = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder addParam(String key, String val) {
            params.put(key, val);
            return this;
        }

        @Override
        public CMBRequest buildRequest() {
            // The builder's own map is passed in, not a copy, so a param added to this Builder
            // later also shows up in a request that was already built from it.
            return new GetRequest(url, tag, headers, extraParams, params, readTimeOutMillis, writeTimeOutMillis, connectTimeOutMillis);
        }
    }
}
