package com.meldenix.channel.padding;

import com.meldenix.channel.util.DataPadding;

/**
 * PKCS#5/PKCS#7 padding: 1..blockSize bytes, each holding the count.
 */
public class PKCS5Padding extends AbstractPadding {
    public PKCS5Padding(int blockSize) {
        super(blockSize);
    }

    @Override
    public byte[] pad(byte[] data) {
        return DataPadding.encodeWithPKCS5(data, blockSize);
    }

    /** Removes the padding; IllegalArgumentException when it is not valid. */
    public byte[] unpad(byte[] data) {
        return DataPadding.decodeWithPKCS5(data);
    }
}
