/*
 * Chooses a vendor on the device alone by case-insensitive brand match: Xiaomi, VIVO and OPPO map
 * to themselves, HUAWEI does when its checks pass, and any other brand, including null, maps to
 * Xiaomi.
 */
package com.meldenix.ccd.pluto.cmbpush.init.strategy;

import android.content.Context;

import com.meldenix.ccd.pluto.cmbpush.utils.RomPropertiesUtils;

public class LocalInitStrategy implements IInitStrategy{

    @Override
    public void makeStrategic(Context context, String romBrand, String romVersion, StrategyCallback callback) {
        if (callback == null) {
            return;
        }
        if ("HUAWEI".equalsIgnoreCase(romBrand)) {
            // Huawei needs an EMUI API level of at least 10 and an HMS version code at or above
            // the threshold; otherwise, for example at EMUI level 9, it falls back to Xiaomi.
            if(RomPropertiesUtils.getEmuiApiLevel() >= 10 && RomPropertiesUtils.getHMSVersionCode(context) >= 20401300){
                callback.onStrategyResult("HUAWEI");
            }else{
                callback.onStrategyResult("Xiaomi");
            }
        }else if("Xiaomi".equalsIgnoreCase(romBrand)){
            callback.onStrategyResult("Xiaomi");
        } else if("VIVO".equalsIgnoreCase(romBrand)){
            callback.onStrategyResult("VIVO");
        } else if("OPPO".equalsIgnoreCase(romBrand)){
            callback.onStrategyResult("OPPO");
        } else{
            callback.onStrategyResult("Xiaomi");
        }
    }
}
