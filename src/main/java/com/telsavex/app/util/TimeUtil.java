package com.telsavex.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相对时间：刚刚 / N分钟前 / N小时前 / N天前 / 日期
 */
public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * time and now in milliseconds. A now of 0 (server time not loaded yet) falls back to the
	 * device clock. Thirty days or more gives the date "yyyy-MM-dd".
	 */
	public static String getTime(long time, long now) {
		if (now <= 0) {
			now = System.currentTimeMillis();
		}
		long diff = now - time;
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
