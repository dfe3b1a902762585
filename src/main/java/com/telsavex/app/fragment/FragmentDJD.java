/*
 * Shows a paged list of dealers for the region id passed in the fragment arguments, and opens a
 * details screen when a row is tapped. The get_seller_list task does all loading. It starts on the
 * first view creation, on pull-to-refresh with page reset to 1, and when scrolling stops with the
 * footer row visible, which advances page. Each reply either replaces dealersLists (page 1) or
 * extends it. The reply's total_rows count and the page size decide whether the footer keeps
 * offering more. The page, isLoading and hasMoreData fields are shared between the listeners and
 * the task, and they gate when another request may start.
 */
package com.telsavex.app.fragment;

import android.content.Intent;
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.Fishing_tackle_Details2;
import com.telsavex.app.activity.TestActivity;
import com.telsavex.app.adapter.DealersAdapter;
import com.telsavex.app.bean.DealersList;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDJD extends BaseFragment {

	DealersAdapter adapter;
	private View contentView;
	private ListView listview;
	private LinearLayout footLoadingLayout;
	private ProgressBar footLoadingPB;
	private TextView footLoadingText;
	private List<DealersList> dealersLists = new ArrayList<DealersList>();
	SwipeRefreshLayout lv_refresh = null;
	private TextView tv_toast;
	/**
	 * Holds the instance that last built its view; onDestroy clears it only if it still points at
	 * that same instance.
	 */
	public static FragmentDJD fragmentDJD = null;
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// While a scroll-triggered page is loading, the gesture just stops the spinner.
			// Otherwise the page resets to 1 so the reply replaces the whole list.
			if (isLoading) {
				lv_refresh.setRefreshing(false);
				return;
			}
			page = 1;
			new get_seller_list(region_id).excute();
			lv_refresh.setRefreshing(true);
		}
	};
	private boolean isLoading;
	private boolean hasMoreData = true;
	/**
	 * One-based page number that doInBackground reads at run time. It is advanced before a scroll
	 * load and stepped back when that page's reply fails to parse.
	 */
	private int page = 1;
	private View footView;
	private String region_id;
	/**
	 * Total row count from the last parsed reply. It is compared with listview.getCount() - 1
	 * because the footer adds one row to the count.
	 */
	long count;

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
	public void onDestroy() {
		super.onDestroy();
		if (fragmentDJD == this) {
			fragmentDJD = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once; later calls return the same contentView, so
		// the loaded dealers survive view recreation.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_dc, null);
			tv_toast = (TextView) contentView.findViewById(R.id.tv_toast);
			fragmentDJD = this;
			lv_refresh = (SwipeRefreshLayout) contentView
					.findViewById(R.id.lv_refresh);
			lv_refresh.setColorScheme(android.R.color.holo_blue_light,
					android.R.color.holo_blue_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_green_light);
			lv_refresh.setOnRefreshListener(onRefreshListener);
			listview = (ListView) contentView.findViewById(R.id.listview);

			footView = inflater.inflate(R.layout.listview_footer_view, null);
			footLoadingLayout = (LinearLayout) footView
					.findViewById(R.id.loading_layout);
			footLoadingPB = (ProgressBar) footView
					.findViewById(R.id.loading_bar);
			footLoadingText = (TextView) footView
					.findViewById(R.id.loading_text);
			configImageLoader();
			adapter = new DealersAdapter(getActivity(), dealersLists, options);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							Fishing_tackle_Details2.class);
					// Position indexes dealersLists directly; the footer is added as
					// non-selectable, so it never reaches this listener.
					intent.putExtra("id", dealersLists.get(position).getId());
					intent.putExtra("name",
							dealersLists.get(position).getSeller_name());
					startActivity(intent);
				}
			});
			// The footer counts in getCount(), so with 10 dealers getCount() is 11 and the footer
			// sits at position 10.
			listview.addFooterView(footView, null, false);
			listview.setOnScrollListener(new OnScrollListener());
			footLoadingLayout.setVisibility(View.GONE);
			// getArguments() is dereferenced, so the fragment must be created with arguments
			// carrying region_id.
			region_id = getArguments().getString("region_id");
			new get_seller_list(region_id).excute();

		}

		// The cached view may still be attached to its previous container, and adding a view that
		// already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;

	}

	private class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& null != dealersLists) {
				// The next page loads only when the last visible position is the footer, e.g.
				// lasPos 10 with getCount() 11.
				int lasPos = view.getLastVisiblePosition();
				// 滚动到最后一个
				if (hasMoreData && !isLoading
						&& lasPos == listview.getCount() - 1) {
					page++;
					isLoading = true;
					new get_seller_list(region_id).excute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	}

	private class get_seller_list extends BaseAsynctask<Object> {
		private String region_id;
		private LoadingDialog dialog;

		public get_seller_list(String region_id) {
			this.region_id = region_id;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_seller_list(getBaseHander(), getActivity(),
					region_id, page);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only first-page requests show the blocking dialog; later pages rely on the footer's
			// progress bar.
			if (page == 1) {
				dialog = new LoadingDialog(getActivity());
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared before parsing, so a failed reply does not block further scroll loads.
			isLoading = false;
			TestActivity.control = true;
			try {
				// Every item must carry all five fields; a missing one makes getString throw and
				// sends the whole page to the catch block.
				JSONObject jb = new JSONObject((String) result);
				JSONArray jb2 = jb.getJSONObject("data").getJSONArray("list");
				List<DealersList> list = new ArrayList<DealersList>();
				for (int i = 0; i < jb2.length(); i++) {
					DealersList f = new DealersList();
					JSONObject ad = jb2.getJSONObject(i);
					f.setId(ad.getString("id"));
					f.setSeller_name(ad.getString("seller_name"));
					f.setAddress(ad.getString("address"));
					f.setCover_image(ad.getString("cover_image"));
					f.setMajor(ad.getString("major"));
					list.add(f);
				}

				JSONObject jb1 = new JSONObject((String) result);
				count = jb1.getJSONObject("data").getJSONObject("page")
						.getInt("total_rows");
				// With no rows at all the empty-state text is shown and the footer hidden. Any
				// other total re-enables the footer before the checks below.
				if (count == 0
						&& listview.getCount() - 1 >= count) {
					tv_toast.setVisibility(View.VISIBLE);
					// 如果顯示“正在加載”，但是沒卵用，設置為沒有更多數據了
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多了");
				} else {
					tv_toast.setVisibility(View.GONE);
					hasMoreData = true;
					footLoadingLayout.setVisibility(View.VISIBLE);
					footLoadingPB.setVisibility(View.VISIBLE);
				}
				// A first page with fewer than 10 dealers is taken as the only page.
				if (page == 1) {
					dealersLists.clear();
					if (list.size() < 10) {
						// 如果顯示“正在加載”，但是沒卵用，設置為沒有更多數據了
						hasMoreData = false;
						footLoadingLayout.setVisibility(View.GONE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多了");
					} else {
						footLoadingText.setText("正在加载...");
					}
				}
				dealersLists.addAll(list);
				adapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_refresh.setRefreshing(false);
					}
				}, 500);
				// Compares data rows against the total, e.g. total 25 after pages of 10, 10 and 5
				// gives getCount() 26, and 25 >= 25 stops further loads.
				if (listview.getCount() - 1 >= count) {
					// 如果顯示“正在加載”，但是沒卵用，設置為沒有更多數據了
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多数据了");
				}
				// The dialog exists only for page-1 requests, so later pages skip this.
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (JSONException e) {
				// Steps back to the page that failed, so the next scroll at the bottom requests it
				// again.
				if (page > 1) {
					page--;
				}
				if (listview.getCount() - 1 >= count) {
					tv_toast.setVisibility(View.VISIBLE);
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_refresh.setRefreshing(false);
					}
				}, 500);
				// The footer is switched off only when a dialog was showing, which happens only on
				// a failed page-1 load.
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
					// 如果顯示“正在加載”，但是沒卵用，設置為沒有更多數據了
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多数据了");
				}
			}
		}

	}

	/**
	 * 图片加载
	 * 
	 */
	DisplayImageOptions options;

	private void configImageLoader() {
		// The same default drawable covers loading, an empty URI and failure. Images are cached in
		// memory and on disk, with corners rounded 3 dp converted to pixels.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 3)))
				.build();
	}
}
