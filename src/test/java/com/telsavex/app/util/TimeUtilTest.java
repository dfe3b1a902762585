/*
 * Checks TimeUtil.getTime's wording by the age of a post: under a minute gives "刚刚", then minutes,
 * hours and days ago, and at 31 days some 10-character text.
 */
package com.telsavex.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {

	@Test
	public void wordingFollowsTheAgeOfAPost() {
		// A fixed "now" keeps the expected wording independent of the clock.
		long now = 1700000000000L;
		assertEquals("刚刚", TimeUtil.getTime(now - 59 * 1000L, now));
		assertEquals("5分钟前", TimeUtil.getTime(now - 5 * 60 * 1000L, now));
		assertEquals("23小时前", TimeUtil.getTime(now - 23 * 3600 * 1000L, now));
		assertEquals("29天前", TimeUtil.getTime(now - 29 * 86400 * 1000L, now));
		assertEquals(10, TimeUtil.getTime(now - 31 * 86400 * 1000L, now).length());
	}
}
