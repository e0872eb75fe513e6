/*
 * Hands the response body back as a stream and registers this callback as its progress listener,
 * so update receives read progress.
 */
package com.meldenix.ccd.library.network.callback;

import com.meldenix.ccd.library.network.ProgressListener;
import com.meldenix.ccd.library.network.response.CMBResponse;

import java.io.InputStream;

public abstract class ProgressCallback extends CMBHttpCallback implements ProgressListener {
    @Override
    public InputStream parseNetworkResponse(CMBResponse response) throws Exception {
        if (null != response) {
            return response.getByteStream(this);
        }
        return null;
    }

    /**
     * Empty by default; subclasses override it to follow bytesRead against contentLength.
     */
    @Override
    public void update(long bytesRead, long contentLength, boolean done) {

    }
}
