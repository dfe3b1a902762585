/*
 * Place record with id, name, seller name, coordinates, cover image and category icon, read
 * through getters.
 */
package com.telsavex.app.bean;

public class Fishing {

	private String id;
	private String name;
	private String seller_name;
	/**
	 * Latitude and longitude are strings and must be parsed to numbers before they can be used as
	 * coordinates.
	 */
	private String latitude;
	private String longitude;
	private String cover_image;
	private String category_icon;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getCover_image() {
		return cover_image;
	}

	public String getCategory_icon() {
		return category_icon;
	}
}
