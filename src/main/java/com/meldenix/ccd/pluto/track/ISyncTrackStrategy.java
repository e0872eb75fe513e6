/*
 * Pluggable way to fetch the tracking config from a URL and report it through a callback.
 */
package com.meldenix.ccd.pluto.track;

public interface ISyncTrackStrategy {
    /**
     * @param callback 同步回调
     */
    void sync(String url, SyncTrackConfigCallback callback);
}
