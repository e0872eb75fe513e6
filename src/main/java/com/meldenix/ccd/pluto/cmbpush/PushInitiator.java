/*
 * Chooses and starts one vendor push SDK. init picks a strategy and asks it for a vendor name
 * based on the ROM name and version. The strategy's result is posted to the main thread, where
 * initPushSdkByType looks up the vendor class in a fixed map, instantiates it and calls its init.
 * The started initiator is kept in a static field so release can tear it down later.
 */
package com.meldenix.ccd.pluto.cmbpush;

import android.content.Context;
import android.text.TextUtils;

import com.meldenix.ccd.pluto.cmbpush.init.BaseVendorInitiator;
import com.meldenix.ccd.pluto.cmbpush.init.HuaweiInitiator;
import com.meldenix.ccd.pluto.cmbpush.init.OppoInitiator;
import com.meldenix.ccd.pluto.cmbpush.init.VivoInitiator;
import com.meldenix.ccd.pluto.cmbpush.init.XiaomiInitiator;
import com.meldenix.ccd.pluto.cmbpush.init.strategy.DefaultRemoteInitStrategy;
import com.meldenix.ccd.pluto.cmbpush.init.strategy.IInitStrategy;
import com.meldenix.ccd.pluto.cmbpush.init.strategy.LocalInitStrategy;
import com.meldenix.ccd.pluto.cmbpush.init.strategy.StrategyCallback;
import com.meldenix.ccd.pluto.cmbpush.utils.MainLooper;
import com.meldenix.ccd.pluto.cmbpush.utils.RomPropertiesUtils;

import java.util.HashMap;

/**
 * 存放所有推送的初始化器
 * 方便后续进行统一调度
 */
class PushInitiator {

    /**
     * Maps a vendor name to its initiator class. Each class is created by reflection, so it needs
     * an accessible no-argument constructor.
     */
    private static HashMap<String, Class> mInitiatorMap = new HashMap<>();

    static {
        mInitiatorMap.put(PushConstant.Initiator.XIAOMI, XiaomiInitiator.class);
        mInitiatorMap.put(PushConstant.Initiator.HUAWEI, HuaweiInitiator.class);
        mInitiatorMap.put(PushConstant.Initiator.VIVO, VivoInitiator.class);
        mInitiatorMap.put(PushConstant.Initiator.OPPO, OppoInitiator.class);
    }

    /**
     * 针对rom进行推送的调度
     */
    public static void init(final Context context, IInitStrategy strategy) {
        // A null context returns before any strategy runs.
        if (context == null) {
            return;
        }
        if (null == strategy) {
            // With a non-empty BASE_URL, which is the default, the remote strategy is chosen. Only
            // an empty base address falls back to the local strategy.
            if (!TextUtils.isEmpty(PushBuildConfig.BASE_URL)) {
                strategy = new DefaultRemoteInitStrategy();
            } else {
                strategy = new LocalInitStrategy();
            }
        }
        final String manufacturer = RomPropertiesUtils.getRomName();
        final String romVersion = RomPropertiesUtils.getRomVersion(manufacturer);
        // The callback may run on any thread. Posting to the UI thread makes the vendor SDK start
        // on the main thread.
        strategy.makeStrategic(context, manufacturer, romVersion, new StrategyCallback() {
            @Override
            public void onStrategyResult(final String type) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initPushSdkByType(context, type);
                    }
                });
            }
        });
    }

    /**
     * 根据各个条件获取的推送类型来进行初始化
     *
     * @param context     上下文
     * @param type        类型: 小米, 华为, Vivo等
     */
    protected static void initPushSdkByType(Context context, String type) {
        PushLog.d("initPushSdkByType --> provider : " + type);
        // An unknown or null type stops here and leaves any earlier initiator in place.
        Class initiatorClazz = mInitiatorMap.get(type);
        if (null == initiatorClazz) {
            return;
        }
        // Instantiation or init failures are swallowed. If vendor init throws, the assignment
        // below is skipped and sInitiator keeps its old value.
        try {
            BaseVendorInitiator vendorInitiator = (BaseVendorInitiator)
                    initiatorClazz.newInstance();
            if (vendorInitiator != null) {
                vendorInitiator.init(context);
                // Replaces an earlier initiator without releasing it, so after two successful
                // inits only the last one is released.
                sInitiator = vendorInitiator;
            }
        } catch (Exception e) {
        }
    }

    private static BaseVendorInitiator sInitiator;

    static void release(Context context) {
        if (sInitiator != null) {
            sInitiator.release(context);
            // Cleared after releasing, so a second release call does nothing.
            sInitiator = null;
        }
    }
}
