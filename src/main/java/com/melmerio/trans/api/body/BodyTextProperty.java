package com.melmerio.trans.api.body;

import com.melmerio.page.widget.body.custom.RadioBtn;

import java.util.List;

/**
 * One element of the screen that LcdApi builds in AppContext.BODYTEXTLIST: its place (row,
 * column, size), its style (a Config.STYLE_ value) and what that style shows.
 */
public class BodyTextProperty {

	private int row;
	private int col;
	private int width;
	private int height;
	private String str;
	private int style;
	private int atr;
	private int textStyle;
	private int maxlen;
	private int minlen;
	private boolean linesFlag;
	private int orientation;
	private int random;
	private String defaultVal;
	private List<RadioBtn> list;
	private int isCheck;

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/** Display attribute, or the left radius of a progress bar. */
	public void setAtr(int atr) {
		this.atr = atr;
	}

	/** Input box style, a Config *_STYLE value. */
	public void setTextStyle(int textStyle) {
		this.textStyle = textStyle;
	}

	public void setMaxlen(int maxlen) {
		this.maxlen = maxlen;
	}

	public void setMinlen(int minlen) {
		this.minlen = minlen;
	}

	/** True for an input box one line high. */
	public void setLinesFlag(boolean linesFlag) {
		this.linesFlag = linesFlag;
	}

	/** Direction of a choice list, or the right radius of a progress bar. */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/** The page tag, LcdApiConstants.SAMEPAGETEXTBOX when drawn. */
	public void setRandom(int random) {
		this.random = random;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}

	public void setList(List<RadioBtn> list) {
		this.list = list;
	}

	/** The chosen entry of a choice list. */
	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}
}
