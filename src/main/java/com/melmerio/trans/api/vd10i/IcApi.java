/*
 * JNI entry points for the contact card slot; one public overload wraps the private byte-array
 * native call with the ApduSend and ApduResp beans.
 */
package com.melmerio.trans.api.vd10i;

import com.melmerio.trans.api.struct.ApduResp;
import com.melmerio.trans.api.struct.ApduSend;

public class IcApi {

	public native static int IccDetect_Api(int port);
	public native static void IccPowerOff_Api(int port);
	public native static int IccInit_Api(int port,int VccLevel,byte[] atrRM,byte[] atrLen);
	public static void IccIsoCommand_Api(int port, ApduSend ApduIn, ApduResp ApduOut)
	{
		// The native call fills this buffer, and toBean then parses it back into ApduOut.
		byte[] ApduOutbytes = new byte[ApduOut.size()];
		IccIsoCommand_Api(port, ApduIn.toBytes(), ApduOutbytes);
		ApduOut.toBean(ApduOutbytes);
		
	}

	private native static void IccIsoCommand_Api(int port, byte[] ApduIn, byte[] apduOut);
	public native static int IccDetectOut_Api(int port);
	
}
