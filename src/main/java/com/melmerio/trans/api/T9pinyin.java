/*
 * Declares only native static methods, so all behaviour is in native code. The method names point
 * to T9 keypad pinyin entry of Chinese text. Callers pass integer key codes, lengths, types and
 * positions, plus byte arrays that serve as input and output buffers and must be large enough for
 * the native side. T9PinYinMain and its _ITWELL variant appear to be single per-key entry points,
 * paired with the matching DisplayT9 method.
 */
package com.melmerio.trans.api;

public class T9pinyin {
	
	public static native void read_t9tbl_data(int position, byte[] my_rt,
			int readlen);
	
	public static native int GetRealKey(int keycode);
	
	public static native void GetSingleIndex(int len, int itype, byte[] string);
	
	public static native void ProceDelkey(int nDisplen, byte[] snew_number,
			byte[] sindex, byte[] display);
	
	public static native int MatchKeyValue(int keycode, byte[] KeyValue);
	
	public static native void GetPinYinGroup(int nDisplen, byte[] string,
			byte[] items);
	
	public static native void GetChinese(byte[] chin, byte[] output);

	public static native void MatchPinYin(int iDatelen, int type, byte[] output);

	public static native void SelPinYinGroup(int nDisplen, byte[] sPinYin,
											 byte[] display);
	
	public static native int SearchPinYin(byte[] snew_number,byte[] sindex,byte[] pinyin);

	public static native int EnterChinese(int ikeyval,byte[] snew_number,byte[] sindex);

	public static native int T9PinYinMain(int ikeyval,byte[] snew_number,byte[] sindex,byte[] output);
	
	public static native void DisplayT9(byte[] sindex,byte[] pinyin_str,byte[] pMainDis,int list_order);
	
	public static native int T9PinYinMain_ITWELL(int ikeyval,byte[] snew_number,byte[] sindex,byte[] output);
	
	public static native void DisplayT9_ITWELL(byte[] sindex,byte[] pinyin_str,byte[] pMainDis,int list_order);

}
