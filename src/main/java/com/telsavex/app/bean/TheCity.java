/*
 * Read-only name, latitude and longitude, all as strings; without setters they stay null unless
 * filled reflectively.
 */
package com.telsavex.app.bean;

public class TheCity {

	private String name;
	private String lat;
	private String lng;

	public String getName() {
		return name;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
