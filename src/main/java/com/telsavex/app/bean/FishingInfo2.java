/*
 * Carries the same venue fields as FishingInfo plus did and distribution, with one writable field,
 * selectedtype, for the checkbox state.
 */
package com.telsavex.app.bean;

import java.util.List;

/**
 * selectedtype is kept on the client only: 0 no checkbox, 1 checkbox shown, 2 ticked.
 */
public class FishingInfo2 {

	private String id;
	/**
	 * did is a second identifier kept next to id; nothing in this class links the two.
	 */
	private String did;
	private String name;
	private String address;
	private String price;
	private String price_unit;
	private String cover_image;
	private String is_certification;
	private String latitude;
	private String longitude;
	/**
	 * distribution is a string read only through its getter.
	 */
	private String distribution;
	private List<ServiceList> service_list;
	/**
	 * Defaults to 0 when never set, so a new item starts with no checkbox.
	 */
	private int selectedtype;

	public String getId() {
		return id;
	}

	public String getDid() {
		return did;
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

	public String getDistribution() {
		return distribution;
	}

	public List<ServiceList> getService_list() {
		return service_list;
	}

	public int getSelectedtype() {
		return selectedtype;
	}

	/**
	 * Any int is accepted; values outside 0 to 2 are not rejected here.
	 */
	public void setSelectedtype(int selectedtype) {
		this.selectedtype = selectedtype;
	}
}
