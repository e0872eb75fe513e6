/*
 * Helpers for building request parameters: an SM2-encrypted, URL-encoded risk payload, a
 * URL-encoded session token and UTF-8 URL encoding of arbitrary strings. Each helper catches its
 * exceptions and falls back to an empty string, or leaves the parameter object unchanged, instead
 * of throwing.
 */
package com.meltara.cmbsteward.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.StewardConstants;
import com.meltara.cmbsteward.utils.CMBGeneralCryptoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StewardBaseModelImpl {

    /**
     * 设置风控参数
     */
    protected void setRiskParams(JSONObject param) {

        // 风控风险参数
        try {
            // The payload is an empty JSON object; it is encrypted with the configured public key
            // and then URL-encoded as UTF-8 before being stored under the risk key.
            String riskStr = "{}";
            param.put("risk", URLEncoder.encode(CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(riskStr, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取风控参数
     */
    protected String getRiskParams() {
        // 风控风险参数
        try {
            // Same encryption as setRiskParams, but the result is returned rather than stored; a
            // failure yields the empty string below.
            String riskStr = "{}";
            return URLEncoder.encode(CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(riskStr, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return 获取token
     */
    protected String getToken() {
        try {
            // Reads the shared static sessionId; a null sessionId makes URLEncoder throw, and the
            // catch turns that into an empty string.
            return URLEncoder.encode(StewardConstants.sessionId, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    protected String getEncodeString(String content) {
        // Null or empty content skips encoding and yields an empty string, the same result as an
        // encoding failure.
        if (!TextUtils.isEmpty(content)) {
            try {
                return URLEncoder.encode(content, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
