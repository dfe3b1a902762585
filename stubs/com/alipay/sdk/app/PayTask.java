/*
 * Stand-in for the Alipay SDK's payment call (not served). It is a billing stand-in: no money
 * moves and by default every payment answers as cancelled by the user (status 6001). Only a
 * test's own call to setTestAnswerPaid makes it answer paid; it then sends the payment service's
 * notice for the order to the given server, as the real service would, before answering 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
	private static final String PAID = "resultStatus={9000};memo={};result={}";
	/** Paid, but the notice did not reach the server, so the outcome is still unconfirmed. */
	private static final String UNCONFIRMED = "resultStatus={8000};memo={};result={}";

	/** Base URL (ending in "/") of the server that gets the notices; null answers unpaid. */
	private static volatile String notifyBaseUrl;

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: from now on payments answer paid and their notice goes to
	 * notifyBaseUrl + "orders/alipay_notify". Passing null returns to answering unpaid.
	 */
	public static void setTestAnswerPaid(String notifyBaseUrl) {
		PayTask.notifyBaseUrl = notifyBaseUrl;
	}

	/** Blocks while the notice is sent; call it off the main thread, as the real SDK requires. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String base = notifyBaseUrl;
		if (base == null) {
			return UNPAID;
		}
		String orderId = orderIdOf(orderInfo);
		if (orderId == null) {
			return UNCONFIRMED;
		}
		try {
			if (notify(base, orderId)) {
				return PAID;
			}
		} catch (IOException e) {
			// The notice did not arrive; the payment stays unconfirmed.
		}
		return UNCONFIRMED;
	}

	/** The value of the out_trade_no="..." field of the order string. */
	private static String orderIdOf(String orderInfo) {
		if (orderInfo == null) {
			return null;
		}
		String prefix = "out_trade_no=\"";
		int start = orderInfo.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = orderInfo.indexOf('"', start);
		if (end < 0) {
			return null;
		}
		return orderInfo.substring(start, end);
	}

	private static boolean notify(String base, String orderId) throws IOException {
		byte[] body = ("out_trade_no=" + URLEncoder.encode(orderId, "UTF-8")
				+ "&trade_status=TRADE_SUCCESS").getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "orders/alipay_notify").openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} finally {
			conn.disconnect();
		}
	}
}
