package com.melmerio.trans.api;

import android.graphics.Bitmap;

import com.melmerio.utils.CommonConvert;
import com.melmerio.utils.ImageTools;

/**
 * Printer bindings. The Java side only converts Strings and prepares logos; everything else goes
 * straight to native code.
 */
public class PrinterApi {
	
	/**
	 * Language codes for SetLang_Api. These two are the only ones declared in this class.
	 */
	public final static int LANG_CH = 0x00;
	public final static int LANG_PERSIAN = 0x01;
	/**
	 * Encoding codes for SetLang_Api. These two values also make SetLang_Api switch
	 * CommonConvert's Java charset.
	 */
	public static final int ENCODING_UTF8 = 3;
	public static final int ENCODING_GBK = 4;
	
	/**
	 * Changes only the Java-side charset in CommonConvert. No native call is made, so the
	 * printer's own language and encoding setting stays as it was.
	 */
	public static void setEncoding(String encoding){
		CommonConvert.setEncoding(encoding);
	}
	
	/******************************************************************************
	*  Function Desc: 设置打印的语言和进行文字转码输出的
	*  Parameter    : lang 可设置的取值范围LANG_CH，LANG_JP，LANG_KOREA，LANG_PERSIAN
				 encoding 可设置的取值范围ENCODING_UTF8，ENCODING_ASCII，ENCODING_UCS2，ENCODING_UNICODE
				 ENCODING_GBK底层没有处理只是为了语言统一方便开发才设置的
	*  Return Value : 
	*******************************************************************************/
	public static native void SetLangSub_Api(int lang,int encoding);
	
	/**
	 * Keeps the Java charset in step with the native encoding: UTF8 selects "UTF-8" and GBK
	 * selects "GBK". Any other value leaves CommonConvert's charset unchanged.
	 */
	public static void SetLang_Api(int lang,int encoding){
		if(ENCODING_UTF8 == encoding){
			CommonConvert.setEncoding("UTF-8");
		}else if(ENCODING_GBK == encoding){
			CommonConvert.setEncoding("GBK");
		}
		// Runs for every encoding value, including values with no matching Java charset.
		SetLangSub_Api(lang, encoding);
	}
	
	
	/******************************************************************************
	*  Function Desc: 获取设置打印的语言
	*  Parameter    : 
	*******************************************************************************/
	public static native int GetLang_Api();
	
	

	/******************************************************************************
	*  Function Desc: 设置字体
	*  Parameter    : fnt:字体类型
	*						FONT_SONG_SIMPLIFIED_5232
	*						FONT_HEITI_SIMPLIFIED_5232
	*						FONT_YAHEI_SIMPLIFIED_5232
	*				 sty:字体样式
	*						MAX_CHAR_PER_LINE	
	*				 attrWdHz:字体宽度（范围1到255）
	*						attrHzHz:字体高度（范围1到255）
	*  Return Value : 无
				     
	*******************************************************************************/
	public static native void PrnFontSet_Api(int chHz,int chWd,int enHz);//字体设置
	

	/******************************************************************************
	*  Function Desc: 设置行间距
	* Parameter    : 5小于5按5处理
						   0-默认走纸大小，255不小于8
						   0<=spaceSets<=5行间距为 spaceSets*4个点
						   否则行间距为 spaceSets
	* 	modeFlag    0 给厂商用的打印 设定，不要使用  ###
	*  Return Value : 无
	*******************************************************************************/
	public static native void PrnLineSpaceSet_Api(short spaceSets,int modeFlag);


	public static native int PrintDataExp();
	
	
	public static native int GetOneLineStr(byte[] StrIn,byte[] StrOut);
    /**
     * Fixed scratch path with a trailing NUL for the native side. Every PrnLogo_Api(Bitmap) call
     * writes to this same file.
     */
    public static byte[] tmepImage = "/sdcard/tempprn.bmp\0".getBytes();
	/******************************************************************************
	*  Function Desc: 输出LOGO图像
	*  Parameter     : imgfile       [IN]     图像文件夹名称字符串(内容):路径+图片文件名
	*                  LineGresSet   [IN]     行退格设定
	**Parameter    :  iPrintGray :
	*					 0: 高密度 ，5S
	*					 1：高密度黑度 5s
	*					 2： 标准密度 3.3S
	*					 3: 黑度不均
	*													
	*    Return Value : RET_SDK_OK	  成功 
	*                   RET_SDK_ERR	  失败 
	*                   
	*  Remark    :  
	*******************************************************************************/
	public static int PrnLogo_Api(Bitmap bmpLogo){
		int ret;
		byte[] bmpData=ImageTools.Bitmap2Bmp(bmpLogo);
		// If Bitmap2Bmp returns null, the method returns 1 before anything reaches the printer.
		if(bmpData==null){
			return 1;
		}
		// The BMP bytes and the scratch path go to ImageLower_Api, and any non-zero result is
		// reported as 1.
		ret = BmpOper.ImageLower_Api(bmpData, tmepImage);
		if(ret != 0){
			return 1;
		}
		// Prints from the scratch file with LineGresSet 1. The native return value is passed back
		// unchanged, so a 1 here may be a print failure rather than a conversion failure.
		return PrnLogo_Api(tmepImage,1);
	}
	/**
	 * Takes a NUL-terminated path. PrnLogo_Api(Bitmap) calls it with tmepImage.
	 */
	public static native int PrnLogo_Api(byte[] imgfile,int LineGresSet); 
	
