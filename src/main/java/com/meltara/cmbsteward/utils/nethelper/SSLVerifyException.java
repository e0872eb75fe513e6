/*
 * Extends Throwable directly, so catch (Exception) blocks miss it and callers must catch it by
 * name.
 */
package com.meltara.cmbsteward.utils.nethelper;

/**
* function:SSL认证出错
*
 */
public class SSLVerifyException extends Throwable {

	public SSLVerifyException(String message) {
		super(message);
	}

}
