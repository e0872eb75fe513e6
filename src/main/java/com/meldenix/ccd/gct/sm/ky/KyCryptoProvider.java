/*
 * Implements CryptoProvider by forwarding each byte-array operation to a KySm, which calls the
 * SM2, SM3 and SM4 library singletons with the key argument moved first. String overloads convert
 * text with getUtf8Bytes and keys, IVs and ciphertexts with hexStringToByteArray, call the
 * byte-array overload, then convert back with byteArrayToHexString or getUtf8String. Key, IV and
 * HMAC-key generation skip KySm and use CommonUtil.randomBytes.
 */
package com.meldenix.ccd.gct.sm.ky;

import com.meldenix.ccd.gct.internal.CryptoConstant;
import com.meldenix.ccd.gct.internal.CryptoEnum;
import com.meldenix.ccd.gct.internal.CryptoProvider;
import com.meldenix.ccd.gct.util.CommonUtil;
import com.meldenix.channel.SMCryptException;

import java.util.HashMap;
import java.util.Map;

/**
 * 快加解密对接类
 *
 */
public class KyCryptoProvider implements CryptoProvider {

    /**
     * Assigned once in the constructor; each method that uses it first checks for null and throws
     * SMCryptException code -9009.
     */
    private KySm kySm;

    public KyCryptoProvider() {
        this.kySm = new KySm();
    }

    @Override
    public String genSymmetricKeyStr() throws SMCryptException {
        // 16 random bytes (128 bits), converted with byteArrayToHexString so the String overloads
        // can decode it again with hexStringToByteArray.
        return CommonUtil.byteArrayToHexString(CommonUtil.randomBytes(16));
    }

    @Override
    public String genIvStr() throws SMCryptException {
        return CommonUtil.byteArrayToHexString(CommonUtil.randomBytes(16));
    }

    @Override
    public String symmetricEncrypt(String data, String key, String iv, CryptoEnum cryptType) throws SMCryptException {
        // ECB and CTR get a null iv, so their iv string is never parsed; CBC, CFB, OFB and a null
        // mode decode it.
        return CommonUtil.byteArrayToHexString(symmetricEncrypt(CommonUtil.getUtf8Bytes(data),
                CommonUtil.hexStringToByteArray(key), CryptoEnum.GCT_SM_ECB == cryptType
                        || CryptoEnum.GCT_SM_CTR == cryptType ? null
                        : CommonUtil.hexStringToByteArray(iv), cryptType));
    }

    @Override
    public String symmetricDecrypt(String data, String key, String iv, CryptoEnum cryptType) throws SMCryptException {
        // Mirrors the String encrypt: data is decoded with hexStringToByteArray, iv is skipped for
        // ECB and CTR, and the plaintext bytes become text through getUtf8String.
        return CommonUtil.getUtf8String(symmetricDecrypt(CommonUtil.hexStringToByteArray(data),
                CommonUtil.hexStringToByteArray(key), CryptoEnum.GCT_SM_ECB == cryptType
                        || CryptoEnum.GCT_SM_CTR == cryptType ? null
                        : CommonUtil.hexStringToByteArray(iv), cryptType));
    }

