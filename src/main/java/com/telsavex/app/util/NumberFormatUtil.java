/*
 * Formats a double as text with exactly two decimal places.
 */
package com.telsavex.app.util;

import java.text.DecimalFormat;

public class NumberFormatUtil {
	/**
	 * The "0.00" pattern pads or rounds to two decimals, for example 5 becomes "5.00" and 3.14159
	 * becomes "3.14". The separator follows the default locale.
	 */
	public static String convert2Zero(double num){
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		return decimalFormat.format(num);
	}
}
