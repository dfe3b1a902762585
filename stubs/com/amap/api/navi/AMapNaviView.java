/*
 * Stand-in for the AMap navigation SDK (not served): the turn-by-turn navigation view. A plain
 * view that only shows the word "导航"; no route is planned or guided.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AMapNaviView extends FrameLayout {

	private AMapNaviViewListener listener;

	public AMapNaviView(Context context) {
		super(context);
		init(context);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		TextView label = new TextView(context);
		label.setText("导航");
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		this.listener = listener;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		listener = null;
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
