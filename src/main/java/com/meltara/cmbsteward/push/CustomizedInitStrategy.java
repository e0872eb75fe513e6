/*
 * Picks the push provider the push SDK should start with by sending exactly one provider name to
 * the callback, chosen from the current ROM name alone; the last applied provider is not
 * consulted. Only the first ROM branch can choose its own provider, and every other case reports
 * the same fallback name.
 */
package com.meltara.cmbsteward.push;

import android.content.Context;

import com.meldenix.ccd.pluto.cmbpush.init.strategy.IInitStrategy;
import com.meldenix.ccd.pluto.cmbpush.init.strategy.StrategyCallback;
import com.meldenix.ccd.pluto.cmbpush.utils.RomPropertiesUtils;

public class CustomizedInitStrategy implements IInitStrategy {

    @Override
    public void makeStrategic(Context context, String currRomName, String lastAppliedPushProvidor, StrategyCallback strategyCallback) {
        // With a null callback nothing is reported.
        if (strategyCallback != null) {
            if ("HUAWEI".equalsIgnoreCase(currRomName)) {
                // Both checks must pass. For example, an API level of 10 with a version code of
                // 20401299 fails the second check and falls back.
                if (RomPropertiesUtils.getEmuiApiLevel() >= 10 && RomPropertiesUtils.getHMSVersionCode(context) >= 20401300) {
                    strategyCallback.onStrategyResult("HUAWEI");  //主动选择华为
                } else {
                    strategyCallback.onStrategyResult("Xiaomi");
                }
            } else if ("Xiaomi".equalsIgnoreCase(currRomName)) {
                strategyCallback.onStrategyResult("Xiaomi");   //主动选择小米
            } else if ("VIVO".equalsIgnoreCase(currRomName)) {
                strategyCallback.onStrategyResult("Xiaomi");   //主动选择小米
            } else if ("OPPO".equalsIgnoreCase(currRomName)) {
                strategyCallback.onStrategyResult("Xiaomi");   //主动选择小米
            } else {
                strategyCallback.onStrategyResult("Xiaomi");  //主动选择小米
            }
        }
    }
}
