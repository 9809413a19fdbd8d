/*
 * Plain holder for a third-party account's id, display name and icon URL; the no-argument
 * constructor leaves all three null.
 */
package com.bririrex.game.model;

public class ThridAccountInfo {
	private String name;// 渠道用户标识
	private String uname;// 渠道用户名称
	private String pic; // 用户图标URL

	public ThridAccountInfo() {
		super();
	}

	public ThridAccountInfo(String name, String uname,  String pic) {
		super();
		this.name = name;
		this.uname = uname;
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getUname() {
		return uname;
	}

	public void setName(String name) {
		this.name = name;
	}


	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}
}
