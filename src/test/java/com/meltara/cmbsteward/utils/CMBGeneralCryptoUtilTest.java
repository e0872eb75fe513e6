/*
 * Checks that CMBGeneralCryptoUtil's SM2 helpers round-trip with freshly generated key pairs, in
 * both hex-string and byte-array form, and that a bad key or bad cipher text comes back as an
 * empty string or null.
 */
package com.meltara.cmbsteward.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meldenix.ccd.pluto.generalcrypto.CMBGeneralCrypto;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CMBGeneralCryptoUtilTest {

    @Test
    public void encryptsForTheServerKeyAndDecryptsBack() throws Exception {
        Map<String, String> keys = CMBGeneralCrypto.genAsymmetricKeyStr();
        String cipher = CMBGeneralCryptoUtil.sm2AsymmetricEncrypt("{}", keys.get("publickey"));
        // For the two-byte input "{}", the hex cipher text must start with "04" and be 2 × 99 =
        // 198 characters long.
        assertTrue(cipher, cipher.startsWith("04") && cipher.length() == 2 * (97 + 2));
        assertEquals("{}", CMBGeneralCryptoUtil.sm2AsymmetricDecrypt(cipher, keys.get("privatekey")));

        Map<String, byte[]> raw = CMBGeneralCrypto.genAsymmetricKey();
        byte[] data = "password".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, CMBGeneralCryptoUtil.sm2AsymmetricDecrypt(
                CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(data, raw.get("publickey")), raw.get("privatekey")));
    }

    @Test
    public void failuresGiveEmptyOrNull() {
        assertEquals("", CMBGeneralCryptoUtil.sm2AsymmetricEncrypt("{}", "04"));
        assertEquals("", CMBGeneralCryptoUtil.sm2AsymmetricDecrypt("04", "00"));
        // The String overloads report a failure as "", while the byte[] overload reports it as
        // null.
        assertNull(CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(new byte[]{1}, new byte[65]));
    }
}
