/*
 * Maps each status to its code string; SUCCESS is the only constant.
 */
package com.bramelio.plugin.conf.flags;

public enum BRAMELIO_STATUS_CODE {
	SUCCESS("A001");

	private final String code;

	BRAMELIO_STATUS_CODE(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
