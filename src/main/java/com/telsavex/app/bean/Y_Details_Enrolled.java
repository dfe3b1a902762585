/*
 * Read-only name and icon strings; without setters they stay null unless filled reflectively.
 */
package com.telsavex.app.bean;

public class Y_Details_Enrolled {

	private String name;
	private String icon;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
