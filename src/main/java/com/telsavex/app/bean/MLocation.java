/*
 * Latitude and longitude pair set once by the constructor, with no getters to read them.
 */
package com.telsavex.app.bean;

public class MLocation {

	private double lat;
	private double lng;

	public MLocation(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}
}
