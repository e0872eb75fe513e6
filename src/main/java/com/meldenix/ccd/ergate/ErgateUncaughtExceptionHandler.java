/*
 * Installs itself as the default uncaught-exception handler and, through Activity lifecycle
 * callbacks, tracks the most recently shown Activity class and a short lifecycle history. On a
 * crash it logs a report made of the stack trace, that Activity data and memory figures. When
 * ErgateConfig.isEnable() is true it also records a JSON "$AppCrash" event through
 * Ergate.mRecordNow. It then waits a second and hands the throwable to the handler that was the
 * default before init(). Nothing is captured until init() runs, and init() needs ErgateConfig to
 * hold a context whose application context is an Application.
 */
package com.meldenix.ccd.ergate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ErgateUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static ErgateUncaughtExceptionHandler instance = new ErgateUncaughtExceptionHandler();
    /**
     * Default handler saved by init(); forwarding to it keeps the platform's own crash handling.
     * When it is null, uncaughtException simply returns after reporting.
     */
    private Thread.UncaughtExceptionHandler appDefaultHandler;
    /**
     * Set from onCreate, onStart and onResume on the main thread and read on the crashing thread;
     * stop and destroy do not clear it.
     */
    private String topActivity;
    /**
     * Newest entry first, at most ten, guarded by this object's monitor.
     */
    private LinkedList<String> activityHistory = new LinkedList<>();

    public static ErgateUncaughtExceptionHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ErgateLog.d("以下异常信息导致程序崩溃:\n");
        ErgateLog.d(getCrashDetailInfo(e));
        // handler exceptions
        uploadExceptionInfo(e);
        // Gives the report a second to get going before the previous handler runs, since that
        // handler may end the process; an interrupt only shortens the wait.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            ErgateLog.d(Log.getStackTraceString(e1));
        }
        if (appDefaultHandler != null) {
            appDefaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Meant to run once: a second call would save this handler as appDefaultHandler and register a
     * second set of callbacks.
     */
    public void init() {
        // The old default must be read before this object replaces it; otherwise appDefaultHandler
        // would point at this handler and uncaughtException would call itself.
        appDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // 注册Activity生命周期回调
        Application application = (Application) ErgateConfig.getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Only create, resume, stop and destroy go into the history; start only updates
                // topActivity.
                topActivity = activity.getClass().getName();
                String activityLogText = "[onCreate]" + activity.getClass().getName();
                recordeHistory(activityLogText);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                topActivity = activity.getClass().getName();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity.getClass().getName();
                String activityLogText = "[onResume]" + activity.getClass().getName();
                recordeHistory(activityLogText);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                String activityLogText = "[onStop]" + activity.getClass().getName()
                        + " isFinishing:" + activity.isFinishing();
                recordeHistory(activityLogText);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String activityLogText = "[onDestory]" + activity.getClass().getName();
                recordeHistory(activityLogText);
            }
        });
    }

    /**
     * When ten entries are held (size > 9), the oldest one at the tail is dropped before the new
     * one goes to the head; e.g. with e10..e1 held, adding e11 gives e11..e2.
     */
    private synchronized void recordeHistory(String text) {
        if (activityHistory.size() > 9) {
            activityHistory.removeLast();
        }
        activityHistory.addFirst(text);

    }

    /**
     * Lists entries newest first, one per line, with an up-arrow line between neighbours so
     * reading upward follows time order; an empty history yields an empty string.
     */
    private synchronized String getActivityHistory() {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> i = activityHistory.iterator(); i.hasNext(); ) {
            sb.append(i.next());
            sb.append("\n");
            if (i.hasNext()) {
                sb.append("\u2191");
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * The same text is logged and uploaded as "va"; getTopActivity and getMemInfo query
     * ActivityManager from the crashing thread.
     */
    private String getCrashDetailInfo(Throwable e) {
        return Log.getStackTraceString(e) + "\n" + "当前Activity:" + "\n" + getTopActivity() + "\n" +
                "Activity生命周期:" + "\n" + getActivityHistory() + "\n" +
                "内存信息:" + "\n" + getMemInfo(ErgateConfig.getContext());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("deprecation")
    private String getTopActivity() {
        // The value from the lifecycle callbacks is preferred. ActivityManager is only asked when
        // nothing has been recorded yet; with no task either, the result is null.
        if (!TextUtils.isEmpty(topActivity)) {
            return topActivity;
        }
        ActivityManager am = (ActivityManager) ErgateConfig.getContext().getSystemService(Context
                .ACTIVITY_SERVICE);
        String topActivity = null;
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks != null && !runningTasks.isEmpty() && runningTasks.get(0).topActivity != null) {
            topActivity = runningTasks.get(0).topActivity.getClassName();
        }
        // On API 23 and above, the app-task result, when present, replaces the running-task result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks != null && !appTasks.isEmpty()
                    && appTasks.get(0).getTaskInfo().topActivity != null) {
                topActivity = appTasks.get(0).getTaskInfo().topActivity.getClassName();
            }
        }
        return topActivity;
    }

    private String getPackageName() {
        return getTopActivity();
    }

    /**
     * MB figures are integer divisions. totalMem and availMem are bytes divided by 1024 twice,
     * e.g. availMem 1610612736 gives 1536MB, while dalvikPss and dalvikPrivateDirty are kilobytes
     * divided once.
     */
    public static String getMemInfo(Context context) {
        String info = "";
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runList = actManager.getRunningAppProcesses();
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        int version = Build.VERSION.SDK_INT;
        actManager.getMemoryInfo(memInfo);
        if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            info += "system【总内存：" + (memInfo.totalMem / 1024 / 1024) + "MB;";
        }
        info += "总可用内存：" + (memInfo.availMem / 1024 / 1024) + "MB;内存已到阈值：" + memInfo.lowMemory
                + "】\n";
        if (version >= Build.VERSION_CODES.HONEYCOMB) {
            info += "cmblife【总内存：" + actManager.getLargeMemoryClass() + "MB;";
        }
        for (Iterator<ActivityManager.RunningAppProcessInfo> i = runList.iterator();
             i.hasNext(); ) {
            ActivityManager.RunningAppProcessInfo runInfo = i.next();
            int pid = runInfo.pid;
            String processName = runInfo.processName;
            // Only the process named after the package gets a usage figure, so a crash in a
            // secondary process reports none.
            if (context.getPackageName().equals(processName)) {
                int pids[] = new int[]{pid};
                Debug.MemoryInfo memInfoA[] = actManager.getProcessMemoryInfo(pids);
                info += "已占用内存:" + memInfoA[0].dalvikPss / 1024 + "MB|" + memInfoA[0]
                        .dalvikPrivateDirty / 1024 + "MB】";
            }
        }
        ErgateLog.d(info);
        return info;
    }

    private void uploadExceptionInfo(Throwable e) {
        if (!ErgateConfig.isEnable()) {
            return;
        }
        ErgateLog.d(" Ergate 上传崩溃信息");
        HashMap<String, String> extraInfo = ErgateConfig.getCustomBizInfo().getCrashExtraParams();
        JSONObject json = new JSONObject();
        String originInfo = Log.getStackTraceString(e);
        try {
            json.put("ke", ErgateConfig.getCustomBizInfo().getCrashKey(getTopActivity()));
            // Splitting on newline-plus-tab separates the exception header from each frame.
            // Hashing the header with the first frame groups crashes with the same message thrown
            // at the same place, even when deeper frames differ. With two or fewer pieces, vaMd5
            // stays null.
            String[] firstStackLines = originInfo.split("\n\t");
            String vaMd5 = null;
            if (firstStackLines != null && firstStackLines.length > 2) {
                vaMd5 = getMd5LowerCase(firstStackLines[0] + firstStackLines[1]);
            }
            json.put("va", getCrashDetailInfo(e));
            json.put("vaMd5", vaMd5);
            if (extraInfo != null) {
                JSONObject pa = new JSONObject();
                for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                    pa.put(entry.getKey(), entry.getValue());
                }
                json.put("pa", pa);
            }
        } catch (Exception e1) {
            // Fields already put remain. "va" falls back to the raw trace plus the reason, and a
            // failure even there is ignored so the event is still recorded.
            try {
                json.put("va", originInfo + "\n put exception info fail because of : \n" + Log
                        .getStackTraceString(e1));
            } catch (Exception e2) {
            }
        }
        Ergate.mRecordNow("$AppCrash", null, json);
    }

    /**
     * @param str 需要加密的原始字符串
     * @return MD5加密后的字符串，全部小写
     */
    private String getMd5LowerCase(String str) {
        if (str == null) {
            return null;
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            ErgateLog.d(Log.getStackTraceString(e));
            return null;
        } catch (UnsupportedEncodingException e) {
            ErgateLog.d(Log.getStackTraceString(e));
            return null;
        }

        byte[] byteArray = messageDigest.digest();
        StringBuilder md5StrBuff = new StringBuilder(byteArray.length * 2);
        for (byte aByteArray : byteArray) {
            // Masking the signed byte to 0..255 and padding single digits gives exactly two
            // lowercase hex characters per byte, 32 in all; e.g. byte -1 becomes "ff" and byte 10
            // becomes "0a".
            int intValue = 0xFF & aByteArray;
            if (intValue <= 0x0F) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(Integer.toHexString(intValue));
        }
        return md5StrBuff.toString();
    }
}
