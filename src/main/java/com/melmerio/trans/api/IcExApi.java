/*
 * Ex counterpart of IcApi, built the same way: IccIsoCommandEx_Api encodes the command with
 * toBytes, sizes the reply buffer from sRecvApdu.size() and decodes it with toBean.
 */
package com.melmerio.trans.api;

import com.melmerio.trans.api.struct.ApduResp;
import com.melmerio.trans.api.struct.ApduSend;

public class IcExApi {
	public static native int IccDetectEx_Api(int nSlot);

	public static native int IccInitEx_Api(int nSlot, int nVcc, byte[] psCardAtr, byte[] nCardAtrLen);

	private static native void IccIsoCommandEx_Api(int nSlot, byte[] sSendApdu, byte[] sRecvApdu);

	public static void IccIsoCommandEx_Api(int nSlot, ApduSend sSendApdu, ApduResp sRecvApdu) {
		byte[] buf = new byte[sRecvApdu.size()];
		IccIsoCommandEx_Api(nSlot, sSendApdu.toBytes(), buf);
		sRecvApdu.toBean(buf);
	}
	
	public static native void IccPowerOffEx_Api(int nSlot);
}
