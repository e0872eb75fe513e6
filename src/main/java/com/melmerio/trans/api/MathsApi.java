package com.melmerio.trans.api;

/**
 * Static native helpers for BCD and ASCII arithmetic, number conversion and DES. Methods that take
 * buffers either change the first array in place or write into the output array the caller
 * supplies.
 */
public class MathsApi {

	/*
	 * 判断闰年
	 * 
	 * @param Year 待判断年份
	 * 
	 * @return 1 闰年，0 非闰年
	 */
	public static native int LeepYear(int Year);

	/*
	 * 取数据字节的高4bit
	 * 
	 * @param Data 目标字节
	 * 
	 * @return 运算结果
	 */
	public static native int dat_high4bit(int Data);

	/*
	 * 取数据字节的低4bit
	 * 
	 * @param Data 目标字节
	 * 
	 * @return 运算结果
	 */
	public static native int dat_low4bit(int Data);

	/*
	 * 在压缩的BCD 码数据中取出一个十进制的数据
	 * 
	 * @param Data 目标字节
	 * 
	 * @return 运算结果
	 */
	public static native int bcd_to_byte(int Data);

	/*
	 * 减去0x40 若大于10，再减0x06 目的：为了把非法数据转为非法bcd 码数据
	 * 
	 * @param Data 目标字节
	 * 
	 * @return 运算结果
	 */
	public static native int aasc_to_bcd(int Data);

	/*
	 * 加上0x40
	 * 
	 * @param Data 目标字节
	 * 
	 * @return 运算结果
	 */
	public static native int abcd_to_asc(int Data);

	/*
	 * 将ASCII 码转为压缩的BCD 码
	 * 
	 * @param src 源数据地址
	 * 
	 * @param AscLen 长度
	 */
	public static native void AscToBcd_Api(byte[] src, byte[] Bcd, int AscLen);

	/*
	 * 压缩的BCD 码转为ASCII 码
	 * 
	 * @param AscLen 长度，即要转为ASCIIDE 长度，若为奇数在尾补0
	 */
	public static native void BcdToAsc_Api(byte[] Asc, byte[] Bcc, int AscLen);
	/*
	 * 返回第一个0x00,0x0F和0x30 未试
	 * 
	 * @param src 源数据地址
	 * 
	 * @param lenth 长度
	 * 
	 * @return 运算结果
	 */
	public static native int dat_asclen(byte[] src, int lenth);

	/*
	 * 压缩的BCD码加法运算,运算结果通过BcdAugend输入与输出
	 * 
	 * @param BcdAugend 源数据,BcdAddend 加数，Len 要做运算的字节长度
	 * 
	 * @return 运算结果
	 */
	public static native int BcdAdd_Api(byte[] BcdAugend, byte[] BcdAddend,
			int Len);

	/*
	 * 压缩的BCD码减法运算，运算结果通过BcdMinuend输入与输出
	 * 
	 * @param BcdMinuend 源数据,BcdSubtra 减数，Len 要做运算的字节长度
	 * 
	 * @return 运算结果
	 */
	public static native int BcdSub_Api(byte[] BcdMinuend, byte[] BcdSubtra,
			int Len);

	/*
	 * 压缩的BCD 码自增
	 * 
	 * @param bcd_dat BCD 数据地址
	 * 
	 * @param lenth 长度
	 * 
	 * @return 运算结果
	 */
	public static native int BcdInc_Api(byte[] bcd_dat, int lenth);

	/*
	 * 压缩的BCD 码自减
	 * 
	 * @param bcd_dat BCD 数据地址
	 * 
	 * @param lenth 长度
	 * 
	 * @return 运算结果
	 */
	public static native int BcdDec_Api(byte[] bcd_dat, int lenth);

	/*
	 * ASCII 码加法运算,运算结果通过AscAugend输入与输出
	 * 
	 * @param AscAugend 源数据,AscAddend 加数，Len 要做运算的字节长度
	 * 
	 * @return 运算结果
	 */
	public static native int AscAdd_Api(byte[] AscAugend, byte[] AscAddend,
			int length);

