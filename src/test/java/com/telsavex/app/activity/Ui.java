package com.telsavex.app.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavex.AppRun;
import com.telsavex.R;

/** A user's taps and swipes on this area's screens. */
final class Ui {

	private Ui() {
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** What the screen shows once its background work is done. */
	static String shown(Activity a) {
		AppRun.settle(1000);
		return AppRun.texts(root(a));
	}

	/** The number a text view shows. */
	static long num(View in, int id) {
		return Long.parseLong(((TextView) in.findViewById(id)).getText().toString());
	}

	/** The first shown view whose text is exactly the given text, or null. */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Taps the given text where a finger would: the clickable view or the list row it lies in. */
	static void tap(Activity a, String text) {
		View v = find(root(a), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ":\n" + AppRun.texts(root(a)));
		}
		tap(v);
	}

	static void tap(View v) {
		for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) at.getParent();
				int p = list.getPositionForView(at);
				// a list takes a tap only on rows it has enabled, as a touch would
				if (list.getAdapter().isEnabled(p)) {
					list.performItemClick(at, p, list.getItemIdAtPosition(p));
				}
				return;
			}
			if (at.hasOnClickListeners()) {
				at.performClick();
				return;
			}
		}
		throw new AssertionError("nothing takes a tap on " + v);
	}

	/** Taps the row at a list position (it must be on screen). */
	static void tapRow(AbsListView list, int position) {
		tap(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/** The list row that shows the given text, scrolled into view. */
	static View row(AbsListView list, String text) {
		for (int p = 0; p < list.getCount(); p++) {
			list.setSelection(p);
			AppRun.settle(40);
			View r = list.getChildAt(p - list.getFirstVisiblePosition());
			if (r != null && find(r, text) != null) {
				return r;
			}
		}
		throw new AssertionError("no row shows \"" + text + "\"");
	}

	/** Types a keyword into a search screen and presses the keyboard's search key. */
	static <T extends Activity> T search(Activity from, int field, String keyword, Class<T> results) {
		from.findViewById(field).performClick();
		SearchActivity s = AppRun.follow(from, SearchActivity.class);
		AppRun.settle(800);
		EditText box = (EditText) s.findViewById(R.id.edit_search);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		T r = AppRun.follow(s, results);
		AppRun.settle(1000);
		return r;
	}

	/** Drags the list up, slowly, at least once and until its last row shows, and lets it come to rest. */
	static void swipeToEnd(AbsListView list) {
		int n = 0;
		do {
			long t = SystemClock.uptimeMillis();
			float x = list.getWidth() / 2f;
			float y = list.getHeight() - 5;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * (y - 5) / 10, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 5, 0));
			AppRun.settle(100);
		} while (++n < 20 && list.getLastVisiblePosition() < list.getCount() - 1);
	}
}
