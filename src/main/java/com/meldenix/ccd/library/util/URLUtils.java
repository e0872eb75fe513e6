/*
 * Converts between a parameter map and a URL query string, and appends such a query to a base
 * address. handlerURLParams joins the entries as key=value pairs separated by '&'. handleUrlParams
 * splits the text after the first '?' back into a map and URL-decodes each value. getHost and
 * getHostWithParams choose the separator placed between the address and the joined query. Keys and
 * values are not encoded when joining.
 */
package com.meldenix.ccd.library.util;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class URLUtils {
    /**
     * The pairs come out in HashMap iteration order, so their order is not fixed. A null or empty
     * value gives "key=", e.g. {a=1, b=null} gives "a=1&b=" or "b=&a=1".
     */
    public static String handlerURLParams(HashMap<String, String> hashMap) {
        if (hashMap == null || hashMap.size() == 0) {
            return "";
        }
        StringBuilder tempBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            tempBuilder.append(entry.getKey() + "=" + value + "&");
        }
        // Removes the '&' appended after the last pair. The map is non-empty here, so the builder
        // always has content.
        if (tempBuilder.length() > 0) {
            tempBuilder.deleteCharAt(tempBuilder.length() - 1);
        }

        return tempBuilder.toString();
    }

    public static HashMap<String, String> handleUrlParams(String string) {
        HashMap<String, String> mParamMap = new HashMap<>();
        // A '?' that is the last character yields an empty map. Only the first '?' counts, and a
        // value keeps everything after its first '=', e.g. "x?a=1&b=c=d" gives a=1 and b=c=d.
        if (string.contains("?") && string.indexOf("?") != string.length() - 1) {
            String mSubUrlParams = string.substring(string.indexOf("?") + 1);
            if (mSubUrlParams.contains("&")) {
                String[] mParams = mSubUrlParams.split("&");
                for (int i = 0; i < mParams.length; i++) {
                    String mParam = mParams[i];
                    if (mParam.contains("=")) {
                        try {
                            String mKey = mParam.substring(0, mParam.indexOf("="));
                            String mValue = mParam.substring(mParam.indexOf("=") + 1, mParam.length());
                            // A value that fails to decode, such as a malformed percent escape,
                            // drops only that pair because the exception is swallowed. Keys are
                            // never decoded, and with a duplicate key the last one wins.
                            mParamMap.put(mKey, URLDecoder.decode(mValue, "UTF-8"));
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (mSubUrlParams.contains("=")) {
                try {
                    String mKey = mSubUrlParams.substring(0, mSubUrlParams.indexOf("="));
                    String mValue = mSubUrlParams.substring(mSubUrlParams.indexOf("=") + 1, mSubUrlParams.length());
                    mParamMap.put(mKey, URLDecoder.decode(mValue, "UTF-8"));
                } catch (Exception e) {

                }
            }
        }
        return mParamMap;
    }

    /**
     * get Target host
     *
     * @param host   host
     * @param params params
     * @return target host
     */
    public static String getHost(String host, HashMap<String, String> params) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }

        if (host.contains("?")) {
            String query = handlerURLParams(params);
            // For example, "h?a=1" with {b=2} gives "h?a=1&b=2", "h?" gives "h?b=2", and an empty
            // params map leaves the host unchanged.
            return host.endsWith("?") || host.endsWith("&") || query.isEmpty() ? host + query : host + "&" + query;
        }

        // Without a '?', one is always appended, so empty params give "h?".
        return host + "?" + handlerURLParams(params);
    }

    public static String getHostWithParams(String host, HashMap<String, String> params) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }

        if (host.contains("?")) {
            // Unlike getHost, a host ending in '&' or an empty query still gets an extra '&', e.g.
            // "h?a=1" with no params gives "h?a=1&".
            return host.endsWith("?") ? host + handlerURLParams(params) : host + "&" + handlerURLParams(params);
        }

        return host + "?" + handlerURLParams(params);
    }
}
