/*
 * Groups conversion, formatting, file, print and device helpers, most of them native declarations.
 * The Java methods stand alone: a month check, a cents-to-decimal formatter, a bitmap bit clearer,
 * a string wrapper for the native debug output, and an error prompt. The prompt shows a message
 * through AppContext.EventCall and then blocks in KeyApi until a key arrives or the timeout
 * passes.
 */
package com.melmerio.trans.api;

import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;
import com.melmerio.utils.Log;
import com.melmerio.utils.StringUtils;

public class Itwell {
	public static native void ConvertHex2Bin(byte[] psDisp,int nLen,byte[] psBuf );
	public static native int LongToAmount(byte[] psSrcBuf,int nLen);
	/**
	 * Returns 0 when the first two characters, decoded with the platform charset, parse as a month
	 * from 1 to 12, and 1 otherwise. Input that is short or not numeric throws and also yields 1.
	 * Example: "0725" gives month 7 and returns 0; "1325" returns 1.
	 */
	public static int CheckMMYY(byte[] psMMYY){
		try{
			int month = Integer.valueOf(new String(psMMYY).substring(0, 2));
			if(month <= 12 && month > 0){
				return 0;
			}
		}catch(Exception e){
			// 格式错误视为无效
		}
		return 1;
	}
	public static native int GetFileSys();
	public static native int SendSelFile(byte[] psFileName);
	public static native int RcvFileSysOrder();
	public static native void ShowCoreVersionInfo();
	public static native int DelSelFile(byte[] psFileName);
	public static native int SendFileSysV36(byte[] pszFileName);
	public static native int PackBccEx(byte[] psBuffer );
	public static native int Hex2Bin(int nTmpLen);
	public static native int ReadPosNo(byte[] PosNo);
	public static native int RevDataWithTimeOutC( int nHandle, byte[] psRevBuf, int nMaxLen, int timeout,int row, int col );
	public static native void fill_chr(int HowLong, int ChrValue, int Style, byte[] sDestinateBuf);
	
