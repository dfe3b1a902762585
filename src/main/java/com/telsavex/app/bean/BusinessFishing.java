/*
 * Serializable entry with name, price and image, each a string exposed through a getter only.
 */
package com.telsavex.app.bean;

import java.io.Serializable;

public class BusinessFishing implements Serializable {

	private String name;
	private String price;
	private String image;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}
}
