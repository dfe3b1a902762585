package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.User;
import com.telsavex.app.task.GetUserInfoAsynTask;
import com.telsavex.app.util.AreaConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Member card of the logged-in member: name, phone, address and term from the stored user; the
 * member number is filled by GetUserInfoAsynTask, which also refreshes the stored user.
 */
public class MemberActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		User user = AreaConfig.getUser(this);
		((TextView) findViewById(R.id.tv_member_name)).setText(user.getName());
		((TextView) findViewById(R.id.tv_member_phone)).setText(
				user.getTelephone() != null ? user.getTelephone() : user.getMobile());
		((TextView) findViewById(R.id.tv_member_address)).setText(user.getAddress());
		// The term is stored in seconds since the epoch.
		SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd");
		Date d1 = new Date(Long.parseLong(user.getIs_vip_begin_time()) * 1000);
		Date d2 = new Date(Long.parseLong(user.getIs_vip_end_time()) * 1000);
		((TextView) findViewById(R.id.tv_member_date)).setText(s.format(d1) + "至" + s.format(d2));
		new GetUserInfoAsynTask(user.getAccess_token(), this, getBaseHander(),
				(TextView) findViewById(R.id.tv_member_number)).excute();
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
