/*
 * Reacts to reader plug events from InitHandler by updating shared flags: unplugging zeroes
 * ExtReaderFactory.initState, which makes CicApi detection return 1, plugging in clears
 * ExtReaderApi.isRestart, and a successful check sets it again.
 */
package com.melmerio.trans.api.vd10i;

import android.app.ProgressDialog;

import com.icbc.mpay.util.ExtReaderFactory;
import com.icbc.mpay.util.InitHandler;

public class ListenerHandle extends InitHandler {
	
	public ListenerHandle(ProgressDialog pd) {
		this.pd = pd;
	}

	ProgressDialog pd = null;

	@Override
	public void onCheckDovilaSuccess(String SDKVer) {
		ExtReaderApi.isRestart = true;
	}

	@Override
	public void onCheckDovilaFailed() {
	}

	@Override
	public void onPlugOff() {
		ExtReaderFactory.initState = 0;
	}

	@Override
	public void onPlugOn() {
		ExtReaderApi.isRestart = false;
	}

}
