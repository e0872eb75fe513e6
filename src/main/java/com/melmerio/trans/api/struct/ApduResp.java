package com.melmerio.trans.api.struct;

import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;

/**
 * Response APDU as native code fills it: the 2-byte data length, 512 data bytes, then the status
 * bytes SW1 and SW2.
 */
public class ApduResp {

	public short LenOut;
	public byte[] DataOut = new byte[512];
	public byte SWA;
	public byte SWB;

	public int size() {
		return 516;
	}

	public void toBean(byte[] buf) {
		LenOut = CommonConvert.bytesToShort(buf);
		ByteUtils.memcpy(DataOut, 0, buf, 2, 512);
		SWA = buf[514];
		SWB = buf[515];
	}
}
