/*
 * Binds a new phone number to the logged-in user. Text watchers on the phone and password fields
 * enable the code and bind buttons. The code button requests an SMS through send_reset_mobile_sms;
 * success starts a 60-second TimeCount that keeps the button disabled. The bind button runs
 * edit_mobile behind a LoadingDialog, and on status 1 it starts GetUserInfoAsynTask with this
 * screen's own handler. A message with what equal to 5 on that handler closes any dialog and
 * finishes the screen.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.task.GetUserInfoAsynTask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * <li>文件名称: Bind_New_Phone_Activity.java</li>
 * <li>功能: 绑定新手机</li>
 * </ul>
 */
public class Bind_New_Phone_Activity extends BaseActivity implements
		View.OnClickListener {

	private EditText ed_phone;
	private EditText ed_psw;
	private Button btn_id_code;
	private Button btn_bind;
	/**
	 * phone and password hold the trimmed field text, refreshed by both watchers on every edit;
	 * onClick sends these values and not a fresh read, and both are null until the first edit.
	 */
	private String phone;
	private String password;
	TimeCount timeCount;
	private LoadingDialog dialog;
	/**
	 * The screen's own handler, separate from the base handler; it is given to
	 * DataProvider.edit_mobile and to GetUserInfoAsynTask.
	 */
	private Handler handler;

	@SuppressLint("HandlerLeak") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind__new__phone);
		// Created before initUI so it exists before any task can use it; on what 5 it dismisses
		// the loading dialog if it is still up, then finishes.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 收到消息5时关闭界面
				if(msg.what==5){
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
					finish();
				}
			}
		};
		// This is the private initUI; BaseActivity.onCreate has already called the differently
		// cased InitUI hook, which this class does not override.
		initUI();
	}

	private void initUI() {
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_psw = (EditText) findViewById(R.id.ed_psw);
		// The watchers use btn_id_code and btn_bind, which are looked up only at the end of this
		// method, so no text change may fire before then.
		ed_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressLint("NewApi")
			@TargetApi(16)
			@Override
			public void afterTextChanged(Editable s) {
				phone = ed_phone.getText().toString().trim();
				password = ed_psw.getText().toString().trim();

				// Only a trimmed length of exactly 11 enables the code button; 10 or 12 characters
				// leave it disabled.
				if (phone.length() == 11) {
					btn_id_code.setEnabled(true);
					btn_id_code.setBackground(getResources().getDrawable(
							R.drawable.shape_btn_blue));
				} else {
					btn_id_code.setEnabled(false);
					btn_id_code.setBackground(getResources().getDrawable(
							R.drawable.shape_btn_white));
				}

				// Bind is enabled only when both fields are non-empty; the password watcher
				// repeats this rule, so editing either field keeps it current.
				if ("".equals(password) || "".equals(phone)) {
					btn_bind.setEnabled(false);
					btn_bind.setBackground(getResources().getDrawable(
							R.drawable.shape_btn_white));
				} else {
					btn_bind.setEnabled(true);
					btn_bind.setBackground(getResources().getDrawable(
							R.drawable.shape_btn_blue));
				}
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

			@SuppressLint("NewApi")
			@TargetApi(16)
			@Override
			public void afterTextChanged(Editable s) {

				phone = ed_phone.getText().toString().trim();
				password = ed_psw.getText().toString().trim();

				if ("".equals(phone) || "".equals(password)) {
					btn_bind.setEnabled(false);
					btn_bind.setBackground(getResources().getDrawable(
							R.drawable.shape_btn_white));
				} else {
					btn_bind.setEnabled(true);
					btn_bind.setBackground(getResources().getDrawable(
							R.drawable.shape_btn_blue));
				}
			}
		});

		btn_id_code = (Button) findViewById(R.id.btn_id_code);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_id_code.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
	}

	/***
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_id_code:
			// The token is read from the stored user at click time, not cached on the screen.
			String access_token = AreaConfig.getUser(this).getAccess_token();
			new send_reset_mobile_sms(access_token, phone).excute();
			break;

		case R.id.btn_bind:
			String token = AreaConfig.getUser(this).getAccess_token();
			new edit_mobile(password, token, phone).excute();
			break;
		}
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
		// Cancelling stops onTick and onFinish from updating the button after the screen is
		// destroyed.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	/***
	 * 短信倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_id_code.setText("发送验证码");
			btn_id_code.setEnabled(true);
			btn_id_code.setBackgroundResource(R.drawable.shape_btn_blue);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_id_code.setEnabled(false);
			btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
			// Integer division shows whole seconds left, e.g. 59500 ms gives "59秒"; the button
			// stays disabled until onFinish restores it.
			btn_id_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	// 获取验证码异步任务
	private class send_reset_mobile_sms extends BaseAsynctask<Object> {
		private String access_token;
		private String mobile;

		public send_reset_mobile_sms(String access_token, String mobile) {
			this.access_token = access_token;
			this.mobile = mobile;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.send_reset_mobile_sms(getBaseHander(),
					Bind_New_Phone_Activity.this, access_token, mobile);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result is ignored without a message; otherwise status 1 starts the countdown
			// and any other status shows the reply's info.
			if (result != null) {
				try {
					JSONObject jb = new JSONObject((String) result);
					int status = jb.getInt("status");
					if (status == 1) {
						// A new 60 000 ms timer with a 1 000 ms tick is created for each
						// successful send; onDestroy cancels only the latest one.
						timeCount = new TimeCount(60000, 1000);
						timeCount.start();
					} else {
						Toast.makeText(getApplicationContext(),
								jb.getString("info"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 绑定手机异步任务
	private class edit_mobile extends BaseAsynctask<String> {
		private String verify_code;
		private String access_token;
		private String mobile;

		public edit_mobile(String verify_code, String access_token, String mobile) {
			this.verify_code = verify_code;
			this.access_token = access_token;
			this.mobile = mobile;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in a field so both onPostExecute and the handler's what-5 branch can close it.
			dialog = new LoadingDialog(Bind_New_Phone_Activity.this);
			dialog.setAction("正在绑定...");
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Passes the screen's handler rather than getBaseHander, so messages from this call
			// reach the what-5 branch.
			return DataProvider.edit_mobile(handler, verify_code, access_token,
					mobile);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before the result is examined, whatever the outcome; a result
			// of exactly "1" then shows nothing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!result.equals("1")) {
				try {
					JSONObject jb = new JSONObject(result);
					int status = jb.getInt("status");
					if (status == 1) {
						Toast.makeText(getApplicationContext(),
								jb.getString("info"), Toast.LENGTH_SHORT)
								.show();
						// After a successful bind the user info is reloaded with the same token;
						// the screen finishes only when a what-5 message reaches the handler.
						new GetUserInfoAsynTask(access_token,
								Bind_New_Phone_Activity.this, handler)
								.excute();
					} else {
						Toast.makeText(getApplicationContext(),
								jb.getString("info"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
