package com.melmerio.trans.api.constants;

import com.melmerio.trans.api.struct.CommParaStruc;

public class StructConstants {

	/**
	 * Communication settings that CommApi connects with.
	 */
	public static CommParaStruc G_CommPara = new CommParaStruc();
}
