/*
 * Native calls for contact-card slots, addressed by slot number. IccIsoCommand_Api is the one Java
 * wrapper: it serializes the ApduSend, lets the native side fill a buffer of exactly
 * sRecvApdu.size() bytes, and decodes that buffer into sRecvApdu.
 */
package com.melmerio.trans.api;

import com.melmerio.trans.api.struct.ApduResp;
import com.melmerio.trans.api.struct.ApduSend;

public class IcApi {
	public static native int IccDetect_Api(int nSlot);

	public static native int IccInit_Api(int nSlot, int nVcc, byte[] psCardAtr, byte[] nCardAtrLen);

	private static native void IccIsoCommand_Api(int nSlot, byte[] sSendApdu, byte[] sRecvApdu);

	public static void IccIsoCommand_Api(int nSlot, ApduSend sSendApdu, ApduResp sRecvApdu) {
		byte[] buf = new byte[sRecvApdu.size()];
		IccIsoCommand_Api(nSlot, sSendApdu.toBytes(), buf);
		sRecvApdu.toBean(buf);
	}
	
	public static native void IccPowerOff_Api(int nSlot);

	public static native int IccDetectOut_Api(int nSlot);
}
