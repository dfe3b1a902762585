package me.nereo.multi_image_selector.photo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker's photo pager: com.king.photo.zoom's, which ignores the pager's touch errors.
 */
public class ViewPagerFixed extends com.king.photo.zoom.ViewPagerFixed {

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
