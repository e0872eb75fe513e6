package com.meldenix.channel.crypto.digests;

import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM3 hash (GB/T 32905), with HMAC-SM3.
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {

    /** HMAC-SM3 of data under key (RFC 2104, on a fresh digest; this one is left as it is). */
    public byte[] hmac(byte[] key, byte[] data) {
        HMac mac = new HMac(new org.bouncycastle.crypto.digests.SM3Digest());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }
}
