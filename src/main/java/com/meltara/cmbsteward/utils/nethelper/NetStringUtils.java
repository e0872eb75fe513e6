package com.meltara.cmbsteward.utils.nethelper;

import android.text.TextUtils;

import com.meltara.cmbsteward.utils.LogUtils;
import com.meldenix.ccd.library.util.URLUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;

public class NetStringUtils {

    /** "k=v&k2=v2"; the values are sent as they are (callers encode them). */
    public static String handlerURLParams(HashMap<String, String> params) {
        return URLUtils.handlerURLParams(params);
    }

    /** The HTTP proxy the system is set to (http.proxyHost/http.proxyPort), or null for none. */
    public static Proxy getProxy() {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        int port = 80;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort"));
        } catch (NumberFormatException e) {
            LogUtils.defaultLog(e);
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }
}
