package me.nereo.multi_image_selector.photo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker's full-screen photo view: com.king.photo.zoom's, which reports taps on the photo.
 */
public class PhotoView extends com.king.photo.zoom.PhotoView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
