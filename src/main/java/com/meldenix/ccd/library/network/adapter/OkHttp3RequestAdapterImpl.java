/*
 * Performs the reverse direction by building an okhttp3.Request from the library's Request,
 * copying the URL, method, body, headers and tag. The body is written eagerly into a buffer, so
 * the okhttp3 body replays fixed bytes. If buffering fails, the IOException is kept and thrown
 * again whenever okhttp3 asks the body to write itself. The error therefore surfaces during the
 * call rather than at conversion.
 */
package com.meldenix.ccd.library.network.adapter;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

public class OkHttp3RequestAdapterImpl implements RealRequestAdapter {
    @Override
    public Request cmbRequestToRealRequest(com.meldenix.ccd.library.network.http.Request cmbRequest) {
        HttpUrl normalHttpUrl=transformToNormalHttpUrl(cmbRequest.url());
        RequestBody normalRequestBody=transformToNormalRequestBody(cmbRequest.body());
        Headers normalHeaders=transformToNormalHeaders(cmbRequest.headers());
        return new Request.Builder()
                .url(normalHttpUrl)
                .method(cmbRequest.method(),normalRequestBody)
                .headers(normalHeaders)
                .tag(cmbRequest.tag())
                .build();
    }

    private HttpUrl transformToNormalHttpUrl(com.meldenix.ccd.library.network.http.HttpUrl cmbHttpUrl){
        return HttpUrl.get(cmbHttpUrl.url());
    }

    private RequestBody transformToNormalRequestBody(final com.meldenix.ccd.library.network.http.RequestBody cmbRequestBody){
        if (null==cmbRequestBody)
            return null;
        final MediaType mediaType=transformToNormalMediaType(cmbRequestBody.contentType());
        final Buffer buffer=new Buffer();
        IOException writeError=null;
        try {
            cmbRequestBody.writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            writeError=e;
        }
        // Copied into a final local so the anonymous body can capture it.
        final IOException bodyWriteError=writeError;
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() throws IOException {
                return cmbRequestBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                if (null!=bodyWriteError)
                    throw bodyWriteError;
                // snapshot() takes an immutable copy of the buffer's bytes, so each write sends
                // the same content and leaves the buffer unchanged.
                sink.write(buffer.snapshot());
            }
        };
    }

    private MediaType transformToNormalMediaType(com.meldenix.ccd.library.network.http.MediaType cmbMediaType){
        if (null==cmbMediaType){
            return null;
        }
        return MediaType.parse(cmbMediaType.toString());
    }

    private Headers transformToNormalHeaders(com.meldenix.ccd.library.network.http.Headers cmbHeaders){
        Headers.Builder builder=new Headers.Builder();
        // Names and values are added in order, keeping duplicate names.
        for (int i=0;i<cmbHeaders.size();i++){
            builder.add(cmbHeaders.name(i),cmbHeaders.value(i));
        }
        return builder.build();
    }
}
