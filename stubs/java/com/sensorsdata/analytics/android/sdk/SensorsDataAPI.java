/*
 * Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android.sdk.SensorsDataAPI),
 * which no registry serves. It sends nothing: it keeps what it is given in memory, where a run can
 * read it (the events tracked, each as {"event", "properties"}, the login id, and the secret key
 * that the app's PersistentSecretKey holds). Only the members the code calls, plus those readers.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataAPI {

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_AND_TRACK
    }

    /**
     * Only the type is used.
     */
    public enum AutoTrackEventType {
    }

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private final List<JSONObject> events = new ArrayList<>();
    private volatile String loginId;
    private volatile SensorsDataEncrypt.PersistentSecretKey persistentSecretKey;

    public static SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void enableEncrypt(boolean enable) {
    }

    /**
     * The automatic page and click tracking is not rebuilt.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
    }

    /**
     * The H5 bridge is not rebuilt.
     */
    public void showUpWebView(WebView webView, boolean isSupportJellyBean, boolean enableVerify) {
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        synchronized (events) {
            events.add(event);
        }
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void persistentSecretKey(SensorsDataEncrypt.PersistentSecretKey persistentSecretKey) {
        this.persistentSecretKey = persistentSecretKey;
    }

    public List<JSONObject> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String getLoginId() {
        return loginId;
    }

    /**
     * Read through the app's storage each time, as the SDK does when it encrypts; null when nothing
     * is stored or no storage was given.
     */
    public SensorsDataEncrypt.SecreteKey getSecretKey() {
        SensorsDataEncrypt.PersistentSecretKey storage = persistentSecretKey;
        return storage == null ? null : storage.loadSecretKey();
    }
}
