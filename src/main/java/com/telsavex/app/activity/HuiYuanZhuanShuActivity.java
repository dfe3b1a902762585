/*
 * Shows the member benefits screen, whose button opens MembershipActivity. The static getInstance
 * holds the live screen so other code can close it once a membership is paid, and onDestroy clears
 * it.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;

/**
 * 会员专属: what members get (layout text); "apply" opens the membership form.
 */
public class HuiYuanZhuanShuActivity extends BaseActivity {
	/**
	 * Set in onCreate; GetUserInfoAsynTask closes it after a membership is paid.
	 */
	public static HuiYuanZhuanShuActivity getInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huiyuanzhuanshu);
		// The static reference is overwritten by each new instance, so it points at the most
		// recent one.
		getInstance = this;
		findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HuiYuanZhuanShuActivity.this, MembershipActivity.class));
			}
		});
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

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points here, so a newer instance's reference
		// survives this one being destroyed.
		if (getInstance == this) {
			getInstance = null;
		}
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}
}
