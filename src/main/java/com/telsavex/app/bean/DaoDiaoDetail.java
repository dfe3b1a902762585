/*
 * Detail record with name, icon, telephone, address, info and notice strings, plus a list of
 * DaoDiaoDetailG guide rows.
 */
package com.telsavex.app.bean;

import java.util.List;

public class DaoDiaoDetail {

	private String name;
	private String icon;
	private String tel;
	private String address;
	private String info;
	private String notice;
	/**
	 * The getter returns this stored list itself, so sorting it by DaoDiaoDetailG's index order
	 * sorts this object's list too.
	 */
	private List<DaoDiaoDetailG> guide;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getInfo() {
		return info;
	}

	public String getNotice() {
		return notice;
	}

	public List<DaoDiaoDetailG> getGuide() {
		return guide;
	}
}
