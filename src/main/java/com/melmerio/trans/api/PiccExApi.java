package com.melmerio.trans.api;

import com.melmerio.trans.api.struct.ApduResp;
import com.melmerio.trans.api.struct.ApduSend;

/**
 * Ex-suffixed contactless bindings. The QPBOC balance, detail and sale reads depend on an earlier
 * successful card search, and return -6 when there has been none.
 */
public class PiccExApi {

	/******************************************************************************
	*  Function Desc: 使用读写卡设备放在卡片前获取该卡的UID
	*  Parameter    : card_type：PICC_CPUCARD、PICC_M1CARD 或 PICC_24CARD
	*				  PIC_OVERSEAS_VISA、PIC_OVERSEAS_MasterCard这个两参数是设置该卡是否为外卡，
	*					如果是就返回PICC_FOREIGN_CARD，如果不是就按原来的返回值；
	*				  返回Uid的第一个字节是后面数据的长度，后面才是真正的UID 值
	*  Return Value : PICC_CPUCARD、PICC_M1CARD、PIC_OVERSEAS_VISA、PIC_OVERSEAS_MasterCard ：返回
	*				卡的类型，Uid 返回数据有效；
	*				 other_card ：无效卡
	*				 more_card ：多卡
	*				 None_cpu_piccopen ：CPU 卡片未上电
	*				 None_piccopen ： 卡片寻卡未打开
	*				 None_picc_card ：没有卡片靠近
	*******************************************************************************/
	public static native int PiccCheckEx_Api(int PIC_OVERSEAS_VISA, int PIC_OVERSEAS_MasterCard, byte[] Uid);
	/******************************************************************************
	*  Function Desc: 该函数用于终端从非接触式IC 中读取余额
	*  Parameter    : Amount：读取返回的金额，是一个四字节的数据（PBOC2.0 标准）
	*  Return Value : 0： 执行成功，返回Amount 才是有效的；
	*				  1： 执行失败，返回Amount 为空；
	*				  -1：卡片不是PBOC 规范卡
	*				  -2：不是M900 ecc_cpu 指令集
	*				  -3：读取失败
	*				  -4：其他
	*				  -5：错误的卡类型
	*				  -6：还没有寻卡成功 返回值参照isam卡位置void PiccExCfgSam(void)函数
	*				  -7：当前卡已经失效 参照void PiccExCfgSam(void)函数
	*  Remark       : 注1：要求AMOUNT是4 字节的
	*				  注2：该函数的调用要求先调用PiccExQPBOCDetailEx()读取详单
	*******************************************************************************/
	public static native int PiccQPBOCBalanceEx_Api(byte[] Amount);

