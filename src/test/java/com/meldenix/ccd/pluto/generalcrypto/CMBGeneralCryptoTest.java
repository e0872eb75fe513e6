/*
 * Checks CMBGeneralCrypto across its SM2, SM3 and SM4 operations using hex-string keys and fixed
 * inputs. It covers signing and encrypting round trips, symmetric ciphers in every CMBCryptoEnum
 * mode, digests of a string, a file and an HMAC against fixed expected values, and a full key
 * exchange between two generated key pairs. Failures are expected as CMBSMCryptException carrying
 * specific library error codes.
 */
package com.meldenix.ccd.pluto.generalcrypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.meldenix.ccd.pluto.generalcrypto.enums.CMBCryptoEnum;
import com.meldenix.ccd.pluto.generalcrypto.exception.CMBSMCryptException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class CMBGeneralCryptoTest {
    /**
     * Each constant is 32 hex characters, that is 16 bytes.
     */
    private static final String K = "0123456789abcdeffedcba9876543210";
    private static final String IV = "000102030405060708090a0b0c0d0e0f";
    private static final String TEXT = "{\"amount\":\"12.30\",\"note\":\"收款\"}";
    /**
     * The key exchange must be given the same two identities on both sides, or the sides would not
     * be expected to agree.
     */
    private static final byte[] IDA = "client".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IDB = "server".getBytes(StandardCharsets.US_ASCII);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sm2SignsVerifiesEncryptsAndDecryptsHexStrings() throws Exception {
        Map<String, String> keys = CMBGeneralCrypto.genAsymmetricKeyStr();
        String pub = keys.get("publickey");
        String priv = keys.get("privatekey");
        // verifySign returns 0 on success, and signatures from both sign and signRaw must verify
        // under the same public key.
        assertEquals(0, CMBGeneralCrypto.verifySign(TEXT, CMBGeneralCrypto.sign(TEXT, priv), pub));
        assertEquals(0, CMBGeneralCrypto.verifySign(TEXT, CMBGeneralCrypto.signRaw(TEXT, priv), pub));
        String cipher = CMBGeneralCrypto.asymmetricEncrypt(TEXT, pub);
        assertEquals(TEXT, CMBGeneralCrypto.asymmetricDecrypt(cipher, priv));
    }

    @Test
    public void sm4RoundTripsInEveryMode() throws Exception {
        // A 3-byte input produces 32 hex characters, one 16-byte block, so the output is padded to
        // the block size.
        assertEquals("4301693c448c7da7cff13f84690f7dea",
                CMBGeneralCrypto.symmetricEncrypt("abc", K, IV, CMBCryptoEnum.CMB_GCT_SM_CBC));
        String key = CMBGeneralCrypto.genSymmetricKeyStr();
        String iv = CMBGeneralCrypto.genIvStr();
        // A fresh key and IV are used for every mode, and the mode name is the assertion message
        // so a failure shows which mode broke.
        for (CMBCryptoEnum mode : CMBCryptoEnum.values()) {
            String cipher = CMBGeneralCrypto.symmetricEncrypt(TEXT, key, iv, mode);
            assertEquals(mode.name(), TEXT, CMBGeneralCrypto.symmetricDecrypt(cipher, key, iv, mode));
        }
    }

    @Test
    public void sm3DigestsTextFilesAndHmac() throws Exception {
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", CMBGeneralCrypto.genDigestStr("abc"));
        File file = folder.newFile();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        // A file holding the same three bytes must digest to the same value as the string.
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                CMBGeneralCrypto.genFileDigestStr(file.getPath()));
        // The loop builds a 64-byte key, bytes 0x00 through 0x3f, written as 128 hex characters.
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            key.append(String.format("%02x", i));
        }
        assertEquals("14ccadbee92a9be279c849b7359fafac65a9f04b156fa8723a72700e506927d5",
                CMBGeneralCrypto.genHmacStr("abc", key.toString()));
    }

    @Test
    public void keyExchangeAgrees() throws Exception {
        Map<String, byte[]> client = CMBGeneralCrypto.genAsymmetricKey();
        Map<String, byte[]> server = CMBGeneralCrypto.genAsymmetricKey();
        // The steps run in order: the client makes RA and rA, the server answers with RB, SB and
        // K, the client derives its K and SA, and the server confirms SA. Both calls ask for a
        // 16-byte key.
        Map<String, byte[]> a1 = CMBGeneralCrypto.genKeyExchangeRandom();
        Map<String, byte[]> b2 = CMBGeneralCrypto.calculateServerKey(a1.get("RA"), client.get("publickey"),
                server.get("publickey"), server.get("privatekey"), IDA, IDB, 16);
        Map<String, byte[]> a3 = CMBGeneralCrypto.calculateClientKey(a1.get("RA"), a1.get("rA"), b2.get("RB"),
                client.get("publickey"), client.get("privatekey"), server.get("publickey"), IDA, IDB, b2.get("SB"), 16);
        // Agreement means both sides derived identical key bytes.
        assertArrayEquals(b2.get("K"), a3.get("K"));
        assertEquals(0, CMBGeneralCrypto.confirmServerKey(a1.get("RA"), b2.get("RB"), client.get("publickey"),
                server.get("publickey"), b2.get("RV"), IDA, IDB, a3.get("SA")));
    }

    @Test
    public void errorsKeepTheLibraryCode() throws Exception {
        Map<String, String> keys = CMBGeneralCrypto.genAsymmetricKeyStr();
        String signature = CMBGeneralCrypto.signRaw(TEXT, keys.get("privatekey"));
        // Flips the first hex digit between '0' and '1', so the signature always changes by
        // exactly one character.
        String tampered = (signature.charAt(0) == '0' ? "1" : "0") + signature.substring(1);
        try {
            CMBGeneralCrypto.verifySign(TEXT, tampered, keys.get("publickey"));
            fail();
        } catch (CMBSMCryptException e) {
            // A bad signature throws instead of returning a nonzero value.
            assertEquals(10203, e.getErrorCode());
        }
        try {
            // Dropping two hex characters from the private key is expected to produce code 10418.
            CMBGeneralCrypto.sign(TEXT, keys.get("privatekey").substring(2));
            fail();
        } catch (CMBSMCryptException e) {
            assertEquals(10418, e.getErrorCode());
        }
        try {
            // The key here is 30 hex characters, 15 bytes, one byte short of 16.
            CMBGeneralCrypto.symmetricEncrypt(TEXT, K.substring(2), IV, CMBCryptoEnum.CMB_GCT_SM_ECB);
            fail();
        } catch (CMBSMCryptException e) {
            assertEquals(10410, e.getErrorCode());
        }
        try {
            // A public key that is not valid hex is expected to produce code -9005.
            CMBGeneralCrypto.asymmetricEncrypt(TEXT, "04zz");
            fail();
        } catch (CMBSMCryptException e) {
            assertEquals(-9005, e.getErrorCode());
        }
    }
}
