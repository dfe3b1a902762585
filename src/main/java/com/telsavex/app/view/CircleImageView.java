/*
 * Draws the ImageView's drawable as a center-cropped disk inside the padded area, with an optional
 * ring border on the disk's outer edge. Style attributes set the border width and color plus the
 * pressed overlay and pressed border colors. drawableStateChanged invalidates the view, so each
 * press or release repaints with the matching colors. onDraw turns the drawable into a Bitmap,
 * maps it through a shader matrix, and paints the image, overlay and border in that order.
 */
package com.telsavex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsavex.R;

/**
 * 圆形头像：图片按中心裁成圆形，可加边框；按下时叠加 selector_color 并换边框颜色
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor;
	private int selectorColor;
	private int selectorBorderColor;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView,
				defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		selectorColor = a.getColor(R.styleable.CircleImageView_selector_color,
				Color.TRANSPARENT);
		// The pressed border color defaults to the normal border color, so without this attribute
		// pressing leaves the ring unchanged.
		selectorBorderColor = a.getColor(R.styleable.CircleImageView_selector_border_color,
				borderColor);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		selectorPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Pressed state lives in the drawable state, so without this invalidate the overlay and
		// border color would not follow a press.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when there is no drawable or when padding leaves no room.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The radius fits the smaller side; for example, a 100x80 content area gives radius 40,
		// and with borderWidth 4 the image radius is 36.
		float radius = Math.min(width, height) / 2f;
		float imageRadius = radius - borderWidth;

		// Center-crop the image into the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		float diameter = imageRadius * 2;
		// Taking the larger ratio makes the bitmap cover the full diameter and crops the longer
		// side; for example, a 200x100 bitmap into diameter 72 scales by 0.72 to 144x72.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		// The translation centers the scaled bitmap on (cx, cy), so the crop comes from the middle
		// of the image.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);

		boolean pressed = isPressed();
		// A transparent selector color skips the overlay entirely.
		if (pressed && selectorColor != Color.TRANSPARENT) {
			selectorPaint.setColor(selectorColor);
			canvas.drawCircle(cx, cy, imageRadius, selectorPaint);
		}
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(pressed ? selectorBorderColor : borderColor);
			// A stroke is centered on its path, so a radius of radius - borderWidth/2 places the
			// ring exactly between imageRadius and radius.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			// Bitmap drawables are used directly, while other drawables are rasterized into a new
			// bitmap on every draw.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1 and falls back to the content area size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
