/*
 * Models the screen as a list of element descriptions. Each draw call fills a BodyTextProperty,
 * appends it to the shared AppContext.BODYTEXTLIST and has AppContext.EventCall repaint the page
 * from the whole list, so LcdInit must run first. Plain text and text fields replace the earlier
 * element of the same row and style through delRepeatRow, while progress bars, buttons, radio
 * groups and spinners are only appended. Elements carry the tag LcdApiConstants.SAMEPAGETEXTBOX,
 * which TextBoxSameRandom_Api renews.
 */
package com.melmerio.trans.api;

import android.app.Activity;

import com.melmerio.base.interfaces.EventCallback;
import com.melmerio.page.widget.body.custom.RadioBtn;
import com.melmerio.trans.api.body.BodyTextProperty;
import com.melmerio.trans.api.constants.Config;
import com.melmerio.trans.api.constants.LcdApiConstants;
import com.melmerio.utils.CommonConvert;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class LcdApi {
	/**
	 * 设置界面回调对象,处理相关界面回调
	 * @param activity 必须实现EventCallback
	 */
	public static void LcdInit(Activity activity){
		// The cast throws ClassCastException when the activity does not implement EventCallback.
		AppContext.EventCall = (EventCallback) activity;
	}
	/**
	 * 显示并且刷新
	 * @param cRow
	 * @param cCol
	 * @param sStr
	 * @param cScrAttr
	 */
	public static void ScrDisp_Api(int cRow,int cCol,String sStr,int cScrAttr){
		// The earlier text element on this row is removed before the append, so rewriting a row
		// replaces its text instead of stacking it.
		BodyTextProperty bodyTextTemp = new BodyTextProperty();
		bodyTextTemp.setRow(cRow);
		bodyTextTemp.setCol(cCol);
		bodyTextTemp.setStr(sStr);
		bodyTextTemp.setStyle(Config.STYLE_TEXT);
		bodyTextTemp.setAtr(cScrAttr);
		bodyTextTemp.setRandom(LcdApiConstants.SAMEPAGETEXTBOX);
		//防止当前行重复
		delRepeatRow(cRow,Config.STYLE_TEXT);
		AppContext.BODYTEXTLIST.addElement(bodyTextTemp);
		AppContext.EventCall.pageRepaint(AppContext.BODYTEXTLIST);
	}
	/**
	 * 清屏
	 */
	public static void ScrCls_Api(){
		// A new empty list is installed rather than clearing the old one, and TEMPSTR is reset
		// before the page repaints empty.
		Vector<BodyTextProperty> tempBodyTextList = new Vector<BodyTextProperty>();
		AppContext.TEMPSTR = "";
		AppContext.BODYTEXTLIST = tempBodyTextList;
		AppContext.EventCall.pageRepaint(AppContext.BODYTEXTLIST);
	}
	/**
	 * 清屏指定行
	 * @param nStartLine
	 * @param nEndLine
	 */
	
	public static void ScrClrLine_Api( int nStartLine, int nEndLine){
		// TEMPSTR is reset even when there is no list, and a null list returns without a repaint.
		AppContext.TEMPSTR = "";
		if(AppContext.BODYTEXTLIST == null ){
			return;
		}
		for(int i = 0 ; i < AppContext.BODYTEXTLIST.size();i++){
			BodyTextProperty bodyTextPropertyTemp= AppContext.BODYTEXTLIST.get(i);
			// Rows from nStartLine to nEndLine inclusive are removed whatever their style, and i--
			// makes the element that shifts into slot i get checked too. Example: rows 1, 2, 2, 3
			// with range 2..2 leave rows 1 and 3.
			if(bodyTextPropertyTemp.getRow()>= nStartLine&&bodyTextPropertyTemp.getRow()<=nEndLine){
				AppContext.BODYTEXTLIST.removeElementAt(i);
				i--;
			}
		}
		AppContext.EventCall.pageRepaint(AppContext.BODYTEXTLIST);
	}
	
	/**
	 * 显示并且刷新
	 * @param cRow
	 * @param cCol
	 * @param sStrBytes
	 * @param cScrAttr
	 */
	public static void ScrDisp_Api(int cRow,int cCol,byte[] sStrBytes,int cScrAttr){
		// The bytes are converted and trimmed before display.
		String sStr = CommonConvert.BytesToString(sStrBytes).trim();
		BodyTextProperty bodyTextTemp = new BodyTextProperty();
		bodyTextTemp.setRow(cRow);
		bodyTextTemp.setCol(cCol);
		bodyTextTemp.setStr(sStr);
		bodyTextTemp.setStyle(Config.STYLE_TEXT);
		bodyTextTemp.setAtr(cScrAttr);
		//防止当前行重复
		delRepeatRow(cRow,Config.STYLE_TEXT);
		AppContext.BODYTEXTLIST.addElement(bodyTextTemp);
		AppContext.EventCall.pageRepaint(AppContext.BODYTEXTLIST);
	}
	/**
	 * 防止当前行重复
	 */
	public static void delRepeatRow(int cRow,int style){
		// Only the first element matching both row and style is removed, and the scan stops there.
		// Elements of other styles on the same row stay, and a null list is ignored.
		if(AppContext.BODYTEXTLIST!=null){
			for(int i = 0; i < AppContext.BODYTEXTLIST.size();i++ ){
				BodyTextProperty bodyTextprty = AppContext.BODYTEXTLIST.get(i);
				if(bodyTextprty.getRow()==cRow && bodyTextprty.getStyle() == style ){
					AppContext.BODYTEXTLIST.remove(i);
					return;
				}
			}
		}
	}
	public static void ScrDrawLine_Api( short nX, short nY,short nX1, short nY1, short cMod){
		ScrDrawLineRam_Api(nX, nY, nX1, nY1, cMod);
		ScrBrush_Api();
	}
	/**
	 * 提示音
	 * @param nTime
	 * @param nFirHalfStyle
	 */
	public static void Beef_Api(int nTime,int nFirHalfStyle){
		
	}
	public static void ScrPlotRam_Api(int s0, int s1, int s2){
		
	}
	public static void ScrBrush_Api(){
		
	}
	public static void ScrPlot_Api(int s0, int s1, int s2){
		
	}
	public static void ScrGray_Api(int s0){
		
	}
	public static void ScrDrawLineRam_Api(int s0, int s1, int s2, int s3, int s4){
		
	}
	public static void ScrClrLineRam_Api(int s0, int s1){
		
	}
	public static int GetLineEx(byte[] s0, int s1, byte[] s2, int s3){
		return 0;
		
	}
	public static void TextBoxSameRandom_Api(){
		// Elements built after this call carry the new value, so everything drawn until the next
		// call shares one tag.
		LcdApiConstants.SAMEPAGETEXTBOX = new Random().nextInt();
	}
	public static void ScrFontSet_Api(int cDisCenFont){
	}
	public static void ScrDrLogoxy_Api(int s0, int s1, int s2, int s3, byte[] s4){
		
	}
	public static void ScrDrLogoxyRam_Api(int s0, int s1, int s2, int s3, byte[] s4){
		
	}
	public static void ScrDispRam_Api(int s0, int s1, byte[] s2, int s3){
		
	}
	public static void ScrDispRam_Api(int s0, int s1, String s2, int s3){
		
	}
	public static void DispTitleLib(String memo){
	}

	public static void DrawLineRam(int nDy,int nDx,byte[] sDisStrLib,int cDisAttrLib){
		
	}
	public static void ScrClsRam_Api(){
		
	}
	public static void ScrBackLight_Api(int s0){
		
	}
	public static int GetMaxCharShowInLine(){
		return 0;
	}
	public static int GetRowHeight(){
		return 0;
	}
	public static int GetCurFontWidth(){
		return 0;
	}
	
	/**
	 * 绘制输入框
	 * @param cRow
	 * @param cCol
	 * @param width
	 * @param height
	 * @param maxlen:传入最大输入的大小
	 * @param minlen:传入最小输入的大小
	 * @param sTextAttrLib：传入的字符属性
	 * @param scrAttr
	 * @param is1LineHeight
	 */
	public static void DrawRect_Api(int cRow,int cCol,int width,int height,int maxlen,int minlen,int sTextAttrLib,int scrAttr,boolean is1LineHeight){
		// Builds a text-field element that carries minlen and maxlen to the UI and keeps
		// is1LineHeight as its lines flag. GetScanfEx_Api draws through here, so each new box
		// replaces the field on its row.
		BodyTextProperty bodyTextTemp = new BodyTextProperty();
		bodyTextTemp.setRow(cRow);
		bodyTextTemp.setCol(cCol);
		bodyTextTemp.setStyle(Config.STYLE_TEXTFIELD);
		bodyTextTemp.setWidth(width);
		bodyTextTemp.setHeight(height);
		bodyTextTemp.setMaxlen(maxlen);
		bodyTextTemp.setMinlen(minlen);
		bodyTextTemp.setTextStyle(sTextAttrLib);
		bodyTextTemp.setAtr(scrAttr);
		bodyTextTemp.setLinesFlag(is1LineHeight);
		bodyTextTemp.setRandom(LcdApiConstants.SAMEPAGETEXTBOX);
		//防止当前行重复
		delRepeatRow(cRow,Config.STYLE_TEXTFIELD);
		AppContext.BODYTEXTLIST.addElement(bodyTextTemp);
		AppContext.EventCall.pageRepaint(AppContext.BODYTEXTLIST);
	}
	
	public static void DrawProgressBar_Api(int nRow, int nCol,final int nLeftCircleR,int nRightCircleR){
		BodyTextProperty bodyTextTemp = new BodyTextProperty();
		bodyTextTemp.setRow(nRow);
		bodyTextTemp.setCol(nCol);
		// The two radius values reuse the atr and orientation fields, and with no row check each
		// call adds another progress bar.
		bodyTextTemp.setAtr(nLeftCircleR);
		bodyTextTemp.setStyle(Config.STYLE_PROGRESSBAR);
		bodyTextTemp.setOrientation(nRightCircleR);
		bodyTextTemp.setRandom(LcdApiConstants.SAMEPAGETEXTBOX);
		AppContext.BODYTEXTLIST.addElement(bodyTextTemp);
		AppContext.EventCall.pageRepaint(AppContext.BODYTEXTLIST);
	}
	/**
	 * 描述:绘制按钮
	 * @param cRow
	 * @param cCol
	 * @param sStr 按钮名称
	 * @param nReslt 按钮默认值
	 * @param cStyle
	 */
	public static void DrawButton_Api(int cRow,int cCol,String sStr,int nReslt,int cStyle){
		BodyTextProperty bodyTextTemp = new BodyTextProperty();
		bodyTextTemp.setRow(cRow);
		bodyTextTemp.setCol(cCol);
		bodyTextTemp.setStr(sStr);
		bodyTextTemp.setStyle(Config.STYLE_BUTTON);
		bodyTextTemp.setAtr(cStyle);
		// The default value is kept as a string, and buttons are appended without replacing
		// anything on the row.
		bodyTextTemp.setDefaultVal(nReslt+"");
		bodyTextTemp.setRandom(LcdApiConstants.SAMEPAGETEXTBOX);
		AppContext.BODYTEXTLIST.addElement(bodyTextTemp);
		AppContext.EventCall.pageRepaint(AppContext.BODYTEXTLIST);
		
	}
	/*
	 * 打开或关闭LED
    */
   public static native int  LedLightOff_Api(int cLedNo);
   public static native int  LedLightOn_Api(int cLedNo);
   
	/*
	 * 描述:画单选框 
      cRow, cCol,屏幕输入值
      s_Width 组件宽度
      s_Height 组件高度
      list 选择的文本
      sselect 各选项对应的值
      sTitleAttrLib, 字体显示属性
    	reslt 选中状态
    	CheckFlag 显示方向
    */
      public static void DrawRadioButton_Api(int cRow,int cCol,int s_Width,int s_Height,  String[] list,int[] sselect,int sTitleAttrLib,int reslt,int CheckFlag)
      {
    	BodyTextProperty bodyTextTemp = new BodyTextProperty();
  		bodyTextTemp.setRow(cRow);
  		bodyTextTemp.setOrientation(CheckFlag);
  		bodyTextTemp.setCol(cCol);
  		bodyTextTemp.setStyle(Config.STYLE_RADIOBUTTON);
  		bodyTextTemp.setWidth(s_Width);
  		bodyTextTemp.setHeight(s_Height);
  		//拆分
  		ArrayList<RadioBtn> radioBtnList = new ArrayList<RadioBtn>();
  		// list and sselect are paired by index, so sselect needs at least list.length entries or
  		// an ArrayIndexOutOfBoundsException is thrown. Example: list {"A","B"} with sselect {1,2}
  		// makes two buttons valued 1 and 2.
  		for (int j = 0; j < list.length; j++) {
  			RadioBtn radioBtn = new RadioBtn();
  			radioBtn.setText(list[j]);
  			radioBtn.setValue(sselect[j]);
  			radioBtnList.add(radioBtn);
		}
  		bodyTextTemp.setList(radioBtnList);
  		// reslt is stored as the checked state and CheckFlag as the orientation, and the group is
  		// appended without any row check.
  		bodyTextTemp.setIsCheck(reslt);
  		bodyTextTemp.setAtr(sTitleAttrLib);
  		bodyTextTemp.setRandom(LcdApiConstants.SAMEPAGETEXTBOX);
  		AppContext.BODYTEXTLIST.addElement(bodyTextTemp);
  		AppContext.EventCall.pageRepaint(AppContext.BODYTEXTLIST);
      }
      /*
  	 * 描述:画下拉框框
        cRow, cCol,屏幕输入值
        s_Width 组件宽度
        s_Height 组件高度
        list 选择的文本
        sselect 各选项对应的值
        sTitleAttrLib, 字体显示属性
      	reslt 选中状态
      	CheckFlag 显示方向
      */
       public static void DrawSpinner_Api(int cRow,int cCol,int s_Width,int s_Height,  String[] list,int[] sselect,int sTitleAttrLib,int reslt,int CheckFlag)
       {
    	BodyTextProperty bodyTextTemp = new BodyTextProperty();
   		bodyTextTemp.setRow(cRow);
   		bodyTextTemp.setOrientation(CheckFlag);
   		bodyTextTemp.setCol(cCol);
   		bodyTextTemp.setStyle(Config.STYLE_SPINNER);
   		bodyTextTemp.setWidth(s_Width);
   		bodyTextTemp.setHeight(s_Height);
   		//拆分
   		ArrayList<RadioBtn> radioBtnList = new ArrayList<RadioBtn>();
   		// Spinner entries reuse RadioBtn items, paired with sselect by index as in
   		// DrawRadioButton_Api.
   		for (int j = 0; j < list.length; j++) {
   			RadioBtn radioBtn = new RadioBtn();
   			radioBtn.setText(list[j]);
   			radioBtn.setValue(sselect[j]);
   			radioBtnList.add(radioBtn);
 		}
   		bodyTextTemp.setList(radioBtnList);
   		bodyTextTemp.setIsCheck(reslt);
   		bodyTextTemp.setAtr(sTitleAttrLib);
   		bodyTextTemp.setRandom(LcdApiConstants.SAMEPAGETEXTBOX);
   		AppContext.BODYTEXTLIST.addElement(bodyTextTemp);
   		AppContext.EventCall.pageRepaint(AppContext.BODYTEXTLIST);
       }
}
