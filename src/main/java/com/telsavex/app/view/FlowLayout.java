/*
 * Places children in lines along a main axis: left to right for HORIZONTAL, top to bottom
 * otherwise. A new line starts when the next child would exceed the available length or when its
 * LayoutParams set newLine. All positions are computed in onMeasure and stored in each child's
 * LayoutParams x and y. onLayout only applies those stored positions. Per-child spacing overrides
 * the layout spacing, and debugDraw outlines each child in red.
 */
package com.telsavex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telsavex.R;

/**
 * 流式布局：子控件依次排列，一行（或一列）放不下时换行
 */
public class FlowLayout extends ViewGroup {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int horizontalSpacing;
	private int verticalSpacing;
	private int orientation;
	private boolean debugDraw;
	private Paint debugPaint;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		// Any value other than HORIZONTAL (0) is treated as vertical.
		orientation = a.getInteger(R.styleable.FlowLayout_orientation, HORIZONTAL);
		debugDraw = a.getBoolean(R.styleable.FlowLayout_debugDraw, false);
		a.recycle();
		if (debugDraw) {
			debugPaint = new Paint();
			debugPaint.setStyle(Paint.Style.STROKE);
			debugPaint.setColor(Color.RED);
			setWillNotDraw(false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The available size excludes padding, and positions add the padding back later.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		// "Length" means the main axis and "thickness" the cross axis, which lets one loop handle
		// both orientations.
		int size = orientation == HORIZONTAL ? sizeWidth : sizeHeight;
		int mode = orientation == HORIZONTAL ? modeWidth : modeHeight;

		// lineSpacing is the largest cross-axis spacing on the current line, and prevSpacing is
		// the previous child's main-axis spacing, placed before the next child.
		int lineThickness = 0;
		int lineSpacing = 0;
		int lineLength = 0;
		int prevSpacing = 0;
		int totalThickness = 0;
		int maxLength = 0;
		boolean first = true;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children get the parent's specs less padding only, so one child may fill a whole
			// line.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// The default child spacing of -1 falls back to the layout's value.
			int hSpacing = lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : horizontalSpacing;
			int vSpacing = lp.verticalSpacing >= 0 ? lp.verticalSpacing : verticalSpacing;
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			int childLength, childThickness, spacingLength, spacingThickness;
			if (orientation == HORIZONTAL) {
				childLength = childWidth;
				childThickness = childHeight;
				spacingLength = hSpacing;
				spacingThickness = vSpacing;
			} else {
				childLength = childHeight;
				childThickness = childWidth;
				spacingLength = vSpacing;
				spacingThickness = hSpacing;
			}

			// newLength is where this child would end if it stayed on the current line.
			int newLength = lineLength + prevSpacing + childLength;
			// The first child never wraps, and with an UNSPECIFIED size only newLine forces a
			// wrap. For example, at width 300 with children of 120 and spacing 10, the third child
			// would end at 120+10+120+10+120 = 380 > 300, so it wraps.
			boolean wrap = !first && (lp.newLine
					|| (mode != MeasureSpec.UNSPECIFIED && newLength > size));
			if (wrap) {
				// The finished line's thickness plus its largest spacing advance the cross offset.
				// The previous main-axis spacing is dropped because the child starts the new line
				// at 0.
				totalThickness += lineThickness + lineSpacing;
				lineThickness = childThickness;
				lineSpacing = spacingThickness;
				lineLength = childLength;
				newLength = childLength;
			} else {
				lineThickness = Math.max(lineThickness, childThickness);
				lineSpacing = Math.max(lineSpacing, spacingThickness);
				lineLength = newLength;
			}
			// The child's start is the line length minus its own length, which places it after any
			// spacing.
			int posLength = lineLength - childLength;
			if (orientation == HORIZONTAL) {
				lp.x = getPaddingLeft() + posLength;
				lp.y = getPaddingTop() + totalThickness;
			} else {
				lp.x = getPaddingLeft() + totalThickness;
				lp.y = getPaddingTop() + posLength;
			}
			// maxLength tracks the longest line, which becomes the wrap_content size.
			maxLength = Math.max(maxLength, newLength);
			prevSpacing = spacingLength;
			first = false;
		}
		// The last line adds its thickness without any trailing spacing.
		totalThickness += lineThickness;

		int contentWidth, contentHeight;
		if (orientation == HORIZONTAL) {
			contentWidth = maxLength;
			contentHeight = totalThickness;
		} else {
			contentWidth = totalThickness;
			contentHeight = maxLength;
		}
		contentWidth += getPaddingLeft() + getPaddingRight();
		contentHeight += getPaddingTop() + getPaddingBottom();
		// resolveSize caps the size at an AT_MOST limit and takes an EXACTLY size as is.
		setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec),
				resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// The stored positions already include padding, so the l and t arguments are not
			// needed.
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(),
					lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (debugDraw) {
			// Subtracting 1 from right and bottom keeps the outline inside the child's bounds.
			canvas.drawRect(child.getLeft(), child.getTop(), child.getRight() - 1,
					child.getBottom() - 1, debugPaint);
		}
		return more;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Returning false for other types makes addView convert them through
		// generateLayoutParams(ViewGroup.LayoutParams), which keeps the casts in onMeasure and
		// onLayout valid.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height carry over, while spacing and newLine reset to their defaults.
		return new LayoutParams(p.width, p.height);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * x and y are written by onMeasure and read by onLayout, and both already include padding.
		 */
		int x;
		int y;
		/** -1: use the layout's spacing */
		public int horizontalSpacing = -1;
		public int verticalSpacing = -1;
		public boolean newLine = false;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.FlowLayout_LayoutParams);
			try {
				// -1 means unset, so an explicit 0 still overrides the layout spacing.
				horizontalSpacing = a.getDimensionPixelSize(
						R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
				verticalSpacing = a.getDimensionPixelSize(
						R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, -1);
				newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
			} finally {
				a.recycle();
			}
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
