/*
 * Checks the SM2 api against the standard's example key pair, signature and ciphertext. It runs a
 * full four-step key exchange between two fresh key pairs and compares the result with Bouncy
 * Castle's SM2KeyExchange. It also expects set error codes for tampered or wrongly sized inputs.
 * The static assertCode helper is shared by the other api tests and the facade test.
 */
package com.meldenix.channel.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.meldenix.channel.SMCryptException;
import com.meldenix.channel.util.Hex;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.SM2KeyExchangePrivateParameters;
import org.bouncycastle.crypto.params.SM2KeyExchangePublicParameters;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Map;

public class SM2Test {
    // The SM2 example key pair, signature and ciphertext published with GB/T 32918 (sm2p256v1).
    private static final byte[] D = Hex.decode("3945208f7b2144b13f36e38ac6d39f95889393692860b51a42fb81ef4df7c5b8");
    /**
     * The public key is an uncompressed point: a 0x04 byte, then x and y of 32 bytes each, 65
     * bytes in all.
     */
    private static final byte[] P = Hex.decode("0409f9df311e5421a150dd7d161e4bc5c672179fad1833fc076bb08ff356f35020"
            + "ccea490ce26775a52dc6ea718cc1aa600aed05fbf35e084a6632f6072da9ad13");
    /**
     * R and S are the two 32-byte halves of the signature; the raw form is their 64-byte
     * concatenation.
     */
    private static final String R = "f5a03b0648d2c4630eeac513e1bb81a15944da3827d5b74143ac7eaceee720b3";
    private static final String S = "b1b6aa29df212fd8763182bc0d421ca1bb9038fd1f7f42d4840b69c485bbc1aa";
    private static final byte[] MSG = "message digest".getBytes(StandardCharsets.US_ASCII);
    /**
     * IDs of initiator A and responder B, fed into the key exchange on both sides.
     */
    private static final byte[] IDA = "ALICE123@YAHOO.COM".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IDB = "BILL456@YAHOO.COM".getBytes(StandardCharsets.US_ASCII);

    private final SM2 sm2 = SM2.getInstance();

    @Test
    public void verifiesThePublishedSignatureRawAndDer() throws Exception {
        assertEquals(0, sm2.CMBSM2VerifyWithSM3(P, MSG, Hex.decode(R + S)));
        // DER form: a SEQUENCE of length 0x46 = 70 holding two INTEGERs of 0x21 = 33 bytes. Each
        // INTEGER gets a leading 00 because R and S start with a byte whose high bit is set (f5,
        // b1), so the length is 2 + 33 + 2 + 33 = 70.
        assertEquals(0, sm2.CMBSM2VerifyWithSM3ASN1(P, MSG, Hex.decode("3046022100" + R + "022100" + S)));
    }

    @Test
    public void decryptsThePublishedC1C3C2Ciphertext() throws Exception {
        byte[] c1c3c2 = Hex.decode("04"
                + "04ebfc718e8d1798620432268e77feb6415e2ede0e073c0f4f640ecd2e149a73"
                + "e858f9d81e5430a57b36daab8f950a3c64e6ee6a63094d99283aff767e124df0"
                + "59983c18f809e262923c53aec295d30383b54e39d609d160afcb1908d0bd8766"
                + "21886ca989ca9c7d58087307ca93092d651efa");
        assertEquals("encryption standard", new String(sm2.CMBSM2Decrypt(D, c1c3c2), StandardCharsets.US_ASCII));
    }

