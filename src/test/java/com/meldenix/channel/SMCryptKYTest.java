/*
 * Exercises SMCryptKY through the ISMCrypt interface, whose methods take the data first and the
 * keys after, unlike the key-first api classes. It round-trips the SM2, SM4 and MAC calls. It also
 * checks one SM4 CBC value that SM4Test gets with the arguments reordered.
 */
package com.meldenix.channel;

import static com.meldenix.channel.api.SM2Test.assertCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.meldenix.channel.util.Hex;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class SMCryptKYTest {
    private static final byte[] K = Hex.decode("0123456789abcdeffedcba9876543210");
    private static final byte[] IV = Hex.decode("000102030405060708090a0b0c0d0e0f");
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    private final ISMCrypt crypt = new SMCryptKY();

    @Test
    public void facadeTakesDataThenKeys() throws Exception {
        // Key pairs come back as a map under "privatekey" and "publickey".
        Map<String, byte[]> keys = crypt.CMBSM2KeyGen();
        byte[] signature = crypt.CMBSM2SignWithSM3(ABC, keys.get("privatekey"));
        assertEquals(0, crypt.CMBSM2VerifyWithSM3(ABC, signature, keys.get("publickey")));
        byte[] der = crypt.CMBSM2SignWithSM3ASN1(ABC, keys.get("privatekey"));
        assertEquals(0, crypt.CMBSM2VerifyWithSM3ASN1(ABC, der, keys.get("publickey")));
        assertArrayEquals(ABC, crypt.CMBSM2Decrypt(crypt.CMBSM2Encrypt(ABC, keys.get("publickey")), keys.get("privatekey")));

        // Same key, IV and input as SM4Test's CBC check, passed here as (data, key, iv), giving
        // the same ciphertext.
        assertEquals("4301693c448c7da7cff13f84690f7dea", Hex.encode(crypt.CMBSM4EncryptWithCBC(ABC, K, IV)));
        assertArrayEquals(ABC, crypt.CMBSM4DecryptWithECB(crypt.CMBSM4EncryptWithECB(ABC, K), K));
        assertArrayEquals(ABC, crypt.CMBSM4DecryptWithCTR(crypt.CMBSM4EncryptWithCTR(ABC, K), K));
        assertEquals(0, crypt.CMBSM4VerMac_2(ABC, K, crypt.CMBSM4GenMac_2(ABC, K)));
        assertEquals(0, crypt.CMBSM4VerPosMac_4(ABC, K, crypt.CMBSM4GenPosMac_4(ABC, K)));
        // Takes the data, then a 64-byte key, and returns a 32-byte SM3 HMAC.
        assertEquals(32, crypt.CMBSM3HMAC(ABC, new byte[64]).length);
        // A signature over ABC, checked against the data K, must fail with code 10203, the code a
        // tampered signature gets in SM2Test.
        assertCode(10203, () -> crypt.CMBSM2VerifyWithSM3(K, signature, keys.get("publickey")));
    }
}
