/*
 * Stand-in for the AppGallery Connect SDK's config (com.huawei.agconnect.config): one config per
 * process, a JSON object that overlayWith replaces; getString looks up a "/"-separated path such
 * as "client/app_id" and gives null when it is missing.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {

    private static final AGConnectServicesConfig sInstance = new AGConnectServicesConfig();

    private JSONObject config = new JSONObject();

    public static AGConnectServicesConfig fromContext(Context context) {
        return sInstance;
    }

    public void overlayWith(LazyInputStream input) {
        try (InputStream in = input.get(input.context)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            config = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad agconnect config", e);
        }
    }

    public String getString(String path) {
        String[] keys = path.split("/");
        JSONObject node = config;
        for (int i = 0; i < keys.length - 1 && node != null; i++) {
            node = node.optJSONObject(keys[i]);
        }
        return node == null ? null : node.optString(keys[keys.length - 1], null);
    }
}
