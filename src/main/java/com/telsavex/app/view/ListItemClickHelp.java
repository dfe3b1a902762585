package com.telsavex.app.view;

import android.view.View;

/**
 * 列表行内控件的点击回调
 */
public interface ListItemClickHelp {

	/**
	 * @param item     行 View
	 * @param widget   列表
	 * @param position 行号
	 * @param which    被点击控件的 id
	 */
	void onClick(View item, View widget, int position, int which);
}
