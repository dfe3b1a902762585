/*
 * Collects feedback text and a phone number and sends them to the server with the stored token.
 * The button handler checks that the text is present, then starts FeedbackAsynctask. Its
 * background step calls DataProvider.add_feedback, and its completion step parses the reply.
 * onResume and onPause report the screen to MobclickAgent for analytics.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;

public class Feedback_Activity extends BaseActivity {
	private EditText ed_content;
	private EditText ed_phone_no;
	private Button btn_feedback_sure;
	/**
	 * Written by the click handler and read later on the background thread, so each send uses the
	 * values captured at the moment of the click.
	 */
	private String content;
	private String phone_no;
	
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
		setContentView(R.layout.activity_feedback);
		initUI();
	}
	
	private void initUI() {
		ed_content = (EditText)findViewById(R.id.ed_content);
		ed_phone_no = (EditText)findViewById(R.id.ed_phone_no);
		btn_feedback_sure = (Button)findViewById(R.id.btn_feedback_sure);
		btn_feedback_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取输入框所有的内容
				content = ed_content.getText().toString().trim();
				phone_no = ed_phone_no.getText().toString().trim();
				// Content is trimmed first, so blank or whitespace-only text is rejected. The
				// phone number is not checked and may be empty.
				if ("".equals(content)) {
					Toast.makeText(Feedback_Activity.this, "内容为空", Toast.LENGTH_LONG).show();
					return;
				}
				FeedbackAsynctask t = new FeedbackAsynctask();
				t.excute();
				
			}
		});
		
	}
	
	/**
	 * 提交联网操作
	 * 
	 */
	
	class FeedbackAsynctask extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.add_feedback(getBaseHander(), getApplicationContext(), DataProvider.getToken(getApplicationContext()), phone_no,content);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The reply is parsed against an empty FeedBack class; only its info text is used.
			WebResult<FeedBack> feedBackResult = new WebResult<FeedBack>((String)result, false, FeedBack.class);
			// Closes and shows the server's info text.
			Feedback_Activity.this.finish();
			Toast.makeText(Feedback_Activity.this, ""+feedBackResult.getInfo(), Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Has no fields; it only gives WebResult a type to parse into.
	 */
	class FeedBack {

	}

	public void back(View v) {
		finish();
	}
}
