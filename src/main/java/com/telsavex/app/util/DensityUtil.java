/*
 * Converts dp and sp to pixels with the display density and scaled density, rounding to the
 * nearest pixel.
 */
package com.telsavex.app.util;

import android.content.Context;

/**
 * dp / sp 与像素之间的换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int sp2px(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
