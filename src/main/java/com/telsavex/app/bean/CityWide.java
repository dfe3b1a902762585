/*
 * Seller reference holding an id and a display name, both strings with getters and setters.
 */
package com.telsavex.app.bean;

public class CityWide {

	private String seller_id;
	private String seller_name;

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}
}
