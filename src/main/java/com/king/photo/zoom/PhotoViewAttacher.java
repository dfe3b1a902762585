package com.king.photo.zoom;

/**
 * The app's name for the photo-tap listener; the touch handling is the served PhotoView's.
 */
public final class PhotoViewAttacher {

	private PhotoViewAttacher() {
	}

	public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
	}
}
