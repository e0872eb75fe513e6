package com.melmerio.trans.api;

/**
 * Serial port bindings. PortOpen_Api returns -1 on failure, and otherwise a value its block calls
 * the port handle. PortRecv_Api and PortSetBaud_Api take the port number, while PortSends_Api
 * takes the id described as the handle.
 */
public class Rs232Api {

	/******************************************************************************
	*  Function Desc: 串口打开
	*  Parameter    : Phy_Uart 选择物理串口
				   RS232 入参
					RS232_UART1 = 1,
					RS232_UART2 = 2 
	*  Return Value : -1 串口打开失败   其他 串口句柄
	*******************************************************************************/
	public static native int PortOpen_Api(int phy_Uart);

	/******************************************************************************
	*  Function Desc: 串口数据接收
	*  Parameter    : Phy_Uart -- 端口选择
				   UartData -- 存放接收到的数据
				   ReLen-- 需接收的数据长度
				   TimerOut --接收超时  
	*  Return Value : 0 超时  其他 实际读取的数 
	*******************************************************************************/
	public static native int PortRecv_Api(int Phy_Uart,byte[] UartData, int ReLen, int TimerOut);

	/******************************************************************************
	*  Function Desc: 关闭串口
	*  Parameter    : id -- 串口句柄
	*******************************************************************************/
	public static native int PortClose_Api(int PhyUart);

	/******************************************************************************
	*  Function Desc: 串口发送数据
	*  Parameter    : id -- 串口句柄
	                   SendBuf -- 发送的数据
					Len -- 发送数据的长度
	*******************************************************************************/
	public static native int PortSends_Api(int id, byte[] SendBuf, int Len);
	
	/******************************************************************************
	*  Function Desc: 串口设置参数
	*  Parameter    : 
					Phy_Uart -- 端口选择
					baud -- 同波特率 9600或115200 与参数表中波特率对应
					parity -- 奇偶校验
					databits -- 通讯数据位8位
					stopbits -- 1停止位 2 ：2停止位
	*******************************************************************************/
	public static native int PortSetBaud_Api(int Phy_Uart,int baud,int parity,int databits, int stopbits);

	/******************************************************************************
	*  Function Desc: 串口复位
	*  Parameter    : Phy_Uart -- 端口选择
	*******************************************************************************/
	public static native int PortReset_Api(int Phy_Uart);

	public static native int VosDownLoad_Api();

	public static native void ChangCom(byte[] buff);
}
