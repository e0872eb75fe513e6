/*
 * Process-wide static state shared across screens: current Activity, event callback, page body
 * items, status and display strings, menu entries and icons, title and last key code.
 */
package com.melmerio.trans.api;

import android.app.Activity;

import com.melmerio.base.interfaces.EventCallback;
import com.melmerio.trans.api.body.BodyTextProperty;

import java.util.Vector;

public class AppContext {
	public static Activity Context;
	public static EventCallback EventCall;
	public static Vector<BodyTextProperty> BODYTEXTLIST = new Vector<BodyTextProperty>();
	public static String PAGESTATUSLIST = "";
	public static String LCDCONTENTLIST = "";
	public static String TEMPSTR = "";
	public static String[] PAGEMENU;
	public static String PAGETITLE;
	public static int[] PAGEMENUICON;
	public static int KEYCODE;
}
