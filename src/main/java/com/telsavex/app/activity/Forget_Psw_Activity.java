/*
 * Password-reset screen where the user enters a phone number and an SMS code. Both text fields
 * call yanzheng() after every edit, and yanzheng() enables or disables the send-code and verify
 * buttons. The send-code button runs a background request through
 * DataProvider.send_reset_password_sms. When that request completes, a 60-second TimeCount starts
 * and keeps the send button disabled until onFinish re-runs yanzheng(). The verify button posts
 * the phone, the type "reset_password" and the entered code. A response with status 1 opens
 * Reset_Psw_Activity and closes this screen.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class Forget_Psw_Activity extends BaseActivity implements
		View.OnClickListener {
	private EditText ed_phone, ed_psw;
	private Button btn_id_code, btn_yanzheng;

	/**
	 * Cached copies of both fields, refreshed by yanzheng() on every edit; onClick sends this
	 * cached phone rather than re-reading the field.
	 */
	private String phone, password;

	/**
	 * Stays null until the first send request completes; each completed send then assigns a new
	 * timer. yanzheng() checks it to decide whether the phone-length rule applies.
	 */
	TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget__psw_);
		initUI();
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops later onTick/onFinish callbacks from touching the buttons of a
		// destroyed activity.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}
	private void initUI() {
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_psw = (EditText) findViewById(R.id.ed_psw);
		ed_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// 手机输入框经过改变后回调
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s) {
				// Every keystroke re-evaluates both buttons from the current text of both fields.
				yanzheng();

			}
		});
		ed_psw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// 验证码输入框经过改变后回调
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s) {
				yanzheng();

			}
		});
		btn_id_code = (Button) findViewById(R.id.btn_id_code);// 获取按钮
		btn_yanzheng = (Button) findViewById(R.id.btn_yanzheng);
		btn_id_code.setOnClickListener(this);
		btn_yanzheng.setOnClickListener(this);

	}

	// 正在录入状态,对于指定的内容进行手机号验证
	private void yanzheng() {
		// Values are trimmed before the length checks, so " 13800000000 " still counts as 11
		// characters.
		phone = ed_phone.getText().toString().trim();
		password = ed_psw.getText().toString().trim();
		/**
		 * 对手机号位数进行判定
		 */
		if (timeCount == null) {
			if (phone.length() == 11) {
				btn_id_code.setEnabled(true);
				btn_id_code.setBackgroundResource(R.drawable.shape_btn_blue);
			} else {
				btn_id_code.setEnabled(false);
				btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
			}
		} else if (timeCount.isFinish) {
			if (phone.length() == 11) {
				btn_id_code.setEnabled(true);
				btn_id_code.setBackgroundResource(R.drawable.shape_btn_blue);
			} else {
				btn_id_code.setEnabled(false);
				btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
			}
		} else {
			btn_id_code.setEnabled(false);
			btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
		}

		// 对验证码及手机号进行判定
		if (phone.length() == 11 && password.length() != 0) {
			btn_yanzheng.setEnabled(true);
			btn_yanzheng.setBackgroundResource(R.drawable.shape_btn_blue);// 设置背景
		} else {
			btn_yanzheng.setEnabled(false);
			btn_yanzheng.setBackgroundResource(R.drawable.shape_btn_white);// 设置背景
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_id_code:
			new send_reset_password_sms(phone).excute();
			break;
		case R.id.btn_yanzheng:
			// The code is read untrimmed from the field, while the phone is the trimmed cached
			// value.
			new check_verify_code(phone, "reset_password", ed_psw.getText().toString())
					.excute();
			break;
		}
	}

	private class send_reset_password_sms extends BaseAsynctask<Object> {

		private String mobile;

		public send_reset_password_sms(String mobile) {
			this.mobile = mobile;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.send_reset_password_sms(getBaseHander(),Forget_Psw_Activity.this, mobile);
		}

		/**
		 * The result is not inspected, so the countdown starts after every completed send attempt.
		 */
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// 60000 ms total with 1000 ms ticks; onTick uses integer division, so 45500 ms
			// remaining shows "45秒".
			timeCount = new TimeCount(60000, 1000);
			timeCount.start();
		};
	}

	class TimeCount extends CountDownTimer {

		/**
		 * Set only by onFinish; it lets yanzheng() apply the phone-length check again once the
		 * countdown has ended.
		 */
		public boolean isFinish = false;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Must be set before yanzheng() runs so that yanzheng() takes the finished branch
			// instead of the running one.
			isFinish = true;
			btn_id_code.setText("发送验证码");
			btn_id_code.setEnabled(true);
			btn_id_code.setBackgroundResource(R.drawable.shape_btn_blue);// 设置背景
			// The button was just enabled, but yanzheng() disables it again if the phone is no
			// longer 11 characters.
			yanzheng();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Re-applied on each tick, so edits that call yanzheng() during the countdown cannot
			// leave the button enabled.
			btn_id_code.setEnabled(false);
			btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
			btn_id_code.setText(millisUntilFinished / 1000 + "" + "秒");
		}
	}
	class check_verify_code extends BaseAsynctask<Object> {

		private String type;
		private String mobile;
		private String verify_code;

		public check_verify_code(String mobile, String type, String verify_code) {
			this.mobile = mobile;
			this.type = type;
			this.verify_code = verify_code;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.check_verify_code(getBaseHander(), mobile, type,
					verify_code);
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result is ignored, with no toast.
			if (result != null) {
				JSONObject jb;
				try {
					jb = new JSONObject((String) result);
					// Status 1 means the code was accepted; any other status shows the server's
					// "info" text.
					if (jb.getInt("status") == 1) {
						Toast.makeText(getApplicationContext(), "验证成功", Toast.LENGTH_SHORT).show();
						
						Intent intent = new Intent(Forget_Psw_Activity.this,
								Reset_Psw_Activity.class);
						intent.putExtra("verify_code", verify_code);
						// Passes the raw field text, not the trimmed phone that was sent for
						// verification.
						intent.putExtra("phone", ed_phone.getText().toString());
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
						
					}
				} catch (JSONException e) {
					
					// Malformed JSON is only logged, and the user sees nothing.
					e.printStackTrace();
				}
			}
		}

	}
}
