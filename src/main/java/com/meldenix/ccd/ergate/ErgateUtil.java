/*
 * Static helpers that read device, network, process and app facts through the context from
 * ErgateConfig.getContext(). The network and phone-identity readers first pass checkEgPermission.
 * When that check fails or a system call throws, they log a message and return false or null
 * instead of propagating. ROM detection shells out to getprop through getProperty, and check()
 * stores its first answer in static fields so later EMUI checks reuse it.
 */
package com.meldenix.ccd.ergate;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

public class ErgateUtil {
    private static final String TAG = "[ErgateUtil]";

    /**
     * Read at each call, never cached; of the helpers that use it, only isMainProcess tests it for
     * null.
     */
    private static Context getEgUtilContext() {
        return ErgateConfig.getContext();
    }

    /**
     * On API 23+ the active network must be Wi-Fi and validated, meaning the system confirmed
     * internet access, so a captive portal gives false. Older releases accept any Wi-Fi network
     * that is connected or still connecting.
     */
    static boolean isWiFi() {
        Context context = getEgUtilContext();
        if (!checkEgPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return false;
        } else {
            try {
                // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (connectivityManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                        if (capabilities != null && capabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_WIFI)
                                && capabilities.hasCapability(
                                NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            return true;
                        }
                    } else {
                        // Queries the Wi-Fi network specifically, so this can be true even while
                        // another network is the active one.
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                ErgateLog.d(TAG + "Cannot detect WIFI capability: " + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Any transport counts here, but isConnected excludes a network that is still connecting,
     * unlike the pre-23 branch of isWiFi.
     */
    static boolean isAccessNetWork() {
        Context context = getEgUtilContext();
        if (!checkEgPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return false;
        } else {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                ErgateLog.d(TAG + "Cannot detect network capability: " + e.getMessage());
            }
            return false;
        }
    }

    /**
     * The package name is the default name of an app's main process. No context gives false, while
     * an unknown package name or an unknown current process name gives true, so an unidentifiable
     * process is treated as the main one.
     */
    static boolean isMainProcess() {
        boolean isMainProcess = false;
        Context context = getEgUtilContext();
        if (context == null) {
            return false;
        }
        String mainProcess = getMainProcess(context);
        if (TextUtils.isEmpty(mainProcess)) {
            return true;
        }
        String currentProcess = getCurrentProcess(context);
        if (TextUtils.isEmpty(currentProcess)) {
            isMainProcess = true;
        }
        // mainProcess is non-empty here, so equals with a null currentProcess is false rather than
        // throwing.
        if (mainProcess.equals(currentProcess)) {
            isMainProcess = true;
        }

        return isMainProcess;
    }

    private static String getMainProcess(Context context) {
        return context.getPackageName();
    }

    /**
     * Matches this pid against getRunningAppProcesses; a missing service, list or match, or any
     * exception, gives null.
     */
    private static String getCurrentProcess(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                    if (processInfo != null && processInfo.pid == android.os.Process.myPid()) {
                        return processInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            ErgateLog.d(TAG + "Fail to get current process: " + e.getMessage());
        }
        return null;
    }

    /**
     * Encodes the MD5 of the UTF-8 bytes as 32 lowercase hex characters, two per byte with a
     * leading zero for values up to 15, e.g. 10 becomes "0a". Null input or a digest or encoding
     * failure gives null.
     */
    public static String getMd5LowerCase(String str) {
        if (str == null) {
            return null;
        } else {
            MessageDigest messageDigest = null;

            try {
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();
                messageDigest.update(str.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                ErgateLog.e("MD5 NoSuchAlgorithmException", e);
                return null;
            } catch (UnsupportedEncodingException e) {
                ErgateLog.e("MD5 UnsupportedEncodingException", e);
                return null;
            }

            byte[] byteArray = messageDigest.digest();
            StringBuilder md5StrBuff = new StringBuilder(byteArray.length * 2);
            int length = byteArray.length;

            for (int index = 0; index < length; ++index) {
                byte aByteArray = byteArray[index];
                int intValue = 255 & aByteArray;
                if (intValue <= 15) {
                    md5StrBuff.append("0");
                }

                md5StrBuff.append(Integer.toHexString(intValue));
            }

            return md5StrBuff.toString();
        }
    }

    /**
     * API 23+ uses checkSelfPermission. Older releases refuse READ_PHONE_STATE outright on EMUI
     * and otherwise check the permission for this process's pid and uid.
     */
    private static boolean checkEgPermission(Context context, String permission) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the runtime grant state matters on 23+, so the EMUI rule below applies only to
            // older releases.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            if (TextUtils.equals(Manifest.permission.READ_PHONE_STATE, permission)) {
                if (ErgateUtil.isEmui()) {
                    return false;
                }
            }

            if (context.checkPermission(permission, android.os.Process.myPid(),
                    android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String ROM_EMUI = "EMUI";
    /**
     * Filled by the first check() call and never reset; sVersion becomes "unknown" when the EMUI
     * property is empty.
     */
    private static String sName;
    private static String sVersion;

    private static boolean isEmui() {
        return check(ROM_EMUI);
    }

    /**
     * An empty ro.build.version.emui makes sName the uppercased manufacturer, e.g. "acme" becomes
     * "ACME", so the property decides whether the device counts as EMUI.
     */
    private static boolean check(String rom) {
        if (sName != null) {
            return sName.equals(rom);
        }
        // Runs a getprop child process, so the first EMUI check is slower than later ones.
        sVersion = getProperty(KEY_VERSION_EMUI);
        if (!TextUtils.isEmpty(sVersion)) {
            sName = ROM_EMUI;
        } else {
            sVersion = "unknown";
            sName = Build.MANUFACTURER.toUpperCase();
        }
        return sName.equals(rom);
    }

    /*
          输入内容 -> 手机的国家代码、移动网络提供商（MNC）、移动用户识别码（IMSI）需要android.permission.READ_PHONE_STATE权限
         */
    static String getImsi() {
        // Any exception from the telephony call, such as a SecurityException on releases that
        // restrict identifiers, is logged and becomes null.
        Context context = getEgUtilContext();
        if (!checkEgPermission(context, "android.permission.READ_PHONE_STATE")) {
            return null;
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                return telephonyManager != null ? telephonyManager.getSubscriberId() : null;
            } catch (Exception e) {
                ErgateLog.d(TAG + "Fail to get IMSI: " + e.getMessage());
                return null;
            }
        }
    }

    static String getImei() {
        Context context = getEgUtilContext();
        if (!checkEgPermission(context, "android.permission.READ_PHONE_STATE")) {
            return null;
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                if (telephonyManager != null) {
                    // getImei exists from API 26; earlier releases fall back to getDeviceId.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        return telephonyManager.getImei();
                    } else {
                        return telephonyManager.getDeviceId();
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                ErgateLog.d(TAG + "Fail to get IMEI: " + e.getMessage());
                return null;
            }
        }
    }

    static String getICCID() {
        Context context = getEgUtilContext();
        if (!checkEgPermission(context, "android.permission.READ_PHONE_STATE")) {
            return null;
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                // Same permission gate and null-on-failure handling as getImsi.
                return telephonyManager != null ? telephonyManager.getSimSerialNumber() : null;
            } catch (Exception e) {
                ErgateLog.d(TAG + "Fail to get ICCID: " + e.getMessage());
                return null;
            }
        }
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    static String getOS() {
        return "android";
    }

    static String getMaker() {
        return Build.MANUFACTURER;
    }

    /**
     * Pixel size of the default display from getMetrics, which can leave out system decorations
     * such as the navigation bar, returned as a decimal string.
     */
    static final String getHeightPixels() {
        Context context = getEgUtilContext();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

        return String.valueOf(metrics.heightPixels);
    }

    static final String getWidthPixels() {
        Context context = getEgUtilContext();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

        return String.valueOf(metrics.widthPixels);
    }

    static String getDisplay() {
        return Build.DISPLAY;
    }

    static String getCPUABI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // SUPPORTED_ABIS lists ABIs in preference order, so entry 0 is the primary one; before
            // API 21 the single CPU_ABI field is read.
            return Build.SUPPORTED_ABIS != null ? Build.SUPPORTED_ABIS[0] : null;
        } else {
            return Build.CPU_ABI;
        }
    }

    static String getAppVersion() {
        Context context = getEgUtilContext();
        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks for no extra package data; a missing package or any other exception is
            // logged and gives null.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            ErgateLog.d(TAG + "Fail to get app version: " + e.getMessage());
            return null;
        }

    }

    static String getAppName() {
        Context context = getEgUtilContext();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Any exception, including a label that is not a String failing the cast, is logged
            // and gives null.
            return (String) pi.applicationInfo.loadLabel(pm);
        } catch (Exception e) {
            ErgateLog.d(TAG + "Fail to get app name: " + e.getMessage());
            return null;
        }
    }

    /**
     * Tries each vendor ROM version property in order and stops at the first non-empty value. If
     * none is set, the result is whatever the last key returned, which may be empty or null.
     */
    static String getRomVersion() {
        String romVersion = "";
        String[] versionKeys = new String[]{"ro.miui.ui.version.name", "ro.build.version.emui",
                "ro.build.version.opporom", "ro.vivo.os.version", "ro.smartisan.version"};
        for (String key : versionKeys) {
            romVersion = getProperty(key);
            if (!TextUtils.isEmpty(romVersion)) {
                break;
            }
        }
        return romVersion;
    }

    /**
     * Returns the first output line of getprop for the key: null on an I/O failure, and possibly
     * empty when the property is unset. The child process is destroyed in finally whether or not
     * reading worked.
     */
    private static String getProperty(String key) {
        BufferedReader reader = null;
        Process process = null;
        try {
            if (Runtime.getRuntime() == null) {
                return null;
            }
            process = Runtime.getRuntime().exec("getprop " + key);
            // Reads through a 1024-character buffer; only the first line is used, since getprop
            // prints a single value.
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (IOException e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
    }
}
