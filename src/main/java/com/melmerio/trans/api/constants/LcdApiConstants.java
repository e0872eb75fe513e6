package com.melmerio.trans.api.constants;

public class LcdApiConstants {

	/**
	 * Tag of the elements drawn on the current page; LcdApi.TextBoxSameRandom_Api draws a new one.
	 */
	public static int SAMEPAGETEXTBOX = 0;
}
