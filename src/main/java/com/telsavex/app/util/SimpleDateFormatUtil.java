package com.telsavex.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳（秒）格式化
 */
public class SimpleDateFormatUtil {

	/**
	 * Unix seconds as "yyyy-MM-dd HH:mm", e.g. "1500000000" gives "2017-07-14 10:40" in
	 * UTC+8. Null, empty, non-numeric and "0" give "".
	 */
	public static String getDateStr(String time) {
		if (time == null) {
			return "";
		}
		long seconds;
		try {
			seconds = Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return "";
		}
		if (seconds == 0) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(seconds * 1000));
	}
}
