/*
 * Seller entry with id, seller name and icon image; id can only be written, while name and icon
 * have both getters and setters.
 */
package com.telsavex.app.bean;

public class GoodsCenter {

	private String id;
	private String seller_name;
	private String icon_image;

	public void setId(String id) {
		this.id = id;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getIcon_image() {
		return icon_image;
	}

	public void setIcon_image(String icon_image) {
		this.icon_image = icon_image;
	}
}
