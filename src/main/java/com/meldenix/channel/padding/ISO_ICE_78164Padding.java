package com.meldenix.channel.padding;

import com.meldenix.channel.util.DataPadding;

/**
 * ISO/IEC 7816-4 padding: 0x80, then 0x00 up to the block end. Optional: data already a whole
 * number of blocks is left as it is; otherwise (forced) a whole block 80 00 .. 00 is added to it.
 */
public class ISO_ICE_78164Padding extends AbstractPadding {
    private final boolean optional;

    public ISO_ICE_78164Padding(int blockSize, boolean optional) {
        super(blockSize);
        this.optional = optional;
    }

    @Override
    public byte[] pad(byte[] data) {
        if (optional && data.length % blockSize == 0) {
            return data;
        }
        return DataPadding.encodeWith0x80(data, blockSize);
    }
}
