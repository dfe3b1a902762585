package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;

/**
 * Shown to a user who is not a member; "join" (img_join) leads to the member benefits page.
 */
public class NotMemberActivity extends BaseActivity {
	/**
	 * Set in onCreate; GetUserInfoAsynTask closes it after a membership is paid.
	 */
	public static NotMemberActivity getInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_member);
		getInstance = this;
		findViewById(R.id.img_join).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NotMemberActivity.this, HuiYuanZhuanShuActivity.class));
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

	public void back(View v) {
		finish();
	}
}
