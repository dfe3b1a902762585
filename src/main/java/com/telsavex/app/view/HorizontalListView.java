/*
 * An AdapterView that creates a child for every adapter item, lays the children side by side, and
 * scrolls with scrollTo without recycling off-screen views. Adapter changes set dataChanged and
 * request layout. The next onMeasure then rebuilds the children and sums their widths into
 * contentWidth, which clamp uses to bound every scroll. Each touch event goes to the children and
 * also to a GestureDetector, which scrolls on drags and turns taps into item clicks.
 */
package com.telsavex.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：按 adapter 的顺序从左到右排列全部条目，左右拖动滚动，点击条目回调
 * OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * It starts as true so that the first measure builds the children.
	 */
	private boolean dataChanged = true;
	private int contentWidth;
	private final GestureDetector gestureDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Claiming ACTION_DOWN is required for the detector to report the scroll
						// and tap that follow.
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// On a mostly horizontal drag, the parent is told to stop intercepting, so
						// an enclosing vertical scroller does not take over the gesture.
						if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
							getParent().requestDisallowInterceptTouchEvent(true);
						}
						// distanceX is the previous x minus the current x, so a leftward drag
						// gives a positive value and scrolls the content right.
						scrollTo(clamp(getScrollX() + (int) distanceX), 0);
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// Adding scrollX converts the touch into content coordinates, the same
						// space as the child bounds. y needs no change because the vertical scroll
						// stays 0.
						int x = (int) e.getX() + getScrollX();
						int y = (int) e.getY();
						for (int i = 0; i < getChildCount(); i++) {
							View child = getChildAt(i);
							if (x >= child.getLeft() && x < child.getRight()
									&& y >= child.getTop() && y < child.getBottom()) {
								// The child index equals the adapter position, because
								// fillChildren adds one child per item in order.
								performItemClick(child, i, adapter.getItemId(i));
								return true;
							}
						}
						return false;
					}
				});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Unregistering first keeps the old adapter from triggering relayouts here.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		dataChanged = true;
		// A new adapter starts scrolled back to the beginning.
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Rebuilds the children from the adapter, offering the old child at each index for reuse. */
	private void fillChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		// The InLayout variants change children without requesting another layout during measure.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The old child at the same index is offered as convertView whatever its view type.
			View child = adapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// An index of -1 appends the child, and true suppresses the requestLayout call.
			addViewInLayout(child, -1, params, true);
		}
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			fillChildren();
		}
		int paddingV = getPaddingTop() + getPaddingBottom();
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is used as is; otherwise the child is measured at its natural width
			// with no limit, since the row scrolls.
			int childWidthSpec = lp.width >= 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// The height follows the parent's spec minus vertical padding.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		// contentWidth is the sum of child widths without padding; for example, three 100 px items
		// give 300.
		contentWidth = width;
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + paddingV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Re-clamping after layout keeps a shorter list or a wider view from leaving the scroll
		// past the end.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int clamp(int scrollX) {
		// The maximum scroll is the content width minus the inner width. For example, content 300
		// with an inner width of 200 allows 0..100, and content narrower than the view allows only
		// 0.
		int max = contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight());
		return Math.max(0, Math.min(scrollX, Math.max(0, max)));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the detector still sees every event, so a drag that
		// starts on a child scrolls the list.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}
}
