/*
 * Verifies the user's current phone number with an SMS code before moving on to binding a new
 * phone. Text watchers read both fields into safe_phone and safe_id. They enable the send-code
 * button only for an 11-character phone and the verify button once both fields are non-blank.
 * Sending a code calls DataProvider with the stored user's access token, and a reply with status 1
 * starts a 60-second TimeCount that holds the send button disabled and shows the remaining
 * seconds. Verifying checks the code with type "reset_mobile" behind a loading dialog and, on
 * status 1, opens Bind_New_Phone_Activity and finishes this screen.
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
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Safety_Verification_Activity extends BaseActivity implements View.OnClickListener{
	private EditText ed_safe_phone,ed_safe_id;
	private Button btn_id_code,btn_verification;
	private String safe_phone,safe_id;
	private LoadingDialog dialog;
	TimeCount timeCount;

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
		// The countdown keeps calling back into btn_id_code, so it is cancelled before the
		// activity is torn down.
		if(timeCount!=null)
		{
			timeCount.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety__verification);
		initUI();
	}
	private void initUI() {
		ed_safe_phone = (EditText) findViewById(R.id.ed_safe_phone);
		ed_safe_id = (EditText) findViewById(R.id.ed_safe_id);
		ed_safe_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s) {
				safe_phone = ed_safe_phone.getText().toString().trim();
				safe_id = ed_safe_id.getText().toString().trim();
				// Trimming removes only the ends, so inner spaces still count: "138 0000 0000" is
				// 13 characters and keeps the send button disabled.
				if(safe_phone.length()==11)
				{
					btn_id_code.setEnabled(true);
					btn_id_code.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue));
				}else{
					btn_id_code.setEnabled(false);
					btn_id_code.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
				}
				// The verify button switches to the bind label once both fields have text; this
				// block is repeated in the code field's watcher so either field can update it.
				if(!"".equals(safe_phone)&&!"".equals(safe_id))
				{
					btn_verification.setEnabled(true);
					btn_verification.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue));
					btn_verification.setText("验证后绑定");
				}else{
					btn_verification.setEnabled(false);
					btn_verification.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
					btn_verification.setText("验证");
				}
			}
		});
		// Unlike the phone watcher, this one never touches btn_id_code, so the send button
		// reflects only the phone field.
		ed_safe_id.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s) {
				safe_phone = ed_safe_phone.getText().toString().trim();
				safe_id = ed_safe_id.getText().toString().trim();
				if(!"".equals(safe_phone)&&!"".equals(safe_id))
				{
					btn_verification.setEnabled(true);
					btn_verification.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue));
					btn_verification.setText("验证后绑定");
				}else{
					btn_verification.setEnabled(false);
					btn_verification.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
					btn_verification.setText("验证");
				}
			}
		});
		// Both buttons are found after the watchers are attached; the watchers use them, so these
		// lookups must stay in initUI ahead of any typing.
		btn_id_code = (Button) findViewById(R.id.btn_id_code);
		btn_verification = (Button) findViewById(R.id.btn_verification);
		
		btn_id_code.setOnClickListener(this);
		btn_verification.setOnClickListener(this);
	}
	public void back(View v){
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_id_code:
			// The token comes from the stored user. The phone is read straight from the field
			// here and trimmed.
			String access_token = AreaConfig.getUser(Safety_Verification_Activity.this).getAccess_token();
			send_reset_mobile_sms reset_mobile_sms = new send_reset_mobile_sms(access_token, ed_safe_phone.getText().toString().trim());
			// Disabled before the request starts so repeated taps do not start another request
			// while one is pending; onPostExecute re-enables it.
			btn_id_code.setEnabled(false);
			reset_mobile_sms.excute();
			break;
		case R.id.btn_verification:
			// Uses the values cached by the watchers rather than re-reading the fields; the button
			// is enabled only while both are non-blank.
			check_verify_code verify_code = new check_verify_code(safe_phone, "reset_mobile", safe_id);
			verify_code.excute();
			break;

		default:
			break;
		}
	}
	
	/*
	 * 处理验证码的线程
	 */
	private class send_reset_mobile_sms extends BaseAsynctask<Object>{
		private String access_token,mobile;
		
		public send_reset_mobile_sms(String access_token, String mobile) {
			this.access_token = access_token;
			this.mobile = mobile;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.send_reset_mobile_sms(getBaseHander(), Safety_Verification_Activity.this,access_token,mobile);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Re-enabled whatever the reply, including a null result or a parse error; on success
			// the countdown's ticks then disable it again.
			btn_id_code.setEnabled(true);
			if(result!=null)
			{
				JSONObject jb = null;
				try {
					jb = new JSONObject((String)result);
					if(jb.getInt("status")!=1)
					{
						Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
					}else{
							// Cancelling any earlier countdown keeps a single timer writing to the
							// button, so a second successful send restarts from 60 seconds instead
							// of two timers alternating labels.
							if(timeCount!=null)
							{
								timeCount.cancel();
							}
							timeCount = new TimeCount(60000, 1000);
							timeCount.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		}
	}

	/*
	 * 处理验证码的线程
	 */
	private class check_verify_code extends BaseAsynctask<Object>{
		private String mobile,type,verify_code;
		
		public check_verify_code(String mobile, String type, String verify_code) {
			this.mobile = mobile;
			this.type = type;
			this.verify_code = verify_code;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(Safety_Verification_Activity.this);
			dialog.setAction("正在验证...");
			dialog.show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			// Unlike the other DataProvider calls here, this one takes no context or access token,
			// only phone, type and code.
			return DataProvider.check_verify_code(getBaseHander(), mobile, type, verify_code);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The dismissed dialog is dropped from the field, and onPreExecute builds a new one
			// for each check; a null or unparsable result shows no toast and leaves the screen
			// open.
			if(dialog!=null&&dialog.isShowing())
			{
				dialog.dismiss();
				dialog = null;
			}
			if(result!=null)
			{
				try {
					JSONObject jb = new JSONObject((String)result);
					if(jb.getInt("status")==1)
					{
						Toast.makeText(getApplicationContext(), "验证成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(Safety_Verification_Activity.this, Bind_New_Phone_Activity.class);
						startActivity(intent);
						Safety_Verification_Activity.this.finish();
					}else {
						Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
	}
	/**
	 * Drives the send button during the resend wait: each tick shows the whole seconds left, and
	 * finishing restores the send label, enabled state and blue background.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			btn_id_code.setText("发送验证码");
			btn_id_code.setEnabled(true);
			btn_id_code.setBackgroundResource(R.drawable.shape_btn_blue);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_id_code.setEnabled(false);
			btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
			// Integer division truncates, so 42500 ms left shows as 42 seconds.
			btn_id_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
