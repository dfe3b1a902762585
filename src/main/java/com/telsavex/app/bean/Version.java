/*
 * Wraps one Android value, null until set; the field has the same name as its type.
 */
package com.telsavex.app.bean;

/**
 * 版本号
 *
 */
public class Version {

	private Android Android;

	public Android getAndroid() {
		return Android;
	}

	public void setAndroid(Android android) {
		Android = android;
	}

}
