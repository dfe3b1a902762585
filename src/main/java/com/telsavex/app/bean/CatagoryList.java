/*
 * Category entry with an int id, a name and an icon string, all readable and writable; being
 * Serializable lets it travel in an Intent or Bundle.
 */
package com.telsavex.app.bean;

import java.io.Serializable;

public class CatagoryList implements Serializable {

	private int id;
	private String name;
	private String icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
