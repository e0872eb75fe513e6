package com.melmerio.trans.api;

/**
 * Native bindings for the PIN pad: DES and MAC on stored keys, PIN entry, key loading, serial
 * number and display. Return codes come straight from the native layer, and 0 is success.
 */
public class PinpadApi {

	/******************************************************************************
	 *  Function Desc: 计算加密数据
	 *  Parameter    :
	 *  	keytype      输入参数，密钥类型
	 *                 DEA_ENC        DEA加密运算
	 *                 DEA_DEC        DEA解密运算
	 *                 TDEA_ENC       TDEA加密运算
	 *                 TDEA_DEC       TDEA解密运算
	 *  	Keyindex    输入参数,密钥索引
	 *  	indata      输入参数，待计算数据
	 *  	datalen     输入参数，数据长度，必须为8或16
	 *  	outdata     输出参数，计算得到的数据
	 *  Return Value : 
	 *   0  成功  
	 * 	-1 传输过程出错 5 密钥错误   
	 * 	8  设备正忙  
	 * 	9  等待超时
	 *******************************************************************************/
	public static native int PPDes_Api(int Keytype, int keyTotal,int keyIndex,
			byte[] indata, int datalen, byte[] outdata);

	/******************************************************************************
	*  Function Desc: 计算校验值
	*  Parameter    :
	*	key_mode     输入参数，密钥,
				    TPK
				    TAK 
				    DEK 
				    TRK 
				    MCK 
	*	indata       输出参数，返回的校验值
	*  Return Value : 
	*   0  成功  
	* 	-1 传输过程出错 5 密钥错误   
	* 	8  设备正忙  
	* 	9  等待超时
	*******************************************************************************/
	public static native int PPCheckVaule(int key_mode, byte[] indata);

	/******************************************************************************
	*  Function Desc: 由密码键盘获得PIN
	*  Parameter    :
	*	输入参数:  Keytype      密钥类型
	*	keyIndex     密钥索引
	*	cardData     二磁信息
	*	maxTime      键盘最大等待时间
	*	输出参数   pwd      返回的密码
	*  Return Value : 
	*   0  成功  88  设备正忙  
	* 	-1 传输过程出错   5 密钥错误   
	* 	9  等待超时
	*******************************************************************************/
	public static native int PPGetPwd_Api(int Keytype, int TraceStyle, int keyIndex,
			byte[] cardData, byte[] pwd, int maxTime);

	/******************************************************************************
	*  Function Desc: 计算MAC数据
	*  Parameter    :
	*	inml         输入参数，算法类型 
	*	keyIndex     输入参数，密钥索引
	*	indata       输入参数，待计算数据
	*	datalen      输入参数，数据长度，必须为8或16
	*	MAC_result   输出参数，计算得到的数据
	*  Return Value : 
	*   0  成功  
	* 	-1 传输过程出错 5 密钥错误   
	* 	8  设备正忙  
	* 	9  等待超时
	*******************************************************************************/
	public static native int PPMac_Api(int key_mode,int keyIndex, byte[] indata, int datalen, byte[] MAC_result,int macLen);

	/******************************************************************************
	*  Function Desc: 关闭密码键盘模块
	*  Parameter    : 
	*******************************************************************************/
	public static native void PPPowerOff_Api();

	/******************************************************************************
	*  Function Desc: 开启密码键盘模块
	*  Parameter    : 
	*******************************************************************************/
	public static native void PPPowerOn_Api();

	/******************************************************************************
	*  Function Desc: 清密码键盘屏  
	*  Parameter : 
	*******************************************************************************/
	public static native void PPScrCls_Api();

	/******************************************************************************
	*  Function Desc: 写入密钥
	*  Parameter    :
	*	indata       输入参数，密钥内容
	*	typekey      输入参数，密钥类型
	*	indexkey     输入参数，密钥索引
	*	keylen       输入参数，密钥长度
	*	checkdata    输入参数，校验用数据
	*  Return Value : 
	*   0  成功  
	* 	-1 传输过程出错 2 密钥错误   
	* 	4  密钥格式错误 8  设备正忙 
	* 	9  等待超时
	*******************************************************************************/
	public static native int PPWriteIcBcKey_Api(byte[] indata,int enckeytype,int enckeyindex,int inkeylen,int inkeyindex,int inkeylen1,byte[] outdata);

	/******************************************************************************
	*  Function Desc:  写入密钥
	*  Parameter    :
	*	indata       输入参数，密钥内容
	*	typekey      输入参数，密钥类型
	*	indexkey     输入参数，密钥索引
	*	checkdata    输入参数，校验用数据
	*  Return Value : 
	*   0  成功  
	* 	-1 传输过程出错 2 密钥错误   
	* 	4  密钥格式错误  8  设备正忙  
	* 	9  等待超时
	*******************************************************************************/
	public static native int PPWriteMKey_Api(int type, int idx, byte[] SRCKey);
	public static native int PPWriteWKey_Api(int Tpype,int MKIdx,int wIdx,byte[] SRCKey);

	public static native int PPGetExpress_Api(byte[] Express);

/*
输入参数表
	@Char_index 对应下表字符
	fs	1C
	gs	1D
	us	1F
	\0	00
	0	30
	1	31
	2	32
	3	33
	4	34
	5	35
	6	36
	7	37
	8	38
	9	39
	-	2D
	.	2E
	A	41
	B	42
	C	43
	D	44
	E	45
	X	58
	确认	01
	是	02
	否	05
	清除	08
	F1	0C
	F2	0D
	回车	0F
	ESC	10
	动态弹起	07
 @Pos 0对应下排键盘IC清除,0C对应上排IC清除
 */
	public static native int PPDisAmt_Api(byte[] Char_index,int Pos);

	/**
	 * Stores the serial number from sn_str. PPReadPinPadSn_Api returns it through the same kind of
	 * buffer.
	 */
	public static native int PPSavePinPadSn_Api(byte[] sn_str);

	public static native int PPReadPinPadSn_Api(byte[] sn_str);

	public static native int PPGetVersion_Api(byte[] version,byte[] DateTime);

	public static native int CoveDispAmt(byte[] amount,byte[] currency);
}
