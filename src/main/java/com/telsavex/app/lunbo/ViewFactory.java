package com.telsavex.app.lunbo;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds the image pages of the cycle view pager.
 */
public class ViewFactory {

	/**
	 * A new ImageView that fills its page and loads url through ImageLoader with the given
	 * options.
	 */
	public static ImageView getImageView(Context context, String url,
			DisplayImageOptions options) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView, options);
		return imageView;
	}
}
