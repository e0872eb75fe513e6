/*
 * Reads Android system properties and package data to identify the handset's ROM family and
 * version, and the version of the installed Huawei service package. getProperty runs the getprop
 * shell command and backs getRomName and getRomVersion, while getEmuiApiLevel reads a property by
 * reflection instead. getPushProviderExtend wraps the Huawei version in a JSON string for
 * provider-specific extras. All methods are static and stateless, and failures become empty, null
 * or zero results rather than exceptions.
 */
package com.meldenix.ccd.pluto.cmbpush.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RomPropertiesUtils {

    /** 小米miui后续版本 */
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";

    /** vivo */
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    /** 华为 */
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";

    /** oppo */
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";


    /** smartisan (锤子)*/
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";


    /**
     * 获取厂商 ROM 版本
     *
     * @return ROM 版本，未知厂商返回空串
     */
    public static String getRomVersion(String deviceFactory) {
        String romVersion = "";
        if ("Xiaomi".equalsIgnoreCase(deviceFactory)) {
            romVersion =  getProperty("ro.build.version.incremental");
        } else if ("HUAWEI".equalsIgnoreCase(deviceFactory)) {
            romVersion =  getProperty("ro.build.version.emui");
        } else if ("VIVO".equalsIgnoreCase(deviceFactory)) {
            romVersion =  getProperty("ro.vivo.os.version");
        }else if ("OPPO".equalsIgnoreCase(deviceFactory)) {
            romVersion =  getProperty("ro.build.version.opporom");
        }
        return romVersion;
    }

    /**
     * Probes vendor properties in a fixed order and returns the first with a non-empty value, so a
     * device exposing both the EMUI and MIUI keys reports "HUAWEI"; returns "" when none is set.
     */
    public static String getRomName() {
        if (!TextUtils.isEmpty(getProperty(KEY_VERSION_EMUI))) {
            return "HUAWEI";
        }
        if (!TextUtils.isEmpty(getProperty(KEY_VERSION_MIUI))) {
            return "Xiaomi";
        }
        if (!TextUtils.isEmpty(getProperty(KEY_VERSION_VIVO))) {
            return "VIVO";
        }
        if (!TextUtils.isEmpty(getProperty(KEY_VERSION_OPPO))) {
            return "OPPO";
        }
        return "";
    }

    /**
     * 读取系统属性
     *
     * @param key 属性名
     */
    public static String getProperty(String key) {
        String line = null;
        BufferedReader reader = null;
        Process process = null;
        try {
            // Only the first line the child process prints is returned; any exception leaves the
            // result null.
            process = Runtime.getRuntime().exec("getprop "+key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = reader.readLine();
        } catch (Exception e) {
        } finally {
            // Reader and process are released even after a failure, so repeated calls do not leave
            // getprop processes running.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
            if (process != null) {
                process.destroy();
            }
        }
        return line;
    }

    /**
     * 正则获取版本code
     *
     * @param version  原始文本
     */
    private static String getVersionCode(String version) {
        if(!TextUtils.isEmpty(version)) {
            // Takes the first run of digits plus any following groups of one character and more
            // digits, e.g. "EmotionUI_10.0.0" gives "10.0.0"; empty input or no digits gives "".
            Pattern pattern = Pattern.compile("\\d+(.\\d+)*");
            Matcher matcher = pattern.matcher(version);
            if (matcher.find()) {
                return matcher.group(0);
            }
        }
        return "";
    }


    /**
     * 获取 Emui 版本号
     *
     * @return EmuiVersion
     */
    public static int getEmuiApiLevel() {
        int result = 0;
        try {
            // SystemProperties.get(String) is a static hidden method, so it is reached by
            // reflection and the receiver passed to invoke is ignored; a missing class, a
            // non-numeric value or any other failure yields 0.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            String version = (String) method.invoke(clz, "ro.build.hw_emui_api_level");
            result = Integer.parseInt(version);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 获取华为推送服务版本号
     * @return 华为推送服务版本号
     */
    public static int getHMSVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            // When the "com.huawei.hwid" package is not installed, the code stays 0.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * 获取华为推送服务版本号
     * @return 华为推送服务版本号
     */
    public static String getHMSVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "0.0.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }


    private static String getHuaweiExtend(Context context){
        JSONObject extend = new JSONObject();
        try {
            extend.put("hmsVersion", getHMSVersion(context));
            return extend.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static HashMap<String,String> getPushProviderExtend(Context context,String pushProvider){
        // Returns a fresh map holding "pushProviderExtend" only for HUAWEI, matched ignoring case;
        // other providers get an empty map, not null.
        HashMap<String,String> pushProviderExtendMap = new HashMap<>();
        if ("HUAWEI".equalsIgnoreCase(pushProvider)){
            pushProviderExtendMap.put("pushProviderExtend", getHuaweiExtend(context));
        }
        return pushProviderExtendMap;
    }

    public static String getCurrentApiLevel(){
        // SDK_INT as a decimal string, e.g. 29 becomes "29".
        int currentApiVersion = Build.VERSION.SDK_INT;
        return String.valueOf(currentApiVersion);
    }
}
