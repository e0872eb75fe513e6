/*
 * Pins the output of the four MAC and four POS MAC variants for a one-block input (the key itself)
 * and for the three-byte "abc". It then checks that each verifier accepts its own generator's
 * output and rejects another variant's MAC or a short one. The fixed hex values catch any change
 * in padding or chaining.
 */
package com.meldenix.channel.api;

import static com.meldenix.channel.api.SM2Test.assertCode;
import static org.junit.Assert.assertEquals;

import com.meldenix.channel.util.Hex;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class MacWithSM4Test {
    private static final byte[] K = Hex.decode("0123456789abcdeffedcba9876543210");
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    private final MacWithSM4 mac = MacWithSM4.getInstance();
    private final PosmacWithSM4 posmac = PosmacWithSM4.getInstance();

    @Test
    public void macsFollowTheirPaddingAndVerify() throws Exception {
        // MAC_1/2 add no padding to whole blocks (one block gives the SM4 test vector); MAC_3/4 always pad.
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.encode(mac.CMBSM4GenMac_1(K, K)));
        // 681edf34… is also the first block of SM4 ECB of K under K in SM4Test, so for one whole
        // block MAC_1 and MAC_2 equal that single encryption.
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.encode(mac.CMBSM4GenMac_2(K, K)));
        assertEquals("f324184f3c8892b72bdc9d7c612919de", Hex.encode(mac.CMBSM4GenMac_3(K, K)));
        assertEquals("780d0374af7c0b35625605638319cf2c", Hex.encode(mac.CMBSM4GenMac_4(K, K)));
        // For "abc", MAC_1 and MAC_2 differ, so they treat a partial block differently.
        assertEquals("9054fccff72871fdad5202c821dbea05", Hex.encode(mac.CMBSM4GenMac_1(K, ABC)));
        assertEquals("d0249fa9996014e6f3c50f9613b6eb5e", Hex.encode(mac.CMBSM4GenMac_2(K, ABC)));

        assertEquals(0, mac.CMBSM4VerMac_1(K, ABC, mac.CMBSM4GenMac_1(K, ABC)));
        assertEquals(0, mac.CMBSM4VerMac_2(K, ABC, mac.CMBSM4GenMac_2(K, ABC)));
        assertEquals(0, mac.CMBSM4VerMac_3(K, ABC, mac.CMBSM4GenMac_3(K, ABC)));
        assertEquals(0, mac.CMBSM4VerMac_4(K, ABC, mac.CMBSM4GenMac_4(K, ABC)));
        // A MAC_2 value fed to the MAC_1 verifier fails with 10207, even though both are 16 bytes
        // long.
        assertCode(10207, () -> mac.CMBSM4VerMac_1(K, ABC, mac.CMBSM4GenMac_2(K, ABC)));
        // An 8-byte MAC is refused with 10412, a code distinct from the mismatch code 10207.
        assertCode(10412, () -> mac.CMBSM4VerMac_1(K, ABC, new byte[8]));
    }

    @Test
    public void posMacsFollowTheirPaddingAndVerify() throws Exception {
        assertEquals("1abde51da90149dc3c6e1b671b16eaa4", Hex.encode(posmac.CMBSM4GenPosMac_1(K, K)));
        // PosMac_1 and PosMac_3 agree on a whole block while PosMac_4 differs, and none of them
        // equals the plain SM4 block of K.
        assertEquals("1abde51da90149dc3c6e1b671b16eaa4", Hex.encode(posmac.CMBSM4GenPosMac_3(K, K)));
        assertEquals("8dfa8ab3ed0a6ef6dbb67bb9c4082da5", Hex.encode(posmac.CMBSM4GenPosMac_4(K, K)));
        assertEquals("c42b358215443da3b06cd1daffd857f5", Hex.encode(posmac.CMBSM4GenPosMac_1(K, ABC)));
        assertEquals("3c3f33d2d42a61dc9982b97a5f0c97dc", Hex.encode(posmac.CMBSM4GenPosMac_2(K, ABC)));

        assertEquals(0, posmac.CMBSM4VerPosMac_1(K, ABC, posmac.CMBSM4GenPosMac_1(K, ABC)));
        assertEquals(0, posmac.CMBSM4VerPosMac_2(K, ABC, posmac.CMBSM4GenPosMac_2(K, ABC)));
        assertEquals(0, posmac.CMBSM4VerPosMac_3(K, ABC, posmac.CMBSM4GenPosMac_3(K, ABC)));
        assertEquals(0, posmac.CMBSM4VerPosMac_4(K, ABC, posmac.CMBSM4GenPosMac_4(K, ABC)));
        // PosMac_1's value does not pass the PosMac_2 verifier, which again gives code 10207.
        assertCode(10207, () -> posmac.CMBSM4VerPosMac_2(K, ABC, posmac.CMBSM4GenPosMac_1(K, ABC)));
        // An 8-byte key gives 10410, the same code SM4 gives a 15-byte key.
        assertCode(10410, () -> posmac.CMBSM4GenPosMac_1(new byte[8], ABC));
    }
}
