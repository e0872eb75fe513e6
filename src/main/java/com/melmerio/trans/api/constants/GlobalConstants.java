package com.melmerio.trans.api.constants;

public class GlobalConstants {

	/**
	 * Application directory given to SystemApi.SystemInit_Api.
	 */
	public static String CurAppDir = "";
}
