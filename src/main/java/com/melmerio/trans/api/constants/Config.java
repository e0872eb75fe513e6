package com.melmerio.trans.api.constants;

/**
 * Screen element styles (BodyTextProperty.style) and the input box styles that InputApi draws.
 */
public class Config {

	public static final int STYLE_TEXT = 0;
	public static final int STYLE_TEXTFIELD = 1;
	public static final int STYLE_BUTTON = 2;
	public static final int STYLE_PROGRESSBAR = 3;
	public static final int STYLE_RADIOBUTTON = 4;
	public static final int STYLE_SPINNER = 5;

	/**
	 * Input box styles; number, text and password match the input type values InputApi derives
	 * from its mode bits.
	 */
	public static final int NUMBER_STYLE = 1;
	public static final int IP_STYLE = 2;
	public static final int AMT_STYLE = 4;
	public static final int TEXT_STYLE = 8;
	public static final int PASS_STYLE = 128;

	public static int textBoxHeight = 60;
}
