/*
 * Checks SM4 in ECB, CBC, CFB, OFB and CTR against fixed outputs and round-trips a 42-byte text
 * through every chained mode. It also expects set error codes for bad key, IV and data lengths,
 * and for bad padding after decrypting with a wrong key.
 */
package com.meldenix.channel.api;

import static com.meldenix.channel.api.SM2Test.assertCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.meldenix.channel.util.Hex;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class SM4Test {
    private static final byte[] K = Hex.decode("0123456789abcdeffedcba9876543210");
    private static final byte[] IV = Hex.decode("000102030405060708090a0b0c0d0e0f");
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    private final SM4 sm4 = SM4.getInstance();

    @Test
    public void ecbEncryptsThePublishedBlockThenItsPadding() throws Exception {
        byte[] cipher = sm4.CMBSM4EncryptWithECB(K, K);
        // A 16-byte input gives 32 bytes: the first block is K encrypted under K, and the second
        // is a full block holding only padding.
        assertEquals("681edf34d206965e86b3e94f536e4246" + "002a8a4efa863ccad024ac0300bb40d2", Hex.encode(cipher));
        assertArrayEquals(K, sm4.CMBSM4DecryptWithECB(K, cipher));
    }

    @Test
    public void chainedModesEncryptAndDecrypt() throws Exception {
        assertEquals("a9a268883a336315bac0c9c9ff350ab1e004a8baddb756f693cbc3f96c4baeae",
                Hex.encode(sm4.CMBSM4EncryptWithCBC(K, IV, K)));
        // "abc" is padded up to one 16-byte block, so each chained mode here returns 16 bytes.
        assertEquals("4301693c448c7da7cff13f84690f7dea", Hex.encode(sm4.CMBSM4EncryptWithCBC(K, IV, ABC)));
        assertEquals("67faff6c30ab65a02780fa8feca5f467", Hex.encode(sm4.CMBSM4EncryptWithCFB(K, IV, ABC)));
        // With one block, CFB and OFB both XOR the padded data with the encryption of the IV, so
        // their outputs match.
        assertEquals("67faff6c30ab65a02780fa8feca5f467", Hex.encode(sm4.CMBSM4EncryptWithOFB(K, IV, ABC)));
        // The two-argument CTR overload takes no IV from the caller.
        assertEquals("4715976604cc2fc19a583e1d56d9af27", Hex.encode(sm4.CMBSM4EncryptWithCTR(K, ABC)));

        // 42 bytes: two full blocks and a partial third, so padding and chaining across blocks are
        // both exercised.
        byte[] data = "a text that takes more than two SM4 blocks".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(data, sm4.CMBSM4DecryptWithCBC(K, IV, sm4.CMBSM4EncryptWithCBC(K, IV, data)));
        assertArrayEquals(data, sm4.CMBSM4DecryptWithCFB(K, IV, sm4.CMBSM4EncryptWithCFB(K, IV, data)));
        assertArrayEquals(data, sm4.CMBSM4DecryptWithOFB(K, IV, sm4.CMBSM4EncryptWithOFB(K, IV, data)));
        assertArrayEquals(data, sm4.CMBSM4DecryptWithCTR(K, sm4.CMBSM4EncryptWithCTR(K, data)));
        assertArrayEquals(data, sm4.CMBSM4DecryptWithCTR(K, IV, sm4.CMBSM4EncryptWithCTR(K, IV, data)));
    }

    @Test
    public void rejectsBadKeysIvsLengthsAndPadding() throws Exception {
        // A 15-byte key gives 10410, and an 8-byte IV gives 10411.
        assertCode(10410, () -> sm4.CMBSM4EncryptWithECB(new byte[15], ABC));
        assertCode(10411, () -> sm4.CMBSM4EncryptWithCBC(K, new byte[8], ABC));
        // A 15-byte CBC ciphertext, which is not made of whole blocks, gives 10409, and empty
        // input to OFB gives 10408.
        assertCode(10409, () -> sm4.CMBSM4DecryptWithCBC(K, IV, new byte[15]));
        assertCode(10408, () -> sm4.CMBSM4EncryptWithOFB(K, IV, new byte[0]));
        // A wrong key leaves garbage where the PKCS#7 padding should be.
        byte[] cipher = sm4.CMBSM4EncryptWithECB(K, ABC);
        assertCode(10205, () -> sm4.CMBSM4DecryptWithECB(IV, cipher));
    }
}
