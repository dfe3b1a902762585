/*
 * List entry with id, name, good, address and icon strings, all read-only through getters.
 */
package com.telsavex.app.bean;

public class DaoDiao {

	private String id;
	private String name;
	private String good;
	private String address;
	private String icon;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGood() {
		return good;
	}

	public String getAddress() {
		return address;
	}

	public String getIcon() {
		return icon;
	}
}
