package com.belveria.sdk.printer;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int app_name = 2131623989; // 0x7f0e0035

		private string() {
		}
	}
}
