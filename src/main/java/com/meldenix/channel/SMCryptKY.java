package com.meldenix.channel;

import com.meldenix.channel.api.MacWithSM4;
import com.meldenix.channel.api.PosmacWithSM4;
import com.meldenix.channel.api.SM2;
import com.meldenix.channel.api.SM3;
import com.meldenix.channel.api.SM4;
import com.meldenix.channel.api.Version;
import com.meldenix.channel.logger.Logger;
import com.meldenix.channel.logger.LoggerStore;

import java.nio.charset.Charset;
import java.util.Dictionary;
import java.util.Map;

/**
 * 密码运算/算法实现类。
 *
 */
public class SMCryptKY implements ISMCrypt {

    private final Logger log = Logger.getInstance(); //日志实例
    private final Version version = new Version();   //版本号实例

    /**
     * These are shared instances obtained through getInstance when the object is built. This class
     * keeps no other state of its own, so any two SMCryptKY objects delegate to the same
     * SM2/SM3/SM4/MAC instances.
     */
    private final SM2 sm2 = SM2.getInstance();                      //SM2 实例
    private final SM3 sm3 = SM3.getInstance();                      //SM3 实例
    private final SM4 sm4 = SM4.getInstance();                      //SM4 实例
    private final MacWithSM4 macWithSM4 = MacWithSM4.getInstance(); //Mac_1/2/3/4 实例
    private final PosmacWithSM4 posmac = PosmacWithSM4.getInstance(); //POS_MAC_1/2/3/4 实例

    /**
     * Nothing is done beyond the field initialisers above.
     */
    public SMCryptKY() {
    }

