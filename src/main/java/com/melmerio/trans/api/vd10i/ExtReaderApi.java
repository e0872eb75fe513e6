/*
 * Holds the Activity that the reader bridges pass to ExtReaderFactory and manages the InitUtils
 * receiver: Open_Api stores the context and creates InitUtils once, and Close_Api releases the
 * audio reader, clears initState and unregisters.
 */
package com.melmerio.trans.api.vd10i;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.icbc.mpay.util.ExtReaderFactory;
import com.icbc.mpay.util.InitUtils;
import com.melmerio.trans.api.AppContext;

public class ExtReaderApi {
	public void Open_Api(Context ctx, Handler handler){
		// ctx must be an Activity or this cast throws.
		Context=(Activity) ctx;
		registerReceiver(ctx, handler);
	}
	public void Close_Api(){
		if(ExtReaderFactory.initState>0)
		{
			ExtReaderFactory.getInstance(AppContext.Context).uninitAudio();
		}
		ExtReaderFactory.initState = 0;
		unRegisterReceiver();
	}
	public static boolean isRestart = true;
	private InitUtils utils = null;
	/**
	 * 注册广播
	 * 
	 * @param ctx
	 */
	private void registerReceiver(Context ctx,Handler handler) {
		if (utils == null)
			utils = new InitUtils(ctx,handler);
	}

	/**
	 * 注销广播
	 */
	private void unRegisterReceiver() {
		try {
			if (utils != null) {
				utils.unRegisteReceiver();
				// Clearing utils lets the next Open_Api build a fresh InitUtils.
				utils = null;
			}
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}
	public static Activity Context;
}
