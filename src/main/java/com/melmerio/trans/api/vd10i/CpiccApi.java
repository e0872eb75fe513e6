/*
 * Contactless counterpart of the contact reader bridge: Picc_Command frames and unpacks commands
 * through ExtReaderFactory exactly as CicApi.Icc_Command does, while the open, close, remove,
 * check and reset entry points only return 0 without reaching the reader.
 */
package com.melmerio.trans.api.vd10i;

import com.icbc.mpay.util.ExtReaderFactory;
import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;
import com.melmerio.utils.StringUtils;

public class CpiccApi {
	public static int Picc_Command(byte[]sendBuf, byte[] respBuf)
	{
		byte[] CommandFront = ByteUtils.subBytes(sendBuf, 0, 4);
		String ZReq = CommonConvert.bytes2HexString(CommandFront);
		byte[] tmp = ByteUtils.subBytes(sendBuf, 4, 2);
		short dataLen = CommonConvert.bytesToShort(tmp);
		ZReq += StringUtils.FillStr(Integer.toString(dataLen, 16), '0', 2);
		byte[] command = ByteUtils.subBytes(sendBuf, 6, dataLen);
		ZReq += CommonConvert.bytes2HexString(command);
		ExtReaderFactory exAudioEleSigNoReaderFactory = ExtReaderFactory
				.getInstance(ExtReaderApi.Context);
		String response = null;
		response = exAudioEleSigNoReaderFactory.sendApdu(ZReq);
		if (!response.equals("")
				&& response.substring(response.length() - 4).equals("9000")) {
			// The answer block is fixed at 512 bytes, so the 9000 status always lands at respBuf
			// offsets 514 and 515 whatever the reply length.
			byte[] respByte=new byte[512];
			byte[] curRespByte = CommonConvert.hexStringToByte(response.substring(0,
					response.length() - 4));
			short byteLen = (short) curRespByte.length;
			ByteUtils.memcpy(respByte, curRespByte);
			ByteUtils.memcpy(respBuf, CommonConvert.shortToBytes(byteLen));
			ByteUtils.memcpy(respBuf, 2, respByte, 0, respByte.length);
			byte[] succ = CommonConvert.hexStringToByte("9000");
			respBuf[respByte.length+2] = succ[0];
			respBuf[respByte.length+2+1] = succ[1];
			return 0;
		} else {
			return 1;
		}
	}
	/**
	 * Ignores port, Option and respBuf and reports success.
	 */
	public static int Icc_Reset(int port, int Option, byte[] respBuf)
	{
		return 0;
	}
	public static int Picc_Open()
	{
		return 0;
	}
	public static int Picc_Close()
	{
		return 0;
	}
	public static int Picc_Remove()
	{
		return 0;
	}
	/**
	 * Reports success without filling atrRM or atrLen, so callers see their arrays unchanged.
	 */
	public static int Picc_Check(int cardType, byte[] atrRM, byte[] atrLen)
	{
		return 0;
	}
}
