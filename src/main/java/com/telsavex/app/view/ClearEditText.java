/*
 * An EditText whose right compound drawable acts as a clear button. The icon shows only while the
 * field has focus and non-empty text, and releasing a touch over it empties the field. The focused
 * flag, updated in onFocusChanged, gates the text watcher, so text that changes while the field is
 * unfocused does not reveal the icon.
 */
package com.telsavex.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telsavex.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示 et_clear，点它清空内容
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;
	private boolean focused;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A right drawable set in XML takes priority, and the et_clear resource is the fallback.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.et_clear);
		}
		// setCompoundDrawables uses the drawable's existing bounds, so they must be set explicitly
		// here.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
				if (focused) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The handler reacts only on release and only while the icon is shown, because a hidden
		// icon is removed from the right slot.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The hit zone spans the icon's width just left of the right padding, across the full
			// view height.
			boolean touchable = event.getX() > right - clearDrawable.getIntrinsicWidth()
					&& event.getX() < right;
			if (touchable) {
				// Clearing the text fires the watcher, which hides the icon; the event is still
				// passed on to super.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		this.focused = focused;
		setClearIconVisible(focused && getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are kept, and only the right slot changes.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}
}
