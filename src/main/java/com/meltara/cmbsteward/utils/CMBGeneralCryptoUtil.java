/*
 * Wraps CMBGeneralCrypto's asymmetric encrypt and decrypt calls so callers never see
 * CMBSMCryptException. On failure each wrapper prints the stack trace and returns a fallback: ""
 * for the String overloads, null for the byte-array ones. Callers detect failure only through that
 * fallback value.
 */
package com.meltara.cmbsteward.utils;

import com.meldenix.ccd.pluto.generalcrypto.CMBGeneralCrypto;
import com.meldenix.ccd.pluto.generalcrypto.exception.CMBSMCryptException;

public class CMBGeneralCryptoUtil {

    /**
     * CommonNetUtils uses this String form for risk data and passwords. A failure here becomes "",
     * which is then URL-encoded and sent as an empty value.
     */
    public static String sm2AsymmetricEncrypt(String string, String publicKey) {
        try {
            return CMBGeneralCrypto.asymmetricEncrypt(string, publicKey);
        } catch (CMBSMCryptException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null on failure, so callers must null-check before using the result.
     */
    public static byte[] sm2AsymmetricEncrypt(byte[] bytes, byte[] publicKey){
        try {
            return CMBGeneralCrypto.asymmetricEncrypt(bytes, publicKey);
        } catch (CMBSMCryptException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String sm2AsymmetricDecrypt(String string, String privateKey) {
        try {
            return CMBGeneralCrypto.asymmetricDecrypt(string, privateKey);
        } catch (CMBSMCryptException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static byte[] sm2AsymmetricDecrypt(byte[] bytes, byte[] privateKey) {
        try {
            return CMBGeneralCrypto.asymmetricDecrypt(bytes, privateKey);
        } catch (CMBSMCryptException e) {
            e.printStackTrace();
        }
        return null;
    }

}
