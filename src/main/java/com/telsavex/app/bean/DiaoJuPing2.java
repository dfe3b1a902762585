/*
 * Serializable product record holding the item's id and name, its category and brand ids and
 * names, price, preferential, num, description, is_enabled, images_id and a list of image URLs,
 * all read-only through getters.
 */
package com.telsavex.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DiaoJuPing2 implements Serializable {

	private String id;
	private String name;
	private String category_id;
	private String category_name;
	private String brand_id;
	private String brand_name;
	/**
	 * Values that look numeric, such as price, num and is_enabled, are kept as strings and need
	 * parsing before arithmetic or comparison.
	 */
	private String price;
	private String preferential;
	private String num;
	private String description;
	private String is_enabled;
	private String images_id;
	/**
	 * ArrayList is itself Serializable, which keeps this field serializable along with the class;
	 * the getter hands out the stored list.
	 */
	private ArrayList<String> images;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getPrice() {
		return price;
	}

	public String getPreferential() {
		return preferential;
	}

	public String getNum() {
		return num;
	}

	public String getDescription() {
		return description;
	}

	public String getIs_enabled() {
		return is_enabled;
	}

	public String getImages_id() {
		return images_id;
	}

	public ArrayList<String> getImages() {
		return images;
	}
}
