/*
 * Read-only event summary of id, title and type, where the type is a string unlike HotAction's
 * int.
 */
package com.telsavex.app.bean;

public class HotActivityList {

	private String id;
	private String act_title;
	private String act_type;

	public String getId() {
		return id;
	}

	public String getAct_title() {
		return act_title;
	}

	public String getAct_type() {
		return act_type;
	}
}
