/*
 * Stand-in for the kankan wheel widget library (not served): a vertical wheel that draws its
 * adapter's items around the current one, scrolls by dragging and flinging, settles on the item
 * nearest the middle, and tells its changing listeners whenever the current item changes.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Beyond what is here, the kankan library's wheel has a cyclic mode and scrolling and clicking
 * listeners; this stub has none of them, so only changing listeners are told anything.
 */
public class WheelView extends View {

	private static final int TEXT_COLOR = 0xFF999999;
	private static final int CURRENT_TEXT_COLOR = 0xFF333333;
	private static final int CENTER_COLOR = 0xFFEEEEEE;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();
	/** How far (px) the items are drawn below their resting place while scrolling. */
	private int scrollingOffset;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private final Scroller scroller;
	private int lastScrollerY;
	private final int minFlingVelocity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0 && scrollBy(delta)) {
				more = false;
			}
			if (more) {
				handler.postDelayed(this, 16);
			} else {
				scroller.forceFinished(true);
				justify();
			}
		}
	};

	/**
	 * The only constructor, the one layout inflation uses; the library also has constructors
	 * taking just a Context and one taking a style.
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		centerPaint.setColor(CENTER_COLOR);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/**
	 * The library registers a data-set observer on the adapter so that later changes redraw the
	 * wheel; this stub only keeps the reference and redraws once.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		stopScrolling();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Ignored for an index outside the adapter's items. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		// The library wraps such an index when the wheel is cyclic; with no cyclic mode, this stub
		// drops it every time.
		if (index < 0 || index >= count) {
			return;
		}
		stopScrolling();
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int textItemHeight() {
		return (int) (textPaint.getTextSize() * 2.2f);
	}

	private int itemHeight() {
		int inner = getHeight() - getPaddingTop() - getPaddingBottom();
		if (inner <= 0 || visibleItems <= 0) {
			return textItemHeight();
		}
		return Math.max(1, inner / visibleItems);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxText = 0;
		int count = itemsCount();
		for (int i = 0; i < count; i++) {
			CharSequence text = viewAdapter.getItemText(i);
			if (text != null) {
				maxText = Math.max(maxText, textPaint.measureText(text.toString()));
			}
		}
		int width = (int) maxText + textItemHeight() + getPaddingLeft() + getPaddingRight();
		int height = textItemHeight() * Math.max(1, visibleItems) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * The library draws the views its adapter supplies, with a centre drawable and fading shadows
	 * at the top and bottom; this stub draws only each item's text, in two fixed colours, over a
	 * flat grey band.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = itemHeight();
		int innerTop = getPaddingTop();
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float centerY = innerTop + innerHeight / 2f;
		canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY + h / 2f, centerPaint);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		int half = visibleItems / 2 + 1;
		canvas.save();
		canvas.clipRect(0, innerTop, getWidth(), innerTop + innerHeight);
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(index);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? CURRENT_TEXT_COLOR : TEXT_COLOR);
			canvas.drawText(text.toString(), x, centerY + i * h + scrollingOffset + baseline, textPaint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			handler.removeCallbacks(flingStep);
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				lastTouchY += delta;
				scrollBy(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			releaseVelocityTracker();
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				handler.post(flingStep);
			} else {
				justify();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			releaseVelocityTracker();
			justify();
			break;
		default:
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Moves the items down by delta px (up when negative), stepping the current item once per
	 * item height. Returns true when the first or last item stopped the move.
	 */
	private boolean scrollBy(int delta) {
		int h = itemHeight();
		int count = itemsCount();
		if (count == 0) {
			return true;
		}
		scrollingOffset += delta;
		int steps = scrollingOffset / h;
		int index = currentItem - steps;
		scrollingOffset -= steps * h;
		boolean stopped = false;
		if (index <= 0) {
			if (index < 0 || scrollingOffset > 0) {
				stopped = true;
				scrollingOffset = 0;
			}
			index = 0;
		} else if (index >= count - 1) {
			if (index > count - 1 || scrollingOffset < 0) {
				stopped = true;
				scrollingOffset = 0;
			}
			index = count - 1;
		}
		changeCurrentItem(index);
		invalidate();
		return stopped;
	}

	/** Settles on the item nearest the middle. */
	private void justify() {
		int h = itemHeight();
		if (scrollingOffset > h / 2) {
			scrollBy(h - scrollingOffset);
		} else if (scrollingOffset < -h / 2) {
			scrollBy(-h - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		handler.removeCallbacks(flingStep);
		scrollingOffset = 0;
	}
}
