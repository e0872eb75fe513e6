/*
 * Selects a provider for GeneralCryptoFactory; its single constant carries the value 0.
 */
package com.meldenix.ccd.gct.internal;

/**
 * 加解密Provider
 *
 */
public enum CryptoProviderEnum {
    /**
     * 快加解密
     */
    KY_CRYPTO_PROVIDER(0);

    private int value;

    CryptoProviderEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
