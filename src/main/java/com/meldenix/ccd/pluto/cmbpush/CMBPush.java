/*
 * Singleton entry point for the push module. The init overloads store an optional decryption key
 * provider and hand off to PushInitiator, which chooses and starts a vendor push SDK. release and
 * enableLog are static passthroughs. CMBPushReceiver reads the stored provider through getInstance
 * when it decrypts message content, so the provider must be set before messages arrive.
 */
package com.meldenix.ccd.pluto.cmbpush;

import android.content.Context;

import com.meldenix.ccd.pluto.cmbpush.init.strategy.IInitStrategy;

/**
 * 瘦厂商push核心类。调用前必须进行sdk初始化，后续其他操作都依赖于此步骤。
 */
public class CMBPush {

    /**
     * Read by CMBPushReceiver.decrypt. While this is null, received content is replaced with an
     * empty string.
     */
    private IPushAESDecryptApi mPushAESDecryptApi;

    private static CMBPush sInstance;

    private CMBPush() {

    }

    /**
     * Created lazily on first call. The second check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static CMBPush getInstance() {
        if (sInstance == null) {
            synchronized (CMBPush.class) {
                if (sInstance == null) {
                    sInstance = new CMBPush();
                }
            }
        }
        return sInstance;
    }

    /**
     * 默认通用的SDK初始化
     */
    public void init(Context context, IInitStrategy strategy) {
        // Leaves any previously stored decryption provider as it is.
        PushInitiator.init(context, strategy);
    }

    /**
     * 对推送内容进行解密，并使用默认的初始化策略
     *
     * @param context               appContext
     * @param pushAESDecryptApi     解密的接口对象
     */
    public void init(Context context, IPushAESDecryptApi pushAESDecryptApi) {
        // A null strategy makes PushInitiator choose between the remote and local strategies based
        // on BASE_URL.
        init(context, pushAESDecryptApi, null);
    }

    /**
     * 对推送内容进行解密，并按给定策略初始化SDK
     *
     * @param context           appContext
     * @param pushAESDecryptApi 解密的接口对象
     * @param strategy          Init Providor 策略对象，可以自定义去初始化
     */
    public void init(Context context, IPushAESDecryptApi pushAESDecryptApi, IInitStrategy strategy) {
        // A null provider does not clear an earlier one; setPushAESDecryptApi is the way to
        // replace or clear it.
        if (pushAESDecryptApi != null) {
            mPushAESDecryptApi = pushAESDecryptApi;
        }
        PushInitiator.init(context, strategy);
    }

    /**
     * 退出应用时释放推送SDK
     */
    public static void release(Context context) {
        PushLog.d("CMBPush ---> release");
        PushInitiator.release(context);
    }

    public void setPushAESDecryptApi(IPushAESDecryptApi pushAESDecryptApi) {
        mPushAESDecryptApi = pushAESDecryptApi;
    }

    public IPushAESDecryptApi getPushAESDecryptApi() {
        return mPushAESDecryptApi;
    }

    /**
     * 打开log的开关
     *
     * @param enable true->开启log; false -> 关闭Log
     */
    public static void enableLog(boolean enable) {
        PushLog.setEnable(enable);
    }

}
