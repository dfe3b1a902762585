/*
 * Login screen with two modes that share one login button: a quick mode (phone plus SMS code) and
 * an account mode (phone plus password). It also sends an authorization request through
 * TelsaVexApplication.api and links to registration and password recovery. Text watchers call
 * kuaijie or zhanghao to enable or disable the buttons, and onClick reads flag1 and flag2 to run
 * flash_login or login. Both tasks save a basic User through AreaConfig and then run get_user,
 * which loads the full profile, saves it, sets RESULT_OK and closes the screen. A TimeCount
 * started after the SMS request locks the code button for one minute.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.User;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.common.TelsaVexApplication;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_forget_psw;
	private EditText ed_phone, ed_phone2, ed_psw2;
	private EditText ed_psw;
	private LinearLayout ll_fast, ll_account;
	private TextView tv_fast1, tv_fast2;
	private TextView tv_account1, tv_account2;
	private Button btn_login;
	/**
	 * Stays null until the first SMS request returns. kuaijie checks its isFinish so that editing
	 * text cannot re-enable the code button during a countdown, and onDestroy cancels it.
	 */
	TimeCount timeCount;
	private Button btn_id_code;
	/**
	 * Points at the most recently created instance. It is set in onCreate and cleared in onDestroy
	 * while it still points at that instance.
	 */
	public static LoginActivity getInstance;
	/**
	 * flag1 and flag2 are always set as opposites. true/false means quick mode, which is the
	 * layout initUI shows first, and false/true means account mode. onClick checks both to choose
	 * which request btn_login sends.
	 */
	private boolean flag1 = true;
	private boolean flag2 = false;
	/**
	 * Cached field values, refreshed by kuaijie (untrimmed) and zhanghao (trimmed). onClick sends
	 * these cached values and does not read the EditTexts again.
	 */
	private String phone1 = "";
	private String psw1 = "";
	private String phone2 = "";
	private String psw2 = "";
	/**
	 * Shared by flash_login and login: each onPreExecute replaces it, and each onPostExecute
	 * dismisses whichever dialog is current at that moment.
	 */
	LoadingDialog dialog;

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
		super.onDestroy();
		if (timeCount != null) {
			timeCount.cancel();
		}
		if (getInstance == this) {
			getInstance = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getInstance = this;
		initUI();
	}

	/**
	 * Wires every tap target to onClick and attaches the text watchers. Quick mode starts visible
	 * and the forgot-password row hidden, which matches the initial flag1=true, flag2=false.
	 */
	private void initUI() {
		findViewById(R.id.rl_fast).setOnClickListener(this);
		findViewById(R.id.rl_account).setOnClickListener(this);

		btn_id_code = (Button) findViewById(R.id.btn_id_code);
		btn_id_code.setOnClickListener(this);

		tv_fast1 = (TextView) findViewById(R.id.tv_fast1);
		tv_fast2 = (TextView) findViewById(R.id.tv_fast2);
		tv_account1 = (TextView) findViewById(R.id.tv_account1);
		tv_account2 = (TextView) findViewById(R.id.tv_account2);
		rl_forget_psw = (RelativeLayout) findViewById(R.id.rl_forget_psw);
		rl_forget_psw.setVisibility(View.GONE);
		rl_forget_psw.setOnClickListener(this);

		ed_phone = (EditText) findViewById(R.id.ed_phone);
		// Each quick-mode field runs kuaijie on every change, so both buttons follow the current
		// input.
		ed_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				kuaijie();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ed_psw = (EditText) findViewById(R.id.ed_psw);
		ed_psw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				kuaijie();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Each account-mode field runs zhanghao after every edit.
		ed_phone2 = (EditText) findViewById(R.id.ed_phone2);
		ed_phone2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s) {
				zhanghao();
			}
		});

		ed_psw2 = (EditText) findViewById(R.id.ed_psw2);
		ed_psw2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s) {
				zhanghao();
			}
		});

		ll_fast = (LinearLayout) findViewById(R.id.ll_fast);
		ll_account = (LinearLayout) findViewById(R.id.ll_account);

		ll_fast.setVisibility(View.VISIBLE);
		ll_account.setVisibility(View.GONE);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		findViewById(R.id.rl_weixinlogin).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	/**
	 * 快捷登录
	 */
	private void kuaijie() {
		// The ed_psw text is not trimmed, and flash_login later sends it as the verification code.
		phone1 = ed_phone.getText().toString();
		psw1 = ed_psw.getText().toString();
		// The code button needs exactly 11 characters in the phone field and no running countdown.
		// For example, 11 digits while TimeCount is still ticking keep it disabled, and 10 digits
		// disable it whatever the timer says.
		if (timeCount != null) {
			if (!timeCount.isFinish) {
				btn_id_code.setEnabled(false);
				btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
			} else {
				if (phone1.length() != 11) {
					btn_id_code.setEnabled(false);
					btn_id_code
							.setBackgroundResource(R.drawable.shape_btn_white);
				} else {
					btn_id_code.setEnabled(true);
					btn_id_code.setBackgroundResource(R.drawable.shape_btn_blue);
				}
			}
		} else {
			if (phone1.length() != 11) {
				btn_id_code.setEnabled(false);
				btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
			} else {
				btn_id_code.setEnabled(true);
				btn_id_code.setBackgroundResource(R.drawable.shape_btn_blue);
			}
		}

		// For example, phone "13800138000" (11 chars) with an empty code keeps login disabled, and
		// typing any code enables it.
		if (psw1.length() == 0 || phone1.length() != 11) {
			btn_login.setEnabled(false);
			btn_login.setBackgroundResource(R.drawable.shape_btn_white);
		} else {
			btn_login.setEnabled(true);
			btn_login.setBackgroundResource(R.drawable.shape_btn_blue);
		}
	}

	/**
	 * 账号登录
	 */
	private void zhanghao() {
		// Values are trimmed, so input made only of spaces counts as empty. Because btn_login is
		// shared with quick mode, this has to run again whenever account mode is shown.
		phone2 = ed_phone2.getText().toString().trim();
		psw2 = ed_psw2.getText().toString().trim();
		if (!"".equals(psw2) && !"".equals(phone2)) {
			btn_login.setEnabled(true);
			btn_login.setBackgroundResource(R.drawable.shape_btn_blue);
		} else {
			btn_login.setEnabled(false);
			btn_login.setBackgroundResource(R.drawable.shape_btn_white);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.btn_id_code:
			// Works only in quick mode. The SMS goes to the cached phone1, and the button is
			// enabled only once phone1 has 11 characters.
			if (flag1 && !flag2) {
				new send_flash_login_sms(phone1).excute();
			}
			break;
		case R.id.tv_regist:
			Intent intent2 = new Intent(LoginActivity.this, Regist_Activity.class);
			// Request code 1 is matched in onActivityResult to log in right after registration.
			startActivityForResult(intent2, 1);
			break;
		case R.id.rl_fast:
			rl_forget_psw.setVisibility(View.GONE);
			flag1 = true;
			flag2 = false;
			tv_account1.setTextColor(getResources().getColor(R.color.deep_black));
			tv_account2.setVisibility(View.GONE);
			tv_fast1.setTextColor(getResources().getColor(R.color.blue));
			tv_fast2.setVisibility(View.VISIBLE);
			ll_fast.setVisibility(View.VISIBLE);
			ll_account.setVisibility(View.GONE);
			// Recomputes btn_login for quick mode, since account mode may have left it in a state
			// set by other input.
			kuaijie();
			break;
		case R.id.rl_account:
			rl_forget_psw.setVisibility(View.VISIBLE);
			flag2 = true;
			flag1 = false;
			tv_fast1.setTextColor(getResources().getColor(R.color.deep_black));
			tv_fast2.setVisibility(View.GONE);
			tv_account1.setTextColor(getResources().getColor(R.color.blue));
			tv_account2.setVisibility(View.VISIBLE);
			ll_account.setVisibility(View.VISIBLE);
			ll_fast.setVisibility(View.GONE);
			zhanghao();
			break;
		case R.id.btn_login:
			// The flags are always opposite, so exactly one branch runs.
			if (flag1 && !flag2) {
				new flash_login(phone1, psw1).excute();
			} else if (!flag1 && flag2) {
				new login(phone2, psw2).excute();
			}
			break;
		case R.id.rl_weixinlogin:
			// Sends the authorization request only when the app is installed and supports the API;
			// otherwise it shows a toast.
			if (TelsaVexApplication.api.isWXAppInstalled() && TelsaVexApplication.api.isWXAppSupportAPI()) {
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "telsavex_wx_login_tianxiawudisbmeng";
				TelsaVexApplication.api.sendReq(req);
			} else {
				Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_forget_psw:
			Intent intent3 = new Intent(LoginActivity.this,
					Forget_Psw_Activity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the registration result. On RESULT_OK it switches to account mode the same
		// way the rl_account tap does. If the returned Intent carries a "phone" extra, it then
		// logs in with that value and the "pwd" extra.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				rl_forget_psw.setVisibility(View.VISIBLE);
				flag2 = true;
				flag1 = false;
				tv_fast1.setTextColor(getResources().getColor(R.color.deep_black));
				tv_fast2.setVisibility(View.GONE);
				tv_account1.setTextColor(getResources()
						.getColor(R.color.blue));
				tv_account2.setVisibility(View.VISIBLE);
				ll_account.setVisibility(View.VISIBLE);
				ll_fast.setVisibility(View.GONE);
				zhanghao();
				if (data != null && data.hasExtra("phone")) {
					new login(data.getStringExtra("phone"), data
							.getStringExtra("pwd")).excute();
				}
			}
		}
	}

	/**
	 * 发验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Becomes true when onFinish runs; only after that can kuaijie's text rules enable the
		 * code button again.
		 */
		public boolean isFinish = false;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			isFinish = true;
			btn_id_code.setText("发送验证码");
			btn_id_code.setEnabled(true);
			btn_id_code.setBackgroundResource(R.drawable.shape_btn_blue);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_id_code.setEnabled(false);
			btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
			btn_id_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private class flash_login extends BaseAsynctask<Object> {
		private String mobile, verify_code, DEVICE_ID;

		public flash_login(String mobile, String verify_code) {
			this.mobile = mobile;
			this.verify_code = verify_code;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reads the push registration ID on the main thread before the request, so
			// doInBackground can send it along with the credentials.
			DEVICE_ID = JPushInterface.getRegistrationID(LoginActivity.this);
			dialog = new LoadingDialog(LoginActivity.this);
			dialog.setAction("正在登录中...");
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.flash_login(getBaseHander(), LoginActivity.this,
					mobile, verify_code, DEVICE_ID);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result only dismisses the dialog. On status 1 it stores a partial User from
			// the response and then chains get_user with the returned token to fill in the full
			// profile. Any other status shows the server's info text, and JSON errors are only
			// printed.
			if (result != null) {
				try {
					JSONObject jb = new JSONObject((String) result);
					int status = jb.getInt("status");
					if (status == 1) {
						JSONObject ss = jb.getJSONObject("data");
						String nickname = ss.getString("nickname");
						String mobile = ss.getString("mobile");
						String access_token = ss.getString("access_token");
						String avatar = ss.getString("avatar");
						User user = new User(nickname, mobile, access_token,
								true, avatar);
						AreaConfig.setUser(LoginActivity.this, user);
						new get_user(access_token).excute();
					} else {
						Toast.makeText(getApplicationContext(),
								jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class send_flash_login_sms extends BaseAsynctask<Object> {
		private String mobile;

		public send_flash_login_sms(String mobile) {
			this.mobile = mobile;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.send_flash_login_sms(getBaseHander(),
					LoginActivity.this, mobile);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Starts a 60000 ms countdown with 1000 ms ticks when the request returns, replacing
			// any earlier timeCount. No loading dialog is shown for this request.
			timeCount = new TimeCount(60000, 1000);
			timeCount.start();
		}
	}

	private class get_user extends BaseAsynctask<Object> {
		private String access_token;

		public get_user(String access_token) {
			this.access_token = access_token;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_user(getBaseHander(), LoginActivity.this,
					access_token);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The data object is read again for each field. Every field except address and
			// telephone is required: if one is missing, getString or getInt throws, the catch only
			// prints it, and the user is neither saved nor the screen closed.
			if (result != null) {
				try {
					JSONObject jb = new JSONObject((String) result);
					int is_vip = jb.getJSONObject("data").getInt("is_vip");
					String is_vip_code = jb.getJSONObject("data").getString(
							"is_vip_code");
					int isset_password = jb.getJSONObject("data").getInt(
							"isset_password");
					String nickname = jb.getJSONObject("data").getString(
							"nickname");
					String mobile = jb.getJSONObject("data")
							.getString("mobile");
					String avatar = jb.getJSONObject("data").getString("avatar");
					String id = jb.getJSONObject("data").getString("id");
					String name = jb.getJSONObject("data").getString("name");
					String is_vip_begin_time = jb.getJSONObject("data")
							.getString("is_vip_begin_time");
					String is_vip_end_time = jb.getJSONObject("data")
							.getString("is_vip_end_time");
					int is_fishing_master = jb.getJSONObject("data").getInt(
							"is_fishing_master");
					int is_fishing_tackle = jb.getJSONObject("data").getInt(
							"is_fishing_tackle");
					String address=null;
					if(jb.getJSONObject("data").has("address")){
						address = jb.getJSONObject("data").getString("address");
					}
					User user = new User();
					if(jb.getJSONObject("data").has("telephone")){
						user.setTelephone(jb.getJSONObject("data").getString("telephone"));
					}
					user.setIs_vip(is_vip);
					user.setIs_vip_code(is_vip_code);
					user.setIsset_password(isset_password);
					user.setNickname(nickname);
					user.setMobile(mobile);
					// The token comes from the constructor, meaning the one returned by
					// flash_login or login, not from this response.
					user.setAccess_token(access_token);
					user.setAvatar(avatar);
					user.setId(id);
					user.setIs_vip_begin_time(is_vip_begin_time);
					user.setIs_vip_end_time(is_vip_end_time);
					user.setAddress(address);
					user.setName(name);
					user.setIs_fishing_master(is_fishing_master);
					user.setIs_fishing_tackle(is_fishing_tackle);
					// Overwrites the partial User saved earlier by flash_login or login.
					AreaConfig.setUser(LoginActivity.this, user);
					Toast.makeText(LoginActivity.this.getApplicationContext(),
							"登录成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
					// Reads the user back from AreaConfig and opens Login_SuccessActivity only
					// when is_vip is not 1.
					User user2 = AreaConfig.getUser(LoginActivity.this);
					if (user2.getIs_vip() != 1) {
						Intent intent = new Intent(LoginActivity.this,
								Login_SuccessActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class login extends BaseAsynctask<Object> {
		private String mobile, password, DEVICE_ID;

		public login(String mobile, String password) {
			this.mobile = mobile;
			this.password = password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// As in flash_login, the push registration ID is sent with the credentials.
			DEVICE_ID = JPushInterface.getRegistrationID(LoginActivity.this);
			dialog = new LoadingDialog(LoginActivity.this);
			dialog.setAction("正在登录中...");
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.login(getBaseHander(), LoginActivity.this,
					mobile, password, DEVICE_ID);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Handles the response like flash_login does: status 1 saves a partial User and chains
			// get_user, and any other status shows the info text.
			if (result != null) {
				try {
					JSONObject jb = new JSONObject((String) result);
					int status = jb.getInt("status");
					if (status == 1) {
						JSONObject ss = jb.getJSONObject("data");
						String nickname = ss.getString("nickname");
						String mobile = ss.getString("mobile");
						String access_token = ss.getString("access_token");
						String avatar = ss.getString("avatar");
						User user = new User(nickname, mobile, access_token,
								true, avatar);
						AreaConfig.setUser(LoginActivity.this, user);
						new get_user(access_token).excute();
					} else {
						Toast.makeText(getApplicationContext(),
								jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
