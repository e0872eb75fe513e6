/*
 * Maps each cipher-mode constant that callers use to the matching constant that GeneralCrypto
 * expects. The symmetric methods of the wrapper pass their mode through here before delegating.
 */
package com.meldenix.ccd.pluto.generalcrypto;

import com.meldenix.ccd.gct.internal.CryptoEnum;
import com.meldenix.ccd.pluto.generalcrypto.enums.CMBCryptoEnum;

/**
 * 类名:     EnumConverter
 * 描述:     将CMBCryptoEnum 转为 CryptoEnum
 *
 */
class EnumConverter {
    private EnumConverter() {}

    static CryptoEnum convert(CMBCryptoEnum cipherMode) {
        if (cipherMode == CMBCryptoEnum.CMB_GCT_SM_ECB) return CryptoEnum.GCT_SM_ECB;
        if (cipherMode == CMBCryptoEnum.CMB_GCT_SM_CBC) return CryptoEnum.GCT_SM_CBC;
        if (cipherMode == CMBCryptoEnum.CMB_GCT_SM_CFB) return CryptoEnum.GCT_SM_CFB;
        if (cipherMode == CMBCryptoEnum.CMB_GCT_SM_OFB) return CryptoEnum.GCT_SM_OFB;
        if (cipherMode == CMBCryptoEnum.CMB_GCT_SM_CTR) return CryptoEnum.GCT_SM_CTR;
        // A null mode, or any constant not listed above, yields null, and that null is handed on
        // to GeneralCrypto unchanged.
        return null;
    }
}
