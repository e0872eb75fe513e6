/*
 * Receives the fetched tracking configuration as string key-value pairs once a sync succeeds.
 */
package com.meldenix.ccd.pluto.track;

import java.util.HashMap;

public interface SyncTrackConfigCallback {
    void onResult(HashMap<String,String> map);
}
