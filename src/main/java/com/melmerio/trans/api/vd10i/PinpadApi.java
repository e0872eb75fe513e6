/*
 * Declares JNI bindings for the PIN pad with no Java logic; the int-returning calls give a status
 * code and move data through caller-owned byte arrays, while PPScrCls_Api and the two power calls
 * return nothing.
 */
package com.melmerio.trans.api.vd10i;

public class PinpadApi {
	public native static int PPReadPinPadSn_Api(byte[] sn);
	public native static int PPSavePinPadSn_Api(byte[] sn);
	public native static int PPWriteWKey_Api(int flag, int KeyID, int KeyLen, byte[] KeyData);
	public native static int PPWriteIcBcKey_Api(byte[] MKIndex, int DesMode, int LoadType, int KeyID, int MKeyID,int KeyIdx, byte[] CheckData);
	public native static int PPWriteMKey_Api(int flag, int KeyID, byte[] KeyData);
	public native static int PPDisAmt_Api(byte[] Disp1, int Delay);
	public native static int PPDes_Api(int Algorithm,int KeyType, int KeyIdx,byte[] InData, int InDataLen, byte[] OutData);
	public native static int PPCheckVaule(int KeyType, byte[] CheckValue);
	public native static int	PPMac_Api(int Flag,int Index,byte[] Indata,int Inlen, byte[] Outdata,int OutdataLen);
	public native static int PPGetExpress_Api(byte[] ExpressDate);
	public native static int PPGetPwd_Api(int runmode,int expresslen, int timeout, byte[] expressdata,byte[] cardnum,int PinWaitAmount);
	public native static void PPScrCls_Api();
	
	public native static int CoveDispAmt(byte[] disp1,byte[] disp2);
	/**
	 * These power calls give no status, so a failure cannot be seen from Java.
	 */
	public native static void PPPowerOff_Api();
	public native static void PPPowerOn_Api();

}
