/*
 * City entry with a region name and lat and lng strings; HotCityAdapter shows region_name in its
 * grid cells.
 */
package com.telsavex.app.bean;

public class HotCity {

	private String region_name;
	private String lat;
	private String lng;

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
