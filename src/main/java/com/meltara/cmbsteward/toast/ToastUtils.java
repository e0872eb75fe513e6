/*
 * Picks which toast implementation to return by probing two runtime settings and the device brand.
 * makeToast asks NotificationManagerCompat whether notifications are enabled, then checks the
 * overlay op through a reflective AppOpsManager call. isSpecialDevice matches Build.BRAND against
 * the comma-separated list that getSpecialDevice builds. Both probes run again on every call, and
 * no state is kept between calls.
 */
package com.meltara.cmbsteward.toast;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ToastUtils {

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * 返回一个 Toast 对象
     */
    public static IToast makeToast(Context context) {

        // Both checks are evaluated up front even when the first branch returns early, so every
        // call pays for the reflective overlay lookup.
        boolean isNotificationEnabled = isNotificationEnabled(context);
        boolean isSuspensionWindowEnabled = isSuspensionWindowEnabled(context);

        //当通知栏权限开启时，无视其他判断
        if (isNotificationEnabled)
            return SystemToast.makeText(context.getApplicationContext());

        //当悬浮窗权限开启时，只有 8.0 以上会使用悬浮窗 Toast
        if (isSuspensionWindowEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return CustomedToast.makeText(context);

        // 当是一些特殊手机，并且没有开启悬浮权限时，使用系统 Toast
        if (isSpecialDevice() && !isSuspensionWindowEnabled) {
            // At this point notifications are off. A listed brand without overlay permission gets
            // the system toast. Every other case falls through to the custom toast, including an
            // overlay-enabled device below 8.0.
            return SystemToast.makeText(context.getApplicationContext());
        } else

            return CustomedToast.makeText(context);
    }

    /**
     * 判断通知栏开关是否开启
     */
    private static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * 判断悬浮窗开关是否开启
     */
    private static boolean isSuspensionWindowEnabled(Context context) {
        try {
            // Below KitKat nothing is checked and the method falls through to false, so those
            // devices count as lacking overlay permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Object mAppOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
                if (mAppOpsManager == null)
                    return false;

                // checkOp is looked up by reflection with the signature (int, int, String).
                // getMethod throws rather than returning null when the method is absent, and that
                // exception lands in the catch below, so the result is false.
                Method dispatchMethod = mAppOpsManager.getClass().getMethod("checkOp", int.class, int.class, String.class);
                if (dispatchMethod == null)
                    return false;

                // 24 为 AppOpsManager.OP_SYSTEM_ALERT_WINDOW，0 为 AppOpsManager.MODE_ALLOWED
                int mode = (Integer) dispatchMethod.invoke(mAppOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED ? true : false;
            }
        } catch (Exception Ignored) {
        }

        // Reached below KitKat and after any reflection or invocation failure swallowed by the
        // catch.
        return false;
    }

    /**
     * 判断是不是指定的具有特权型 Toast 的设备
     */
    private static boolean isSpecialDevice() {
        String privileged = getSpecialDevice();

        if (TextUtils.isEmpty(privileged))
            return false;

        // Each entry must equal the brand exactly, ignoring case, so a lowercase brand still
        // matches but spaces around the commas would stop a match.
        String[] devices = privileged.split(",");
        for (int i = 0; i < devices.length; i++) {
            if (devices[i].equalsIgnoreCase(Build.BRAND))
                return true;
        }

        return false;
    }

    /**
     * 获取指定的具有特权型 Toast 的设备
     */
    private static String getSpecialDevice() {
        // Returns a fixed two-entry, comma-separated list, which isSpecialDevice splits on commas.
        return new StringBuilder().append("XIAOMI,")
                .append("MEIZU").toString();
    }
}
