/*
 * Sends blocking HTTP requests to paths under the shared BASE_URL and returns each response body
 * as a UTF-8 string. The GET and POST entry points build a query or form body with join, open the
 * connection and finish in readResult. A non-200 status or any exception goes through fail, which
 * returns "1" and, when a Handler is given, posts a failure message.
 */
package com.telsavex.app.util;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：所有接口地址都是 BASE_URL + path
 */
public class NetUtil {

	/**
	 * Production server. The system property "telsavex.base_url" points the app at another
	 * server. Activity_Splash may overwrite it; a leading or trailing space is trimmed when a URL
	 * is built.
	 */
	public static String BASE_URL = System.getProperty("telsavex.base_url",
			"http://api.app.example/api.php/");

	/**
	 * Timeouts are in milliseconds, and GET and POST share them.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	/** Returned on any failure. */
	private static final String FAIL = "1";

	/**
	 * POST 表单 k1=v1&k2=v2。值按原样发送（调用方已自行转义），null 值不发送。
	 */
	public static String postJsonHttpConnection(HashMap<String, Object> params,
			String path, Handler handler) {
		// Values go through String.valueOf without encoding, so characters such as & or = must
		// already be escaped by the caller.
		return post(join(params, false), path, handler);
	}

	/**
	 * POST 已拼好的表单字符串，原样发送。
	 */
	public static String postJsonHttpConnection(String params, String path,
			Handler handler) {
		return post(params, path, handler);
	}

	/**
	 * GET，参数值做 URL 编码，null 值不发送。
	 */
	public static String get(HashMap<String, Object> params, String path,
			Handler handler) {
		String query = join(params, true);
		// trim strips spaces around the base, and path is appended directly with no separator
		// added.
		String url = BASE_URL.trim() + path;
		// An empty map, null map or all-null map adds no '?' at all.
		if (query.length() > 0) {
			url += "?" + query;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			return readResult(conn, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return fail(handler);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String post(String body, String path, Handler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(BASE_URL.trim() + path).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// A null body posts zero bytes.
			byte[] data = (body == null ? "" : body).getBytes("UTF-8");
			// Fixed-length mode sends a Content-Length header and streams the bytes without
			// buffering, and it has to be set before getOutputStream is called.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			return readResult(conn, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return fail(handler);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readResult(HttpURLConnection conn, Handler handler)
			throws Exception {
		// Any status other than 200 fails without reading a body, including other 2xx codes such
		// as 201 or 204.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return fail(handler);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			// The whole body is collected before decoding, so a multi-byte UTF-8 character split
			// across two reads still decodes correctly.
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Tells the handler (if any) that the request failed: arg1 = 1, what = 0.
	 */
	private static String fail(Handler handler) {
		// With a null handler the notification is skipped, and the caller only receives the
		// returned "1".
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
		return FAIL;
	}

	private static String join(HashMap<String, Object> params, boolean encode) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		// HashMap iteration order is unspecified, so the parameters do not appear in insertion
		// order.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			String value = String.valueOf(entry.getValue());
			if (encode) {
				try {
					// Only values are encoded, and keys are appended raw; for example, the value
					// "a b&c" under key q becomes q=a+b%26c.
					value = URLEncoder.encode(value, "UTF-8");
				} catch (java.io.UnsupportedEncodingException e) {
					// UTF-8 is always supported.
				}
			}
			// The '&' goes before every written entry except the first, so skipped null values
			// leave no stray separator.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(value);
		}
		return sb.toString();
	}
}
