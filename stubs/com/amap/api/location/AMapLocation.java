/*
 * Stand-in for the old AMap location API (1.x, not served): a location fix with the address and
 * city the location service resolved for it.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private String address;
	private String city;
	private String cityCode;
	private final AMapLocException exception = new AMapLocException(0);

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
