/*
 * Shows a banner pager that appears endless: the adapter reports 15000 pages and the pager starts
 * in the middle. The pager advances every few seconds, and one of three indicator dots is
 * highlighted for the current page. The arguments received here are copied into each page
 * fragment's own arguments.
 */
package com.telsavex.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;

import java.util.ArrayList;

public class BannerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private View mLayout;
	private BannerAdapter mAdapter;
	private ViewPager mPager;
	private int imgRes = 3;
	private boolean isDragging;
	private int[] indicatorImgID = { R.id.imageView1, R.id.imageView2, R.id.imageView3 };
	private boolean isFishing; // 是否进来的是钓场
	private ArrayList<String> urls;
	private String id;
	private Runnable mScrollRunnable;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
	/**
	 * Stops the self-reposting auto-scroll runnable; without this it would keep posting to the
	 * destroyed layout.
	 */
	@Override
	public void onDestroyView() {
		mLayout.removeCallbacks(mScrollRunnable);
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.fragment_banner, container, false);
		getData();
		initViewPager(mLayout);
		autoScroll();
		return mLayout;
	}
	
	private void getData() {
		Bundle data = getArguments();
		// With no arguments, isFishing stays false and id and urls stay null, and those values are
		// passed on to every page.
		if (data != null) {
			isFishing = data.getBoolean("isFishing", false);
			id = data.getString("isFishing_id");
			urls = data.getStringArrayList("urls");
		}
	} 
	
	
	// 轮播
	private void autoScroll() {
		mScrollRunnable = new Runnable() {
			@Override
			public void run() {
				// While the user drags, the step is skipped, but the runnable reposts itself
				// regardless. The loop keeps running every 3000 ms after a first delay of 2000 ms.
				if (!isDragging) {
					int position = mPager.getCurrentItem() + 1;
					mPager.setCurrentItem(position);
				}
				mLayout.postDelayed(this, 3000);
			}
		};
		mLayout.postDelayed(mScrollRunnable, 2000);
	}

	private void initViewPager(View layout) {
		mPager = (ViewPager) layout.findViewById(R.id.banner_pager);
		FragmentManager fm = getChildFragmentManager();
		mAdapter = new BannerAdapter(fm);
		mPager.setAdapter(mAdapter);
		// Starts at page 15000 / 2 = 7500, leaving thousands of pages to swipe in either
		// direction; 7500 % 3 = 0 maps it to the first indicator.
		mPager.setCurrentItem(imgRes * 5000 / 2);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			isDragging = true;
			break;
		case ViewPager.SCROLL_STATE_IDLE:
			isDragging = false;
			break;
		// Settling after a drag also clears the flag, so auto-scroll steps are allowed again
		// before the page finishes snapping.
		case ViewPager.SCROLL_STATE_SETTLING:
			isDragging = false;
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < indicatorImgID.length; i++) {
			ImageView imageView = (ImageView) mLayout.findViewById(indicatorImgID[i]);
			// position % 3 picks the dot to light: page 7501 gives 1 and highlights the second
			// dot, and the others get the default image.
			if (position % indicatorImgID.length == i)
				imageView.setImageResource(R.drawable.btn_code_lock_touched);
			else
				imageView.setImageResource(R.drawable.btn_code_lock_default);
		}
	}

	class BannerAdapter extends FragmentPagerAdapter {
		public BannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return imgRes * 5000;
		}

		@Override
		public Fragment getItem(int position) {
			BannerItemFragment fragment = new BannerItemFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			// The flag is passed under the key "isDiaoChang", not the "isFishing" key it was read
			// from.
			args.putBoolean("isDiaoChang", isFishing);
			args.putString("isFishing_id", id);
			args.putStringArrayList("urls", urls);
			fragment.setArguments(args);
			return fragment;
		}
	}
	
}
