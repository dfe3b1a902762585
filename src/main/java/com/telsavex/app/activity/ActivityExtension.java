package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telsavex.R;

/**
 * "活动推广" entry of the merchant back office: the group messages to my distributors
 * (FenXiaoInfoActivity) and my welfare posts (PTInfoActivity).
 */
public class ActivityExtension extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extension);
		findViewById(R.id.iv_01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityExtension.this, FenXiaoInfoActivity.class));
			}
		});
		findViewById(R.id.iv_02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityExtension.this, PTInfoActivity.class));
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
