/*
 * Fetches the tracking configuration over HTTP and hands it to the callback as a flat string map.
 * The request carries the platform and the source id from TrackConfig. The callback is invoked
 * only when the JSON response has respCode "1000" and a trackList object; a network error, another
 * code or a missing trackList never reaches it.
 */
package com.meldenix.ccd.pluto.track;

import android.text.TextUtils;

import com.meldenix.ccd.library.network.CMBHttpCall;
import com.meldenix.ccd.library.network.CMBHttpUtils;
import com.meldenix.ccd.library.network.callback.StringCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DefaultSyncTrackStrategyImpl implements ISyncTrackStrategy {
    @Override
    public void sync(String url, final SyncTrackConfigCallback callback) {
        // An empty or null URL returns at once, without a request or a callback.
        if(TextUtils.isEmpty(url)){
            return;
        }
        // Connect, read and write timeouts are each 30 000 ms.
        CMBHttpUtils.getBuilder()
                .setConnectTimeOutMillis(30 * 1000L)
                .setReadTimeOutMillis(30 * 1000L)
                .setWriteTimeOutMillis(30 * 1000L)
                .url(url)
                .addParam("platform","native")
                .addParam("source", TrackConfig.getSourceId())
                .buildRequest()
                .buildCall()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(CMBHttpCall call, String response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            if("1000".equals(object.optString("respCode"))){
                                JSONObject trackList = object.optJSONObject("trackList");
                                if(trackList != null){
                                    HashMap<String,String> map = new HashMap<>();
                                    Iterator<String> it = trackList.keys();
                                    while(it.hasNext()){
                                        String key = it.next();
                                        // optString stores every value as text, so {"a":1} gives
                                        // the entry a -> "1".
                                        map.put(key,trackList.optString(key));
                                    }
                                    callback.onResult(map);
                                }

                            }
                        }catch (Exception e){
                            // Malformed JSON is only logged; the callback is not called.
                            TrackLog.e("",e);
                        }
                    }

                    @Override
                    public void onError(CMBHttpCall call, Exception e) {

                    }
                });

    }


}
