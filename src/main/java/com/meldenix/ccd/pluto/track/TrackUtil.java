/*
 * Decides whether the running process is the app's main one by comparing the package name with the
 * process name Android reports for this process id. Any case where either name cannot be found
 * counts as the main process.
 */
package com.meldenix.ccd.pluto.track;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class TrackUtil {

    /**
     * 判断是否是主进程
     */
    static boolean isMainProcess(Context context) {
        // A null context gives false, so a caller skips main-process-only setup.
        if (context == null) {
            return false;
        }

        String main = getMainProcess(context);
        if (TextUtils.isEmpty(main)) {
            // An empty package name is treated as the main process.
            return true;
        }

        String cur = getCurrentProcess(context);
        // An unknown current name (no ActivityManager, no process list, no match, or an exception)
        // counts as main; otherwise the names must match exactly, so a process named like
        // "pkg:remote" is not main.
        return TextUtils.isEmpty(cur) || main.equals(cur);
    }

    private static String getMainProcess(Context context) {
        return context.getPackageName();
    }

    private static String getCurrentProcess(Context context) {
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }

            List<ActivityManager.RunningAppProcessInfo> pis = am.getRunningAppProcesses();
            if (pis == null) {
                return null;
            }

            for (ActivityManager.RunningAppProcessInfo pi : pis) {
                if (pi == null) {
                    continue;
                }

                // This process is found by matching its own pid in the running-process list.
                if (pi.pid == android.os.Process.myPid()) {
                    return pi.processName;
                }
            }
        } catch (Exception e) {
            TrackLog.d("Fail to get current process: " + e.getMessage());
        }

        return null;
    }
}
