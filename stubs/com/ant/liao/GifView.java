/*
 * Stand-in for the ant.liao GifView library (not served): a view that shows the GIF resource it is
 * given. This stand-in shows the resource as a still drawable (a GIF's first frame), scaled down
 * to fit the view and centred.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	/** How the library decodes the frames: wait for all, decode while showing, or draw over. */
	public enum GifImageType {
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	private Drawable image;
	private GifImageType imageType = GifImageType.SYNC_DECODER;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		image = getResources().getDrawable(resId);
		requestLayout();
		invalidate();
	}

	/** Only stored: a still image looks the same in every mode. */
	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		int height = getPaddingTop() + getPaddingBottom();
		if (image != null) {
			width += Math.max(0, image.getIntrinsicWidth());
			height += Math.max(0, image.getIntrinsicHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image == null) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int boxWidth = getWidth() - left - getPaddingRight();
		int boxHeight = getHeight() - top - getPaddingBottom();
		if (boxWidth <= 0 || boxHeight <= 0) {
			return;
		}
		int w = image.getIntrinsicWidth();
		int h = image.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			w = boxWidth;
			h = boxHeight;
		}
		float scale = Math.min(1f, Math.min((float) boxWidth / w, (float) boxHeight / h));
		int drawWidth = (int) (w * scale);
		int drawHeight = (int) (h * scale);
		int x = left + (boxWidth - drawWidth) / 2;
		int y = top + (boxHeight - drawHeight) / 2;
		image.setBounds(x, y, x + drawWidth, y + drawHeight);
		image.draw(canvas);
	}
}
