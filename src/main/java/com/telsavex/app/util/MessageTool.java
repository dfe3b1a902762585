/*
 * A thin wrapper that builds a Toast with the given text and duration and shows it at once.
 */
package com.telsavex.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class MessageTool {

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
