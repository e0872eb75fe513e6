/*
 * Drives the contact card reader through the shared ExtReaderFactory, fetched with the Activity
 * that ExtReaderApi.Open_Api stores, so Open_Api must run first; results are 0 for success and 1
 * otherwise.
 */
package com.melmerio.trans.api.vd10i;

import com.icbc.mpay.util.ExtReaderFactory;
import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;
import com.melmerio.utils.StringUtils;

public class CicApi {
	public static int Icc_Detect(int port)
	{
		// Only a positive initState lets the reader be initialised; the port argument is not read.
		if(ExtReaderFactory.initState>0)
		{
			if (ExtReaderFactory.getInstance(ExtReaderApi.Context).initReader())
				return 0;
			else
				return 1;
		}
		else
		{
			return 1;
		}
	}
	public static int Icc_Command(int port, byte[]sendBuf, byte[] respBuf)
	{
		// sendBuf holds 4 header bytes, then a 2-byte data length, then that many data bytes from
		// offset 6, all sent as one hex string.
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
		// Example: reply 6F109000 passes the 9000 check, so respBuf gets length 2, then 6F 10
		// zero-padded to a 512-byte block, then 90 00 at offsets 514 and 515, so respBuf needs at
		// least 516 bytes.
		if (!response.equals("")
				&& response.substring(response.length() - 4).equals("9000")) {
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
	public static int Icc_Reset(int port, int Option, byte[] respBuf)
	{
		return 0;
	}
	
	public static void Icc_Close(int port)
	{
		if(ExtReaderFactory.initState>0)
		{
			ExtReaderFactory.getInstance(ExtReaderApi.Context).uninitAudio();
		}
	}
}
