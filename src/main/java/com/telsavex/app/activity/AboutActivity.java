/*
 * Loads the contact-us text once, when the screen is created, and puts it in a single text view.
 * ContactAsynctask shows the loading dialog, fetches the JSON in the background and, on status 1,
 * writes data.content; any other status shows the server's info. The dialog is kept in an activity
 * field so the task can close it. Umeng page statistics are resumed and paused with the screen.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们: shows the contact text the server gives (other/get_contact_us_info, data.content).
 */
public class AboutActivity extends BaseActivity {
	private TextView tv_about;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		tv_about = (TextView) findViewById(R.id.tv_about);
		new ContactAsynctask().excute();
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

	class ContactAsynctask extends BaseAsynctask<Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(AboutActivity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_contact_us_info(getBaseHander(), getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// "1" (no connection) is not JSON; the base handler has already said so.
			try {
				// The result is cast to String; text that is not JSON ends in the JSONException
				// branch and leaves the view unchanged.
				JSONObject jb = new JSONObject((String) result);
				if (jb.getInt("status") == 1) {
					tv_about.setText(jb.getJSONObject("data").getString("content"));
				} else {
					Toast.makeText(AboutActivity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
