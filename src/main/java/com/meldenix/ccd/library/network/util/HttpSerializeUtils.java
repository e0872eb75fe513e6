/*
 * Turns a Response into a line-based form and back, so it can be stored as a Base64 string.
 * respToBuffer writes the request URL and method, status line, headers plus two timestamp lines,
 * media type, length and body bytes. bufferToResp reads the same items in the same order and
 * rebuilds a Response whose request carries only URL and method. respToStr and strToResp add
 * Base64 encoding around these two.
 */
package com.meldenix.ccd.library.network.util;

import android.util.Base64;

import com.meldenix.ccd.library.network.http.Headers;
import com.meldenix.ccd.library.network.http.HttpMethod;
import com.meldenix.ccd.library.network.http.MediaType;
import com.meldenix.ccd.library.network.http.Protocol;
import com.meldenix.ccd.library.network.http.RealResponseBody;
import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.Response;
import com.meldenix.ccd.library.network.http.StatusLine;
import com.meldenix.ccd.library.network.http.Util;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;

public class HttpSerializeUtils {
    private static final byte LINE_END = (byte) '\n';
    //不对外开放
    private static final String SENT_MILLIS = "Cmb-Sent-Millis";
    private static final String RECEIVED_MILLIS = "Cmb-Received-Millis";

    /**
     * Layout, one item per '\n'-ended line: URL, method, status line, header count, headers, mime
     * type and content length. The raw body bytes follow last. A null response, or a failure
     * while reading the body, gives null.
     */
    public static Buffer respToBuffer(Response response) {
        if (response == null) return null;
        Buffer buffer = new Buffer();

        String url = response.request().url().toString();
        String requestMethod = response.request().method();
        Protocol protocol = response.protocol();
        int code = response.code();
        String message = response.message();
        Headers headers = response.headers();
        long sentRequestMillis = response.sentRequestAtMillis();
        long receivedResponseMillis = response.receivedResponseAtMillis();

        buffer.writeUtf8(url).writeByte(LINE_END);

        buffer.writeUtf8(requestMethod).writeByte(LINE_END);

        buffer.writeUtf8(new StatusLine(protocol, code, message).toString()).writeByte(LINE_END);

        // The count includes the two timestamp lines written below, so 5 real headers give 7.
        buffer.writeDecimalLong(headers.size() + 2).writeByte(LINE_END);
        for (int i = 0, size = headers.size(); i < size; i++) {
            buffer.writeUtf8(headers.name(i))
                    .writeUtf8(": ")
                    .writeUtf8(headers.value(i))
                    .writeByte(LINE_END);
        }
        buffer.writeUtf8(SENT_MILLIS).writeUtf8(": ").writeDecimalLong(sentRequestMillis).writeByte(LINE_END);
        buffer.writeUtf8(RECEIVED_MILLIS).writeUtf8(": ").writeDecimalLong(receivedResponseMillis).writeByte(LINE_END);

        try {
            MediaType mediaType = response.body().contentType();
            String mimeType = "";
            // A missing content type is stored as an empty line.
            if (mediaType != null && mediaType.toString() != null) {
                mimeType = mediaType.toString();
            }
            long length = response.body().contentLength();

            buffer.writeUtf8(mimeType).writeByte(LINE_END);
            buffer.writeDecimalLong(length).writeByte(LINE_END);

            BufferedSource bufferedSource = response.body().source();

            if (bufferedSource != null) {
                // Loads up to Integer.MAX_VALUE bytes of the body into the source's buffer, then
                // reads from a clone so the bytes stay in that buffer for whoever reads the body
                // next.
                bufferedSource.request(Integer.MAX_VALUE);
                buffer.write(bufferedSource.buffer().clone().readByteArray());
            }
        } catch (Exception e) {
            // On failure nothing is returned, so no partial form is mistaken for a whole one.
            e.printStackTrace();
            return null;
        }

        return buffer;
    }

