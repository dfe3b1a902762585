/*
 * onCreateView must run before setData, which fills indicatorLayout and viewPager, and setCycle
 * must come before setData, because the start page and every page-to-info mapping read isCycle. In
 * cycle mode the caller supplies the padding pages itself: setData uses the views as given.
 * currentPosition and scrollState are set by the page listener and read by the wheel runnable to
 * pick the next page and to hold off while a finger drags.
 */
package com.telsavex.app.lunbo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsavex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel, declared as a fragment in the screens' layouts. In cycle mode the views list
 * holds n + 2 pages for n infos (last, all n, first): reaching a padding page jumps without
 * animation to the real page it copies, so paging wraps around. With the wheel on, the next page
 * is shown every time milliseconds while nobody drags.
 */
public class CycleViewPager extends Fragment {

	/**
	 * The pages, padding copies included in cycle mode.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Only the real items; in cycle mode there are two fewer than pages.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * One dot per info, not per page.
	 */
	private ImageView[] indicators;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageCycleViewListener mImageCycleViewListener;
	private CycleViewPagerHandler handler;

	private int time = 5000;
	/**
	 * The page the pager should settle on; once settled in cycle mode it is a real page, not a
	 * padding one.
	 */
	private int currentPosition = 0;
	/**
	 * Last state from onPageScrollStateChanged; the runnable skips a page change while it is
	 * DRAGGING.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	private boolean isCycle = false;
	private boolean isWheel = false;

	/**
	 * Re-posts itself on each run, so a single post keeps the wheel turning until isWheel is false
	 * or the activity is finishing.
	 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Returning here ends the loop, since nothing is posted again.
			if (getActivity() == null || getActivity().isFinishing() || !isWheel) {
				return;
			}
			if (scrollState != ViewPager.SCROLL_STATE_DRAGGING && imageViews.size() > 1) {
				// With 3 infos in cycle mode (5 pages) page 3 goes to 4, the padding copy of the
				// first info, which onPageSelected then moves to page 1; without cycle and 3
				// pages, page 2 wraps to 0.
				int next = (currentPosition + 1) % imageViews.size();
				viewPager.setCurrentItem(next, true);
			}
			// Removing first leaves at most one pending copy, even if setWheel also posted one.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager222);
		indicatorLayout = (LinearLayout) view
				.findViewById(R.id.layout_viewpager_indicator);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Created here, so setWheel called before this point records the flag but posts nothing.
		handler = new CycleViewPagerHandler(getActivity());
		return view;
	}

	/**
	 * Copies both lists (shallow), so later changes to the caller's lists don't reach the pager.
	 */
	public void setData(List<ImageView> views, List<ADInfo> list,
			ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = new ArrayList<ADInfo>(list);
		imageViews = new ArrayList<ImageView>(views);
		// With no pages nothing else is built, though infos and the listener are already replaced.
		if (imageViews.size() == 0) {
			return;
		}

		int ivSize = infos.size();
		indicators = new ImageView[ivSize];
		indicatorLayout.removeAllViews();
		for (int i = 0; i < ivSize; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_cycle_viewpager_indicator, indicatorLayout, false);
			indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
			indicatorLayout.addView(view);
		}

		// Each click passes the info the page shows (padding page 0 gives the last info) together
		// with the page index, not the info index.
		for (int i = 0; i < imageViews.size(); i++) {
			final int position = i;
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						mImageCycleViewListener.onImageClick(
								infos.get(infoIndex(position)), position, v);
					}
				}
			});
		}

		viewPager.setAdapter(new ViewPagerAdapter(imageViews));
		// Cycle mode starts on page 1, the first real page; with a single page it falls back to 0.
		currentPosition = isCycle ? 1 : 0;
		if (currentPosition >= imageViews.size()) {
			currentPosition = 0;
		}
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(infoIndex(currentPosition));
	}

	/**
	 * The info a page shows: in cycle mode page 0 copies the last info and page n + 1 the first.
	 */
	private int infoIndex(int position) {
		// Cycle example with n = 3: page 0 gives 2, pages 1 to 3 give 0 to 2, page 4 gives 0.
		// Without cycle, Math.min sends pages past the last info to it, e.g. page 4 of 5 with 3
		// infos gives 2.
		int n = infos.size();
		if (n == 0) {
			return 0;
		}
		if (isCycle) {
			position = position - 1;
			if (position < 0) {
				position = n - 1;
			} else if (position >= n) {
				position = 0;
			}
		}
		return Math.min(position, n - 1);
	}

	/**
	 * An index outside the array leaves every dot unselected.
	 */
	private void setIndicator(int selected) {
		if (indicators == null) {
			return;
		}
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(i == selected ? R.drawable.icon_point_pre
					: R.drawable.icon_point);
		}
	}

	/**
	 * Moves the dots from the right edge to the centre; the cast needs indicatorLayout's parent to
	 * be a RelativeLayout and onCreateView to have run.
	 */
	public void setIndicatorCenter() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout
				.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorLayout.setLayoutParams(params);
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * Starts or stops the automatic paging.
	 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		if (handler == null) {
			return;
		}
		// Clearing first means calling this twice doesn't start two loops, and it restarts the
		// full delay.
		handler.removeCallbacks(runnable);
		if (isWheel) {
			handler.postDelayed(runnable, time);
		}
	}

	/**
	 * Milliseconds between two automatic page changes; it takes effect from the next change.
	 */
	public void setTime(int time) {
		this.time = time;
	}

	@Override
	public void onDestroy() {
		// Stops pending runs so the runnable doesn't fire after the fragment is gone.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}

	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			int max = imageViews.size() - 1;
			currentPosition = arg0;
			// max >= 2 means at least three pages, so the real page max - 1 is at least 1. With 5
			// pages, selecting page 0 sets 3 and selecting 4 sets 1.
			if (isCycle && max >= 2) {
				if (arg0 == 0) {
					currentPosition = max - 1;
				} else if (arg0 == max) {
					currentPosition = 1;
				}
			}
			// The dot changes at once, before the pager has jumped off a padding page.
			setIndicator(infoIndex(currentPosition));
			// A jump without animation (state idle) is finished after the pager has placed this
			// page; after a swipe or an animated change it is done once the pager is idle again.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE && currentPosition != arg0) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (viewPager.getCurrentItem() != currentPosition) {
							viewPager.setCurrentItem(currentPosition, false);
						}
					}
				});
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Stored for the runnable and for the check in onPageSelected.
			scrollState = arg0;
			// When a swipe or animation settles on a padding page, this jumps to the real page
			// without animation.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE
					&& viewPager.getCurrentItem() != currentPosition) {
				viewPager.setCurrentItem(currentPosition, false);
			}
		}
	};

	/**
	 * Each page is a fixed ImageView from the list; nothing is created per position.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private List<ImageView> views;

		ViewPagerAdapter(List<ImageView> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so the key and the view are the same
			// object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView v = views.get(position);
			// A view can't have two parents and addView would throw, so it is detached from any
			// earlier container first.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}
	}

	public static interface ImageCycleViewListener {
		public void onImageClick(ADInfo info, int position, View imageView);
	}
}
