/*
 * Product list entry with id, name, image, price and sales strings, readable through getters only.
 */
package com.telsavex.app.bean;

public class DiaoYongPing {

	private String id;
	private String name;
	private String image;
	private String price;
	private String sales;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getSales() {
		return sales;
	}
}
