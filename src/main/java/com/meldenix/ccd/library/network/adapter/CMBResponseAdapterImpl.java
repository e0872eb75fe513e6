/*
 * Converts an okhttp3.Response into the library's Response by copying each part into the library's
 * own types: request, protocol, status, headers, body, the linked network, cache and prior
 * responses, and the two timestamps. Request and response bodies are read fully into memory during
 * conversion, so the result no longer depends on the okhttp3 stream. Linked responses go through
 * the public entry point recursively, which ends when a link is null.
 */
package com.meldenix.ccd.library.network.adapter;

import com.meldenix.ccd.library.network.http.Headers;
import com.meldenix.ccd.library.network.http.HttpUrl;
import com.meldenix.ccd.library.network.http.MediaType;
import com.meldenix.ccd.library.network.http.Protocol;
import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.RequestBody;
import com.meldenix.ccd.library.network.http.Response;
import com.meldenix.ccd.library.network.http.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;

public class CMBResponseAdapterImpl implements CMBResponseAdapter {
    @Override
    public Response transformToCMBResponse(Object normalResponse) {
        // A null input yields null, and this is also what ends the recursion over the linked
        // responses below.
        if (null == normalResponse)
            return null;
        // Any argument that is not an okhttp3.Response fails here with a ClassCastException.
        okhttp3.Response realResponse= (okhttp3.Response) normalResponse;
        Request request=null;
        if (null!=realResponse.request()){
            request=transformToCMBRequest(realResponse.request());
        }
        Protocol protocol=transformToCMBProtocol(realResponse.protocol());
        int code=realResponse.code();
        String message=realResponse.message();
        Headers headers=transformToCMBHeaders(realResponse.headers());
        ResponseBody body=transformToCMBResponseBody(realResponse.body());
        // Each linked response passes through this same method, so a chain held in priorResponse
        // is converted link by link.
        Response networkResponse=transformToCMBResponse(realResponse.networkResponse());
        Response cahceResponse=transformToCMBResponse(realResponse.cacheResponse());
        Response priorResponse=transformToCMBResponse(realResponse.priorResponse());
        long sentRequestAtMillis=realResponse.sentRequestAtMillis();
        long receivedResponseAtMillis=realResponse.receivedResponseAtMillis();
        return new Response.Builder().request(request)
                .protocol(protocol)
                .code(code)
                .message(message)
                .headers(headers)
                .body(body)
                .networkResponse(networkResponse)
                .cacheResponse(cahceResponse)
                .priorResponse(priorResponse)
                .sentRequestAtMillis(sentRequestAtMillis)
                .receivedResponseAtMillis(receivedResponseAtMillis)
                .build();
    }

    private Protocol transformToCMBProtocol(okhttp3.Protocol protocol) {
        try {
            // Matches on the okhttp3 protocol's string form; if Protocol.get rejects it with an
            // IOException, HTTP/1.1 is returned instead.
            return Protocol.get(protocol.toString());
        } catch (IOException e) {
        }
        return Protocol.HTTP_1_1;
    }

    private Request transformToCMBRequest(okhttp3.Request normalRequest){
        HttpUrl cmbUrl=transformToCMBHttpUrl(normalRequest.url());
        RequestBody cmbRequstBody=transformToCMBRequestBody(normalRequest.body());
        Headers headers=transformToCMBHeaders(normalRequest.headers());
        Request.Builder requsetBuilder=new Request.Builder();
        requsetBuilder.url(cmbUrl)
                .method(normalRequest.method(),cmbRequstBody)
                .headers(headers)
                .tag(normalRequest.tag());
        return requsetBuilder.build();
    }

    private HttpUrl transformToCMBHttpUrl(okhttp3.HttpUrl normalHttpUrl){
        return HttpUrl.get(normalHttpUrl.url());
    }
    private RequestBody transformToCMBRequestBody(okhttp3.RequestBody normalRequestBody){
        if (null==normalRequestBody)
            return null;
        final MediaType cmbMediaType=transformToCMBMediaType(normalRequestBody.contentType());
        // The body is written out once, now, into a buffer; the returned body replays those bytes
        // instead of calling the okhttp3 body again.
        final Buffer buffer=new Buffer();
        try {
            normalRequestBody.writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return cmbMediaType;
            }

            @Override
            public long contentLength() throws IOException {
                // The length is taken from the original okhttp3 body, not from the size of the
                // buffered bytes.
                return normalRequestBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Writing a clone leaves the captured buffer intact, so the same body can be
                // written more than once.
                sink.write(buffer.clone(),buffer.size());
            }
        };
    }

    private MediaType transformToCMBMediaType(okhttp3.MediaType normalMediaType){
        if (null==normalMediaType)
            return null;
        // Round-trips through the header string form, so type, subtype and parameters such as
        // charset all carry over.
        return MediaType.parse(normalMediaType.toString());
    }

    private Headers transformToCMBHeaders(okhttp3.Headers normalHeaders){
        Headers.Builder builder=new Headers.Builder();
        // Pairs are copied in order with add, so repeated header names keep every value.
        for (int i=0;i<normalHeaders.size();i++){
            builder.add(normalHeaders.name(i),normalHeaders.value(i));
        }
        return builder.build();
    }

    private ResponseBody transformToCMBResponseBody(okhttp3.ResponseBody normalResponseBody){
        if (null==normalResponseBody)
            return null;
        MediaType cmbMediaType=transformToCMBMediaType(normalResponseBody.contentType());
        ResponseBody responseBody=null;
        try {
            // bytes() reads the whole okhttp3 body into memory and closes it, so the original body
            // cannot be read again after conversion.
            responseBody=ResponseBody.create(cmbMediaType,normalResponseBody.bytes());
        } catch (IOException e) {
            responseBody=ResponseBody.create(cmbMediaType, (byte[]) null);
            e.printStackTrace();
        }
        return responseBody;
    }
}
