/*
 * Wraps the Bouncy Castle SM4 engine. One of the init methods chooses the mode and keys the
 * cipher, and doFinal then runs it over the input one 16-byte block at a time. An init call must
 * come first, because cipher is null until then, and each init replaces the previous cipher. No
 * padding is done here.
 */
package com.meldenix.channel.algorithm;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SM4 block cipher (GB/T 32907) in ECB, CBC, CFB, OFB or CTR mode, on data that is already a
 * whole number of 16-byte blocks (the callers pad it).
 */
public class SM4Algorithm {
    private static final int BLOCK_SIZE = 16;

    private BlockCipher cipher;

    public void initWithECB(boolean forEncryption, byte[] key) {
        cipher = new SM4Engine();
        cipher.init(forEncryption, new KeyParameter(key));
    }

    public void initWithCBC(boolean forEncryption, byte[] key, byte[] iv) {
        init(forEncryption, "CBC", key, iv);
    }

    /** mode: "CBC", "CFB", "OFB" or "CTR". */
    public void init(boolean forEncryption, String mode, byte[] key, byte[] iv) {
        if ("CBC".equals(mode)) {
            cipher = CBCBlockCipher.newInstance(new SM4Engine());
        } else if ("CFB".equals(mode)) {
            // A feedback size of 8 * 16 = 128 bits makes each CFB or OFB step cover one whole
            // 16-byte block, which matches the block loop in doFinal.
            cipher = CFBBlockCipher.newInstance(new SM4Engine(), 8 * BLOCK_SIZE);
        } else if ("OFB".equals(mode)) {
            cipher = new OFBBlockCipher(new SM4Engine(), 8 * BLOCK_SIZE);
        } else if ("CTR".equals(mode)) {
            cipher = SICBlockCipher.newInstance(new SM4Engine());
        } else {
            throw new IllegalArgumentException("unknown SM4 mode: " + mode);
        }
        // For these modes the IV must be one 16-byte block.
        cipher.init(forEncryption, new ParametersWithIV(new KeyParameter(key), iv));
    }

    public byte[] doFinal(byte[] input) {
        // For example, 32 bytes passes, while 20 bytes fails because 20 % 16 = 4.
        if (input.length % BLOCK_SIZE != 0) {
            throw new IllegalArgumentException("data is not a multiple of the block size");
        }
        byte[] output = new byte[input.length];
        // The cipher is not reset between calls, so in chaining modes a later doFinal continues
        // from the state this call leaves behind. Empty input returns an empty array.
        for (int off = 0; off < input.length; off += BLOCK_SIZE) {
            cipher.processBlock(input, off, output, off);
        }
        return output;
    }
}
