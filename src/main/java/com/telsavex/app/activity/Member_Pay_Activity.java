/*
 * Fetches a membership order, shows its amount and pays it. RegVipAsynctask runs once from
 * onCreate. On a status-1 reply it fills orderid, title and pay_money, and only then enables the
 * pay button, so a click always has an order to hand to PayManager. PayManager is given mHandler,
 * whose handleMessage reads the payment outcome. A paid result starts the user reload; any other
 * result leaves the screen open with its order.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayResult;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.task.GetUserInfoAsynTask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.PayManager;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Membership payment. On opening it asks user/reg_vip for an order: a renewal ("type"=true, from
 * the profile) sends only the pay type, a new membership sends the form's "name", "telephone",
 * "region_id" and "address". The order is paid through Alipay; once paid, GetUserInfoAsynTask
 * reloads the user, opens MemberActivity and closes the membership screens and this one.
 */
public class Member_Pay_Activity extends BaseActivity {
	/**
	 * The only message code mHandler reacts to; a message with any other what value is dropped.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private TextView tv_money;
	private Button btn_sure_pay;
	/**
	 * Null until the order reply is parsed; because the button is disabled until then, a click
	 * never hands these nulls to PayManager.
	 */
	private String orderid, title, pay_money;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member__pay);
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn_sure_pay = (Button) findViewById(R.id.btn_sure_pay);
		// Stays off until an order exists.
		btn_sure_pay.setEnabled(false);
		btn_sure_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// title fills both text arguments of PayManager, and pay_money is passed on
				// exactly as the reply gave it.
				new PayManager(Member_Pay_Activity.this, orderid, title, title, pay_money, mHandler).btn_sure_pay();
			}
		});
		new RegVipAsynctask().excute();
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

	class RegVipAsynctask extends BaseAsynctask<Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(Member_Pay_Activity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			Intent intent = getIntent();
			// getBooleanExtra defaults to false, so a launch without "type" takes the
			// new-membership branch that reads the form's extras.
			if (intent.getBooleanExtra("type", false)) {
				return DataProvider.reg_vip(getBaseHander(), getApplicationContext(), 1);
			}
			return DataProvider.reg_vip(getBaseHander(), getApplicationContext(),
					intent.getStringExtra("name"), intent.getStringExtra("telephone"),
					intent.getStringExtra("region_id"), intent.getStringExtra("address"));
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Clearing dialog after dismissing it means a later pass finds null and does not
			// dismiss twice.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			try {
				JSONObject jb = new JSONObject((String) result);
				// Any status other than 1 shows the server's info and returns, leaving the pay
				// button disabled.
				if (jb.getInt("status") != 1) {
					Toast.makeText(Member_Pay_Activity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject data = jb.getJSONObject("data");
				orderid = data.getString("orderid");
				title = data.getString("title");
				pay_money = data.getString("pay_money");
				// The amount is shown with a yuan sign in front, e.g. pay_money "99.00" shows as
				// "￥99.00".
				tv_money.setText("￥" + pay_money);
				btn_sure_pay.setEnabled(true);
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply or a missing key lands here; the toast says the order could
				// not be fetched, and the button stays off.
				Toast.makeText(Member_Pay_Activity.this, "获取订单失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Payment results: "9000" paid, "8000" still being confirmed, anything else failed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != SDK_PAY_FLAG) {
				return;
			}
			// TextUtils.equals tolerates a null status, which then falls through to the failure
			// branch.
			String resultStatus = new PayResult((String) msg.obj).getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(Member_Pay_Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
				// Only the 9000 branch reloads the user with the stored access token. The 8000
				// branch shows a toast and nothing else, so this screen stays open.
				new GetUserInfoAsynTask(AreaConfig.getUser(Member_Pay_Activity.this).getAccess_token(),
						Member_Pay_Activity.this, getBaseHander(), true).excute();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(Member_Pay_Activity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(Member_Pay_Activity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
