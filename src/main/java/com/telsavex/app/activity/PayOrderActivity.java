package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayResult;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.util.PayManager;

/**
 * Pays an order just made on SubmitOrderActivity. The extras "ordername", "allprice" (shown
 * text), "price", "num" and "orderid" describe the order; paying hands orderid, name and the
 * total to PayManager.
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener {
	private static final int SDK_PAY_FLAG = 1;

	private String orderName, price, allprice, orderid;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		Intent intent = getIntent();
		// The name and total are put as CharSequence (TextView text), so they are read that way.
		orderName = String.valueOf(intent.getCharSequenceExtra("ordername"));
		allprice = String.valueOf(intent.getCharSequenceExtra("allprice"));
		price = intent.getStringExtra("price");
		num = intent.getIntExtra("num", 1);
		orderid = intent.getStringExtra("orderid");

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_backorder).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_pay_ordername)).setText(orderName);
		((TextView) findViewById(R.id.tv_pay_price)).setText(price + "元");
		((TextView) findViewById(R.id.pay_tv_nums)).setText("" + num);
		((TextView) findViewById(R.id.tv_pay_allprice)).setText(allprice + "元");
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_backorder:
			PayManager p = new PayManager(PayOrderActivity.this, orderid, orderName, orderName,
					allprice, mHandler);
			p.btn_sure_pay();
			break;
		default:
			break;
		}
	}

	/**
	 * "9000" is paid and closes the screen, "8000" is still being confirmed, anything else is
	 * unpaid and the screen stays open for another try.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PayOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};
}