	/******************************************************************************
	*  Function Desc: 设置灰度
	*  Parameter     : value    [in] 灰度值（ 1-9）
	*******************************************************************************/
	public static native int PrnSetGray_Api(int value);

	
	/******************************************************************************
	*  Function Desc: 设置水平间距,
	* 				  由于此函数只在IP498上使用，所以以像素点的多少做为单位，范围从
					  1--255，缺省是0，不调用此接口默认使用0也就是首尾字符正常相连。
	*  Parameter    : 
	*  Return Value : 
	*******************************************************************************/
	public static native void PrnHTSet_Api(int ht);
	

	/******************************************************************************
	*  Function Desc: 走纸
	*  Parameter    : MotorStep    [IN]     步进数
	*  Return Value : RET_SDK_OK	成功 
	*******************************************************************************/
	public static native int PrnStep_Api(short MotorStep);


	/******************************************************************************
	*  Function Desc: 普通语言打印
	*  Parameter    : prnbuf 字符串，该字符串中已经包有字体设置、行间距等
	*						信息，信息见Function name4.2与name4.3
	*				 字符串尾位需加“\N”,中间换行为“\N”
	*				 如果出现RFU = 0 (假如有对齐标志)，按实打印所在行。
	*******************************************************************************/
	public static native int PrnStr_Api(byte[] prnbuf);

	/**
	 * Appends only the NUL terminator, not the line-end marker the native block asks for, so the
	 * caller must include that. The bytes follow whatever charset SetLang_Api or setEncoding last
	 * set.
	 */
	public static int PrnStr_Api(String prnbuf){
		return PrnStr_Api(CommonConvert.StringToBytes(prnbuf+"\0"));
	}


	/******************************************************************************
	*  Function Desc: 压缩语言打印
	*  Parameter    : srLen 字符串长度，*srStr 字符串，该字符串中已经包有字体设置、行
	*				 间距等信息，不带打印属性，并附带正常字体或压缩字体控制字。* 
	*				 function：若没有中文则自动压缩
    *  Return		 RET_SDK_OK 打印成功，RET_SDK_ERR 打印失败    
	*******************************************************************************/
	public static native int PrintPack_Api(byte[] morestr, byte[] pack_str, int mode);


	/******************************************************************************
	*  Function Desc: 开启打印机
	*  Remark       ：一个事务已打开则直接透过
	*******************************************************************************/
	public static native int Font_open();
	/******************************************************************************
	*  Function Desc: 关闭打印机
	*  Parameter    : 
	*  Return Value : 
	*******************************************************************************/
	public static native int Font_close();
	/******************************************************************************
	*  Function Desc: 开始打印
	*  Parameter    : 
	*  Return Value : RET_SDK_OK 打印成功，RET_SDK_ERR 打印失败
	*******************************************************************************/
	public static native int PrnStart_Api();
	/******************************************************************************
	*  Function Desc: 开启打印机
	*  Return Value : 0	-开启成功	1	-开启失败 【已打开】
	*******************************************************************************/
	public static native int Print_open();

	/******************************************************************************
	*  Function Desc: 清除打印机缓冲区
	*  Parameter    : 无
	*  Return Value : 无
	*******************************************************************************/
	public static native void PrnClrBuff_Api();


	/******************************************************************************
	*  Function Desc: 打印机状态获取
	*  Parameter    : 
	*  Return Value 定义如下   
	* RET_SDK_PRN_OK；     //有纸
	* RET_SDK_PRN_NO_PAPER；//无纸

	*******************************************************************************/
	public static native int PrnStatus_Api();
	/******************************************************************************
	*  Function Desc: 
	*  Return Value : 
			   RET_SDK_PRN_TEM_READY；,RET_SDK_PRN_TEM_NO;
	*******************************************************************************/
	public static native int PrnGetTemperature_Api();


	/******************************************************************************
	*  Function Desc: 设置打印机速度
	* Parameter    : 1	--慢速
					2		--中速
					3			--快速
	*  Return Value : 无
	*******************************************************************************/
	public static native void PrnSpeedSet_Api(int PrintSpeed);

	

	/******************************************************************************
	* Parameter    : unsigned char *bmp,点阵数据指针
				     unsigned char *buf,点阵数据指针
	*  Return Value : 0, -1
	*******************************************************************************/
	public static native int MakeBmpFile_ToBitArry(byte[] bmp, byte[] bits);

	
	/******************************************************************************
	*  Function Desc: 设置流水号左边的空格宽度
	* Parameter    : value 可以为负数:displace < 0 as moveleft
							 displace = 0 as nochange
							 displace > 0 as moveright
	*  Return Value : 0	-设置成功	1	-设置失败
	*******************************************************************************/
	public static native int PrnLeftIndSet_Api(short value);//可以为负数

	
	public static native int ReadLogoFile_V32(byte[] imgfile,byte[] buff);

	public static native void abctoABC(byte[] src, byte[] dest);
	
}
