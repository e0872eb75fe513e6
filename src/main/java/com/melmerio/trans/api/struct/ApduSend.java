package com.melmerio.trans.api.struct;

import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;

/**
 * Command APDU as the card APIs hand it to native code: 4 header bytes (CLA INS P1 P2), the
 * 2-byte data length Lc, 512 data bytes and the 2-byte expected length Le.
 */
public class ApduSend {

	public byte[] Command = new byte[4];
	public short Lc;
	public byte[] DataIn = new byte[512];
	public short Le;

	public byte[] toBytes() {
		byte[] out = new byte[520];
		ByteUtils.memcpy(out, 0, Command, 0, 4);
		ByteUtils.memcpy(out, 4, CommonConvert.shortToBytes(Lc), 0, 2);
		ByteUtils.memcpy(out, 6, DataIn, 0, 512);
		ByteUtils.memcpy(out, 518, CommonConvert.shortToBytes(Le), 0, 2);
		return out;
	}
}
