/*
 * Shows the text passed in the "content" extra in one text view and loads nothing itself; the back
 * button closes it, and Umeng page statistics follow resume and pause.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;

/**
 * 简介: the description text a detail screen passes in the "content" extra.
 */
public class ActivityDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		// A missing extra gives null, which leaves the view empty.
		tv_content.setText(getIntent().getStringExtra("content"));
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

	public void back(View v) {
		finish();
	}
}
