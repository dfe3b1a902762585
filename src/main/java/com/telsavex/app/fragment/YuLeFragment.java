/*
 * Shows a paged, pull-to-refresh list of YuLeHui entries that YuLeAsynctask fetches with
 * DataProvider.yue_lists and parses from JSON into allList, which backs the list adapter. A
 * refresh resets page to 1 and reloads. It runs on first view creation, on a swipe, on the
 * "zuixingyuediao" broadcast, and on a RESULT_OK return from the details screen. Stopping the
 * scroll on the footer row loads the next page. page, isLoading and hasMoreData are shared between
 * the scroll listener and the task, which restores them when a load fails. The inflated layout is
 * cached across view recreation, so setup and receiver registration run only once.
 */
package com.telsavex.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.YueDiao_Details_Activity;
import com.telsavex.app.adapter.YuLeAdapter;
import com.telsavex.app.bean.YuLeHui;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuLeFragment extends BaseFragment {

	/**
	 * Inflated once and reused by later onCreateView calls; every view lookup in this class goes
	 * through it.
	 */
	private View layout;
	private ListView mListView;
	private YuLeAdapter adapter;
	// 更多数据的布局
	private LinearLayout footLoadingLayout;// 获取更多时布局
	private ProgressBar footLoadingPB;// 获取更多时的进度条
	private TextView footLoadingText;// 正在加载的文本提示
	// 是否有更多数据。避免多次重复加载同一被回弹页第一页。
	private boolean hasMoreData = true;
	/**
	 * Set when a next-page load starts and cleared on success or failure, so a second scroll
	 * cannot start an overlapping next-page load; page-1 refreshes do not check it.
	 */
	private boolean isLoading;
	private RelativeLayout rel_null;
	/**
	 * Handed to the adapter at setup; the task mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<YuLeHui> allList = new ArrayList<YuLeHui>();
	private long count = 0;
	/**
	 * 1-based page number, read by the task when its background work runs.
	 */
	private int page = 1;
	/**
	 * Only compared for page 1: a first page with fewer rows than this means everything fit on one
	 * page.
	 */
	private int limit = 20;
	private TextView tv_toast;
	private SwipeRefreshLayout lv_refresh;
	private MyReceiver receiver;
	DisplayImageOptions options;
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

	 @Override
	 public void onDestroyView() {
	 // onCreateView returns this same cached view, which cannot be added to a new container while
	 // it is still attached to the old one.
	 ViewGroup parent = (ViewGroup) layout.getParent();
	 parent.removeView(layout);
	 super.onDestroyView();
	 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater
					.inflate(R.layout.fragment_yu_le, container, false);
			tv_toast = (TextView)layout.findViewById(R.id.tv_toast);
			// Must run before intUI, because the adapter built there receives options.
			configImageLoader();
			intUI();

			//接收广播,刷新最新约钓
			receiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("zuixingyuediao");
			// Registered on the hosting activity, so onDestroy must unregister it from that same
			// activity.
			getActivity().registerReceiver(receiver,filter);
		}

		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A replaced tab page must not hear the broadcast any more: it has no activity to load for.
		getActivity().unregisterReceiver(receiver);
	}
	private void intUI(){
		lv_refresh = (SwipeRefreshLayout)layout.findViewById(R.id.lv_refresh);
		lv_refresh.setColorScheme(android.R.color.holo_blue_light,android.R.color.holo_blue_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		lv_refresh.setOnRefreshListener(onRefreshListener);
		mListView = (ListView) layout.findViewById(R.id.list_yule);
		mListView.setSelector(R.drawable.selector_click);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// Footer View
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_footer_view, null);
		footLoadingLayout = (LinearLayout) footView
				.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
		// Added before setAdapter, which older platform versions require for footers; it becomes
		// the last row, at position allList.size().
		mListView.addFooterView(footView);
		footLoadingLayout.setVisibility(View.GONE);
		rel_null = (RelativeLayout)layout.findViewById(R.id.rel_null);
		adapter = new YuLeAdapter(getActivity(), allList,options);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new MyOnScrollListener());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// 点击的不是底部加载布局时进入详情
				if(allList.size() != position){
					YuLeHui yuLeHui = allList.get(position);
					Intent intent = new Intent();
					intent.putExtra("id", yuLeHui.getId());
					intent.setClass(getActivity(), YueDiao_Details_Activity.class);
					// Request code 1 is what onActivityResult checks before reloading page 1.
					startActivityForResult(intent,1);
				}

			}
		});
		// Initial load, page 1, as soon as the list is wired up.
		onRefreshListener.onRefresh();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			onRefreshListener.onRefresh();
		}
	}
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Only page is reset here; hasMoreData and the footer are set again from the response.
			page = 1;
			new YuLeAsynctask().excute();
			lv_refresh.setRefreshing(true);
			// The swipe spinner is cleared after 500 ms on a timer, not when the task finishes; on
			// page 1 the task's dialog covers the real wait.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					lv_refresh.setRefreshing(false);
				}
			}, 500);
		}
	};
	private void configImageLoader(){
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil
						.dip2px(getActivity(), 3))).build();
	}
	public class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Checking only when scrolling comes to rest gives one load per fling instead of one
			// per scroll callback.
			if (scrollState == SCROLL_STATE_IDLE) {
				if (allList == null)
					return;
				// 滚动到底部时加载下一页
				int lasPos = view.getLastVisiblePosition();
				if (hasMoreData && !isLoading) {
					// The footer counts in getCount, so with 20 items the footer is position 20
					// and getCount() - 1 is also 20.
					if (lasPos == mListView.getCount() - 1) {
						// Incremented before the request; onLoadFailed decrements it so the same
						// page is asked for again next time.
						page++;
						isLoading = true;
						new YuLeAsynctask().excute();

					}
				}
			}
		}
	}

	class YuLeAsynctask extends BaseAsynctask<Object> {
		LoadingDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Next-page loads show only the footer progress bar, not a dialog.
			if (page == 1) {
				dialog = new LoadingDialog(getActivity());
				dialog.show();
			}
		}
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.yue_lists(getBaseHander(), getActivity(), page);
		}

		/**
		 * Undoes the state the scroll listener set: with page 3 failing, page returns to 2 and the
		 * next scroll requests 3 again.
		 */
		private void onLoadFailed() {
			isLoading = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (page > 1) {
				page--;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result or the string "1" is handled as a failed request.
			if (result != null && !result.equals("1")) {
				List<YuLeHui> lists = new ArrayList<YuLeHui>();
				JSONObject jb2;
				try {
					jb2 = new JSONObject((String) result)
							.getJSONObject("data");
					JSONObject jb = jb2.getJSONObject("page");
					JSONArray ja = jb2.getJSONArray("list");
						for (int i = 0; i < ja.length(); i++) {
							YuLeHui yuLeHui = new YuLeHui();
							JSONObject jo = ja.getJSONObject(i);
							yuLeHui.setId(jo.getString("id"));
							yuLeHui.setY_name(jo.getString("y_name"));
							yuLeHui.setY_address(jo.getString("y_address"));
							yuLeHui.setY_create_time(jo.getString("y_create_time"));
							yuLeHui.setY_image(jo.getString("y_image"));
							yuLeHui.setY_comment(jo.getInt("y_comment"));
							yuLeHui.setY_begin_time(jo.getString("y_begin_time"));
							yuLeHui.setY_end_time(jo.getString("y_end_time"));
							lists.add(yuLeHui);
						}

					// This local hides the field of the same name; it is the total across all
					// pages, not the size of this page.
					int count = jb.getInt("total_rows");
					if(count==0){
						tv_toast.setVisibility(View.VISIBLE);
					}else{
						tv_toast.setVisibility(View.GONE);
					}
					// An empty first page clears old rows so a refresh to zero results shows
					// nothing.
					if (page == 1 && lists.size() == 0) {
						allList.clear();
					}
					if (lists != null && lists.size() > 0 ) {
						// 判断数据适配器里数据个数是否大于服务器返回数据
						if (page > 1 && mListView.getCount() - 1 >= count) {
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多数据了");
						} else {
							hasMoreData = true;
							footLoadingLayout.setVisibility(View.VISIBLE);
							footLoadingPB.setVisibility(View.VISIBLE);
						}
						if(page==1){
							allList.clear();
							if(lists.size()<limit){
								hasMoreData = false;
								footLoadingLayout.setVisibility(View.GONE);
								footLoadingPB.setVisibility(View.GONE);
								footLoadingText.setText("没有更多了");
							}else{
								footLoadingText.setText("正在加载...");
							}
						}
						allList.addAll(lists);
						adapter.notifyDataSetChanged();
						// After adding, e.g. total 45 with 20 per page: 20, then 40, then 45 ≥ 45
						// stops further loads and shows the end text.
						if (mListView.getCount() - 1 >= count) {
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多数据了");
						}
					}
					adapter.notifyDataSetChanged();
					isLoading = false;
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (JSONException e) {
					// A malformed response resets state like a network failure but shows no toast.
					e.printStackTrace();
					onLoadFailed();
				}

			} else {
				onLoadFailed();
				Toast.makeText(getActivity(), "网络连接异常，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * On the "zuixingyuediao" broadcast, the list is reloaded from page 1.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefreshListener.onRefresh();
		}
	}
}
