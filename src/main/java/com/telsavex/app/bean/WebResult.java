/*
 * Parses a JSON response text into status, count, page count, info, time and a typed data value,
 * reading only the keys that are present. A parse failure is printed, and any fields not yet
 * reached keep their defaults.
 */
package com.telsavex.app.bean;

import com.telsavex.app.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebResult<T> {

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

	/**
	 * The data key is parsed as a list of clazz when isArray is true. Otherwise it is parsed as a
	 * single object, or, if that object has a list key, as a list, with count taken from
	 * page.total_rows.
	 */
	public WebResult(String res, boolean isArray, Class<T> clazz) {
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

					if (bodyObject.has("list")) {
						data = (T) jsonHelper.getObjects(
								bodyObject.getJSONArray("list"), clazz);
						// When page is present, its total_rows overrides any top-level count; for
						// example, count "5" and total_rows "42" leave count as "42".
						if (bodyObject.has("page"))
							count = bodyObject.getJSONObject("page").getString(
									"total_rows");
					} else {
						data = JsonHelper.getObject(bodyObject, clazz);
					}
				}
			}
		} catch (JSONException e) {
			// The exception is only printed, so the caller receives a partly filled object with no
			// error signal.
			e.printStackTrace();
		}
	}

	/**
	 * status is required here: if it is missing, JSONException is caught and every field stays at
	 * its default. count comes from the result key, and data receives the raw JSON value, cast to
	 * T without a check. Because data is read last, a missing data key leaves status, count and
	 * info already set.
	 */
	public WebResult(String res) {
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
