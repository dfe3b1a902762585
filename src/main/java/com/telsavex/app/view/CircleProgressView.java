/*
 * Draws a percentage ring: a full gray circle, a white arc for the progress, and the number with a
 * percent sign centered inside. The arc starts at the top and runs clockwise. setProgress clamps
 * the value and uses postInvalidate, so it may be called from a non-UI thread.
 */
package com.telsavex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：灰色圆环上画出已完成的弧，中间显示百分比
 */
public class CircleProgressView extends View {

	private int progress;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		// Stroke widths and text size are given in dp and converted with the screen density.
		ringPaint.setStrokeWidth(4 * density);
		ringPaint.setColor(Color.GRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(4 * density);
		arcPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(14 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 0 到 100 */
	public void setProgress(int progress) {
		// Values are clamped to 0..100; for example, 150 stores 100 and -5 stores 0.
		this.progress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = ringPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		if (size <= stroke) {
			return;
		}
		// The ring uses a square on the smaller side, centered, and is inset by half a stroke so
		// the stroke stays inside the view.
		float left = (getWidth() - size) / 2f + stroke / 2f;
		float top = (getHeight() - size) / 2f + stroke / 2f;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// -90 degrees is the top, and the sweep is proportional; for example, 25 gives 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, arcPaint);
		// ascent is negative, so subtracting the average of descent and ascent lowers the baseline
		// until the glyphs are vertically centered.
		float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(progress + "%", getWidth() / 2f, textY, textPaint);
	}
}
