/*
 * Holds a location as latitude and longitude text plus a city name, with an optional city code.
 */
package com.telsavex.app.bean;

public class Area {
	
	public String lat;
	public String lng;
	public String city;
	public String cityCode;
	
	public Area(){}
	
	public Area(String lat, String lng, String city, String cityCode){
		this.lat = lat;
		this.lng = lng;
		this.city = city;
		this.cityCode = cityCode;
	}

	/**
	 * Leaves cityCode null.
	 */
	public Area(String lat, String lng, String city){
		this.lat = lat;
		this.lng = lng;
		this.city = city;
	}
}
