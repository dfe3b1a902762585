/*
 * Serializable address entry with aid, nickname, telephone, city, address and a default flag, all
 * read-only.
 */
package com.telsavex.app.bean;

import java.io.Serializable;

public class TakeAddress implements Serializable {

	private String aid;
	private String nickname;
	private String telephone;
	private String city;
	private String address;
	/**
	 * is_default is a string flag rather than a boolean, so callers compare its text.
	 */
	private String is_default;

	public String getAid() {
		return aid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getIs_default() {
		return is_default;
	}
}
