/*
 * A thin static layer over TrackUnion. Each trackEvent overload forwards its arguments unchanged.
 * changeUserId pushes the id currently held by LoginStateManager. sensorTrackEvent maps a numeric
 * page type to one of the three event names.
 */
package com.meltara.cmbsteward.track;

import com.meltara.cmbsteward.global.LoginStateManager;
import com.meldenix.ccd.pluto.track.TrackUnion;

import java.util.HashMap;

import org.json.JSONObject;

public class TrackUtil {

    public static void trackEvent(String eventId) {
        TrackUnion.trackEvent(eventId);
    }

    public static void trackEvent(String eventId, HashMap<String, String> keysAndValues) {
        TrackUnion.trackEvent(eventId, keysAndValues);
    }

    public static void trackEvent(String eventId, JSONObject keysAndValues) {
        TrackUnion.trackEvent(eventId, keysAndValues);
    }

    public static void trackEvent(String eventId, JSONObject keysAndValues, String[] tags) {
        TrackUnion.trackEvent(eventId, keysAndValues, tags);
    }

    /**
     * Reads the id at call time, so it should be called after the login state changes for later
     * events to carry the new id.
     */
    public static void changeUserId() {
        TrackUnion.changeUserId(LoginStateManager.getUserId());
    }

    /**
     * 神策埋点调用
     */
    public static void sensorTrackEvent(int pageType, HashMap<String, String> keysAndValues) {
        // 0 sends a page event, 1 a click event and 2 an error event. Any other number sends
        // nothing, so 3 returns without tracking.
        switch (pageType) {
            case 0:
                trackEvent(TrackConstants.PAGE, keysAndValues);
                break;
            case 1:
                trackEvent(TrackConstants.CLICK, keysAndValues);
                break;
            case 2:
                trackEvent(TrackConstants.ERROR, keysAndValues);
                break;
            default:
                break;
        }
    }

}
