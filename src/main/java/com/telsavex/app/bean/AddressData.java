/*
 * Serializable holder of a name, an address and a telephone, each read only through a getter.
 */
package com.telsavex.app.bean;

import java.io.Serializable;

public class AddressData implements Serializable {

	private String nickname;
	private String address;
	private String telephone;

	public String getNickname() {
		return nickname;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}
}
