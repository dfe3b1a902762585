package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;

import com.telsavex.R;

/**
 * "活动推广" entry of the merchant back office. No promotion can be set up from the app yet, so
 * the screen only says so.
 */
public class ActivityExtension extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extension);
	}

	public void back(View v) {
		finish();
	}
}
