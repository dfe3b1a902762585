/*
 * Product entry fixed at construction with id, name, price, sales and image.
 */
package com.telsavex.app.bean;

public class ProductGood {

	private String id;
	private String name;
	private String price;
	/**
	 * sales is stored but has no getter, so it cannot be read back through this class.
	 */
	private String sales;
	private String image;

	public ProductGood(String id, String name, String price, String sales, String image) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.sales = sales;
		this.image = image;
	}

	public String getId() {
		return id;
	}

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
