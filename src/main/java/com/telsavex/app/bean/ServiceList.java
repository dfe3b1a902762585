/*
 * Service item with an int id, a name and an ico; only id can be read back, while name and ico are
 * write-only.
 */
package com.telsavex.app.bean;

public class ServiceList {

	private int id;
	private String name;
	private String ico;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}
}
