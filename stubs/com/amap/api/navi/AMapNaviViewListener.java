/*
 * Stand-in for the AMap navigation SDK (not served): the callbacks of the navigation view.
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {

	void onNaviSetting();

	void onNaviCancel();

	boolean onNaviBackClick();

	void onNaviMapMode(int mode);

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();

	void onLockMap(boolean isLock);

	void onNaviViewLoaded();
}
