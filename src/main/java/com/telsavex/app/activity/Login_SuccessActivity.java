/*
 * Screen that LoginActivity opens after sign-in for users whose is_vip is not 1; its one tap
 * target opens NotMemberActivity while the stored user is still not a VIP.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.User;
import com.telsavex.app.util.AreaConfig;

public class Login_SuccessActivity extends BaseActivity {
	public static Login_SuccessActivity getInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login__success);
		getInstance = this;
		initUI();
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

	private void initUI() {
		findViewById(R.id.img_joinxiehui).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						User user = AreaConfig
								.getUser(Login_SuccessActivity.this);
						if (user.getIs_vip() != 1) {
							Intent intent = new Intent(
									Login_SuccessActivity.this,
									NotMemberActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * Has the View-argument signature that XML onClick attributes need, and only closes the
	 * screen.
	 */
	public void back(View v) {
		this.finish();
	}
}
