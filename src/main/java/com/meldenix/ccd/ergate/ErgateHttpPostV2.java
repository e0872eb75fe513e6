/*
 * Sends one form POST through CMBHttpUtils with 30-second connect, read and write timeouts, and
 * returns the response body only for HTTP 200. Any other status, any exception and a null url all
 * give null, and each outcome is logged.
 */
package com.meldenix.ccd.ergate;

import android.text.TextUtils;

import com.meldenix.ccd.library.network.CMBHttpUtils;
import com.meldenix.ccd.library.network.response.CMBResponse;

import java.net.HttpURLConnection;
import java.util.Map;

class ErgateHttpPostV2 implements IErgateHttpPost {

    /**
     * Tag
     */
    static final String TAG = "[HTTPClient]";

    @Override
    public String post(String url, Map<String, String> header, Map<String, String> params) {
        if (url == null)
            return null;
        String errorMsg = null;
        String content = null;
        try {
            // Headers and params go to the builder as given, the request runs through execute on
            // the library's default client, and its result code decides whether the body is read.
            CMBResponse response = CMBHttpUtils.postBuilder().setConnectTimeOutMillis(30000)
                    .setReadTimeOutMillis(30000).setWriteTimeOutMillis(30000).url(url).headers(header).addParams(params).buildRequest().buildCall(CMBHttpUtils.getDefaultClient()).execute();

            int respCode = response.getCode();
            if (respCode == HttpURLConnection.HTTP_OK) {
                ErgateLog.d(TAG + "Succeed in posting data!");
                content = response.getString();
                ErgateLog.d(TAG + "Response content: " + content);
            } else {
                ErgateLog.d(TAG + "Fail in posting data!Response code: " + respCode);
            }
        } catch (Exception e) {
            errorMsg = e.getMessage();
            ErgateLog.d(TAG + "Fail in posting data!Error message: " + errorMsg);
        } finally {
            if (!TextUtils.isEmpty(errorMsg))
                ErgateLog.d(TAG + errorMsg);
        }
        return content;
    }
}
