/*
 * Collects one line of user input on a touch-screen page. GetScanfEx_Api picks a text-box style
 * from the mode bits, asks LcdApi to draw the box, then waits on KeyApi for confirm, cancel or
 * timeout. On confirm it reads the box's text back through AppContext.EventCall and copies it into
 * the caller's buffer as a length byte, the text bytes and a zero. It then checks the length or
 * the IP form, and a failed check redraws the box and waits again. The other members are native
 * input and display routines.
 */
package com.melmerio.trans.api;

import com.melmerio.trans.api.constants.Config;
import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;

public class InputApi {

	public static native int GetGBCode(int cMode,int cNMin,int cNMax,byte[] aszInBuf,byte[] aszOutBuf,int cTimeOut,int cDispLen,int nRow,int nCol,byte[] pAsznGBRank);
	public static native int GetQWCode(int cMode,int cNMin,int cNMax,byte[] aszInBuf,byte[] aszOutBuf,int cTimeOut,int cDispLen,int nRow,int nCol,byte[] pAsznQWRank);
	public static native int FindNexQWKey(int value,int pasznQWMap);
	public static int GetScanfEx_Api(int cMode,int cNMin,int cNMax,byte[] aszInBuf,int cTimeOut,int cDispRow,int nStartCol, int nEndCol, int cDispLen, boolean isOneLine){
		// Each failed parameter check returns 1 without drawing anything.
		if(cDispRow > nStartCol){
			return 1;
		}
		if(cNMin > cNMax){
			return 1;
		}
		// The buffer must hold cNMax + 2 bytes: one length byte in front, up to cNMax text bytes
		// and the closing zero.
		if(aszInBuf.length < cNMax + 2){
			return 1;
		}
		// Bit 8 selects the general text box, otherwise cDispLen names the style; bit 128 then
		// overrides with the password box, and bit 64 overrides both with the amount box. Example:
		// cMode 0x88 ends as 128, cMode 0xC8 ends as 64.
		int psInputType = (cMode & 8) > 0?8:cDispLen;
		if((cMode&128 )>0)
			psInputType = 128;
		if((cMode&64)>0){
			psInputType = 64;
		}
		/**
		 * 获取自由输入的数据.
		 * 分录入特殊格式类型和一般输入类型.即输入的类型有输入,英文,数字,密码,金额类型.
		 * 这些数据的录入都存在着统一性和差异性.
		 */
		if( cMode == 0){
			// With no mode bits set no box is drawn; the result is 13, 27 or -2 from the key wait.
			return KeyApi.WaitKey_Api(cTimeOut);
		}
		/**
		 * 根据传值分配显示输入框样式
		 */
		while(true){
			// A row outside 0..3 falls back to row 0 before each draw.
			if(cDispRow >  3 || cDispRow < 0){
				cDispRow = 0;
			}
			// Each branch replaces the text field on this row; a style matching no branch draws
			// nothing but still waits for a key.
			if(psInputType == 1){
				//绘制数字输入框
				LcdApi.DrawRect_Api(cDispRow, 0, 300,Config.textBoxHeight, cNMax, cNMin,Config.NUMBER_STYLE,8,isOneLine);
			}else if(psInputType == 128){
				//绘制密码框
				LcdApi.DrawRect_Api(cDispRow, 0, 300,Config.textBoxHeight, cNMax, cNMin,Config.PASS_STYLE,8,isOneLine);
			}else if(psInputType == 8){
				//绘制一般输入框
				LcdApi.DrawRect_Api(cDispRow, 0, 300,Config.textBoxHeight, cNMax, cNMin,Config.TEXT_STYLE,8,isOneLine);
			}else if(psInputType == Config.IP_STYLE){
				//绘制IP输入框
				LcdApi.DrawRect_Api(cDispRow, 0, 320,Config.textBoxHeight, cNMax, cNMin,Config.IP_STYLE,8,isOneLine);
			}else if(psInputType == Config.AMT_STYLE || psInputType == 64){
				//绘制金额输入框
				LcdApi.DrawRect_Api(cDispRow, 0, 320,Config.textBoxHeight, cNMax, cNMin,Config.AMT_STYLE,8,isOneLine);
			}
			// WaitKey_Api returns only 13, 27 or -2, so anything other than Enter goes straight
			// back to the caller.
			int keyVale = KeyApi.WaitKey_Api(cTimeOut);
			/**
			 * 当key值为确认的时候,获取输入框内容并且对其进行校验
			 */
			if(keyVale == 13){
				// The text comes from the UI callback, not from key events, and is read only after
				// Enter.
				String oldInput = AppContext.EventCall.getLastTextBoxValue();
				byte[] outByte = CommonConvert.StringToBytes(oldInput);
				int outByteLen = ByteUtils.strlen(outByte);
				// The buffer is filled before validation, so a rejected entry still leaves its
				// bytes there.
				aszInBuf[0] = (byte)outByteLen;
				ByteUtils.memcpy(aszInBuf, 1, outByte, 0, outByteLen);
				aszInBuf[outByteLen+1] = 0;
				// Bit 0x8000 allows an empty entry but also caps the length at 12 whatever cNMax
				// is. Example: with cNMin 4 and cNMax 16, lengths 0 and 4..12 pass, while 2 and 14
				// redraw the box.
				int tempByte = (cMode & 0x8000);
				if(tempByte > 0){
					/**
					 * 输入长度不能超过12,且允许为空．
					 */
					if((outByteLen==0||(outByteLen>=cNMin&&outByteLen<=cNMax))&&outByteLen<=12){
						return 13;
					}
				}else if(cMode == Config.IP_STYLE ){
					String [] IPstr = oldInput.split("\\.");
					if(IPstr.length >= 4){
						return 13;
					}
				}else if(outByteLen >= cNMin && outByteLen <= cNMax ){
					// Default rule: the length must lie within cNMin..cNMax inclusive.
					return 13;
				}
			}else{
				return keyVale;
			}
		}
	}
	/**
	 * Same flow as the overload above, with the single-line flag of every drawn box fixed to
	 * false.
	 */
	public static int GetScanfEx_Api(int cMode,int cNMin,int cNMax,byte[] aszInBuf,int cTimeOut,int cDispRow,int nStartCol, int nEndCol, int cDispLen){
		if(cDispRow > nStartCol){
			return 1;
		}
		if(cNMin > cNMax){
			return 1;
		}
		if(aszInBuf.length < cNMax + 2){
			return 1;
		}
		int psInputType = (cMode & 8) > 0?8:cDispLen;
		if((cMode&128 )>0)
			psInputType = 128;
		if((cMode&64)>0){
			psInputType =64;
		}
		/**
		 * 获取自由输入的数据.
		 * 分录入特殊格式类型和一般输入类型.即输入的类型有输入,英文,数字,密码,金额类型.
		 * 这些数据的录入都存在着统一性和差异性.
		 */
		if( cMode == 0){
			return KeyApi.WaitKey_Api(cTimeOut);
		}
		/**
		 * 根据传值分配显示输入框样式
		 */
		while(true){
			if(cDispRow >  3 || cDispRow < 0){
				cDispRow = 0;
			}
			if(psInputType == 1){
				//绘制数字输入框
				LcdApi.DrawRect_Api(cDispRow, 0, 300,Config.textBoxHeight, cNMax, cNMin,Config.NUMBER_STYLE,8,false);
			}else if(psInputType == 128){
				//绘制密码框
				LcdApi.DrawRect_Api(cDispRow, 0, 300,Config.textBoxHeight, cNMax, cNMin,Config.PASS_STYLE,8,false);
			}else if(psInputType == 8){
				//绘制一般输入框
				LcdApi.DrawRect_Api(cDispRow, 0, 300,Config.textBoxHeight, cNMax, cNMin,Config.TEXT_STYLE,8,false);
			}else if(psInputType == Config.IP_STYLE){
				//绘制IP输入框
				LcdApi.DrawRect_Api(cDispRow, 0, 320,Config.textBoxHeight, cNMax, cNMin,Config.IP_STYLE,8,false);
			}else if(psInputType == Config.AMT_STYLE || psInputType == 64){
				//绘制金额输入框
				LcdApi.DrawRect_Api(cDispRow, 0, 320,Config.textBoxHeight, cNMax, cNMin,Config.AMT_STYLE,8,false);
			}
			int keyVale = KeyApi.WaitKey_Api(cTimeOut);
			/**
			 * 当key值为确认的时候,获取输入框内容并且对其进行校验
			 */
			if(keyVale == 13){
				String oldInput = AppContext.EventCall.getLastTextBoxValue();
				byte[] outByte = CommonConvert.StringToBytes(oldInput);
				int outByteLen = ByteUtils.strlen(outByte);
				aszInBuf[0] = (byte)outByteLen;
				ByteUtils.memcpy(aszInBuf, 1, outByte, 0, outByteLen);
				aszInBuf[outByteLen+1] = 0;
				int tempByte = (cMode & 0x8000);
				if(tempByte > 0){
					/**
					 * 输入长度不能超过12,且允许为空．
					 */
					if((outByteLen==0||(outByteLen>=cNMin&&outByteLen<=cNMax))&&outByteLen<=12){
						return 13;
					}
				}else if(cMode == Config.IP_STYLE ){
					String [] IPstr = oldInput.split("\\.");
					if(IPstr.length >= 4){
						return 13;
					}
				}else if(outByteLen >= cNMin && outByteLen <= cNMax ){
					return 13;
				}
			}else{
				return keyVale;
			}
		}
	}

