/*
 * Checks SM3 digests against fixed values for "abc" and for a one-block input. It also checks that
 * the file digest equals the in-memory digest of the same bytes. Finally it checks the error codes
 * for a missing file, an empty array and an HMAC key that is not 64 bytes.
 */
package com.meldenix.channel.api;

import static com.meldenix.channel.api.SM2Test.assertCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.meldenix.channel.util.Hex;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SM3Test {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SM3 sm3 = SM3.getInstance();

    @Test
    public void digestsThePublishedVectors() throws Exception {
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                Hex.encode(sm3.CMBSM3Digest("abc".getBytes(StandardCharsets.US_ASCII))));
        StringBuffer trace = new StringBuffer();
        // abcd16 is 64 bytes, one full SM3 block; the trace buffer is passed in but not checked.
        assertEquals("debe9ff92275b8a138604889c18e5a4d6fdb70e5387e5765293dcba39c0c5732",
                Hex.encode(sm3.CMBSM3Digest(abcd16(), trace)));
    }

    @Test
    public void fileDigestReadsTheWholeFile() throws Exception {
        // 3 * 4096 + 17 = 12305 bytes, a multiple of neither 4096 nor the 64-byte block, so a
        // short tail of 17 bytes remains; byte i holds i wrapped to a byte.
        byte[] data = new byte[3 * 4096 + 17];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File file = folder.newFile();
        Files.write(file.toPath(), data);
        assertArrayEquals(sm3.CMBSM3Digest(data), sm3.CMBSM3FileDigest(file.getPath()));
        // A new empty file still digests to a fixed value, whereas the array digest of zero bytes
        // throws 10415 below.
        assertEquals("1ab21d8355cfa17f8e61194831e81a8f22bec8c728fefb747ed035eb5082aa2b",
                Hex.encode(sm3.CMBSM3FileDigest(folder.newFile().getPath())));
        // A path to a file that was never created gives 10109.
        assertCode(10109, () -> sm3.CMBSM3FileDigest(new File(folder.getRoot(), "missing").getPath()));
    }

    @Test
    public void hmacTakesA64ByteKeyOnly() throws Exception {
        byte[] key = new byte[64];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) i;
        }
        assertEquals("14ccadbee92a9be279c849b7359fafac65a9f04b156fa8723a72700e506927d5",
                Hex.encode(sm3.CMBSM3HMAC(key, "abc".getBytes(StandardCharsets.US_ASCII))));
        // A 32-byte key is refused with 10423; the HMAC takes 64-byte keys only.
        assertCode(10423, () -> sm3.CMBSM3HMAC(new byte[32], "abc".getBytes(StandardCharsets.US_ASCII)));
        assertCode(10415, () -> sm3.CMBSM3Digest(new byte[0]));
    }

    private static byte[] abcd16() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append("abcd");
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
