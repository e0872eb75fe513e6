package com.meldenix.channel.padding;

import com.meldenix.channel.util.DataPadding;

/**
 * 0x00 padding. Optional: data already a whole number of blocks is left as it is; otherwise
 * (forced) a whole block of zeros is added to it.
 */
public class ZeroPadding extends AbstractPadding {
    private final boolean optional;

    public ZeroPadding(int blockSize, boolean optional) {
        super(blockSize);
        this.optional = optional;
    }

    @Override
    public byte[] pad(byte[] data) {
        if (optional && data.length % blockSize == 0) {
            return data;
        }
        return DataPadding.encodeWith0x00(data, blockSize);
    }
}
