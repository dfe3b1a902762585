/*
 * Converts a Bitmap into a JPEG data-URI string, and escapes & and + in text so they pass through
 * a form-encoded request.
 */
package com.telsavex.app.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	/**
	 * Quality 100 keeps full JPEG quality. Base64.DEFAULT wraps the output with line breaks, and
	 * the data-URI prefix is added after encoding.
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return "data:image/jpeg;base64,"+string;
	}
	
	/**
	 * In form encoding a literal + decodes to a space and & splits fields, so both are
	 * percent-escaped. For example, "a+b&c" becomes "a%2Bb%26c".
	 */
	public static String base64ToString(String text){
		String url=text.replace("&", "%26");
		String result="";
		try {
			result = url.replace("+", "%2B");
		} catch (Exception e) {
		}
		return result;
	}
}
