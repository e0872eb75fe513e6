package com.melmerio.trans.api;

/**
 * SM1, SM2, SM3 and SM4 bindings. Most calls here return 1 for success and 0 for failure, the
 * opposite of PinpadApi. SMSetSlot_Api is the exception: it returns 0 on success and 1 when the
 * slot number is out of range.
 */
public class SmApi {

	/**
	 * The length comes before the buffer here, unlike the other calls in this class, which take
	 * data first and length second.
	 */
	public static native int SmGetRand_Api(int len, byte[] buf);
	/******************************************************************************
	*  Function Desc: 用SM1 算法对加密数据
	*  Parameter    :indata 输入参数，： 要加密的数据
                   datalen 输入参数，： 要加密的数据长度
				   key 输入参数，：密钥数据(SM1_KEY_LEN)
				   outdate 输出参数，： 加密数据
				   flag=1 加密 flag=0 解密 
	*  Return Value : 1 执行成功
					  0 执行失败
	*******************************************************************************/
	public static native int Sm1_Api(byte[] indate, int dateLen, byte[] key, byte[] outdata, int flag);

	/******************************************************************************
	*  Function Desc: 用SM4 算法对加密数据
	*  Parameter    :indata 输入参数，： 要加密的数据
                   datalen 输入参数，： 要加密的数据长度
				   key 输入参数，：密钥数据(SM1_KEY_LEN)
				   outdate 输出参数，： 加密数据
				   flag=1 加密 flag=0 解密 
	*  Return Value : 1 执行成功
					  0 执行失败
	*******************************************************************************/
	public static native int Sm4_Api(byte[] indate, int dateLen, byte[] key, byte[] outdata, int flag);

	/******************************************************************************
	*  Function Desc: 导出SM2 公钥
	*  Parameter    :输出参数，： 存放产生的的3*SM2_NUMWORDS+1 字节的SM2 公钥
				   flag=0 用内部KEY 验证 flag=1 用外部输入的KEY 验证
				   4*CN_NUMWORDS+5 输出参数，： 当外部产生公私钥时工作有效
	*  Return Value : 1 执行成功
					  0 执行失败
	*******************************************************************************/
	public static native int Sm2ExportPK_Api(int flag, byte[] pKey);
	/******************************************************************************
	*  Function Desc: 用SM2 算法签名产生信息
	*  Parameter    :indata 输入参数，： 要签名的数据
                   datalen 输入参数，： 要签名的数据长度
				   key 输入参数，： 签名用的密钥(2*SM2_NUMWORDS+1).// 当外部产生公私钥时工作有效
				   id 输入参数，： 签名用的数据ID
				   iddatelen 输入参数，： 签名用的数据ID 长度
				   outdata 存放签名产生的数据(3*CN_NUMWORDS+6)
				   flag=0 用内部KEY 验证 flag=1 用外部输入的KEY 验证 
	*  Return Value : 1 执行成功
					  0 执行失败
	*******************************************************************************/
	public static native int Sm2Sign_Api(byte[] indate, int dateLen, byte[] key, byte[] id, byte[] BarMapID, byte[] outdata, int flag);

	/******************************************************************************
	*  Function Desc: 用SM2 算法验证信息
	*  Parameter    :indata 输入参数，：要验证的数据
				   indataLen 输入参数，：要验证的数据长度
				   data 输入参数，：验证用的数据(3*SM2_NUMWORDS+1).// 当外部产生公私钥时工作有效
				   id 输入参数，：验证用的数据ID
				   iddatelen 输入参数，：验证用的数据ID 长度
				   BarMapID 输入参数，：验证用的数据ID 长度 
	*  Return Value : 1 验证成功
					  0 验证失败
	*******************************************************************************/
	public static native int SM2Verify_Api(byte[] indate, int indataLen, byte[] data, byte[] id, byte[] BarMapID, int iddatelen);

	/******************************************************************************
	*  Function Desc: 用SM2 算法初始化工作模式
	*  Parameter    :
				   flag=0 用内部KEY 验证 flag=1 用外部输入的KEY 验证 
	*  Return Value : 1 执行成功
					  0 执行失败
	*******************************************************************************/
	public static native int SM2Init_Api(int flag);

	/******************************************************************************
	*  Function Desc: SM3 算法
	*  Parameter    :indata 输入参数，：要HASH 的数据
				   datalen 输入参数，：长度
				   outdata 输出参数：hash 结果
				   输出 SM3_HASH_LEN 字节的 hash 
	*  Return Value : 1  执行成功
					  0  执行失败
	*******************************************************************************/
	public static native int SM3Hash_Api(byte[] indata, int datalen, byte[] outdata);

	/******************************************************************************
	*  Function Desc: 设置SM卡当前使用的slot号
	*  Parameter    :slot： 根据硬件相关
	*  Return Value : 1  指定slot 号大于等于最大slot 号
					  0  执行成功
	*******************************************************************************/
	public static native int SMSetSlot_Api(int slot);

}
