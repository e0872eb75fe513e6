/*
 * Builds CryptoProvider instances with no shared state: every argument, including null, yields a
 * new KyCryptoProvider, and each one constructs its own KySm wrapper.
 */
package com.meldenix.ccd.gct.internal;

import com.meldenix.ccd.gct.sm.ky.KyCryptoProvider;

/**
 * 创建Provider
 *
 */
public class GeneralCryptoFactory {

    private GeneralCryptoFactory() {

    }

    /**
     * 创建Provider
     *
     * @param cryptoProviderEnum 加解密类型
     * @return CryptoProvider 加密Provider
     */
    public static CryptoProvider createCryptoProvider(CryptoProviderEnum cryptoProviderEnum) {
        if (cryptoProviderEnum == null || cryptoProviderEnum == CryptoProviderEnum.KY_CRYPTO_PROVIDER) {
            return new KyCryptoProvider();
        }
        return new KyCryptoProvider();
    }
}