	public static native int GetT9PY(int cMode,int cNMin,int cNMax,byte[] aszInBuf,byte[] aszOutBuf,int cTimeOut,int cDispLen,int nRow,int nCol,byte[] pAsznT9Rank);
	public static native int GetJNCode(int cMode,int cNMin,int cNMax,byte[] aszInBuf,byte[] aszOutBuf,int cTimeOut,int cDispLen,int nRow,int nCol,byte[] pAsznJNRank);
	public static native int GetOtherInput(int cFor,int cMode,int cNMin,int cNMax,byte[] aszInBuf,byte[] aszOutBuf,int cTimeOut,int cDispLen,int nRow,int nCol,byte[] pAsznT9Rank);
	public static native int FindNexKey(int value);
	public static native void ChangCurInputMode(int psJpnFlag,byte[] szJpnFlag);
	public static native int ConvertInputChar(int psInputChar ,int psInputType);
	public static native void DelBuf(int psInputType,byte[] szInputbuf,byte[] szTmpJpnCh);
	public static native void ShowDataAndTime(int nDx,int nDy,byte[] szDis);
	public static native void Display(int cLine,byte aszBuf[],int isNoRefreshScreen ,int cMode,int nStartPos,int cDispLen,int cEchoCh,byte szChStar[]);
}
