/*
 * Wraps PackageManager and ActivityManager lookups about installed packages. Three list methods
 * filter getAllAppsInfo by ApplicationInfo flag bits. The per-package getters for name, icon,
 * version and debug flag each have an overload for the caller's own package, and return null, -1
 * or false when the name is empty or the package is not found. getSignInfo hashes the first
 * signing certificate's serial number and subject, and isAppForeground inspects the running
 * process list.
 */
package com.meldenix.ccd.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Package 签名/版本 等有关信息 工具类
 *
 */
public class APKUtils {
    /**
     * GET_UNINSTALLED_PACKAGES: apps uninstalled with their data kept are listed too.
     */
    public static ArrayList<ApplicationInfo> getAllAppsInfo(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // The cast requires the returned list to be an ArrayList; any other List class throws
        // ClassCastException.
        return (ArrayList<ApplicationInfo>) packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    /**
     * Keeps every entry with FLAG_SYSTEM set, including system apps that have since been updated.
     */
    public static ArrayList<ApplicationInfo> getSysAppsInfo(Context context) {
        ArrayList<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
        Iterator<ApplicationInfo> iterator = getAllAppsInfo(context).iterator();
        while (iterator.hasNext()) {
            ApplicationInfo info = iterator.next();
            if ((ApplicationInfo.FLAG_SYSTEM & info.flags) != 0)
                list.add(info);
        }
        return list;
    }

    public static ArrayList<ApplicationInfo> getThirdPartyAppsInfo(Context context) {
        ArrayList<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
        Iterator<ApplicationInfo> iterator = getAllAppsInfo(context).iterator();
        while (iterator.hasNext()) {
            ApplicationInfo info = iterator.next();
            // Non-system apps are kept, plus system apps with FLAG_UPDATED_SYSTEM_APP. An
            // updated system app therefore also appears in getSysAppsInfo.
            if ((ApplicationInfo.FLAG_SYSTEM & info.flags) <= 0)
                list.add(info);
            else if ((ApplicationInfo.FLAG_UPDATED_SYSTEM_APP & info.flags) != 0)
                list.add(info);
        }
        return list;
    }

    /**
     * Builds on getAllAppsInfo, so this list also includes apps that were uninstalled with their
     * data kept.
     */
    public static ArrayList<ApplicationInfo> getSDAppsInfo(Context context) {
        ArrayList<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
        Iterator<ApplicationInfo> iterator = getAllAppsInfo(context).iterator();
        while (iterator.hasNext()) {
            ApplicationInfo info = iterator.next();
            // The app is installed on external storage.
            if ((ApplicationInfo.FLAG_EXTERNAL_STORAGE & info.flags) != 0)
                list.add(info);
        }
        return list;
    }

    /**
     * 获取签名证书 MD5 Hash Code
     *
     * @return 证书序列号与主体名拼接后的 MD5, 异常时返回null
     */
    @Deprecated
    public static String getSignInfo(Context context) {
        // Any failure, including a missing package or an empty signatures array, is caught and
        // gives null.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is used, even when the package has several.
            Signature sign = packageinfo.signatures[0];

            return parseSignature(sign.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the bytes as an X.509 certificate. A CertificateException gives null, and the stream
     * is closed in finally with close errors ignored.
     */
    private static String parseSignature(byte[] signature) {
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(signature);

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(in);
            // The decimal serial number is joined directly to the subject DN text before hashing:
            // serial 12345 with subject "CN=x" hashes the string "12345CN=x".
            return MD5Utils.getMd5LowerCase(cert.getSerialNumber().toString() + cert.getSubjectDN().toString());
        } catch (CertificateException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // Each single-argument overload delegates using the context's own package name.
        return getAppName(context, context.getPackageName());
    }

    public static String getAppName(Context context, String packageName) {
        if (StringUtils.isStrEmpty(packageName)) {
            return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            String name = null;
            if (null != packageInfo) {
                // The label comes from the application entry of the package, not from any
                // activity.
                name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
            return name;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Drawable getAppIcon(Context context) {
        return getAppIcon(context, context.getPackageName());
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        if (StringUtils.isStrEmpty(packageName)) {
            return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            Drawable icon = null;
            if (null != packageInfo) {
                icon = packageInfo.applicationInfo.loadIcon(packageManager);
            }
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    public static String getAppVersionName(Context context, String packageName) {
        if (StringUtils.isStrEmpty(packageName)) {
            return null;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String version = null;
            if (null != packageInfo) {
                version = packageInfo.versionName;
            }
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }

    public static int getAppVersionCode(Context context, String packageName) {
        if (StringUtils.isStrEmpty(packageName)) {
            // -1 marks both an empty package name and a package that is not installed.
            return -1;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            int versionCode = -1;
            if (null != packageInfo) {
                versionCode = packageInfo.versionCode;
            }
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isAppDebug(Context context) {
        return isAppDebug(context, context.getPackageName());
    }

    public static boolean isAppDebug(Context context, String packageName) {
        if (StringUtils.isStrEmpty(packageName)) {
            return false;
        }

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            // True only when the FLAG_DEBUGGABLE bit is set in the application flags.
            if (null != applicationInfo && 0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 判断自己的应用是否在Activity的前后台
     *
     * @param app 应用上下文
     */
    public static boolean isAppForeground(Context app) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lstProcesses = am.getRunningAppProcesses();
        // A null or empty process list means the app is treated as not in the foreground.
        if (null == lstProcesses || lstProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : lstProcesses) {
            // 前台程序
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // Only the first foreground process in the list decides the result. A foreground
                // process with any other name, including one of this app's secondary processes
                // named like "package:suffix", returns false.
                return appProcess.processName.equals(app.getPackageName());
            }
        }
        return false;
    }

}
