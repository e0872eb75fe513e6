/*
 * JNI entry points for the contactless card reader; PiccIsoCommand_Api wraps the private
 * byte-array native call, serializing ApduIn and parsing the filled buffer back into ApduOut.
 */
package com.melmerio.trans.api.vd10i;

import com.melmerio.trans.api.struct.ApduResp;
import com.melmerio.trans.api.struct.ApduSend;

public class PiccApi {
	public static void PiccIsoCommand_Api(ApduSend ApduIn, ApduResp ApduOut)
	{
		// Must exist before the native call because that call writes into this array.
		byte[] ApduOutbytes = new byte[ApduOut.size()];
		PiccIsoCommand_Api(ApduIn.toBytes(), ApduOutbytes);
		ApduOut.toBean(ApduOutbytes);
	}

	private native static void PiccIsoCommand_Api(byte[] ApduIn, byte[] ApduOutbytes);
	public native static int PiccCheck_Api(int CardType,byte[] atrRM,byte[] atrLen);
	public native static int PiccClose_Api();
	public native static int PiccOpen_Api();
	public native static int PiccRemove_Api();
	public native static void SetDevParam(int param);
}
