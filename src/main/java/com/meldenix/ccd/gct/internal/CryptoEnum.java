/*
 * Symmetric cipher modes that KyCryptoProvider dispatches on by identity; each carries an int from
 * 1 to 5.
 */
package com.meldenix.ccd.gct.internal;

/**
 * 加解密模式
 *
 */
public enum CryptoEnum {

    /**
     * ECB
     */
    GCT_SM_ECB(1),
    GCT_SM_CBC(2),
    GCT_SM_CFB(3),
    GCT_SM_OFB(4),
    GCT_SM_CTR(5);

    private int value;

    CryptoEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