	public static native void FormatFieldData(byte[] psoInBuf, byte[] pszOutBuf, int nMaxLen);
	public static native int get_str(byte[] buf, int len,
			int segcnt, byte[] seg);
	public static native void U8ToBcd_ITWELL(byte[] dest, int len); 
	public static native int get_srtstr(byte[] buf,int bufLen,byte[] pHeadStr, byte[] pTailStr );  
	public static native int aabcd_to_asc(int nBCDLen);
	public static native int map_test(byte[] pIntBitMap, int nMap);
	public static native int ConvertAmountFormat(byte[] psInAmt, byte[] psOutAmt,int nType);
	public static native int ConvBcdAmount(byte[] putDest, byte[] putSrc);
	public static native void format_amt(byte[] pszRowAmt,int nLen,int nType); 
	public static native int IntToBcd(byte[] pDest,int Len, int value);
	public static native void FormBcdToAsc(byte[] bcd,byte[] asc,int asc_len);
	public static native void FormatAMT(byte[] pszAmtIn,byte[] pszAmtOut,int nLen,int nAtt);
	public static native int ContFormatAMT(byte[] inMonStr, int inMonLen, byte[] outMonStr);
	public static native void HexToAmt(byte[] pszSrcBuf, byte[] pszDstBuf, int nLen);
	public static native int LongToDec(byte[] sAscAmount);
	public static native int CheckDate(byte[] pszDateStr);
	public static native void ValueOp_fill_chr(byte[] psDest, byte[] psSrc); 
	public static native int CheckYYMM(byte[] chk_date);
	public static native int IsFileOrPath(byte[] pszPath);
	public static native int DbgSet_Api(int level);
	public static int DbgOut_Api(byte[] s1, String s2, int s3, int s4,int s5, byte[] s6) {
		// A zero character is appended to s2 before conversion, so the private native overload
		// receives text with an end marker.
		return DbgOut_Api(s1,CommonConvert.StringToBytes(s2+(char)0x00),s3,s4,s5,s6);
	}
	private static native int DbgOut_Api(byte[] s1, byte[] s2, int s3, int s4,int s5, byte[] s6);
	/**
	 * 打印
	 * @param str
	 * @param aszPrintBuf
	 * @param sended
	 */
	public static native void PrintFormat(String str, byte[] aszPrintBuf,
			int sended);
	public static native void AssertPrint(byte[] asSource, int nSourceLen, byte[] psBit);
	/**
	 * 将以分为单位的余额格式化为带小数点的金额,并追加到sAmount末尾
	 */
	public static int ConvertDisBalanceFormat(byte[] sAmount, byte[] sDispbal){
		try{
			// Parsing through long drops spaces and leading zeros, so "000150" becomes "150".
			// Empty or non-numeric input throws, is logged and returns -1 without writing to
			// sAmount.
			String balance = String.valueOf(Long.parseLong(new String(sDispbal).trim()));
			// One or two digits are widened to three with '0' through FillStr, so some text
			// remains before the point.
			if(balance.length() <= 2){
				balance = StringUtils.FillStr(balance, '0', 3);
			}
			// The last two digits become the fraction: "12345" gives "123.45" and "150" gives
			// "1.50". The result is copied in at the offset ByteUtils.strlen reports for sAmount,
			// so sAmount needs room after its current text.
			byte[] formatted = (balance.substring(0, balance.length() - 2) + "." + balance.substring(balance.length() - 2)).getBytes();
			ByteUtils.memcpy(sAmount, ByteUtils.strlen(sAmount), formatted, 0, formatted.length);
			return 0;
		}catch(Exception e){
			Log.writeLog(e);
			return -1;
		}
	}
	public static native int LongToChnAmt(int nIndex, byte[] pszChnAmt);
	public static native int CommPrintHex(byte[] pszPrintInfo,byte[] file,int bmp_fl); 
	public static native int ProFastKey_Api(int constant);
	
	public static native int SavePosNo(byte[] PosNo);
	public static native void ModemParamDown(byte[] str,int param);
	public static void SetMagRecvTime(int time){
	}
	public static native int modemInitC();
	public static native int SendFileAtAddr(byte[] pszFileName);
	public static native int ZeroOneSelectLib(byte[] pszDispTxt,byte[] pszSelectOne,byte[] pszSelectTwo,byte[] nSelectRet,boolean isOne,int nTimeOut,int nFunc);
	public static native void copyData(byte[] form,byte[] to,int size,int offset);
	public static native int inspect_sim(byte[] pszOutInfo);
	public static native int disp_buf(byte[] s1,int s2,int s3,int s4,int s5,int nStyle);
	public static native void DisPlayDown(char mode, byte[] buf,int len,int nx,int cenWidth,int cRevFlag,int drawMode);
	public static native void DisPlayUp(char mode ,byte[] buf,int len,int nx,int cenWidth,int cRevFlag,int drawMode) ;
	public static native void AddField(int CurPos,byte[] map);
	/**
	 * Clears field pos in a bitmap numbered from 1, most significant bit first. Example: pos 10
	 * gives index 9, byte 1, bit 1 and mask 0x40. pos must be between 1 and map.length * 8.
	 */
	public static void RemoveField(int pos,byte[] map){
		int index = pos - 1;
		int byteIndex = index/8;
    	int bit = index%8;
    	map[byteIndex] = (byte) (map[byteIndex]&(~(0x80 >> bit)));
	}
	/**
	 * 显示错误提示并等待按键
	 */
	public static void ErrorPrompt(String error,int keyTimeOut){
		// The key result, including -2 on timeout, is discarded.
		AppContext.EventCall.sendMessage(error);
		KeyApi.WaitAnyKey_Api(keyTimeOut);
		
	}
}
