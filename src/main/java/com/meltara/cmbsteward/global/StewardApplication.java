package com.meltara.cmbsteward.global;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.meltara.cmbsteward.push.CustomizedInitStrategy;
import com.meltara.cmbsteward.receiver.NetStateReceiver;
import com.meltara.cmbsteward.receiver.StewardPushReceiver;
import com.meltara.cmbsteward.track.CustomizedConfig;
import com.meltara.cmbsteward.utils.LogUtils;
import com.meltara.cmbsteward.utils.MacAddressUtils;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.utils.okhttputils.OkHttpUtils;
import com.meltara.cmbsteward.utils.okhttputils.log.LoggerInterceptor;
import com.meltara.cmbsteward.utils.okhttputils.persistentcookie.cache.PersistentCookieJar;
import com.meltara.cmbsteward.utils.okhttputils.persistentcookie.cache.SetCookieCache;
import com.meltara.cmbsteward.utils.okhttputils.persistentcookie.cache.persistence.SharedPrefsCookiePersistor;
import com.meltara.cmbsteward.widget.CmbBaseDialog;
import com.meldenix.ccd.pluto.cmbpush.CMBPush;
import com.meldenix.ccd.pluto.cmbpush.IPushAESDecryptApi;
import com.meldenix.ccd.pluto.cmbpush.PushBuildConfig;
import com.meldenix.ccd.pluto.track.TrackUnion;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class StewardApplication extends Application {
    private static StewardApplication appInstance;
    private static final String TAG = StewardApplication.class.getSimpleName();
    private static final String CMB_PUSH_ACTION = "com.meldenix.ccd.pluto.cmbpush.action"; // 招行定义push动作
    private static StewardPushReceiver mStewardPushReceiver;
    private static IntentFilter mIntentFilter;
    private static Toast mToast;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run later in onCreate can reach the application through Common.
        Common.application = this;
        //捕获全局异常
        CmbUncatchExceptionHandler.getInstance().init(getApplicationContext());
        this.appInstance = this;
        LogUtils.setLogTag("CmbSteward"); // 设置debug log tag;
        LogUtils.setNoLogRecord(); // 目前情况：默认不写log
        EnvManager.initEnvModel(this);// 注意：这一行必须放在 EnvManager#getEnvModel 之前。
        Common.setVersionToDebug(); // 默认设置为debug版本

        CmbBaseDialog.initDialogStyle(
                26f, 0xFF202020,
                22f, 0xFF202020,
                24f, 0xFF00ABF3, 1.5f); //配置对话框样式
        /** 初始化网络访问 */
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
        // Connect and read time out after 20 s each. Cookies persist in shared preferences across
        // restarts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .cookieJar(cookieJar)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates to the platform's default hostname check.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .build();
        // Must run before any request made through OkHttpUtils.
        OkHttpUtils.initClient(okHttpClient);

        /** 初始化module */
        ModuleManager moduleManager = new ModuleManager();
        moduleManager.mountModules(); // 将模块挂载到module中
        // Each regProtocol call is timed, and one taking over 200 ms is logged as an error.
        for (BaseModule baseModule : moduleManager.moduleList.listModules) {
            long curTime = System.currentTimeMillis();
            baseModule.regProtocol(); // 配置模块和协议的关系
            curTime = System.currentTimeMillis() - curTime;
            if (curTime > 200) {
                LogUtils.log(Log.ERROR, TAG,  "init module : = " + baseModule.getModuleName() + " costs time = " + curTime + " ms , please fix it !");
            }
        }
        /** toast 优化 */
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // 设置统计平台
        trackUnionInit();

        // 注册推送普通广播（接收自推送消息）
        registerCMBPush();

        // 注册网络状态广播
        registerNetStateChangeReceiver();
        // 初始化推送
        initCMBPush();
        //初始化登录Config 类
        LoginStateManager.initConfig();
        
        //获取MAC地址----金管家的设备指纹要用
        SpUtils.putString(this, "macAddress", MacAddressUtils.initAddressMAC(this));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded once onCreate starts.
        MultiDex.install(this);
    }

    /**
     * Reuses the single Toast created in onCreate, so a new tip replaces the text instead of
     * queuing another toast. It must not be called before onCreate.
     */
    private static void showTip(final String body) {
            mToast.setText(body);
            mToast.show();
    }

    public static StewardApplication getInstance() {
        return appInstance;
    }

    // 初始化招行统计
    private void trackUnionInit() {
        TrackUnion.init(appInstance, new CustomizedConfig());
    }

    /**
     * 初始化招行推送
     */
    private void initCMBPush() {
        // 设置业务系统id
        PushBuildConfig.setAppSourceId("cmb_steward");
        // init参数: iv 和 aes 秘钥
        CMBPush.getInstance().init(this, new IPushAESDecryptApi() {
            @Override
            public String getIv() {
                return "F1C660D4B0EDEFD7C1393ACE73580054";
            }

            @Override
            public String getKey() {
                return "7F8BAC12E31128496D616BFBC8C9F1E0";
            }
        }, new CustomizedInitStrategy());
    }

    /**
     * 注册招行推送广播
     */
    private void registerCMBPush() {
        // appInstance is assigned in onCreate before this runs, so at startup the guard passes.
        if (appInstance == null) {
            return;
        }
        mStewardPushReceiver = new StewardPushReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(CMB_PUSH_ACTION);
        // Registered locally, so only in-process broadcasts carrying CMB_PUSH_ACTION reach the
        // receiver.
        LocalBroadcastManager.getInstance(appInstance).registerReceiver(mStewardPushReceiver, mIntentFilter);
    }

    /**
     * 注销招行推送广播
     */
    private void unregisterCMBPush() {
        if (appInstance == null) {
            return;
        }
        if (mStewardPushReceiver != null) {
            LocalBroadcastManager.getInstance(appInstance).unregisterReceiver(mStewardPushReceiver);
        }
    }

    /**
     * 注册网络状态广播
     */
    private void registerNetStateChangeReceiver() {
        if (appInstance == null) {
            return;
        }
        NetStateReceiver netStateReceiver = new NetStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application itself with a local reference, so it stays registered for
        // the life of the process.
        registerReceiver(netStateReceiver, intentFilter); // 注意：广播接收器的使用数量不能太多
    }
}
