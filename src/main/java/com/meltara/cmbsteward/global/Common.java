/*
 * Static helpers around the shared application field: version, device and network facts, plus
 * notification checks and the settings jump. The version getters read application, so they need it
 * set first. isReleaseVersion starts true, and only setVersionToDebug changes it, with no way
 * back.
 */
package com.meltara.cmbsteward.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.meltara.cmbsteward.utils.StewardDeviceUtil;
import com.meldenix.ccd.library.util.APKUtils;
import com.meldenix.ccd.library.util.DeviceUtils;

/**
 * App-wide state and device facts. The facts come from the library's APKUtils and DeviceUtils.
 */
public class Common {
    /** Set first thing in StewardApplication.onCreate. */
    public static Application application;

    private static boolean isReleaseVersion = true;

    public static boolean isReleaseVersion() {
        return isReleaseVersion;
    }

    public static void setVersionToDebug() {
        isReleaseVersion = false;
    }

    /** versionName */
    public static String getVer() {
        return APKUtils.getAppVersionName(application);
    }

    public static int getVersionCode() {
        return APKUtils.getAppVersionCode(application);
    }

    public static String getBrand() {
        return DeviceUtils.getBrand();
    }

    public static String getSystemVersion() {
        return DeviceUtils.getOsVersion();
    }

    public static String getSystemModel() {
        return DeviceUtils.getModel();
    }

    public static String getIPAddress(Context context) {
        return DeviceUtils.getLocalIpAddress(context);
    }

    public static boolean isWifi(Context context) {
        // getActiveNetworkInfo is null with no connection, which counts as not Wi-Fi; mobile data
        // and any other type also give false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getDeviceId(Context context) {
        return StewardDeviceUtil.getDeviceId(context);
    }

    public static boolean isAppOnForeground(Context context) {
        return APKUtils.isAppForeground(context);
    }

    public static boolean isAllowedNofitication(Context context) {
        // Reads the app's notification switch as the system holds it.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page of this app's notification settings. */
    public static void gotoNotificationSetting(Activity activity) {
        Intent intent;
        // From API 26 the system has a page for this app's notification settings, keyed by the
        // package extra; older versions open the app's details page, addressed by a package: Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