    /**
     * 查询软件版本号接口
     *
     * @return 软件版本号
     * @throws SMCryptException
     */
    @Override
    public String CMBSMGetVersion() throws SMCryptException {
        // Every wrapper in this class has the same shape. It records the start time, takes the
        // caller's name, delegates, and logs success with the elapsed time. On SMCryptException it
        // logs the failure and rethrows the same exception object. Other exceptions pass through
        // without being logged.
        long timeStart = System.currentTimeMillis();
        // This must be taken here, in the public method itself, because getMethodName reads a
        // fixed stack depth.
        final String METHOD_NAME = getMethodName();
        try {
            String version = this.version.getVersion();
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return version;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 设置日志文件接口
     *
     * @param path 完整日志文件路径（可以不填，如置为NULL则仅输出打印到控制台）
     * @return 0
     * @throws SMCryptException 路径长度为0、路径GBK编码长度不小于260、创建日志文件失败
     */
    @Override
    public int CMBSMSetLog(String path) throws SMCryptException {
        // The version is read before any path check, so it is logged in both console-only and file
        // modes. If this call throws, it happens before validation, and nothing is logged for the
        // call.
        String version = this.version.getVersion();

        // path == null
        if (path == null) {
            // A null path turns the console appender on and the file appender off. It then returns
            // 0 at once, with no timing and no success entry. The flags are JVM-wide system
            // properties, so they affect every Logger user in the process.
            System.setProperty("logging.appender.console.enable", "true");
            System.setProperty("logging.appender.file.enable", "false");
            log.message(version);
            return 0;
        }

        //当length的值等于零时，抛异常
        if (path.length() <= 0) {
            throw new SMCryptKYException(ErrorCode.E10402);
        }

        //当length的值大于等于260（如果一个中文字符占两个字节）
        if (path.getBytes(Charset.forName("GBK")).length >= 260) {
            throw new SMCryptKYException(ErrorCode.E10102);
        }

        // Timing starts only after validation, so a rejected path leaves no log entry from this
        // method. Both rejections throw before createFile, and the file appender setting is left
        // as it was.
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            LoggerStore.INSTANCE.createFile(path);

            // The version message and the success entry are written only after createFile has
            // returned without throwing.
            log.message(version);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return 0;

        } catch (SMCryptException e) {
            // If the file cannot be created, the file appender is switched off and the same
            // exception is rethrown. The failure is not sent to log.failed here, unlike the other
            // wrappers.
            System.setProperty("logging.appender.file.enable", "false");
            throw e;
        }
    }

    //-------------------------------------SM2相关算法-----------------------------
    /**
     * 生成SM2密钥对
     *
     * @return SM2密钥对
     * @throws SMCryptException
     */
    @Override
    public Map<String, byte[]> CMBSM2KeyGen() throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // The key map from SM2 is returned as received. No key or length is checked in this
            // wrapper.
            Map<String, byte[]> mKeyMap = sm2.CMBSM2KeyGen();
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return mKeyMap;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM2签名（带SM3摘要）接口
     *
     * @param original     (I)原文
     * @param signatureKey (I)签名密钥
     * @return SM2签名结果
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM2SignWithSM3(byte[] original, byte[] signatureKey) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] sign = sm2.CMBSM2SignWithSM3(signatureKey, original);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return sign;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM2验签（带SM3摘要）接口
     *
     * @param original     (I)原文
     * @param signature    (I)原文签名
     * @param publicKey    (I)原文验签密钥
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM2VerifyWithSM3(byte[] original, byte[] signature, byte[] publicKey) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // A success entry only means the call returned without throwing. It does not mean the
            // signature matched. The int result is passed back unchanged, so the caller must check
            // it.
            int result = sm2.CMBSM2VerifyWithSM3(publicKey, original, signature);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return result;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM2 ASN.1 结果的签名<br>
     *
     * @param original     (I)原文
     * @param signatureKey (I)签名密钥
     * @return SM2 ASN.1 编码的签名结果值
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM2SignWithSM3ASN1(byte[] original, byte[] signatureKey) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] sign = sm2.CMBSM2SignWithSM3ASN1(signatureKey, original);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return sign;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM2 ASN.1 结果的验签<br>
     *
     * @param original     (I)原文
     * @param signature    (I)原文签名，ASN.1结果的签名原文
     * @param publicKey    (I)验签密钥
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM2VerifyWithSM3ASN1(byte[] original, byte[] signature, byte[] publicKey) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // This is the ASN.1 counterpart of CMBSM2VerifyWithSM3. Signatures from
            // CMBSM2SignWithSM3ASN1 belong here, not in the plain verify. The returned int still
            // has to be checked by the caller.
            int result = sm2.CMBSM2VerifyWithSM3ASN1(publicKey, original, signature);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return result;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM2加密实现
     *
     * @param plainText 明文数据
     * @param pubKey    SM2 公钥
     * @return 密文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM2Encrypt(byte[] plainText, byte[] pubKey) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] cipherText = sm2.CMBSM2Encrypt(pubKey, plainText);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return cipherText;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM2解密实现
     *
     * @param cipherText 密文
     * @param pvtKey     SM2 私钥
     * @return 明文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM2Decrypt(byte[] cipherText, byte[] pvtKey) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // A decryption failure shows up only as an SMCryptException from SM2, which is logged
            // and rethrown. No result is inspected here.
            byte[] plainText = sm2.CMBSM2Decrypt(pvtKey, cipherText);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return plainText;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    //-------------------------------------SM3相关算法-----------------------------
    /**
     * SM3摘要
     *
     * @param original (I)原文
     * @return 摘要结果
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM3Digest(byte[] original) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] digest = sm3.CMBSM3Digest(original);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return digest;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM3摘要（带StringBuffer参数）
     *
     * @param original  (I)原文
     * @param info      (I)传给SM3实现的缓冲区
     * @return 摘要结果
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM3Digest(byte[] original, StringBuffer info) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // The same StringBuffer object is handed to SM3, so any change SM3 makes to it is
            // visible to the caller after return.
            byte[] digest = sm3.CMBSM3Digest(original, info);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return digest;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM3计算文件摘要
     *
     * @param path 文件路径
     * @return 摘要结果
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM3FileDigest(String path) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // This wrapper does no null or length check on the path, unlike CMBSMSetLog. Whatever
            // SM3 throws for a bad path is logged and rethrown.
            byte[] digest = sm3.CMBSM3FileDigest(path);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return digest;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    //-------------------------------------SM4相关算法-----------------------------
    /**
     * SM4 ECB模式加密
     *
     * @param data 加密数据 （原文）
     * @param key  加密密钥
     * @return 密文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4EncryptWithECB(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // Key and data lengths are not checked in this wrapper. Any rejection comes from SM4
            // as an SMCryptException.
            byte[] vOut = sm4.CMBSM4EncryptWithECB(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4 ECB模式解密
     *
     * @param data 解密数据 （密文）
     * @param key  解密密钥
     * @return 原文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4DecryptWithECB(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = sm4.CMBSM4DecryptWithECB(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4 CBC模式加密
     *
     * @param data 加密数据
     * @param key  加密密钥
     * @param iv   初始向量
     * @return 密文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4EncryptWithCBC(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // The same iv must be given to CMBSM4DecryptWithCBC to recover the data. This wrapper
            // neither creates nor keeps an iv.
            byte[] vOut = sm4.CMBSM4EncryptWithCBC(key, iv, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4 CBC模式解密
     *
     * @param data 解密数据
     * @param key  解密密钥
     * @param iv   初始向量
     * @return 原文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4DecryptWithCBC(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = sm4.CMBSM4DecryptWithCBC(key, iv, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4 CFB模式加密
     *
     * @param data 加密数据
     * @param key  加密密钥
     * @param iv 初始向量
     * @return 密文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4EncryptWithCFB(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // As with CBC, encryption and decryption must be given the same iv. Nothing is stored
            // between calls.
            byte[] vOut = sm4.CMBSM4EncryptWithCFB(key, iv, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4 CFB模式解密
     *
     * @param data 解密数据
     * @param key  解密密钥
     * @param iv 初始向量
     * @return 原文
     * @throws SMCryptException
     */
    public byte[] CMBSM4DecryptWithCFB(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = sm4.CMBSM4DecryptWithCFB(key, iv, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4 OFB模式加密
     *
     * @param data 加密数据
     * @param key  加密密钥
     * @param iv  初始向量
     * @return 密文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4EncryptWithOFB(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = sm4.CMBSM4EncryptWithOFB(key, iv, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4 OFB模式解密
     *
     * @param data 解密数据
     * @param key  解密密钥
     * @param iv   初始向量
     * @return 原文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4DecryptWithOFB(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = sm4.CMBSM4DecryptWithOFB(key, iv, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4 CTR模式加密(Counter)
     *
     * @param data 加密数据
     * @param key 加密密钥
     * @return 密文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4EncryptWithCTR(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // This overload takes no iv. Data encrypted here must be decrypted with the
            // two-argument CMBSM4DecryptWithCTR, not the iv variant.
            byte[] vOut = sm4.CMBSM4EncryptWithCTR(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4 CTR模式解密(Counter)
     *
     * @param data 解密数据
     * @param key  解密密钥
     * @return 原文
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4DecryptWithCTR(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = sm4.CMBSM4DecryptWithCTR(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4赋初值的CTR模式加密(Counter)
     *
     * @param data 加密数据
     * @param key  加密密钥
     * @param iv   初始向量
     * @return 密文
     * @throws SMCryptException
     */
    public byte[] CMBSM4EncryptWithCTR(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // This overload takes the initial counter from iv. Its output pairs only with the
            // three-argument decrypt using the same iv.
            byte[] vOut = sm4.CMBSM4EncryptWithCTR(key, iv, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM4赋初值的CTR模式解密(Counter)
     *
     * @param data 解密数据
     * @param key  解密密钥
     * @param iv   初始向量
     * @return 原文
     * @throws SMCryptException
     */
    public byte[] CMBSM4DecryptWithCTR(byte[] data, byte[] key, byte[] iv) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = sm4.CMBSM4DecryptWithCTR(key, iv, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    //---------SM4 Mac_1/2/3/4 BEGIN------------------
    /**
     * 密钥管理指令Mac1计算
     *
     * @param data 消息
     * @param key  SM4密钥
     * @return Mac值
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4GenMac_1(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // Each MAC variant (1 to 4) must be verified with the VerMac call of the same number.
            // Only the numbered method name tells them apart in the log.
            byte[] vOut = macWithSM4.CMBSM4GenMac_1(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac1校验
     *
     * @param data 消息
     * @param key  SM4密钥
     * @param tag  待验证的Mac值
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM4VerMac_1(byte[] data, byte[] key, byte[] tag) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // As with signature checks, a logged success only means no exception was thrown. The
            // int result is the verification outcome and is returned unchanged.
            int result = macWithSM4.CMBSM4VerMac_1(key, data, tag);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return result;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac2计算
     *
     * @param data 消息
     * @param key  SM4密钥
     * @return Mac值
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4GenMac_2(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = macWithSM4.CMBSM4GenMac_2(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac2校验
     *
     * @param data 消息
     * @param key  SM4密钥
     * @param tag  待验证的Mac值
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM4VerMac_2(byte[] data, byte[] key, byte[] tag) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            int result = macWithSM4.CMBSM4VerMac_2(key, data, tag);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return result;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac3计算
     *
     * @param data 消息
     * @param key  SM4密钥
     * @return Mac值
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4GenMac_3(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = macWithSM4.CMBSM4GenMac_3(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac3校验
     *
     * @param data 消息
     * @param key  SM4密钥
     * @param tag  待验证的Mac值
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM4VerMac_3(byte[] data, byte[] key, byte[] tag) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            int result = macWithSM4.CMBSM4VerMac_3(key, data, tag);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return result;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac4计算
     *
     * @param data 消息
     * @param key  SM4密钥
     * @return Mac值
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4GenMac_4(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = macWithSM4.CMBSM4GenMac_4(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac4校验
     *
     * @param data 消息
     * @param key  SM4密钥
     * @param tag  待验证的Mac值
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM4VerMac_4(byte[] data, byte[] key, byte[] tag) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            int result = macWithSM4.CMBSM4VerMac_4(key, data, tag);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return result;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }
    //---------SM4 Mac_1/2/3/4 END------------------

    //----------SM4 POS_MAC_1/2/3/4 BEGIN---------
    /**
     * 密钥管理指令Mac1计算（POS机）
     *
     * @param data 消息
     * @param key  SM4密钥
     * @return Mac值
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4GenPosMac_1(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // The POS MAC family is separate from macWithSM4. A tag from CMBSM4GenPosMac_n is
            // checked only by CMBSM4VerPosMac_n.
            byte[] vOut = posmac.CMBSM4GenPosMac_1(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac1校验（POS机）
     *
     * @param data 消息
     * @param key 普通密钥
     * @param tag  待验证的Mac值
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM4VerPosMac_1(byte[] data, byte[] key, byte[] tag) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // A success entry does not mean the tag matched. The caller must read the returned
            // int.
            int result = posmac.CMBSM4VerPosMac_1(key, data, tag);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return result;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac2计算（POS机）
     *
     * @param data 消息
     * @param key 普通密钥
     * @return Mac值
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4GenPosMac_2(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = posmac.CMBSM4GenPosMac_2(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac2校验（POS机）
     *
     * @param data 消息
     * @param key 普通密钥
     * @param tag  待验证的Mac值
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM4VerPosMac_2(byte[] data, byte[] key, byte[] tag) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            int result = posmac.CMBSM4VerPosMac_2(key, data, tag);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return result;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac3计算（POS机）
     *
     * @param data 消息
     * @param key 普通密钥
     * @return Mac值
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4GenPosMac_3(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = posmac.CMBSM4GenPosMac_3(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac3校验（POS机）
     *
     * @param data 消息
     * @param key 普通密钥
     * @param tag  待验证的Mac值
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM4VerPosMac_3(byte[] data, byte[] key, byte[] tag) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            int result = posmac.CMBSM4VerPosMac_3(key, data, tag);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return result;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac4计算（POS机）
     *
     * @param data 消息
     * @param key 普通密钥
     * @return Mac值
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM4GenPosMac_4(byte[] data, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            byte[] vOut = posmac.CMBSM4GenPosMac_4(key, data);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return vOut;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * 密钥管理指令Mac4校验（POS机）
     *
     * @param data 消息
     * @param key 普通密钥
     * @param tag  待验证的Mac值
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM4VerPosMac_4(byte[] data, byte[] key, byte[] tag) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            int result = posmac.CMBSM4VerPosMac_4(key, data, tag);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return result;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }
    //----------SM4 POS_MAC_1/2/3/4 END---------

    //---------Private Method BEGIN------------
    /**
     * 获取调用方法名称
     */
    private static String getMethodName() {
        // Index 2 is the method that called getMethodName, given that index 0 is getStackTrace and
        // index 1 is getMethodName. This holds only while each public method calls getMethodName
        // directly. Moving the call into another helper or a lambda adds a frame, and the wrong
        // name is then logged.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = stackTrace[2];
        if (isAndroid()) {
            // On Android the trace returned here starts with one extra frame, so the caller sits
            // one slot deeper. Without this shift every log entry would carry the name
            // getMethodName.
            element = stackTrace[3];
        }

        return element.getMethodName();
    }

    private static boolean isAndroid() {
        // The empty default stops contains from running on null when the property is absent. A
        // missing property counts as "not Android", so index 2 is used.
        return System.getProperty("java.runtime.name", "").contains("Android");
    }

    /**
     * 计测耗时
     */
    static long timeConsuming(long timeStart) {
        // Elapsed wall-clock milliseconds since timeStart. A start of 1000 and a current time of
        // 1250 give 250. This value is what every success and failure log entry reports.
        return System.currentTimeMillis() - timeStart;
    }
    //---------Private Method END--------------

    /**
     * HMAC SM3摘要算法<br>
     *
     * @param original
     * @param key
     * @return byte[] 摘要结果
     * @throws SMCryptException
     */
    @Override
    public byte[] CMBSM3HMAC(byte[] original, byte[] key) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // Same delegation pattern as CMBSM3Digest, with the key passed through to SM3
            // unchanged.
            byte[] digest = sm3.CMBSM3HMAC(key, original);
            log.success(METHOD_NAME, timeConsuming(timeStart));
            return digest;

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM2 密钥协商 发起方 第一步
     *
     * @return Dictionary
     * @throws SMCryptException
     */
    @Override
    public Dictionary CMBSM2Exchange_a1() throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // The key-exchange calls write no success entry. Only a thrown SMCryptException
            // reaches the log, which is the only place timeStart is used here. They fetch SM2
            // through getInstance rather than the sm2 field.
            return SM2.getInstance().CMBSM2Exchange_a1();

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM2密钥协商  b的第二步
     *
     * @param a_idText
     * @param b_idText
     * @param b_pub
     * @param b_pvt
     * @param DHb
     * @param a_DHa
     * @param KeyLength
     * @return Dictionary
     * @throws SMCryptException
     */
    @Override
    public Dictionary CMBSM2Exchange_b2(byte[] a_idText, byte[] b_idText, byte[] b_pub, byte[] b_pvt, byte[] DHb, byte[] a_DHa, int KeyLength) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // The Dictionary is returned exactly as SM2 builds it. Its keys are defined by SM2,
            // not here.
            return SM2.getInstance().CMBSM2Exchange_b2(a_idText, b_idText, b_pub, b_pvt, DHb, a_DHa, KeyLength);

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM2密钥协商  发起方 a的第三步
     *
     * @param a_idText
     * @param b_id
     * @param a_pub
     * @param a_pvt
     * @param a_tmpPub
     * @param a_tmpPvt
     * @param b_pub
     * @param b_tmpPub
     * @param DHb
     * @param KeyLength
     * @return Dictionary
     * @throws SMCryptException
     */
    @Override
    public Dictionary CMBSM2Exchange_a3(byte[] a_idText, byte[] b_id, byte[] a_pub, byte[] a_pvt, byte[] a_tmpPub, byte[] a_tmpPvt, byte[] b_pub, byte[] b_tmpPub, byte[] DHb, int KeyLength) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // Neither this step nor CMBSM2Exchange_b2 checks that KeyLength matches the value used
            // in the other step; that is left to SM2.
            return SM2.getInstance().CMBSM2Exchange_a3(a_idText, b_id, a_pub, a_pvt, a_tmpPub, a_tmpPvt, b_pub, b_tmpPub, DHb, KeyLength);

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }

    /**
     * SM2密钥协商中B方获取协商的密钥并返回验证A发送的密钥协商值是否一致<br/>
     *
     * @param a_id
     * @param b_id
     * @param a_pub
     * @param a_pvt
     * @param a_tmpPub
     * @param a_tmpPvt
     * @param b_pub
     * @param DHa
     * @return 验证结果
     * @throws SMCryptException
     */
    @Override
    public int CMBSM2Exchange_b4(byte[] a_id, byte[] b_id, byte[] a_pub, byte[] a_pvt, byte[] a_tmpPub, byte[] a_tmpPvt, byte[] b_pub, byte[] DHa) throws SMCryptException {
        long timeStart = System.currentTimeMillis();
        final String METHOD_NAME = getMethodName();
        try {
            // The int result reports whether DHa matched on B's side. It is returned unchanged,
            // and a mismatch that does not throw is not logged at all.
            return SM2.getInstance().CMBSM2Exchange_b4(a_id, b_id, a_pub, a_pvt, a_tmpPub, a_tmpPvt, b_pub, DHa);

        } catch (SMCryptException e) {
            log.failed(METHOD_NAME, timeConsuming(timeStart), e);
            throw e;
        }
    }
}
