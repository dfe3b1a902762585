/*
 * Serializable user summary with id, nickname and icon strings, read through getters only.
 */
package com.telsavex.app.bean;

import java.io.Serializable;

public class DYUser implements Serializable {

	private String id;
	private String nickname;
	private String icon;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getIcon() {
		return icon;
	}
}
