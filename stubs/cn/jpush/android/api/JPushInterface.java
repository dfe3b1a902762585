/*
 * Stand-in for the JPush client SDK (not served): the push service entry points the app calls.
 * No push service is reached; the device never gets a registration, so its ID stays empty.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	/** The registration ID the push service gave this device; empty while none was given. */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
