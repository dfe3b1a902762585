/*
 * Read-only avatar string; with no setter it stays null unless filled reflectively.
 */
package com.telsavex.app.bean;

public class Upload {

	private String avatar;

	public String getAvatar() {
		return avatar;
	}
}
