/*
 * Nickname and icon pair with no id, readable through getters only.
 */
package com.telsavex.app.bean;

public class DYUser2 {

	private String nickname;
	private String icon;

	public String getNickname() {
		return nickname;
	}

	public String getIcon() {
		return icon;
	}
}
