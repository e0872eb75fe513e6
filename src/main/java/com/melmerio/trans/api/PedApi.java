package com.melmerio.trans.api;

import com.melmerio.utils.ByteUtils;

public class PedApi {

	/******************************************************************************
	*  功能描述：提取交易帐号PAN 用于密码加密
	*  Parameter : 输入：PAN 交易帐号最后13 位字符串，包含分隔符，如果不足会在pan 的左侧补0
	*			   输出：pan_block 输出后12 位为真实的交易账号，去掉了最末尾的校验位，左侧补0 到16 位
	*  Return Value : 0x0 执行成功，-1 提取失败
	*  Remark : 注：最多只做12 位账号提取，如果输入的PAN 后12 位中包含分隔符，则无法提取
	*******************************************************************************/
	public static int ExtractPAN(byte[] PAN,byte[] pan_block)
	{
		int tmplen;

		tmplen=ByteUtils.strlen(PAN);
		// Accepts only 13 to 19 characters. A shorter PAN would make the copy offset tmplen-13
		// negative.
		if((tmplen<13)||(tmplen>19))
			return -1;

		// The first four bytes stay '0' as left padding, and the copy below overwrites positions 4
		// to 15.
		ByteUtils.memset(pan_block,'0',16);
		// For a 16-character PAN this copies indexes 3 to 14, which are the 12 digits before the
		// check digit.
		ByteUtils.memcpy(pan_block,4,PAN,tmplen-13,12);  //最末尾1 位为校验位，不参与运算
		// Writes a terminator at index 16, so pan_block must hold at least 17 bytes.
		pan_block[16] = '\0';

		return 0;
	}
	
	//随机数为 8 字节
	public static native int PEDGetPwd_Api(int Type,int TraceStyle,int KeyIndex,byte[] PAN,byte[] PwdOut,int WaitTime,int MinLen);
	//PIN 加密算法
	public static native int PEDDes_Api(int KeyIndex,int KeyTatol,int KeyModel,byte[] SrcData,int DataLen,byte[] out_enc_dat);
	//LRC 类型只处理 8 个字节倍数，不足的字节在尾部补 0x00
	public static native int PEDMac_Api(int KeyIndex,int KeyTatol,int KeyModel,byte[] data,int len,byte[] mac);
	//数据固定为 16 个字节
	public static native int PEDCheckVaule(int KeyIndex,byte[] buff);
	public static native int PEDCheckVauleKL(int Index,byte[] out_dat,int flag,int type);

	/*
	 *  键盘不写 PIN CWK(cash key)（TDEA(triple DES)）
	 *  modekey  解密模式  工作密钥解密为 0，主密钥解密为非 0
	 */
	public static native int PEDWriteWKey_Api(int Index,int TotalKey,int modekey ,byte[] key); 
	//键盘不写 PIN CMK(control key)
	public static native int PEDWriteMKey_Api( int Index,int keyLen,byte[] key);

	//键盘写 IC 卡安全认证密钥 key 明文参数，Index  索引，MKLen 主密钥长度；PINTYPE ：3DES_KEY，DES_KEY
	public static native int PEDWriteKeyKL( byte[] key, int Index, int MKLen, int PINType, int type, int key_flag);
	//写 IC 卡密钥，密文形式写入，MKIndex 主密钥索引，WKIndex 工作密钥索引,KEYLEN 密钥长度,flag 写密钥方式 0 明文，1 密文
	public static native int PEDWriteIcBcKey_Api(byte[] buff, int MKIndex, int WKIndex, int KeyLen, int MKeyLen, int flag, byte[] out_checkdat);

	//读取密码键盘 SN 号
	public static native int PEDReadPinPadSn_Api(byte[] SNStr );

	//储存密码键盘 SN 号
	public static native int PEDSavePinPadSn_Api(byte[] SNStr);

	//根据 MAC,FLAG 下载 WK MAC 控制密钥索引值
	public static native int PEDSetHdSoft_Api(int MacFlag);

	//根据 ECB,FLAG 下载 WK ECB 控制密钥索引值
	public static native int EDPPSetDesSmHdSoft_Api(int EcbFlag, int Type);

}
