package me.nereo.multi_image_selector.photo;

/**
 * The picker's name for the photo-tap listener; the tap detection is com.king.photo.zoom's.
 */
public final class PhotoViewAttacher {

	private PhotoViewAttacher() {
	}

	public interface OnPhotoTapListener extends com.king.photo.zoom.PhotoViewAttacher.OnPhotoTapListener {
	}
}