    @Test
    public void keyExchangeAgreesOnBothSidesAndWithBouncyCastle() throws Exception {
        Map<String, byte[]> a = sm2.CMBSM2KeyGen();
        Map<String, byte[]> b = sm2.CMBSM2KeyGen();
        // A's first step returns the ephemeral point RA and its private scalar rA; A keeps rA for
        // its third step.
        Dictionary a1 = sm2.CMBSM2Exchange_a1();
        byte[] ra = (byte[]) a1.get("RA");
        byte[] rA = (byte[]) a1.get("rA");
        // B's step takes RA, both public keys, B's private key, both IDs and a key length of 16
        // bytes. It returns RB, the shared K, the confirmation SB, and RV, which B keeps for its
        // final step.
        Dictionary b2 = sm2.CMBSM2Exchange_b2(ra, a.get("publickey"), b.get("publickey"), b.get("privatekey"), IDA, IDB, 16);
        byte[] rb = (byte[]) b2.get("RB");
        // A checks SB, then derives K and its own confirmation SA.
        Dictionary a3 = sm2.CMBSM2Exchange_a3(ra, rA, rb, a.get("publickey"), a.get("privatekey"), b.get("publickey"),
                IDA, IDB, (byte[]) b2.get("SB"), 16);
        assertEquals(16, ((byte[]) a3.get("K")).length);
        assertArrayEquals((byte[]) b2.get("K"), (byte[]) a3.get("K"));
        // B's final step checks SA against the RV it kept; 0 means accepted.
        assertEquals(0, sm2.CMBSM2Exchange_b4(ra, rb, a.get("publickey"), b.get("publickey"), (byte[]) b2.get("RV"),
                IDA, IDB, (byte[]) a3.get("SA")));

        // Bouncy Castle's own initiator accepts B's SB and derives the same K and SA.
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(x9);
        org.bouncycastle.crypto.agreement.SM2KeyExchange bcA = new org.bouncycastle.crypto.agreement.SM2KeyExchange();
        // Initiator side (true), with A's static key and rA as the ephemeral key, both read as
        // unsigned big integers over sm2p256v1.
        bcA.init(new ParametersWithID(new SM2KeyExchangePrivateParameters(true,
                new ECPrivateKeyParameters(new BigInteger(1, a.get("privatekey")), domain),
                new ECPrivateKeyParameters(new BigInteger(1, rA), domain)), IDA));
        // 128 bits matches the 16-byte length above. B's public key decodes as is, but RB comes
        // without the 0x04 prefix and goes through prefixed first. kAndSa[0] is K and kAndSa[1] is
        // SA.
        byte[][] kAndSa = bcA.calculateKeyWithConfirmation(128, (byte[]) b2.get("SB"), new ParametersWithID(
                new SM2KeyExchangePublicParameters(
                        new ECPublicKeyParameters(x9.getCurve().decodePoint(b.get("publickey")), domain),
                        new ECPublicKeyParameters(x9.getCurve().decodePoint(prefixed(rb)), domain)), IDB));
        assertArrayEquals((byte[]) a3.get("K"), kAndSa[0]);
        assertArrayEquals((byte[]) a3.get("SA"), kAndSa[1]);
    }

    @Test
    public void rejectsTamperedValuesAndKeysOfTheWrongLength() throws Exception {
        byte[] signature = sm2.CMBSM2SignWithSM3(D, MSG);
        // Flipping one bit of the raw signature must make verification fail with 10203.
        signature[10] ^= 1;
        assertCode(10203, () -> sm2.CMBSM2VerifyWithSM3(P, MSG, signature));
        // A 31-byte private key gives 10418, and a 64-byte public key (the point cut short by its
        // last byte) gives 10417.
        assertCode(10418, () -> sm2.CMBSM2SignWithSM3(Arrays.copyOf(D, 31), MSG));
        assertCode(10417, () -> sm2.CMBSM2Encrypt(Arrays.copyOf(P, 64), MSG));

        byte[] cipher = sm2.CMBSM2Encrypt(P, MSG);
        cipher[cipher.length - 1] ^= 1;
        // Flipping the last ciphertext byte makes decryption fail with 10201.
        assertCode(10201, () -> sm2.CMBSM2Decrypt(D, cipher));

        Map<String, byte[]> b = sm2.CMBSM2KeyGen();
        Dictionary a1 = sm2.CMBSM2Exchange_a1();
        byte[] ra = (byte[]) a1.get("RA");
        // Here A is the published pair P and D, and B is a fresh pair.
        Dictionary b2 = sm2.CMBSM2Exchange_b2(ra, P, b.get("publickey"), b.get("privatekey"), IDA, IDB, 16);
        // Cloned so that flipping a bit does not change the SB array still held in b2.
        byte[] sb = ((byte[]) b2.get("SB")).clone();
        sb[0] ^= 1;
        // A rejects the altered SB with 10212; the same bytes, passed to B as SA, are rejected
        // with 10213.
        assertCode(10212, () -> sm2.CMBSM2Exchange_a3(ra, (byte[]) a1.get("rA"), (byte[]) b2.get("RB"), P, D,
                b.get("publickey"), IDA, IDB, sb, 16));
        assertCode(10213, () -> sm2.CMBSM2Exchange_b4(ra, (byte[]) b2.get("RB"), P, b.get("publickey"),
                (byte[]) b2.get("RV"), IDA, IDB, sb));
    }

    /**
     * Builds a 65-byte uncompressed point from a 64-byte x||y by putting 0x04 first. Bytes past 64
     * are ignored, and fewer than 64 makes arraycopy throw.
     */
    private static byte[] prefixed(byte[] xy) {
        byte[] point = new byte[65];
        point[0] = 4;
        System.arraycopy(xy, 0, point, 1, 64);
        return point;
    }

    public interface Call {
        void run() throws SMCryptException;
    }

    /**
     * Runs call and fails if it returns normally. An SMCryptException must carry the given code,
     * and its message is shown on a mismatch. Any other exception from call is not caught and ends
     * the test as an error.
     */
    public static void assertCode(int code, Call call) {
        try {
            call.run();
            fail("expected error " + code);
        } catch (SMCryptException e) {
            assertEquals(e.getErrorMsg(), code, e.getErrorCode());
        }
    }
}