    public static Response bufferToResp(Buffer bufferedSource) {
        if (bufferedSource == null) {
            return null;
        }
        try {

            String url = bufferedSource.readUtf8LineStrict();

            String requestMethod = bufferedSource.readUtf8LineStrict();

            StatusLine statusLine = StatusLine.parse(bufferedSource.readUtf8LineStrict());
            Protocol protocol = statusLine.protocol;
            int code = statusLine.code;
            String message = statusLine.message;


            Headers.Builder builder = new Headers.Builder();
            // readInt accepts only a line holding a non-negative int, so a corrupted count fails
            // as IOException.
            int headerCount = readInt(bufferedSource);
            for (int i = 0; i < headerCount; i++) {
                builder.addLenient(bufferedSource.readUtf8LineStrict());
            }
            // Timestamps are read and removed so they do not reach the rebuilt headers; if absent
            // they stay 0.
            String sentMillisString = builder.get(SENT_MILLIS);
            String receivedMillisString = builder.get(RECEIVED_MILLIS);
            builder.removeAll(SENT_MILLIS);
            builder.removeAll(RECEIVED_MILLIS);
            long sentRequestAtMillis = 0;
            long receivedResponseMillis = 0;
            if (sentMillisString != null) {
                sentRequestAtMillis = Long.parseLong(sentMillisString);
            }
            if (receivedMillisString != null) {
                receivedResponseMillis = Long.parseLong(receivedMillisString);
            }
            Headers headers = builder.build();

            String mimeType = bufferedSource.readUtf8LineStrict();
            long length = bufferedSource.readDecimalLong();
            // readDecimalLong stops at the first non-digit, so this reads the rest of the length
            // line; anything left there, as in "12x", makes the length -1.
            String eofString = bufferedSource.readUtf8LineStrict();
            if (!eofString.isEmpty()) length = -1;
            Request request;

            // The original request body is not stored; methods that permit a body get
            // Util.EMPTY_REQUEST, others none.
            if (!HttpMethod.permitsRequestBody(requestMethod)) {
                request = new Request.Builder()
                        .url(url)
                        .method(requestMethod, null)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url)
                        .method(requestMethod, Util.EMPTY_REQUEST)
                        .build();
            }
            // The response body reads the bytes still left in the buffer after the length line,
            // which are the stored body bytes.
            return new Response.Builder()
                    .request(request)
                    .protocol(protocol)
                    .code(code)
                    .message(message)
                    .headers(headers)
                    .body(new RealResponseBody(mimeType, length, bufferedSource))
                    .sentRequestAtMillis(sentRequestAtMillis)
                    .receivedResponseAtMillis(receivedResponseMillis)
                    .build();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bufferedSource.close();
        }
    }


    public static String respToStr(Response response) {
        Buffer buffer = respToBuffer(response);
        if (buffer == null) return null;
        byte[] data = buffer.readByteArray();
        // NO_WRAP keeps the whole encoded form on one line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static Response strToResp(String str) {
        // Null or empty input gives null without decoding.
        if (str == null || str.isEmpty()) {
            return null;
        }
        byte[] byteArrays = Base64.decode(str, Base64.NO_WRAP);
        Buffer buffer = new Buffer().write(byteArrays);
        return bufferToResp(buffer);
    }


    /**
     * Reads a decimal number and then the rest of its line, which must be empty. For example "7\n"
     * gives 7, while "7x\n", "-1\n" or a value past Integer.MAX_VALUE throw IOException. A
     * NumberFormatException is turned into IOException, so callers handle one type.
     */
    static int readInt(Buffer source) throws IOException {
        try {
            long result = source.readDecimalLong();
            String line = source.readUtf8LineStrict();
            if (result < 0 || result > Integer.MAX_VALUE || !line.isEmpty()) {
                throw new IOException("expected an int but was \"" + result + line + "\"");
            }
            return (int) result;
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
    }

}
