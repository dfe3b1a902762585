package com.king.photo.zoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A full-screen photo page's view: the served PhotoView, which zooms on a pinch or a double tap and
 * reports single taps on the photo.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
