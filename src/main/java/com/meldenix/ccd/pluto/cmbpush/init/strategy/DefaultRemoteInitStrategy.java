/*
 * Asks the server which push vendor to use: makeStrategic posts the ROM brand and version, device
 * id, app source id, API level and brand-specific extras to the provider-query endpoint, and
 * dealGetTypeResponse turns a successful reply into a StrategyCallback result. The callback fires
 * only when the body parses as JSON and its respCode equals PushConstant.CODE_1K; network errors,
 * empty bodies and malformed JSON produce no callback at all.
 */
package com.meldenix.ccd.pluto.cmbpush.init.strategy;

import android.content.Context;

import com.meldenix.ccd.library.network.CMBHttpCall;
import com.meldenix.ccd.library.network.CMBHttpUtils;
import com.meldenix.ccd.library.network.callback.StringCallback;
import com.meldenix.ccd.library.util.DeviceIdUtils;
import com.meldenix.ccd.library.util.StringUtils;
import com.meldenix.ccd.pluto.cmbpush.PushBuildConfig;
import com.meldenix.ccd.pluto.cmbpush.PushConstant;
import com.meldenix.ccd.pluto.cmbpush.PushHostConstant;
import com.meldenix.ccd.pluto.cmbpush.utils.RomPropertiesUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultRemoteInitStrategy implements IInitStrategy {

    @Override
    public void makeStrategic(Context context, String romBrand, String romVersion, StrategyCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("romBrand", romBrand);
        map.put("romVersion", romVersion);
        map.put("deviceId", DeviceIdUtils.getDeviceId(context));
        map.put("sourceId", PushBuildConfig.getAppSourceId());
        map.put("apiLevel", RomPropertiesUtils.getCurrentApiLevel());
        // Added last, so an extra with the same key as an earlier entry replaces it.
        map.putAll(RomPropertiesUtils.getPushProviderExtend(context, romBrand));
        CMBHttpUtils.postBuilder()
                .url(PushHostConstant.QUERY_PUSH_PROVIDER)
                .addParams(map)
                .buildRequest()
                .buildCall(CMBHttpUtils.getDefaultClient())
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(CMBHttpCall call, String response) {
                        dealGetTypeResponse(response, callback);
                    }

                    @Override
                    public void onError(CMBHttpCall call, Exception e) {

                    }
                });
    }

    private void dealGetTypeResponse(String response, StrategyCallback callback) {
        // A null callback returns before any parsing, since nothing could receive the result.
        if (callback == null) {
            return;
        }
        if (StringUtils.isStrEmpty(response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            //respCode, pushProvider
            if (PushConstant.CODE_1K.equals(object.optString("respCode"))) {
                callback.onStrategyResult(object.optString("pushProvider"));
            }
        } catch (JSONException ignore) {

        }

    }
}
