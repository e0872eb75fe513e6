package com.meldenix.ccd.library.network.response;

import com.meldenix.ccd.library.network.ProgressListener;
import com.meldenix.ccd.library.network.http.Response;
import com.meldenix.ccd.library.network.http.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * The response a call hands to its callback. Its body can be read once.
 */
public class CMBResponse {
    private final Response response;

    public CMBResponse(Response response) {
        this.response = response;
    }

    public int getCode() {
        return response.code();
    }

    /**
     * The whole body as text, in the charset of its content type or else UTF-8.
     */
    public String getString() throws IOException {
        return response.body().string();
    }

    /**
     * The body as a stream that reports to listener after each read: the bytes read so far, the
     * content length (-1 if not known) and whether the end was reached.
     */
    public InputStream getByteStream(final ProgressListener listener) {
        final ResponseBody body = response.body();
        return Okio.buffer(new ForwardingSource(body.source()) {
            private long totalBytesRead;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                listener.update(totalBytesRead, body.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        }).inputStream();
    }
}
