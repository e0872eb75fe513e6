package com.melmerio.trans.api;

/**
 * Static native bindings for the magnetic card reader. The class keeps no Java-side state, so
 * callers are responsible for calling open, swipe check, read and close in order and for pairing
 * open with close.
 */
public class MagCardApi {

	/******************************************************************************
	*  Function Desc: 打开磁卡模块
	*  Parameter    :
	*  Return Value : RETURN_MAGDEV_OPEN_FAIL ： 失败；RETURN_MAGDEV_OPEN_SUC ： 成功
	*  Remark       :
	*******************************************************************************/
	public static native int MagOpen_Api();

	/******************************************************************************
	*  Function Desc: 关闭磁卡模块
	*  Parameter    :
	*  Return Value : RETURN_MAGDEV_CLOSE_FAIL ： 失败成功；RETURN_MAGDEV_CLOSE_SUC ： 成功
	*  Remark       :
	*******************************************************************************/
	public static native int MagClose_Api();

	/******************************************************************************
	*  Function Desc: 判断是否有磁卡插入
	*  Parameter    :
	*  Return Value : RETURN_MAGDEV_SWIPED_S ： 有磁卡刷过；RETURN_MAGDEV_SWIPED_F : 没有磁卡刷过
	*******************************************************************************/
	public static native int MagSwiped_Api();

	/******************************************************************************
	*  Function Desc: 读取磁卡三磁道信息
	*  Parameter    : Track1 是磁道1的数据，Track2 是磁道2的数据 Track1 和 Track2 这两个
	*				参数带长度字节，第一个字节是长度。
	*  Return Value : RETURN_MAGDEV_READ_FAIL ： 失败请重新刷卡；RETURN_MAGDEV_READ_OK : 成功
	*  Remark 		: 函数返回后最多只有两条数据
	*******************************************************************************/
	public static  native int MagRead_Api(byte[] Track1,byte[] Track2); //MagRead_Api(byte *Track1,byte *Track2)

	/******************************************************************************
	*  Function Desc: 设备复位
	*  Parameter    :
	*******************************************************************************/
	public static  native void MagReset_Api();

	/******************************************************************************
	*  Function Desc: 把ASCII 码转为压缩的BCD 码，
	*  Parameter    : srcData-源数据
	*				  destData-压缩后数据
	*			      lenth-需要压缩的长度
	*  Remark       : 源数据的字节长度是目标字节长度的两倍或两倍以上为有效，源字节数不足
	*				参与压缩的字节不会单独压缩
	*				如：455	 目标是  45
	*******************************************************************************/
	public static native void FormAscToBcd(byte[] srcData,byte[] destData,int lenth);

}
