/*
 * Receives tracking events from page JavaScript through a WebView bridge method. The JSON string
 * is parsed with fastjson, and every entry with a non-empty key and value is flattened to a string
 * pair. The resulting map is forwarded to TrackUtil under one of three fixed event names. The
 * method always returns an empty string.
 */
package com.meltara.cmbsteward.track;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TrackJavascriptInterface {

    @JavascriptInterface
    public String runOnAndroidJavaScript(String dataJson) {
        JSONObject object = JSON.parseObject(dataJson);
        if (object != null) {
            Object event = object.get("eventType");
            if (event != null && !event.toString().equals("")) {
                // Non-string values are stored through toString. For example,
                // {"eventType":"page","count":3} yields count=3, and eventType=page also stays in
                // the map.
                HashMap<String, String> map = new HashMap<String, String>();
                for (Map.Entry<String, Object> entry : object.entrySet()) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    boolean hasKey = key != null && !key.toString().equals("");
                    boolean hasValue = value != null && !value.toString().equals("");
                    if (hasKey && hasValue) {
                        map.put(key.toString(), value.toString());
                    }
                }
                // An eventType other than the three known names is dropped silently after the map
                // has been built.
                if (object.getString("eventType").equals(TrackConstants.PAGE)) {
                    TrackUtil.trackEvent(TrackConstants.PAGE, map);
                } else if (object.getString("eventType").equals(TrackConstants.CLICK)) {
                    TrackUtil.trackEvent(TrackConstants.CLICK, map);
                } else if (object.getString("eventType").equals(TrackConstants.ERROR)) {
                    TrackUtil.trackEvent(TrackConstants.ERROR, map);
                }
            }
        }
        return "";
    }
}
