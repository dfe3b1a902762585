/*
 * Parses a JSON response text into status, count, page count, info, time and a typed data value,
 * following WebResult except for how a data object is read. Parse failures are printed, and fields
 * not yet reached keep their defaults.
 */
package com.telsavex.app.bean;

import com.telsavex.app.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebResult132<T> {

	private int status;
	private String count;
	private long time;

	public int getStatus() {
		return status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getCount() {
		return count;
	}

	public String getInfo() {
		return info;
	}

	public int getCountpage() {
		return countpage;
	}

	public T getData() {
		return data;
	}

	private String info;
	private int countpage;
	private T data;

	public WebResult132(String res, boolean isArray, Class<T> clazz) {
		try {
			JSONObject result = new JSONObject(res);

			if (result.has("status")) {
				status = result.getInt("status");
			}

			if (result.has("count")) {
				count = result.getString("count");
			}

			if (result.has("countpage")) {
				countpage = result.getInt("countpage");
			}

			if (result.has("info")) {
				info = result.getString("info");
			}
			if (result.has("time")) {
				time = result.getLong("time");
			}
			if (result.has("data")) {
				JsonHelper jsonHelper = new JsonHelper();

				if (isArray) {
					JSONArray bodyArray = result.getJSONArray("data");
					data = (T) jsonHelper.getObjects(bodyArray, clazz);
				} else {
					JSONObject bodyObject = result.getJSONObject("data");
					// Unlike WebResult, a data object with a list key is passed whole to
					// getObject, with no page handling. An object without a list key leaves data
					// null.
					if (bodyObject.has("list")) {
						data = JsonHelper.getObject(bodyObject, clazz);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * status is required: if it is missing, every field stays at its default. count comes from the
	 * result key, and data is the raw JSON value, cast to T without a check.
	 */
	public WebResult132(String res) {
		try {
			JSONObject result = new JSONObject(res);

			status = result.getInt("status");

			if (result.has("result")) {
				count = result.getString("result");
			}

			if (result.has("countpage")) {
				countpage = result.getInt("countpage");
			}

			if (result.has("info")) {
				info = result.getString("info");
			}

			data = (T) result.get("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
