/*
 * Starts a navigation screen that runs from the device's stored GPS area to a destination passed
 * in as "lat" and "lng" string extras, then sets up the map view and registers this activity as
 * its listener.
 */
package com.telsavex.app.dh;

import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.telsavex.R;
import com.telsavex.app.bean.Area;
import com.telsavex.app.util.AreaConfig;

public class BasicNaviActivity extends BaseDHActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_navi);
		Area area=AreaConfig.getGpsArea(this);
		mStartLatlng=new NaviLatLng(Double.parseDouble(area.lat),Double.parseDouble(area.lng));
		String endlat=getIntent().getStringExtra("lat");
		String endlng=getIntent().getStringExtra("lng");
		// All four coordinates are parsed from strings, so a missing extra or non-numeric text
		// makes Double.parseDouble throw and onCreate fail.
		mEndLatlng=new NaviLatLng(Double.parseDouble(endlat),Double.parseDouble(endlng));
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
	}
	
}
