/*
 * Wraps one FishingInfo132 under the list key; null until set.
 */
package com.telsavex.app.bean;

public class FishingInfo132A {
	private FishingInfo132 list;

	public FishingInfo132 getList() {
		return list;
	}

	public void setList(FishingInfo132 list) {
		this.list = list;
	}
 
}
