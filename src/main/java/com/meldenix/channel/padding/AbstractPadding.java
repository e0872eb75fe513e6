package com.meldenix.channel.padding;

/**
 * Pads data to a whole number of blocks.
 */
public abstract class AbstractPadding {
    protected final int blockSize;

    protected AbstractPadding(int blockSize) {
        this.blockSize = blockSize;
    }

    public abstract byte[] pad(byte[] data);
}
