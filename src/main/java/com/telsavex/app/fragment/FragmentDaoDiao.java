/*
 * Lists guide entries for a region using the same paging scheme. Initial load and pull-to-refresh
 * request page 1, and reaching the footer requests the next page. DaoDiaoAsynctask's reply
 * replaces or extends daoDiaos, which the inner DaoDiaoAdapter renders row by row. The region
 * comes from the arguments, either directly as region_id or from a "name" that get_region resolves
 * first; get_region stores the found id through AreaConfig and then calls requestData. A
 * "hide_line" argument hides the divider view, and tapping a row opens the detail screen with that
 * entry's id.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.activity.DaoDiaoDetailActivity;
import com.telsavex.app.activity.TestActivity;
import com.telsavex.app.bean.DaoDiao;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDaoDiao extends BaseFragment {
	private View contentView;
	private ListView lv;
	private DaoDiaoAdapter adapter;
	/**
	 * 加载更多 布局
	 */
	private LinearLayout footLoadingLayout;
	/**
	 * 进度条
	 */
	private ProgressBar footLoadingPB;
	/**
	 * 加載內容
	 */
	private TextView footLoadingText;
	/** 是否正在加载 中 */
	private boolean isLoading;
	/** 是否有更多数据 */
	private boolean hasMoreData = true;
	/** 翻页数 */
	private int page_no = 1;

	private SwipeRefreshLayout lv_refresh;

	/**
	 * Backing list shared by the adapter, the click listener and the task; only onPostExecute
	 * clears or extends it.
	 */
	private List<DaoDiao> daoDiaos = new ArrayList<DaoDiao>();
	private String region_id;
	private TextView tv_toast;
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// During a scroll load the gesture is dropped; otherwise the request restarts from
			// page 1 so the reply replaces the list.
			if (isLoading) {
				lv_refresh.setRefreshing(false);
				return;
			}
			page_no = 1;
			new DaoDiaoAsynctask().excute();
			lv_refresh.setRefreshing(true);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Everything below runs once per fragment instance; later calls reuse contentView together
		// with its adapter and data.
		if (contentView == null) {
			configImageLoader();
			contentView = inflater.inflate(R.layout.fragment_daodiao, null);
			View line = contentView.findViewById(R.id.line);
			tv_toast = (TextView) contentView.findViewById(R.id.tv_toast);
			footView = inflater.inflate(R.layout.listview_footer_view, null);
			footLoadingLayout = (LinearLayout) footView
					.findViewById(R.id.loading_layout);
			footLoadingPB = (ProgressBar) footView
					.findViewById(R.id.loading_bar);
			footLoadingText = (TextView) footView
					.findViewById(R.id.loading_text);

			lv_refresh = (SwipeRefreshLayout) contentView
					.findViewById(R.id.lv_refresh);
			lv_refresh.setColorScheme(android.R.color.holo_blue_light,
					android.R.color.holo_blue_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_green_light);
			lv_refresh.setOnRefreshListener(onRefreshListener);
			lv = (ListView) contentView.findViewById(R.id.lv);

			adapter = new DaoDiaoAdapter();
			lv.setAdapter(adapter);

			lv.addFooterView(footView, null, false);
			lv.setOnScrollListener(new OnScrollListener());
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							DaoDiaoDetailActivity.class);
					// Position maps straight into daoDiaos because the only extra row, the footer,
					// is added as non-selectable.
					intent.putExtra("guide_id", daoDiaos.get(position).getId());
					startActivity(intent);
				}
			});
			footLoadingLayout.setVisibility(View.GONE);
			// A "name" argument wins over "region_id". With neither key present no request is made
			// and the list stays empty.
			if (getArguments().containsKey("name")) {
				String name = getArguments().getString("name");
				new get_region(name).excute();
			} else if (getArguments().containsKey("region_id")) {
				region_id = getArguments().getString("region_id");
				requestData();
			}
			if (getArguments().containsKey("hide_line")) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
		}
		// The reused view may still belong to the old container and must be detached before it is
		// returned again.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	/**
	 * Restarts at page 1 and shows the spinner, then hides it after 500 ms whether or not the
	 * reply has arrived.
	 */
	private void requestData() {
		page_no = 1;
		new DaoDiaoAsynctask().excute();
		lv_refresh.setRefreshing(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_refresh.setRefreshing(false);
			}
		}, 500);
	}

	private class DaoDiaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return daoDiaos.size();
		}

		@Override
		public Object getItem(int position) {
			return daoDiaos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; clicks look the entry up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a new one is inflated only when none is supplied.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.daodiao_list_item, null);
			}
			DaoDiao daoDiao = (DaoDiao) getItem(position);
			ImageView iv = (ImageView) BaseViewHolder.get(convertView, R.id.iv);
			TextView tv_name = (TextView) BaseViewHolder
					.get(convertView, R.id.tv_name);
			TextView tv_dec = (TextView) BaseViewHolder.get(convertView, R.id.tv_dec);
			TextView tv_add = (TextView) BaseViewHolder.get(convertView, R.id.tv_add);
			tv_name.setText(daoDiao.getName());
			tv_dec.setText(daoDiao.getGood());
			tv_add.setText(daoDiao.getAddress());
			// Any exception from starting the image display is ignored, so the row still gets its
			// text.
			try {
				ImageLoader.getInstance().displayImage(daoDiao.getIcon(), iv,
						options);
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	private class DaoDiaoAsynctask extends BaseAsynctask<Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only first-page requests show the blocking dialog.
			if (page_no == 1) {
				dialog = new LoadingDialog(getActivity());
				dialog.show();
			}
		}

		LoadingDialog dialog;

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.guide_list(getBaseHander(), getActivity(),
					region_id, page_no);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			TestActivity.control = true;
			// Cleared before any parsing, so even a failed reply re-enables scroll loading.
			isLoading = false;
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result or the string "1" counts as a failed request and only shows a toast;
			// the list and footer are left unchanged.
			if (result != null && !((String) result).equals("1")) {
				WebResult<DaoDiao> webResult = new WebResult<DaoDiao>(
						(String) result, false, DaoDiao.class);
				if (webResult != null) {
					// WebResult parses the entry list from the same reply string; total_rows is
					// then read separately with JSONObject below.
					List<DaoDiao> infos = (List<DaoDiao>) webResult.getData();
					try {
						JSONObject jb2 = new JSONObject((String) result);
						long count = jb2.getJSONObject("data")
								.getJSONObject("page").getInt("total_rows");
						if (count == 0) {
							tv_toast.setVisibility(View.VISIBLE);
						} else {
							tv_toast.setVisibility(View.GONE);
						}

						// Only an empty total switches the footer off here; any other total turns
						// it back on before the page-size and total checks below override it.
						if (count == 0 && lv.getCount() - 1 >= count) {
							// 如果顯示“正在加載”，但是沒卵用，設置為沒有更多數據了
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多了");
						} else {
							hasMoreData = true;
							footLoadingLayout.setVisibility(View.VISIBLE);
							footLoadingPB.setVisibility(View.VISIBLE);
						}
						if (page_no == 1) {
							daoDiaos.clear();
							// A first page with fewer than 20 entries is taken as the only page.
							if (infos.size() < 20) {
								// 如果顯示“正在加載”，但是沒卵用，設置為沒有更多數據了
								hasMoreData = false;
								footLoadingLayout.setVisibility(View.GONE);
								footLoadingPB.setVisibility(View.GONE);
								footLoadingText.setText("没有更多了");
							} else {
								footLoadingText.setText("正在加载...");
							}
						}

						daoDiaos.addAll(infos);
						adapter.notifyDataSetChanged();

						// REFRESH完毕时用到,延迟500ms
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								lv_refresh.setRefreshing(false);
							}
						}, 500);

						// Example: total 45 after pages of 20, 20 and 5 gives getCount() 46, so 45
						// >= 45 stops further loads.
						if (lv.getCount() - 1 >= count) {
							// 如果顯示“正在加載”，但是沒卵用，設置為沒有更多數據了
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多数据了");
						}
					} catch (JSONException e) {
						// On a parse error the list and footer keep their earlier state, and the
						// spinner is stopped at once.
						e.printStackTrace();
						lv_refresh.setRefreshing(false);
					}
				}
			} else {
				Toast.makeText(getActivity(), "网络连接异常，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& null != daoDiaos) {
				// The next page loads only when the footer is the last visible row and no load is
				// running.
				int lasPos = view.getLastVisiblePosition();
				// 滚动到最后一个
				if (hasMoreData && !isLoading && lasPos == lv.getCount() - 1) {
					// Advanced before the task starts, because doInBackground reads page_no when
					// it runs.
					page_no++;
					isLoading = true;
					new DaoDiaoAsynctask().excute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	}

	/**
	 * Resolves a city name to a region id before any guide request can be made.
	 */
	private class get_region extends BaseAsynctask<Object> {

		private String city_name;

		public get_region(String city_name) {
			this.city_name = city_name;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_region(getBaseHander(), city_name);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			TestActivity.control = true;
			try {
				// A null reply or the string "1" is treated as a network failure, as is a reply
				// without info.region_id.
				if (result != null && !((String) result).equals("1")) {
					JSONObject jb = new JSONObject((String) result);
					region_id = jb.getJSONObject("info").getString("region_id");
					// The resolved id is stored through AreaConfig before the first page is
					// requested.
					AreaConfig.setRegion_id(getActivity(), region_id);
					requestData();
				} else {
					Toast.makeText(getActivity(), "网络连接异常，请重试",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "网络连接异常，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 图片缓存机制
	DisplayImageOptions options;

	private void configImageLoader() {
		// The default drawable stands in while loading, for empty URIs and on failure. Images are
		// cached in memory and on disk and drawn with 3 dp rounded corners.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 3)))
				.build();
	}

	/**
	 * Footer row inflated in onCreateView; it is added after the adapter is set and holds the
	 * loading bar and text that the task toggles.
	 */
	private View footView;

}
