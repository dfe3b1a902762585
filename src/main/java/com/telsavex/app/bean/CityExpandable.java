/*
 * Pairs one Province with its list of TheCity entries as a group and its children; both stay null
 * until set.
 */
package com.telsavex.app.bean;

import java.util.List;

public class CityExpandable {

	private Province province;
	private List<TheCity> theCities;

	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	public List<TheCity> getTheCities() {
		return theCities;
	}

	public void setTheCities(List<TheCity> theCities) {
		this.theCities = theCities;
	}


}
