/*
 * Dealer entry with id, seller name, address, cover image, distance and a list of ServiceList
 * items, each readable and writable.
 */
package com.telsavex.app.bean;

import java.util.List;

public class DealersList {

	private String id;
	private String seller_name;
	private String address;
	private String cover_image;
	/**
	 * major can be set but has no getter, so callers cannot read it through this class.
	 */
	private String major;
	/**
	 * distance is a string, so comparing distances numerically needs parsing first.
	 */
	private String distance;
	/**
	 * The setter stores the given list reference, and the getter returns that same reference.
	 */
	private List<ServiceList> service_list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCover_image() {
		return cover_image;
	}

	public void setCover_image(String cover_image) {
		this.cover_image = cover_image;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public List<ServiceList> getService_list() {
		return service_list;
	}

	public void setService_list(List<ServiceList> service_list) {
		this.service_list = service_list;
	}
}
