package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.User;
import com.telsavex.app.util.AreaConfig;

/**
 * 协会简介: the association's introduction (layout text), with the charter (rel1) and joining
 * (rel2, the same choice as the association tab's apply button).
 */
public class XieHuiJianJie_Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate; GetUserInfoAsynTask closes it after a membership is paid.
	 */
	public static XieHuiJianJie_Activity getInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xie_hui_jian_jie);
		getInstance = this;
		findViewById(R.id.rel1).setOnClickListener(this);
		findViewById(R.id.rel2).setOnClickListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel1:
			startActivity(new Intent(this, ZhangChengActivity.class));
			break;
		case R.id.rel2:
			User user = AreaConfig.getUser(this);
			if (!user.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (user.getIs_vip() == 1) {
				startActivity(new Intent(this, MemberActivity.class));
			} else {
				startActivity(new Intent(this, NotMemberActivity.class));
			}
			break;
		}
	}

	public void back(View v) {
		finish();
	}
}