	/******************************************************************************
	*  Function Desc: 该函数用于终端从非接触式IC 中读取个人账户相关信息
	*  Parameter    : data：个人账户信息缓存区,其格式为一个字节表示该项数据总长度，一个字节表示该项
	*				中第一个子项的长度，后面紧跟第一个子项数据；一个字节表示该项中第二个子项的长度，
	*				后面紧跟第二个子项数据；一次按此格式以此类推定义子项，如：
	*				0x0E 表示上述data 缓冲区总长度，0x05 表示发卡行标识，后面接5 字节数据；0x07 表示有效
	*				期，后面7 个字节数据
	*
	*				数据存放格式     含义
	*					每个控制参数的第1个字节数据是参数类型标识，详细格式见 ：数据类型索引表
	*					每个控制参数的第2个字节数据是参数的实际数据长度，即后续参数数据的少度（不包括类
	*						型标识和长度本身）
	*					每个控制参数的第2个字节以后的数据是各个参数的数据（参数的数据长度由第2个字节控
	*						制)
	*				其中每个控制参数除了第1个字节参数类型一个字节外，第2个字节表示该参数的值的长度，然
	*				后是该参数的量
	*				对于可能出现多个同类的控制参数，只要在该参数前面加上一个字节类型标识前面为数量为1，
	*				类型标识后面的相同类型数量为2。
	*				注：读卡器如果直接返回了7C类型的数据，则8C收当7c数据就可以，返回78则按如上处理。至
	*				于9F老美使用的卡一般不使用，如果使用则比照78的处理方法。78返回的数据中：
 	*					0x5A 卡号(Primary Account Number) 包括4 字节应用账号和PAN序号（）
 	*					0x57（ 2 磁道等效数据 ) 包括PAN; 分隔符、 有效期和服务代码
	*
 	*				***********************注意********************************
 	*					1、56表示第二磁道数据，57表示应用账号
 	*				所以output_p 不需要再包含56,57数据类型，切忌！否则保存的为9个字节的数据
 	*
  	*					2、读取51、56、57三个类型的值都可以搜到卡号字段，则对于51，50，5A
 	*				三个类型的卡，存储效果和技术要求一致，都是5A 56 57
 	*
  	*					3、其中5A，56 长度为9，2字节的tagname，一个字节的tag长度，6个字节的卡号；而57类型
 	*				的长度则比较长是17个字节，而我只是需要它的前9个数据的；
 	*
  	*					4、根据非接触透传TVR 里finger_print_test_deal 统一确定的规范，5A，56，57 的范围内，
  	*				首先取56，如果有倒是按照56的保存规则保存；其次57如果有则按照56的一样的规则数据保存；
  	*				如果都没有，50里取前9个字节来保存；如果都没有，就报错；
  	*				所以最终，output_p 不要包含57，56类型
	*
	*  Return Value : 0 执行成功，返回data 才是有效的；lengthdata 返回数据长度包括末尾的0x9000；
	*				  1 执行失败，返回data 为空；
	*				  -1 卡片不是PBOC 规范卡
	*				  -2 不是 M900 ecc_cpu 指令集
	*				  -3 出错
	*				  -4 其他
	*				  -5 错误的卡类型
	*				  -6 还没有寻卡成功 按“.”提示在卡座还是非接区寻卡
	*				  -7 当前卡已经失效 按“.”提示换卡。
 	*				  -8 表示攻击卡
 	*				  -11 记录长度溢出 请联系项目经理
	*******************************************************************************/
	public static native int PiccQPBOCDetailEx_Api(byte[] Data);

	/******************************************************************************
	*  Function Desc: 从非接触式IC 中读取交易记录
	*  Parameter    : data：交易记录缓存区，其长度由传递给函数的lengthdata值决定
	*				  lengthdata：调用该函数传递给函数的期望得到的交易记录长度
	*  Return Value : 0 执行成功，返回data 才是有效的 ；lengthdata 返回数据实际长度；
	*				  1 执行失败，返回data 为空；
	*				  -1 卡片不是PBOC 规范卡
	*				  -2 不是 M900 ecc_cpu 指令集
	*				  -3 出错
	*				  -4 其他
	*				  -5 错误的卡类型
	*				  -6 还没有寻卡成功 参照void PiccExCfgSam(void)函数
	*				  -7 当前卡已经失效 参照void PiccExCfgSam(void)函数
 	*				  -8 表示攻击卡。。。
	*  Remark       : 注：
	*				  1) PiccQPBOCDetailEx 与 PiccQPBOCBalanceEx是从读取交易记录开网开始，分开的
	*				  2) 读取详单的前提是选择ecc子应用
	*				  3) 如果该终端刚读取完余额PiccQPBOCBalanceEx（）函数，则不用调用本 接口；如
	*				  果该终端已经读取完详单PiccQPBOCDetailEx（）函数，则不用在读余额。
	*******************************************************************************/
	public static native int PiccQPBOCSaleEx_Api(int lengthData, byte[] Data);

	/******************************************************************************
	*  Function Desc: 使M1卡、CPU卡或24系列卡准备运行
	*******************************************************************************/
	public static native int PiccOpenEx_Api();
	
	/******************************************************************************
	*  Function Desc: 关闭非接触式读卡模块
	*******************************************************************************/
	public static native int PiccCloseEx_Api();

	/******************************************************************************
	*  Function Desc: 使卡片变为不活动状态
	******************************************************************************/
	public static native int PiccRemoveEx_Api();

	private static native void PiccIsoCommandEx_Api(byte[] ApduSend, byte[] ApduResp);
	public static void PiccIsoCommandEx_Api(ApduSend send, ApduResp resp) {
		// Follows the same sizing rule as PiccApi.PiccIsoCommand_Api: the native side gets exactly
		// resp.size() bytes to write into.
		byte[] buf = new byte[resp.size()];
		PiccIsoCommandEx_Api(send.toBytes(), buf);
		// No status is returned from here. Any result has to be read from resp after it decodes
		// the buffer.
		resp.toBean(buf);
	}
}
