/*
 * Collects a reason for refusing a refund and sends it with the order id from the "orderid" extra.
 * The submit button starts refuse_refund only when the trimmed reason is not empty. The task shows
 * a loading dialog, posts the reason and displays the server's info text. On status 1 it
 * broadcasts to the order screen and closes; on any other status the screen stays open for another
 * try.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refuses a buyer's refund request with a reason. The order id comes in the "orderid" extra. On
 * success the "DjStayPaymentDetailFragment" broadcast makes the order screen reload.
 */
public class ActivityResufeReson extends BaseActivity {
	private EditText et_reson;
	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resufe_reson);
		orderid = getIntent().getStringExtra("orderid");
		et_reson = (EditText) findViewById(R.id.et_reson);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_reson.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请填写拒绝理由", Toast.LENGTH_SHORT).show();
				} else {
					// The reason is trimmed before sending, so leading and trailing spaces are not
					// posted.
					new refuse_refund(et_reson.getText().toString().trim()).excute();
				}
			}
		});
	}

	public void back(View v) {
		finish();
	}

	/** 拒绝退款 **/
	private class refuse_refund extends BaseAsynctask<String> {
		LoadingDialog dialog;
		private String reason;

		public refuse_refund(String reason) {
			this.reason = reason;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivityResufeReson.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.refuse_refund(getBaseHander(), ActivityResufeReson.this,
					orderid, reason);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// null and "1" count as a network failure, and the screen stays open with the reason
			// still typed.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jb = new JSONObject(result);
				// The info text is shown whether or not the refusal succeeded.
				Toast.makeText(getApplicationContext(), jb.optString("info"),
						Toast.LENGTH_SHORT).show();
				if (jb.getInt("status") == 1) {
					sendBroadcast(new Intent("DjStayPaymentDetailFragment"));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
