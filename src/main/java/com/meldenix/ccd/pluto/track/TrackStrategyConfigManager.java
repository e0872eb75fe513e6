/*
 * Keeps the current tracking strategy as a string map. The map is loaded from SharedPreferences
 * when the object is built, and is replaced either by setTrackStrategy or by a sync from the
 * configured URL. Each non-null replacement is written back as one JSON string under a single key,
 * so the next start reloads it. Because the constructor reads SharedPreferences, TrackConfig must
 * hold a context before getInstance is first called.
 */
package com.meldenix.ccd.pluto.track;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TrackStrategyConfigManager {

    private static volatile TrackStrategyConfigManager instance;

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads.
     */
    public static TrackStrategyConfigManager getInstance() {
        if (instance == null) {
            synchronized (TrackStrategyConfigManager.class) {
                if (instance == null) {
                    instance = new TrackStrategyConfigManager();
                }
            }
        }
        return instance;
    }

    private String mDefaultConfigUrl;
    private HashMap<String, String> mTrackStrategy = new HashMap<>();
    private final String SP_TRACK_CENTER = "sp_track_center";
    private final String KEY_TRACK_CENTER_CONFIG = "key_track_center_config";

    private ISyncTrackStrategy mSyncTrackStrategy = new DefaultSyncTrackStrategyImpl();

    private TrackStrategyConfigManager() {
        String localConfig = TrackSPHelper.getSharedPreferences(SP_TRACK_CENTER).getString(KEY_TRACK_CENTER_CONFIG, "");
        parseLocalConfig(localConfig);
    }

    void setTrackStrategy(HashMap<String, String> strategy) {
        this.mTrackStrategy = strategy;
        // A null strategy is kept in memory but not saved. getConfig then returns "", while the
        // last saved config stays on disk.
        if (mTrackStrategy != null) {
            saveConfig(mTrackStrategy);
        }
    }

    String getConfig(String key) {
        if (mTrackStrategy == null) {
            return "";
        }
        // A key missing from the map gives null here, not "".
        return mTrackStrategy.get(key);
    }

    void syncConfig() {
        getTrackCenterConfig();
    }


    void setSyncTrackConfigStrategy(ISyncTrackStrategy strategy) {
        mSyncTrackStrategy = strategy;
    }

    void setDefaultConfigUrl(String url) {
        this.mDefaultConfigUrl = url;
    }

    private void getTrackCenterConfig() {
        // Until setDefaultConfigUrl supplies a URL, syncing does nothing.
        if (TextUtils.isEmpty(mDefaultConfigUrl)) {
            return;
        }

        // With the default strategy this callback runs only for a response with respCode "1000"
        // and a trackList. Failed or rejected syncs keep the current map.
        mSyncTrackStrategy.sync(mDefaultConfigUrl, new SyncTrackConfigCallback() {
            @Override
            public void onResult(HashMap<String, String> map) {
                if (map != null) {
                    TrackLog.d("TrackUnion config result : " + map.toString());
                    mTrackStrategy = map;
                    saveConfig(map);
                }
            }
        });

    }


    private void parseLocalConfig(String local) {
        // Empty stored text leaves the map from the field initializer. Malformed JSON is logged
        // and also leaves that map.
        if (!TextUtils.isEmpty(local)) {
            try {
                JSONObject object = new JSONObject(local);
                Iterator<String> it = object.keys();
                HashMap<String, String> map = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next();
                    map.put(key, object.optString(key));

                }
                mTrackStrategy = map;

            } catch (JSONException e) {
                TrackLog.e("", e);
            }
        }
    }

    private void saveConfig(HashMap<String, String> config) {
        if (config != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so entries whose value is null
                // are not persisted.
                for (Map.Entry<String, String> cfg : config.entrySet()) {
                    jsonObject.put(cfg.getKey(), cfg.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // apply writes asynchronously, so the in-memory map is updated before the copy on
            // disk.
            TrackSPHelper.getSharedPreferences(SP_TRACK_CENTER)
                    .edit()
                    .putString(KEY_TRACK_CENTER_CONFIG, jsonObject.toString())
                    .apply();

        }

    }


}
