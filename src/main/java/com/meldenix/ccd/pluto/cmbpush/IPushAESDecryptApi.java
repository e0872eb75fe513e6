package com.meldenix.ccd.pluto.cmbpush;

/**
 * 提供解密推送内容的key和iv向量
 */
public interface IPushAESDecryptApi {

    /**
     * 提供解密的key
     *
     * @return key
     */
    String getKey();

    /**
     * 提供解密的iv
     *
     * @return iv
     */
    String getIv();
}
