package com.zf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zf.R;

/**
 * An on/off switch drawn as a track (green when checked, white when not) with a round thumb at
 * the right end when checked and at the left end when not. Tapping toggles it like a CheckBox.
 * Its size comes from the bmWidth and bmHeight attributes, or else from the track picture.
 */
public class UISwitchButton extends CheckBox {

	private Drawable bgOn, bgOff, thumbNormal, thumbPressed;
	private int bmWidth, bmHeight;

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		bmWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_bmWidth, 0);
		bmHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_bmHeight, 0);
		a.recycle();
		bgOn = getResources().getDrawable(R.drawable.switch_btn_bg_green);
		bgOff = getResources().getDrawable(R.drawable.switch_btn_bg_white);
		thumbNormal = getResources().getDrawable(R.drawable.switch_btn_normal);
		thumbPressed = getResources().getDrawable(R.drawable.switch_btn_pressed);
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = bmWidth > 0 ? bmWidth : bgOff.getIntrinsicWidth();
		int h = bmHeight > 0 ? bmHeight : bgOff.getIntrinsicHeight();
		setMeasuredDimension(w, h);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Drawable bg = isChecked() ? bgOn : bgOff;
		bg.setBounds(0, 0, w, h);
		bg.draw(canvas);
		Drawable thumb = isPressed() ? thumbPressed : thumbNormal;
		int left = isChecked() ? w - h : 0;
		thumb.setBounds(left, 0, left + h, h);
		thumb.draw(canvas);
	}
}
