/*
 * Stores and reads one string setting, open_phone, in the private "phone" preferences file.
 */
package com.telsavex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ConfigOC {
	public static void setPH(Context context, String open_phone) {
		SharedPreferences sp = context.getSharedPreferences("phone", Context.MODE_PRIVATE);

		Editor editor = sp.edit();

		editor.putString("open_phone", open_phone);
		editor.commit();
	}
	
	/**
	 * Returns "0" when setPH has never been called, so callers always get a non-null string.
	 */
	public static String readPH(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
		String open_phone = sharedPreferences.getString("open_phone", "0");
		return open_phone;
	}
}