    @Override
    public byte[] symmetricEncrypt(byte[] data, byte[] key, byte[] iv, CryptoEnum cryptType) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        byte[] resultTmp = null;
        // ECB and CTR call KySm without an iv, while CFB, OFB and CBC pass it on. A null cryptType
        // takes the CBC branch, so every constant and null reach a call.
        if (cryptType == CryptoEnum.GCT_SM_ECB) {
            resultTmp = this.kySm.CMBSM4EncryptWithECB(data, key);
        } else if (cryptType == CryptoEnum.GCT_SM_CTR) {
            resultTmp = this.kySm.CMBSM4EncryptWithCTR(data, key);
        } else if (cryptType == CryptoEnum.GCT_SM_CFB) {
            resultTmp = this.kySm.CMBSM4EncryptWithCFB(data, key, iv);
        } else if (cryptType == CryptoEnum.GCT_SM_OFB) {
            resultTmp = this.kySm.CMBSM4EncryptWithOFB(data, key, iv);
        } else if (cryptType == null || cryptType == CryptoEnum.GCT_SM_CBC) {
            resultTmp = this.kySm.CMBSM4EncryptWithCBC(data, key, iv);
        }
        return resultTmp;
    }

    @Override
    public byte[] symmetricDecrypt(byte[] data, byte[] key, byte[] iv, CryptoEnum cryptType) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        byte[] resultTmp = null;
        // Same mode table as symmetricEncrypt, and null again selects CBC, so decrypting needs the
        // mode, key and iv used to encrypt.
        if (cryptType == CryptoEnum.GCT_SM_ECB) {
            resultTmp = this.kySm.CMBSM4DecryptWithECB(data, key);
        } else if (cryptType == CryptoEnum.GCT_SM_CTR) {
            resultTmp = this.kySm.CMBSM4DecryptWithCTR(data, key);
        } else if (cryptType == CryptoEnum.GCT_SM_CFB) {
            resultTmp = this.kySm.CMBSM4DecryptWithCFB(data, key, iv);
        } else if (cryptType == CryptoEnum.GCT_SM_OFB) {
            resultTmp = this.kySm.CMBSM4DecryptWithOFB(data, key, iv);
        } else if (cryptType == null || cryptType == CryptoEnum.GCT_SM_CBC) {
            resultTmp = this.kySm.CMBSM4DecryptWithCBC(data, key, iv);
        }
        return resultTmp;
    }

    @Override
    public String asymmetricEncrypt(String data, String publicKey) throws SMCryptException {
        // Text is UTF-8 encoded and the public key decoded with hexStringToByteArray before SM2
        // encryption.
        return CommonUtil.byteArrayToHexString(asymmetricEncrypt(CommonUtil.getUtf8Bytes(data),
                CommonUtil.hexStringToByteArray(publicKey)));
    }

    @Override
    public String asymmetricDecrypt(String data, String privateKey) throws SMCryptException {
        return CommonUtil.getUtf8String(asymmetricDecrypt(CommonUtil.hexStringToByteArray(data),
                CommonUtil.hexStringToByteArray(privateKey)));
    }

    @Override
    public byte[] asymmetricEncrypt(byte[] data, byte[] publicKey) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // KySm calls CMBSM2Encrypt(publicKey, data), swapping the argument order.
        return this.kySm.CMBSM2Encrypt(data, publicKey);
    }

    @Override
    public byte[] asymmetricDecrypt(byte[] data, byte[] privateKey) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // KySm calls CMBSM2Decrypt(privateKey, data), swapping the argument order.
        return this.kySm.CMBSM2Decrypt(data, privateKey);
    }

    @Override
    public String sign(String msg, String privateKey) throws SMCryptException {
        // Signs the UTF-8 bytes of msg through the ASN1-named routine; the returned string is the
        // form the String verifySign decodes.
        return CommonUtil.byteArrayToHexString(sign(CommonUtil.getUtf8Bytes(msg),
                CommonUtil.hexStringToByteArray(privateKey)));
    }

    @Override
    public int verifySign(String msg, String signature, String publicKey) throws SMCryptException {
        // msg must be the exact text given to sign, since both sides UTF-8 encode it before the
        // SM2 check.
        return verifySign(CommonUtil.getUtf8Bytes(msg), CommonUtil.hexStringToByteArray(signature),
                CommonUtil.hexStringToByteArray(publicKey));
    }

    @Override
    public byte[] sign(byte[] msg, byte[] privateKey) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // ASN1-named SM2-with-SM3 signature, the same family as the check verifySign calls.
        return this.kySm.CMBSM2SignWithSM3ASN1(msg, privateKey);
    }

    @Override
    public String signRaw(String msg, String privateKey) throws SMCryptException {
        return CommonUtil.byteArrayToHexString(signRaw(CommonUtil.getUtf8Bytes(msg),
                CommonUtil.hexStringToByteArray(privateKey)));
    }

    @Override
    public byte[] signRaw(byte[] msg, byte[] privateKey) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // Non-ASN1 SM2-with-SM3 signature; neither verifySign overload here calls a non-ASN1
        // check.
        return this.kySm.CMBSM2SignWithSM3(msg, privateKey);
    }

    @Override
    public int verifySign(byte[] msg, byte[] signature, byte[] publicKey) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // KySm calls CMBSM2VerifyWithSM3ASN1(publicKey, msg, signature); the library's int is
        // returned unmapped.
        return this.kySm.CMBSM2VerifyWithSM3ASN1(msg, signature, publicKey);
    }

    @Override
    public Map<String, byte[]> genAsymmetricKey() throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // Returns the library's map as is; genAsymmetricKeyStr expects its keys to be
        // CryptoConstant.PUBLIC_KEY and PRIVATE_KEY.
        return this.kySm.CMBSM2KeyGen();
    }

    @Override
    public Map<String, String> genAsymmetricKeyStr() throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }
        Map<String, String> resultTmp = new HashMap<String, String>();
        // Entries are read by the CryptoConstant keys, and the result reuses those keys with
        // byteArrayToHexString values, ready for the String overloads' publicKey and privateKey.
        Map<String, byte[]> kp = this.kySm.CMBSM2KeyGen();
        resultTmp.put(CryptoConstant.PUBLIC_KEY, CommonUtil.byteArrayToHexString(kp.get(CryptoConstant.PUBLIC_KEY)));
        resultTmp.put(CryptoConstant.PRIVATE_KEY, CommonUtil.byteArrayToHexString(kp.get(CryptoConstant.PRIVATE_KEY)));
        return resultTmp;
    }

    @Override
    public byte[] genSymmetricKey() throws SMCryptException {
        // 16 bytes is the 128-bit SM4 key size.
        return CommonUtil.randomBytes(16);
    }

    @Override
    public byte[] genIv() throws SMCryptException {
        // 16 bytes matches the SM4 block size that CBC, CFB and OFB take as iv.
        return CommonUtil.randomBytes(16);
    }

    @Override
    public String genHmacKeyStr() throws SMCryptException {
        // 64 random bytes, the 512-bit SM3 block length.
        return CommonUtil.byteArrayToHexString(CommonUtil.randomBytes(64));
    }

    @Override
    public byte[] genHmacKey() throws SMCryptException {
        // Byte form of genHmacKeyStr, with the same 64-byte length.
        return CommonUtil.randomBytes(64);

    }

    @Override
    public String genDigest(String msg) throws SMCryptException {
        // Digest of the UTF-8 bytes, so equal strings always give equal digests.
        return CommonUtil.byteArrayToHexString(genDigest(CommonUtil.getUtf8Bytes(msg)));
    }

    @Override
    public byte[] genDigest(byte[] msg) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // Forwarded to the SM3 library's CMBSM3Digest.
        return this.kySm.CMBSM3Digest(msg);
    }

    @Override
    public byte[] genFileDigest(String path) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // The path goes straight to the SM3 library, which reads the file and handles a missing
        // file.
        return this.kySm.CMBSM3FileDigest(path);
    }

    @Override
    public String genHMac(String data, String key) throws SMCryptException {
        // The key is decoded with hexStringToByteArray while data is UTF-8 encoded, so keys from
        // genHmacKeyStr fit directly.
        byte[] keyTemp = CommonUtil.hexStringToByteArray(key);
        byte[] dataTemp = CommonUtil.getUtf8Bytes(data);

        return CommonUtil.byteArrayToHexString(genHMac(dataTemp, keyTemp));
    }

    @Override
    public byte[] genHMac(byte[] data, byte[] key) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // KySm calls CMBSM3HMAC(key, data), swapping the argument order.
        return this.kySm.CMBSM3HMAC(data, key);
    }

    @Override
    public Map<String, byte[]> genKeyExchangeRandom() throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // KySm routes this to exchange step a1 and casts the result to Hashtable.
        return this.kySm.genKeyExchangeRandom();
    }

    @Override
    public Map<String, byte[]> calculateServerKey(byte[] IDA, byte[] IDB, byte[] PublicKeyA, byte[] PublicKeyB,
                                                  byte[] RandomPointA, byte[] RandomPointB, int klen) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // Routed to exchange step b2; klen passes through unchanged.
        return this.kySm.calculateServerKey(IDA, IDB, PublicKeyA, PublicKeyB, RandomPointA, RandomPointB, klen);
    }

    @Override
    public Map<String, byte[]> calculateClientKey(byte[] IDA, byte[] IDB, byte[] PrivateKeyA, byte[] PublicKeyA,
                                                  byte[] PublicKeyB, byte[] Random, byte[] RandomPoint, byte[] RandomPoint_Peer,
                                                  byte[] RPublicKey_Peer, int klen) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // Routed to exchange step a3 with all ten arguments in the same order.
        return this.kySm.calculateClientKey(IDA, IDB, PrivateKeyA, PublicKeyA, PublicKeyB, Random, RandomPoint,
                RandomPoint_Peer, RPublicKey_Peer, klen);
    }

    @Override
    public int confirmServerKey(byte[] IDA, byte[] IDB, byte[] RPointA, byte[] RPointB, byte[] hash1A, byte[] hash2A,
                                byte[] RvA, byte[] RvB) throws SMCryptException {
        if (this.kySm == null) {
            throw new SMCryptException(-9009, "KySm cannot be NULL");
        }

        // Routed to exchange step b4; the library's int is returned unchanged.
        return this.kySm.confirmServerKey(IDA, IDB, RPointA, RPointB, hash1A, hash2A, RvA, RvB);
    }

}
