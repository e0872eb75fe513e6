/*
 * Holds process-wide tracking settings in static fields: the context used for SharedPreferences,
 * the source id sent with config requests, and the cipher. init must run first, because the
 * default cipher is created there.
 */
package com.meldenix.ccd.pluto.track;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meldenix.ccd.ergate.DefaultCipherImpl;
import com.meldenix.ccd.ergate.IErgateCipher;

/**
 * 类名:     TrackConfig
 * 描述:     配置文件
 */
class TrackConfig {


    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static IErgateCipher sDefaultCipher;
    private static IErgateCipher sCustomCipher;
    private static String sourceId;

    static void init(Context context){
        // The application context is kept when there is one, so the static field holds no
        // Activity. Otherwise the given context, possibly null, is stored.
        if (context != null && context.getApplicationContext() != null) {
            sContext = context.getApplicationContext();
        } else {
            sContext = context;
        }
        sDefaultCipher = new DefaultCipherImpl();
    }

    /**
     * 赋值给sContext, 创建SharedPreferences对象时使用
     * @param context
     */
    public static void setContext(Context context) {
        // Unlike init, this stores the context as given and does not switch to the application
        // context.
        sContext = context;
    }

    static Context getContext() {
        return sContext;
    }

    static String getSourceId(){
        return sourceId;
    }

    static void setSourceId(String sourceId){
        TrackConfig.sourceId = sourceId;
    }

    /**
     * 获取用以加密传感器数据的Cipher
     */
    static IErgateCipher getCipher() {
        // A custom cipher, once set, takes precedence. Setting null falls back to the default,
        // which stays null until init runs.
        return sCustomCipher == null ? sDefaultCipher : sCustomCipher;
    }

    /**
     * 设置自定义Cipher，加密算法需要和sDefaultCipher保持一致
     * @param cipher 自定义Cipher
     */
    static void setCipher(IErgateCipher cipher) {
        sCustomCipher = cipher;
    }
}
