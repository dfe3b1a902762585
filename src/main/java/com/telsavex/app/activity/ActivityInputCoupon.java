/*
 * Accepts a typed coupon code and submits it through use_coupon. On success it shows the server's
 * message and closes the screen.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;


import org.json.JSONObject;

public class ActivityInputCoupon extends BaseActivity {
	EditText et_content;
	Button btn_buy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_coupon);
		ActivityCollector.addActivity(this);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed input is both checked and sent, so a code of spaces only gets the prompt
				// toast and no request.
				if (et_content.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入券码",
							Toast.LENGTH_SHORT).show();
				} else {
					new use_coupon(et_content.getText().toString().trim())
							.excute();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}

	private class use_coupon extends BaseAsynctask<String> {
		private String coupon_id;

		public use_coupon(String coupon_id) {
			this.coupon_id = coupon_id;
		}

		@Override
		protected String doInBackground(Object... params) {

			return DataProvider.use_coupon(getBaseHander(),
					ActivityInputCoupon.this, coupon_id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When the result is "1", nothing is shown and the screen stays open.
			boolean equals = result.equals("1");
			try {
				if (!equals) {
					JSONObject jb = new JSONObject(result);
					int status = jb.getInt("status");
					// Status 1 shows "info" and finishes. Any other status shows "info" and stays,
					// so the user can edit the code. optString gives "" if "info" is missing.
					if (status == 1) {
						Toast.makeText(getApplicationContext(),
								jb.optString("info"), Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								jb.optString("info"), Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (Exception e) {
				// Reached on any exception, such as a non-JSON body or a missing "status".
				Toast.makeText(getApplicationContext(), "请求失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
