/*
 * Opens in one of two modes. When the intent has a "type" extra, it shows an existing entry
 * read-only, taken from the intent extras. Otherwise it loads the user's profile through
 * show_apply to fill in the name, address and phone, and lets the user type content. send posts
 * the content with add_welfare only once that profile is loaded. A successful post sets RESULT_OK
 * and finishes, which makes the list screen reload.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PTInfoEditActivity extends BaseActivity {

	TextView tv_name;
	TextView tv_time;
	TextView tv_content;
	TextView tv_title;
	TextView send;
	TextView tv_add;
	TextView tv_phone;
	EditText et_content;
	/**
	 * Set to true when the activity opens in read-only mode.
	 */
	boolean show = false;
	/**
	 * The profile loaded by show_apply; it is null until that task succeeds and stays null in
	 * read-only mode, and send checks it.
	 */
	ActivitySJJJ.SJJJ data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pt_info_edit);
		tv_time = (TextView) findViewById(R.id.tv_time);
		send = (TextView) findViewById(R.id.send);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_content = (TextView) findViewById(R.id.tv_content);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_name = (TextView) findViewById(R.id.tv_name);

		// Only the presence of the "type" key chooses read-only mode; its value is never read.
		if (getIntent().hasExtra("type")) {
			show = true;
			String title = getIntent().getStringExtra("title");
			String intro = getIntent().getStringExtra("intro");
			String create_time = getIntent().getStringExtra("create_time");
			String telphone = getIntent().getStringExtra("telphone");
			String address = getIntent().getStringExtra("address");
			tv_name.setText(title);
			et_content.setText(intro);
			tv_phone.setText(telphone);
			tv_add.setText(address);
			// Read-only mode hides the send button and disables editing.
			send.setVisibility(View.GONE);
			et_content.setEnabled(false);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// create_time is in seconds and is scaled to milliseconds; a missing extra makes
			// parseLong throw.
			tv_time.setText(format.format((new Date(Long
					.parseLong(create_time) * 1000))));
		} else {
			new show_apply().excute();
		}

	}

	public void back(View v) {
		finish();
	}

	public void group(View v) {
	}

	public void send(View v) {
		// Content is trimmed first, so text made only of whitespace counts as empty.
		if (et_content.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "请填写信息内容",
					Toast.LENGTH_SHORT).show();
		} else if (data != null) {
			new add_welfare().excute();

		}
	}

	private class add_welfare extends BaseAsynctask<String> {

		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(PTInfoEditActivity.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Sends the profile name plus the trimmed content, address and phone; the address and
			// phone come from the text views that show_apply filled.
			return DataProvider.add_welfare(getBaseHander(),
					PTInfoEditActivity.this, data.getName(),
					et_content.getText().toString().trim(), tv_add.getText()
							.toString().trim(),
					tv_phone.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null && !result.equals("1")) {
				Toast.makeText(getApplicationContext(), "发送成功",
						Toast.LENGTH_SHORT).show();
				// RESULT_OK is what makes PTInfoActivity reload its list.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private class show_apply extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.show_apply(getBaseHander(),
					PTInfoEditActivity.this);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null && !((String) result).equals("1")) {
				WebResult<ActivitySJJJ.SJJJ> o = new WebResult<ActivitySJJJ.SJJJ>((String) result, false,
						ActivitySJJJ.SJJJ.class);
				data = o.getData();
				// address_name and address are joined with no separator, so "X" and "Y" show as
				// "XY".
				tv_add.setText(new StringBuilder().append(
						data.getAddress_name()).append(data.getAddress()).toString());
				tv_phone.setText(data.getMobile());
				tv_name.setText(data.getName());
			} else {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
