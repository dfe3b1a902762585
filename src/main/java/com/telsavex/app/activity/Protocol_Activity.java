/*
 * A static screen that shows the agreement layout and reports resume and pause to the analytics
 * agent.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;

/**
 * 用户协议: the agreement text is the layout's own text.
 */
public class Protocol_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Public and taking a View, so a layout onClick attribute can call it; it only closes the
	 * screen.
	 */
	public void back(View v) {
		finish();
	}
}
