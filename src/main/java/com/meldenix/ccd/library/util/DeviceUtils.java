/*
 * Static helpers read storage state, network type, telephony identifiers, Wi-Fi details, cell
 * location and build properties from the Android system services reachable through a Context. Most
 * telephony, Wi-Fi and cell getters first call one of two private permission checks, both routed
 * through PermissionCheckUtils, and return an empty string, null or -1 when the permission is
 * missing. checkNetWorkStatus reuses checkNetWorkAvailable before inspecting the active network
 * type. getLocalIpAddress and getMacAddress turn to java.net interface enumeration when the
 * platform managers give nothing usable. The class holds no mutable state; its only fields are the
 * int codes returned by checkNetWorkStatus.
 */
package com.meldenix.ccd.library.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

// Android 6.0权限机制
// 某些sdk获取手机状态的接口必须保证应用有Manifest.permission.READ_PHONE_STATE权限

public class DeviceUtils {
    /**
     * 判断SD卡是否准备好
     */
    public static boolean hasSD(){
        // Only MEDIA_MOUNTED counts as ready, so a read-only mount or any other state gives false.
        String status = Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }
    }

    public static boolean checkNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network, meaning no network at all, gives false; an available network is
        // not necessarily connected.
        return info != null && info.isAvailable();
    }

    /**
     * Returns 4 for Wi-Fi, or 3, 1 or 2 for a mobile network whose SIM operator code is in one of
     * three fixed lists; every other case, including an unlisted operator or another network type,
     * yields -1.
     */
    public static int checkNetWorkStatus(Context context) {
        // The availability check comes first, but the null checks below still guard a network that
        // drops between the two lookups.
        if(!checkNetWorkAvailable(context)) {
            return -1;
        }

        ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            return -1;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info == null)
        {
            return -1;
        }

        if (info.getType() == ConnectivityManager.TYPE_MOBILE){
            TelephonyManager telManager = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            if(telManager == null) {
                return -1;
            }
            String simOperator = telManager.getSimOperator();

            // Codes are compared exactly; e.g. "46001" matches the second list and returns 1,
            // while an empty or unlisted code falls through to -1.
            if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007") || simOperator.equals("46008")) {
                return CHINA_MOBILE;
            } else if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) {
                return CHINA_UNICOM;
            } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
                return CHINA_TELECOM;
            }
        }
        else if(info.getType() == ConnectivityManager.TYPE_WIFI){
            return WIFI;
        }

        return -1;
    }


    /**获取IMEI号
     */
    public static String getIMEI(Context context) {
        // Without READ_PHONE_STATE the result is an empty string, whereas a missing service or an
        // exception from the lookup gives null, so callers must handle both empty and null.
        if (!checkPhoneStatePermission(context)){
            return "";
        }

        TelephonyManager telManager = null;
        // Any exception from the lookup is swallowed and reaches the null return below.
        try {
            telManager = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            if(telManager != null) {
                return telManager.getDeviceId();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /*
     * 获取IMSI
     */
    public static String getIMSI(Context context) {
        // Same pattern as getIMEI: empty string without permission, null on a missing service or
        // any exception.
        if (!checkPhoneStatePermission(context)){
            return "";
        }

        TelephonyManager telManager = null;
        try {
            telManager = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            if(telManager != null) {
                return telManager.getSubscriberId();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取MNC，移动网络码
     */
    public static String getMNC(Context context){
        if (!checkPhoneStatePermission(context)){
            return "";
        }

        TelephonyManager telManager = null;
        try {
            telManager = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (telManager != null) {
                // Returns the whole SIM operator code string, the same value checkNetWorkStatus
                // classifies, not a separate network-code part.
                return telManager.getSimOperator();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取ICCID，SIM卡标识
     */
    public static String getICCID(Context context){
        if (!checkPhoneStatePermission(context)){
            return "";
        }

        TelephonyManager telManager = null;
        try {
            telManager = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (telManager != null) {
                // Empty string without permission, null when the service is missing or the call
                // throws.
                return telManager.getSimSerialNumber();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取MSISDN，手机号码
     */
    public static String getMSISDN(Context context){
        if (!checkPhoneStatePermission(context)){
            return "";
        }

        TelephonyManager telManager = null;
        try {
            telManager = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (telManager != null) {
                // Empty string without permission, null when the service is missing or the call
                // throws.
                return telManager.getLine1Number();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取SSID
     */
    public static String getSSID(Context context){
        //WiFi SSID和BSSID需要ACCESS_COARSE_LOCATION或ACCESS_FINE_LOCATION权限
        if (!checkLocationPermission(context)){
            // Unlike the telephony getters, a missing location permission gives null here, not an
            // empty string.
            return null;
        }

        WifiManager wifi_manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi_manager != null) {
            WifiInfo wifi_info = wifi_manager.getConnectionInfo();
            if (wifi_info != null) {
                String retStr = wifi_info.getSSID();
                if (retStr != null){
                    // Quotes are stripped only when present at both ends; e.g. "\"home\"" becomes
                    // home, while an unquoted name is returned unchanged.
                    if (retStr.startsWith("\"") && retStr.endsWith("\"")) {
                        retStr = retStr.substring(1, retStr.length() - 1);
                    }
                    return retStr;
                }
            }
        }

        return null;
    }

    /**
     * 获取BSSID
     */
    public static String getBSSID(Context context){
        //WiFi SSID和BSSID需要ACCESS_COARSE_LOCATION或ACCESS_FINE_LOCATION权限
        if (!checkLocationPermission(context)){
            return null;
        }

        WifiManager wifi_manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi_manager != null) {
            WifiInfo wifi_info = wifi_manager.getConnectionInfo();
            if (wifi_info != null) {
                // Returned as reported, with no quote handling; null when the manager or
                // connection info is absent.
                return wifi_info.getBSSID();
            }
        }
        return null;
    }

    /**获取WiFi mac地址
     */
    public static String getWifiMacAddress(Context context){
        //需要ACCESS_COARSE_LOCATION或ACCESS_FINE_LOCATION权限
        if (!checkLocationPermission(context)){
            return null;
        }

        WifiManager wifi_manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi_manager != null) {
            WifiInfo wifi_info = wifi_manager.getConnectionInfo();
            if (wifi_info != null) {
                // No fallback here; getMacAddress adds the interface-based fallback on top of this
                // same lookup.
                return wifi_info.getMacAddress();
            }
        }

        return null;
    }

    /**
     * 获取本地IP
     */
    public static String getLocalIpAddress(Context context){
        // Only a connected active network proceeds; any other network type besides mobile and
        // Wi-Fi ends at the final null.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
        if( activeNetworkInfo == null || !activeNetworkInfo.isConnected() ){
            return null;
        }

        // The mobile branch needs no permission check, since the address comes from scanning all
        // network interfaces.
        if( activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE  )
        {
            try{
                // 移动网络：取第一个非回环的IPv4地址
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();){
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();){
                        InetAddress inetAddress = enumIpAddr.nextElement();

                        // The first non-loopback IPv4 address in enumeration order wins, whichever
                        // interface it belongs to, and IPv6 addresses are skipped; if none is
                        // found or enumeration throws SocketException, control falls through to
                        // the final null.
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address){
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
            catch (SocketException eS){
            }
        }
        else if( activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI )
        {
            //需要ACCESS_COARSE_LOCATION或ACCESS_FINE_LOCATION权限
            if (!checkLocationPermission(context)){
                return null;
            }

            WifiManager wifi_manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi_manager != null) {
                android.net.wifi.WifiInfo wifi_info = wifi_manager.getConnectionInfo();
                if (wifi_info != null) {
                    // The Wi-Fi address arrives as a packed int and is turned into dotted text by
                    // intIP2StringIP.
                    return intIP2StringIP(wifi_info.getIpAddress());
                }
            }
        }

        return null;
    }

    /**获取LAC 地区区域码
     */
    public static int getLAC(Context context){
        //使用ACCESS_COARSE_LOCATION或ACCESS_FINE_LOCATION权限
        if (!checkLocationPermission(context)){
            return -1;
        }

        // A null cell location makes the method call throw, and a location whose class does not
        // match the phone type makes the cast throw; both are caught and leave -1.
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int lac = -1;
        CellLocation cellLocation = null;
        try {
            cellLocation = iPhoneManager.getCellLocation();
            // CDMA has no LAC, so the network id stands in for it; every non-CDMA phone type is
            // treated as GSM.
            if (iPhoneManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA){
                // CDMA中LAC用CDMACellID中的network代替
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                lac = cdmaCellLocation.getNetworkId();
            }
            else{
                GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
                lac = gsmCellLocation.getLac();
            }
        } catch (Exception e) {

        }
        return lac;
    }

    /**获取CID 小区号
     */
    public static int getCID(Context context){
        if (!checkLocationPermission(context)){
            return -1;
        }

        // Mirrors getLAC: the base station id stands in for the cell id on CDMA, and any failure
        // leaves -1.
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int cid = -1;
        CellLocation cellLocation = null;
        try {
            cellLocation = iPhoneManager.getCellLocation();
            if (iPhoneManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA){
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                cid = cdmaCellLocation.getBaseStationId();
            }
            else{
                GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
                cid = gsmCellLocation.getCid();
            }
        } catch (Exception e) {

        }
        return cid;
    }

    /**IP转换
     */
    public static String intIP2StringIP(int ipInt) {
        // The lowest byte becomes the first octet; e.g. 0x0100A8C0 yields 192.168.0.1. Masking
        // each shifted value with 0xFF drops the sign-extended bits of the arithmetic right shift,
        // so negative ints still give octets in 0..255.
        return (ipInt & 0xFF) + "." +
                ((ipInt >> 8) & 0xFF) + "." +
                ((ipInt >> 16) & 0xFF) + "." +
                (ipInt >> 24 & 0xFF);
    }

    /** 获取AndroidID
     */
    public static String getAndroidId(Context context){
        // No permission check is made; the result is whatever the settings lookup returns, which
        // may be null.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**获取Wifi或网卡(eth1/wlan0)的mac地址
     */
    public static String getMacAddress(Context context){
        //需要ACCESS_COARSE_LOCATION或ACCESS_FINE_LOCATION权限
        if (!checkLocationPermission(context)){
            return null;
        }

        String mac = null;

        WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null){
                mac = wi.getMacAddress();
            }
        }

        // The connection-info MAC is replaced only when it is null or equals this fixed value,
        // which the fallback below also returns whenever it finds nothing.
        if(mac==null || "02:00:00:00:00:00".equalsIgnoreCase(mac)){

            try {
                // eth1 is tried before wlan0; if neither interface exists, the fixed value is
                // returned at once.
                NetworkInterface iface = NetworkInterface.getByName("eth1");
                if (iface == null){
                    iface = NetworkInterface.getByName("wlan0");
                }
                if (iface == null){
                    return "02:00:00:00:00:00";
                }

                byte[] addr = iface.getHardwareAddress();

                if (addr == null) {
                    return "02:00:00:00:00:00";
                }
                StringBuffer buf = new StringBuffer();
                for (byte b : addr) {
                    // Each byte prints as two upper-case hex digits plus a colon, e.g. bytes 0x0a,
                    // 0x1b give "0A:1B:"; the trailing colon is removed below, and an empty
                    // address yields an empty string.
                    buf.append(String.format("%02X:", b));
                }

                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                mac = buf.toString();
            } catch (SocketException e) {
                // A lookup failure ends with the same fixed value as a missing interface.
                mac = "02:00:00:00:00:00";
            }
        }

        return mac;
    }

    /**
     * 获取序列号
     */
    public static String getSerial() {
        // These Build getters read static constants fixed for the device build, so they need no
        // Context or permission.
        return Build.SERIAL;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取主板信息
     */
    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * 获取Brand
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取CPU ABI
     */
    public static String getCPUABI() {
        return Build.CPU_ABI;
    }

    /**
     * 获取设备型号
     */
    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * 获取Rom镜像版本号
     */
    public static String getDisplay() {
        return Build.DISPLAY;
    }

    /**
     * 获取Rom镜像的指纹
     */
    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * 获取编译主机名
     */
    public static String getHost() {
        return Build.HOST;
    }

    /**
     * 获取Build ID
     */
    public static String getID() {
        return Build.ID;
    }

    /**
     * 获取生产厂商名
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取产品名
     */
    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * 获取描述Build的标签
     */
    public static String getTags() {
        return Build.TAGS;
    }

    /**
     * 获取Build的时间
     */
    public static String getBuildTime() {
        // Build.TIME is a millisecond timestamp, returned as its decimal string.
        return Long.toString(Build.TIME);
    }

    /**
     * 获取Build的类型
     */
    public static String getBuildType() {
        return Build.TYPE;
    }

    /**
     * 获取用户
     */
    public static String getUser() {
        return Build.USER;
    }

    /**
     * 判断READ_PHONE_STATE权限状态
     */
    private static boolean checkPhoneStatePermission(Context ctx)
    {
        boolean bRet = false;
        try {
            // Any exception from the permission lookup leaves false, so a failed check behaves
            // like a denied permission.
            bRet = (PermissionCheckUtils.checkPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
        }

        return bRet;
    }

    /**
     * 判断ACCESS_COARSE_LOCATION ACCESS_FINE_LOCATION权限状态
     */
    private static boolean checkLocationPermission(Context ctx)
    {
        boolean bRet = false;
        try {
            boolean coarseGranted = (PermissionCheckUtils.checkPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            boolean fineGranted = (PermissionCheckUtils.checkPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            // Either location permission is enough; an exception from either lookup leaves false.
            bRet = coarseGranted || fineGranted;
        } catch (Exception e) {
        }

        return bRet;
    }


    /**
     * Return codes of checkNetWorkStatus; -1, used for every unmatched case, is not among them.
     */
    private static final int CHINA_MOBILE = 3;   // 中国移动
    private static final int CHINA_TELECOM = 2;  // 中国电信
    private static final int CHINA_UNICOM  = 1;  // 中国联通
    private static final int WIFI          = 4;  // WIFI类型



}
