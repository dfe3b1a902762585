/*
 * Builds an order string from the constructor fields and runs the Alipay PayTask on a new thread,
 * so the blocking pay call stays off the caller's thread. The result string is sent to the stored
 * Handler. That Handler therefore decides which thread handles the outcome.
 */
package com.telsavex.app.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：结果以 Message(what = 1, obj = 原始结果串) 发给 handler
 */
public class PayManager {

	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private String orderId;
	private String subject;
	private String body;
	private String price;
	private Handler handler;

	public PayManager(Activity activity, String orderId, String subject,
			String body, String price, Handler handler) {
		this.activity = activity;
		this.orderId = orderId;
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.handler = handler;
	}

	/**
	 * Pays on a worker thread; the raw result string ("resultStatus={..};memo={..};result={..}")
	 * comes back to the handler as what = 1.
	 */
	public void btn_sure_pay() {
		// The order string is built on the calling thread before the worker thread starts.
		final String orderInfo = getOrderInfo();
		new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Each value is wrapped in double quotes as is; for example, orderId 42 and price 9.90 give
	 * out_trade_no="42"&...&total_fee="9.90".
	 */
	private String getOrderInfo() {
		return "out_trade_no=\"" + orderId + "\"" + "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\"";
	}
}
