/*
 * Builds a POST request whose body is a single string sent with a chosen media type. Its Builder
 * adds content and media type to the shared settings. buildRequestBody wraps them in a
 * RequestBody, and buildRequest posts it after the base class's shared setup.
 */
package com.meldenix.ccd.library.network.request;

import com.meldenix.ccd.library.network.http.MediaType;
import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.RequestBody;

import java.util.Map;

public class PostPlainRequest extends CMBRequest {
    private static MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private MediaType mediaType;
    private String content;

    private PostPlainRequest(String url, Object tag,
                             Map<String, String> headers, Map<String, String> extraParams,
                             String content, MediaType mediaType,
                             long readTimeMillis, long writeTimeMillis, long connectTimeMillis) {
        super(url, tag, headers, extraParams,readTimeMillis,writeTimeMillis,connectTimeMillis);

        // A null media type falls back to text/plain in UTF-8 and null content to an empty string,
        // so buildRequestBody never receives null.
        if (mediaType == null) {
            mediaType = MEDIA_TYPE_PLAIN;
        }
        if (content == null) {
            content = "";
        }
        this.mediaType = mediaType;
        this.content = content;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        // The base call fills in url, tag, params and headers; its null result is ignored.
        super.buildRequest(requestBody);
        return builder.post(requestBody).build();
    }


    @Override
    protected RequestBody buildRequestBody() {
        return RequestBody.create(mediaType, content);
    }


    public static  class Builder extends CmbRequestBuilder<Builder> {
        private MediaType mediaType;
        private String content;

        @Override
        public CMBRequest buildRequest() {
            return new PostPlainRequest(url, tag, headers,extraParams,content, mediaType,readTimeOutMillis,writeTimeOutMillis,connectTimeOutMillis);
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }
    }



}
