package com.meldenix.ccd.library.network;

/**
 * Progress listener.
 */
public interface ProgressListener {
    /**
     * @param bytesWritten bytes written so far
     * @param contentLength total content length.
     * @param done if all bytes are transferred.
     */
    void update(long bytesWritten, long contentLength, boolean done);
}
