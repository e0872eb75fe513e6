/*
 * Lists the five block-cipher modes a caller can pick for symmetric encryption, numbered 0 to 4.
 */
package com.meldenix.ccd.pluto.generalcrypto.enums;

public enum CMBCryptoEnum {
		// ECB加密模式
		CMB_GCT_SM_ECB(0),
		// CBC加密模式
		CMB_GCT_SM_CBC(1),
		// CFB加密模式
		CMB_GCT_SM_CFB(2),
		// OFB加密模式
		CMB_GCT_SM_OFB(3),
		// CTR加密模式
		CMB_GCT_SM_CTR(4);

		private int value;

		CMBCryptoEnum(int i) {
			value = i;
		}

		public int getValue() {
			return value;
		}
}
