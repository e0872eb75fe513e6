/*
 * Represents a form POST. Its Builder collects string parameters. buildRequestBody turns each
 * entry, in map order, into a field of an application/x-www-form-urlencoded body. buildRequest
 * lets the superclass prepare the shared builder and then posts the body it is given.
 */
package com.meldenix.ccd.library.network.request;

import com.meldenix.ccd.library.network.http.FormBody;
import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.RequestBody;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormRequest extends CMBRequest {
    private Map<String, String> params;

    private PostFormRequest(String url, Object tag,
                            Map<String, String> headers, Map<String, String> extraParams,
                            Map<String, String> params,
                            long readTimeMillis, long writeTimeMillis, long connectTimeMillis) {
        super(url, tag, headers, extraParams, readTimeMillis, writeTimeMillis, connectTimeMillis);
        this.params = params;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        super.buildRequest(requestBody);
        // Posts whatever body is passed in, so the form fields only reach the server when that
        // body is the one buildRequestBody produced.
        return builder.post(requestBody).build();
    }

    /**
     * The params as an application/x-www-form-urlencoded body.
     */
    @Override
    protected RequestBody buildRequestBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Because the params are a map, each name appears at most once in the form, in insertion
        // order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            formBuilder.add(param.getKey(), param.getValue());
        }
        return formBuilder.build();
    }

    public static class Builder extends CmbRequestBuilder<Builder> {
        private Map<String, String> params = new LinkedHashMap<>();

        public Builder addParams(Map<String, String> params) {
            // For a key that is already present, the new value overwrites the old one. A null map
            // makes putAll throw NullPointerException.
            this.params.putAll(params);
            return this;
        }

        @Override
        public CMBRequest buildRequest() {
            // The live params map is handed over, so later calls to addParams also change requests
            // that were already built.
            return new PostFormRequest(url, tag, headers, extraParams, params, readTimeOutMillis, writeTimeOutMillis, connectTimeOutMillis);
        }
    }
}
