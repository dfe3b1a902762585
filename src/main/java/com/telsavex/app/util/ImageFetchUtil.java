/*
 * Maps small numeric ids to bundled drawable resources.
 */
package com.telsavex.app.util;

import com.telsavex.R;

public class ImageFetchUtil {
	/**
	 * Ids 1 to 8 map to icon_s_01 through icon_s_08. Any other id returns 0, which is not a valid
	 * resource id, so callers should check for it.
	 */
	public static int getUrlById(int id){
		int url = 0;
		switch (id) {
		case 1:
			url = R.drawable.icon_s_01;
			break;
		case 2:
			url = R.drawable.icon_s_02;
			break;
		case 3:
			url = R.drawable.icon_s_03;
			break;
		case 4:
			url = R.drawable.icon_s_04;
			break;
		case 5:
			url = R.drawable.icon_s_05;
			break;
		case 6:
			url = R.drawable.icon_s_06;
			break;
		case 7:
			url = R.drawable.icon_s_07;
			break;
		case 8:
			url = R.drawable.icon_s_08;
			break;
		default:
			break;
		}
		return url;
	}
}
