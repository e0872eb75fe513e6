package com.melmerio.trans.api;

import com.melmerio.trans.api.struct.ApduResp;
import com.melmerio.trans.api.struct.ApduSend;

public class PiccApi {
	
	/******************************************************************************
	*  Function Desc: 激活卡，使M1卡、CPU卡或24系列卡准备运行
	*  Parameter    : uid：PICC_CPUCARD、PICC_M1CARD 或PICC_24CARD，返回1字节长度的uid号，
	*					第1个字节是后面数据的长度
	*				: PIC_OVERSEAS_VISA、PIC_OVERSEAS_MasterCard这个两参数是设置该卡是否为外卡，
    *				  如果是就返回PICC_FOREIGN_CARD，如果不是就按原来的返回值；
	*  Return Value : PICC_CPUCARD、PICC_M1CARD 或PICC_24CARD 定义为看卡交易成功，Uid 返回数据
	*               有效；
	*                None_picc_card 定义为无卡，
	*                other_card 定义为其他卡，
	*                more_card 定义为多卡
	*******************************************************************************/
	public static native int PiccCheck_Api(int PIC_OVERSEAS_VISA, int PIC_OVERSEAS_MasterCard, byte[] Uid);
	
	/******************************************************************************
	*  Function Desc: 用密钥验证认证M1 卡的某块
	*  Parameter    : blockNo：要操作的块号,说明：由于M1S70 卡块数为255 块，所以blockNo 从256
    *  				 开始将对应于S70 卡的扇区。
	*  				Authkey：密钥备份码，是否备份密码，如果备份则存储在什么地方
	*  				AuthMode：PICC_AuthKeyA 、PICC_AuthKeyB，PICC_Cpu_AuthKeyA、PICC_Cpu_AuthKeyB
	*							PIC_AuthKeyA表示密钥认证A密钥;PIC_AuthKeyB表示密钥认证B密钥;
	*							CPU TYPE A M1_AUTHKEY 3
	*				Ptrkey：密钥内容
	*  Return Value : PICC_AUTH_OK ： 表示验证正确；
	*                 PICC_AUTH_FAIL:表示密钥认证B密钥;
	*				 PICC_LOGIN_FAIL_S:M1 卡短帧登陆失败
	*				 PICC_LOGIN_FAIL:其他
	*******************************************************************************/
	public static native int M1Authority_Api(int blockNo, int Authkey,byte[] Ptrkey);
	
	/******************************************************************************
	*  Function Desc:使M1卡、CPU卡或24系列卡准备运行
	*******************************************************************************/
	public static native int PiccOpen_Api();
	
	/******************************************************************************
	*  Function Desc: 读取M1卡某块的密钥内容
	*  Parameter    : blockNo：要操作的块号；
	*				  输出参数：
    *	              Data：读取返回的数据
	*  Return Value : PICC_BLK_OK ：表示读取的该块数据正确；
	*                 PICC_BLK_FAIL：表示读取该块数据错误
	*******************************************************************************/
	public static native int M1ReadBlock_Api(int blockNo, byte[] Data);
	
	/******************************************************************************
	*  Function Desc:将控制权还给基函数
	*******************************************************************************/
	public static native int PiccClose_Api();
	
	/******************************************************************************
	*  Function Desc: 把数据写M1卡中某块
	*  Parameter    : blockNo：要操作的块号；
	*				  Intradata：要写的数据内容
	*  Return Value : PICC_BLK_OK:表示写数据正确
	*				  PICC_BLK_FAIL：表示写数据错误
	*******************************************************************************/
	public static native int M1WriteBlock_Api(int blockNo, byte[] Intradata);
	
	/******************************************************************************
	*  Function Desc: 变为不活动状态
	*******************************************************************************/
	public static native int PiccRemove_Api();
	
	/**
	 * Raw native form. Callers use the public overload, which handles the buffer sizing and
	 * decoding.
	 */
	private static native void PiccIsoCommand_Api(byte[] ApduSend, byte[] ApduResp);
	public static void PiccIsoCommand_Api(ApduSend send, ApduResp resp) {
		// The receive buffer is exactly resp.size() bytes. The note below says the native command
		// needs a 256-byte receive area, so ApduResp.size() has to cover at least that.
		byte[] buf = new byte[resp.size()];
		PiccIsoCommand_Api(send.toBytes(), buf);
		// The native call returns nothing, so the outcome is visible only through what resp
		// decodes from the buffer.
		resp.toBean(buf);
	}
	/******************************************************************************
	*  Function Desc: 14443-3a 4协议命令
	*  Parameter    :ApduSend 发送给IC卡的数据(APDU 包)
    *				  ApduRecv 返回IC卡返回的数据
	*				  （ApduRecv缓存区大小必须为256，不然会造成堆栈破坏）
	*******************************************************************************/

	/******************************************************************************
	*  功能描述: 设置使用的卡片类型和速度
	*  Parameter : dev_param M900 设置卡片类型和速度，高4 位是卡片类型，低4
	*			  位是卡片访问速度，定义如下
	*			  0x01_CPUCARD_106K_TYPE_A
	*			  0x11_CPUCARD_212K_TYPE_A
	*			  0x21_CPUCARD_424K_TYPE_A
	*			  0x02_CPUCARD_106K_TYPE_B
	*			  0x12_CPUCARD_212K_TYPE_B
	*			  0x22_CPUCARD_424K_TYPE_B
	*			  其它值无效
	*  Remark : ***此函数为液片专用函数 目前只对CPUCARD_TYPE_A,CPUCARD_TYPE_B有效
	*******************************************************************************/
	public static native void SetDevParam(int dev_param);
	
}
