/*
 * Serializable result of a client check: whether an update applies, plus url, code and at strings,
 * with toString for logging.
 */
package com.bririrex.game.model;

import java.io.Serializable;

/**
 * 检查客户端基本信息返回结果
 *
 */
public class UpdateInfo implements Serializable {
	/**
	 * A fixed value, so serialized instances stay compatible as long as the fields don't change.
	 */
	private static final long serialVersionUID = 1L;
	private boolean isUpdate;
	private String url;
	private String code;
	private String at;

	public UpdateInfo() {
		super();
	}

	public String getAt() {
		return at;
	}

	public String getCode() {
		return code;
	}

	public String getUrl() {
		return url;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "UpdateInfo [isUpdate=" + isUpdate + ", url=" + url + ", code="
				+ code + ", at=" + at + "]";
	}
	
}
