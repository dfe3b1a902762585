/*
 * Stand-in for the old AMap location API (1.x, not served): the error state of a location fix,
 * 0 when the fix succeeded.
 */
package com.amap.api.location.core;

public class AMapLocException {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