	/*
	 * ASCII 码减法运算，运算结果通过AscMinuend输入与输出
	 * 
	 * @param AscMinuend 源数据,AscSubtra 减数，Len 要做运算的字节长度
	 * 
	 * @return 运算结果
	 */
	public static native int AscSub_Api(byte[] AscMinuend, byte[] AscSubtra,
			int length);

	/*
	 * ASCII 码自增
	 * 
	 * @param asc_dat ASCII 数据地址
	 * 
	 * @param lenth 长度
	 * 
	 * @return 运算结果
	 */
	public static native int AscInc_Api(byte[] asc_dat, int lenth);

	/*
	 * ASCII 码自减
	 * 
	 * @param asc_dat ASCII 数据地址
	 * 
	 * @param lenth 长度
	 * 
	 * @return 运算结果
	 */
	public static native int AscDec_Api(byte[] asc_dat, int lenth);

	/*
	 * 对数据做异或运算
	 * 
	 * @param xor_dat 数据,length 异或长度
	 * 
	 * @return 运算结果
	 */
	public static native int XorCalc_Api(byte[] xor_dat, int length);

	/*
	 * 把非压缩的asc 码转为压缩后asc码(获得金额需要用到)
	 * 
	 * @param src 数据地址 length 长度
	 */
	public static native void dat_asc_pack_right(byte[] src, int length);

	/*
	 * 把短整型数据转为字节数据
	 * 
	 * @param dest 存放转换后的字节数据 如: 数据：0032 ---------> 存放: 0x20
	 */
	public static native void short2byte(byte[] dest, int length);

	/*
	 * 把字节数据转为短整型
	 * 
	 * @param src 源数据
	 * 
	 * @return 返回短整型
	 */
	public static native short byte2short(byte[] src);

	/**
	 * Raw native result. BcdToLong_Api keeps only its low 32 bits.
	 */
	public static native long BcdToLongSub_Api(byte[] bcd_dat, int Len);

	/**
	 * Masks the result to its low 32 bits so it reads as an unsigned 32-bit value. A native return
	 * of -1 comes back as 4294967295, and any bits above bit 31 are dropped.
	 */
	public static long BcdToLong_Api(byte[] bcd_dat, int Len) {
		return BcdToLongSub_Api(bcd_dat, Len) & 0x00000000ffffffffL;
	}

	/*
	 * 把字符串(ASCII)转为长整型
	 * 
	 * @param asc_dat ASCII 型字符串, Len 长度
	 * 
	 * @return 返回长整型
	 */
	public static native long AscToLongSub_Api(byte[] asc_dat, int Len);

	/**
	 * Uses the same unsigned 32-bit mask as BcdToLong_Api. For example, -2 from the native side
	 * comes back as 4294967294.
	 */
	public static long AscToLong_Api(byte[] asc_dat, int Len) {
		return AscToLongSub_Api(asc_dat, Len) & 0x00000000ffffffffL;
	}

	/*
	 * 把长整型转为ASCII 码的字符串
	 * 
	 * @param value 源数据 ,asc_dat 存放转换后的数据
	 */
	public static native void LongToAsc_Api(long value, byte[] asc_dat);

	/*
	 * 把长整型转为压缩的BCD 码
	 */
	public static native int LongToBcd_Api(byte[] desc, long value, int len);

	/*
	 * 把整型数据转为BCD压缩格式，在指定数据的尾部；
	 * 
	 */
	public static native void U32ToBcd(byte[] dest, int value, int scale);

	/**
	 * The result goes to dest, and mode is passed to the native call unchanged. This class defines
	 * no constants for mode.
	 */
	public static native void DesCalc_Api(byte[] srckey, byte[] Ddata,
			byte[] dest, int mode);
	
	public static native void Des3Calc_Api(byte[] srckey,byte[] data,byte[] dest,int mode);
	
}
