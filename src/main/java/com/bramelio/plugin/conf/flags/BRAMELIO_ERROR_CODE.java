/*
 * Error codes with their message text; PE011 is the only constant, read through getErrorMsg.
 */
package com.bramelio.plugin.conf.flags;

public enum BRAMELIO_ERROR_CODE {
	PE011("验签失败");

	private final String errorMsg;

	BRAMELIO_ERROR_CODE(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
