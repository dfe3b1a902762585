package com.telsavex.app.dh;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;

/**
 * Base of the navigation screen: the subclass sets up mAMapNaviView and the start and end points;
 * this class passes the activity's life cycle on to the navi view and closes the screen when the
 * user cancels the navigation.
 */
public class BaseDHActivity extends Activity implements AMapNaviViewListener {

	protected AMapNaviView mAMapNaviView;
	protected NaviLatLng mStartLatlng;
	protected NaviLatLng mEndLatlng;

	@Override
	protected void onResume() {
		super.onResume();
		if (mAMapNaviView != null) {
			mAMapNaviView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAMapNaviView != null) {
			mAMapNaviView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAMapNaviView != null) {
			mAMapNaviView.onDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mAMapNaviView != null) {
			mAMapNaviView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onNaviSetting() {
	}

	@Override
	public void onNaviCancel() {
		finish();
	}

	@Override
	public boolean onNaviBackClick() {
		return false;
	}

	@Override
	public void onNaviMapMode(int mode) {
	}

	@Override
	public void onNaviTurnClick() {
	}

	@Override
	public void onNextRoadClick() {
	}

	@Override
	public void onScanViewButtonClick() {
	}

	@Override
	public void onLockMap(boolean isLock) {
	}

	@Override
	public void onNaviViewLoaded() {
	}
}
