/*
 * Venue record with id, name, address, price and price unit, cover image, certification flag,
 * coordinates and a ServiceList list, all read-only.
 */
package com.telsavex.app.bean;

import java.util.List;

public class FishingInfo {

	private String id;
	private String name;
	private String address;
	private String price;
	private String price_unit;
	private String cover_image;
	/**
	 * is_certification is a string, so checks on it compare text rather than a boolean.
	 */
	private String is_certification;
	private String latitude;
	private String longitude;
	/**
	 * The getter returns the stored list itself, which is null if it was never filled.
	 */
	private List<ServiceList> service_list;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice_unit() {
		return price_unit;
	}

	public String getCover_image() {
		return cover_image;
	}

	public String getIs_certification() {
		return is_certification;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public List<ServiceList> getService_list() {
		return service_list;
	}
}
