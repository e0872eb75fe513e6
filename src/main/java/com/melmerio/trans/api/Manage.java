package com.melmerio.trans.api;

/**
 * Native bindings for switching applications and stepping through the installed application list.
 * The name lookups return their result in the byte array the caller passes in, so that array must
 * be large enough to hold a name.
 */
public class Manage {

	/*
	*@brief	切换应用
	*@param	app_name 应用名，参数长度为(不含应用名称的参数，相对路径)
	*/
	public static native void SwitchApp_Api(byte[] AppName,byte[] ApparamName,int AppNamelen);

	/*
	*@brief		获取某个应用的版本号
	*@param ApNamelib 应用名
	*@param sVerLib 输出参数，当前版本号
	*@return 0  成功  1:失败
	*/
	public static native int GetMulAppInfo_Api(byte[] ApNamelib, byte[] sVerLib);

	/*
	*@brief			获取下一个应用名
	*@param AppNamelib 第一次调用时是请求获取第一个应用名，存在第一个应用名时参数带回
	*@return 0  已经获取到最后一个应用  1:假如获取到应用
	*/
	public static native int GetNextAppNamelib(byte[] AppNamelib);

	/*
	*@brief		获取前个应用名
	*@param AppNamelib 请求获取前一个应用名，存在前一个应用名时参数带回
	*@return 0  已经获取到第一个应用  1:假如获取前应用
	*/
	public static native int GetBeforAppName_Api(byte[] AppNamelib);

}
