/*
 * Lets the user choose a new password after an earlier verification step, taking the phone and
 * verification code from the launching intent. Two text watchers keep the submit button enabled
 * only while both fields hold non-blank text, and they cache the trimmed values in shared fields
 * that the click handler compares. When the values match, a background task posts phone, new
 * password and code through DataProvider while a loading dialog, held in an activity field, is
 * shown. A reply with status 1 closes the screen; any other status shows the server's info
 * message.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

public class Reset_Psw_Activity extends BaseActivity {
	private EditText ed_new_psw,ed_confirm_psw;
	private Button btn_psw;
	private String new_psw,confirm_psw,verify_code;
	LoadingDialog dialog;
	String phone;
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset__psw);
		 // Both extras are read once here and reused by the reset task; getStringExtra returns
		 // null for a missing extra, and that null is passed along unchanged.
		 verify_code = getIntent().getStringExtra("verify_code");
		 phone = getIntent().getStringExtra("phone");
		 initUI();
	}
	private void initUI() {
		ed_new_psw = (EditText) findViewById(R.id.ed_new);
		ed_confirm_psw = (EditText) findViewById(R.id.ed_confirm);
		
		// The two watchers share the same body, so the button state depends on both fields
		// whichever one changes; each writes the trimmed texts into new_psw and confirm_psw, which
		// onClick later compares.
		ed_new_psw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				new_psw = ed_new_psw.getText().toString().trim();
				confirm_psw = ed_confirm_psw.getText().toString().trim();
				// Whitespace-only input trims to empty, so "   " in either field keeps the button
				// disabled with the white background.
				if(!"".equals(new_psw)&&!"".equals(confirm_psw))
				{
					btn_psw.setEnabled(true);
					btn_psw.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue));
				}else{
					btn_psw.setEnabled(false);
					btn_psw.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
				}
			}
		});
		ed_confirm_psw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				new_psw = ed_new_psw.getText().toString().trim();
				confirm_psw = ed_confirm_psw.getText().toString().trim();
				if(!"".equals(new_psw)&&!"".equals(confirm_psw))
				{
					btn_psw.setEnabled(true);
					btn_psw.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue));
				}else{
					btn_psw.setEnabled(false);
					btn_psw.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
				}
			}
		});
		// The watchers above refer to btn_psw, so it has to be looked up within initUI, before the
		// user can type.
		btn_psw = (Button) findViewById(R.id.btn_yanzheng);
		btn_psw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Compares the values cached by the watchers, so leading and trailing spaces are
				// ignored: "abc " and "abc" both become "abc" and count as equal.
				if(new_psw.equals(confirm_psw))
				{
					new reset_password(new_psw).excute();
					
				}else{
					Toast.makeText(Reset_Psw_Activity.this, "重置的密码不一致", Toast.LENGTH_LONG).show();
				};
			}
		});
	}
	public void back(View v){
		finish();
	}
	private class reset_password extends BaseAsynctask<Object>{
		private String new_password;
		
		public reset_password(String new_password) {
			this.new_password = new_password;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(Reset_Psw_Activity.this);
			dialog.setAction("重置密码中...");
			dialog.show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			// The return value of this user lookup is not used; the request itself sends only
			// phone, new password and code.
			AreaConfig.getUser(Reset_Psw_Activity.this);
			return DataProvider.reset_password(getBaseHander(), Reset_Psw_Activity.this,phone,new_password,verify_code);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is inspected, so it also closes when the
			// result is null or unparsable; in those cases no toast appears and the screen stays
			// open.
			if(dialog!=null&&dialog.isShowing())
			{
				dialog.dismiss();
			}
			if(result!=null)
			{
				try {
					JSONObject jb = new JSONObject((String)result);
					if(jb.getInt("status")==1)
					{
						Toast.makeText(getApplicationContext(), "设置密码成功", Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
	}
}
