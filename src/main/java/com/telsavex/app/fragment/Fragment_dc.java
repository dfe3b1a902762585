/*
 * Shows a paged, pull-to-refresh list of fishing places for the region id passed in the fragment
 * arguments, and opens a detail screen when a row is tapped. The view tree is built once and
 * cached, and each later onCreateView detaches and returns the same view. A FishAsynctask fetches
 * one page through DataProvider using the shared page counter: pull-to-refresh resets that counter
 * to 1, and scrolling to the footer increments it. onPostExecute replaces or extends mfishings,
 * then sets hasMoreData and the footer from the server's total_rows. DcAdapter draws each row with
 * its price, its distance from the stored GPS area and up to three service icons.
 */
package com.telsavex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.Fishing_Details2;
import com.telsavex.app.activity.TestActivity;
import com.telsavex.app.bean.Area;
import com.telsavex.app.bean.FishingInfo;
import com.telsavex.app.bean.ServiceList;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.ImageFetchUtil;
import com.telsavex.app.view.FlowLayout;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_dc extends BaseFragment {

	/**
	 * Set to the instance whose views were built most recently; it is never cleared here.
	 */
	public static Fragment_dc fragment_dc = null;

	/**
	 * Cached across onCreateView calls, so the adapter, loaded pages and scroll state survive when
	 * the fragment's view is recreated.
	 */
	View contentView;

	SwipeRefreshLayout lv_refresh;

	ListView listview;

	DcAdapter adapter;

	/**
	 * The same list object is handed to DcAdapter, so clear/addAll followed by
	 * notifyDataSetChanged updates the rows, and click positions index into it directly.
	 */
	List<FishingInfo> mfishings = new ArrayList<FishingInfo>();

	String region_id;

	private TextView tv_toast;

	/**
	 * Pixel value of 7dp, used as the left margin of the price bar in every row.
	 */
	int leftMargin;

	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A pull during a running request is cancelled at once; otherwise the list restarts
			// from page 1, and the spinner is stopped in onPostExecute.
			if (isLoading) {
				lv_refresh.setRefreshing(false);
				return;
			}
			page = 1;
			new FishAsynctask(region_id).excute();
			lv_refresh.setRefreshing(true);
		}
	};

	/**
	 * Cleared once the server total is reached or the first page is short; the scroll listener
	 * loads the next page only while this is true.
	 */
	private boolean hasMoreData = true;
	/** 加载时的“加载更多” */
	private View footView;
	private LinearLayout footLoadingLayout;
	private ProgressBar footLoadingPB;
	private TextView footLoadingText;
	/**
	 * One-based page number shared by refresh, scroll and the task; a failed load-more decrements
	 * it so the next scroll retries the same page.
	 */
	private int page = 1;
	/**
	 * Set in onPreExecute and cleared in onPostExecute; refresh and scroll paging start a request
	 * only while it is false.
	 */
	private boolean isLoading;

	/**
	 * Pixel value of 35dp, the top margin of the price bar when a name wraps.
	 */
	int topMargin;
	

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call builds the views and starts the initial load.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_dc, null);
			tv_toast = (TextView) contentView.findViewById(R.id.tv_toast);
			fragment_dc = this;
			leftMargin = DensityUtil.dip2px(getActivity(), 7);
			topMargin = DensityUtil.dip2px(getActivity(), 35);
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
			// Must run after footView and its children are looked up, because it hides
			// footLoadingLayout and adds footView to the list.
			initListViewAdapter();

			// Requires arguments; without them getArguments() returns null and this line throws.
			region_id = getArguments().getString("region_id");
			configImageLoader();
			new FishAsynctask(region_id).excute();
		}
		// A view can have only one parent, so the cached view is detached from the old container
		// before being returned again.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	private class FishAsynctask extends BaseAsynctask<Object> {

		private String region_id;
		private LoadingDialog dialog;

		public FishAsynctask(String region_id) {
			this.region_id = region_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// The blocking dialog appears only for page 1 (first load or refresh); load-more
			// relies on the footer's progress bar.
			if (page == 1) {
				dialog = new LoadingDialog(getActivity());
				dialog.show();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// page is read when the background work runs, not when the task is constructed.
			return DataProvider.get_fishing_place_list(getBaseHander(),
					region_id, "", 0, getActivity(), page, 2);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Set on every completion, whether or not the result is usable.
			TestActivity.control = true;
			isLoading = false;
			// Results that are null or equal to "1" are not parsed; the refresh spinner is stopped
			// and the page number is restored.
			if (result != null && !result.equals("1")) {
				WebResult<FishingInfo> webResult = new WebResult<FishingInfo>(
						(String) result, false, FishingInfo.class);
				if (webResult != null) {
					List<FishingInfo> fishingInfos = (List<FishingInfo>) webResult.getData();
					try {
						JSONObject jsonObject = new JSONObject((String) result);
						// A missing data.page.total_rows throws JSONException, which is caught
						// below and leaves the list unchanged; the dialog is still dismissed.
						long count = jsonObject.getJSONObject("data")
								.getJSONObject("page").getInt("total_rows");
						// 判断是否有footview
						if (count == 0 && listview.getCount() - 1 >= count) {
							tv_toast.setVisibility(View.VISIBLE);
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
						// Page 1 replaces the list; a first page of fewer than 10 items hides the
						// footer because no further page is expected.
						if (page == 1) {

							mfishings.clear();

							if (fishingInfos.size() < 10) {
								hasMoreData = false;
								footLoadingLayout.setVisibility(View.GONE);
								footLoadingPB.setVisibility(View.GONE);
								footLoadingText.setText("没有更多了");
							} else {
								footLoadingText.setText("正在加载...");
							}
						}
						mfishings.addAll(fishingInfos);
						adapter.notifyDataSetChanged();
						// Stops the refresh spinner 500 ms after the rows are updated.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								lv_refresh.setRefreshing(false);
							}
						}, 500);
						// 判断是否有footview
						if (listview.getCount() - 1 >= count) {
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多数据了");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else {
				lv_refresh.setRefreshing(false);
				// Rolls back the increment made by the scroll listener before this failed request.
				if (page > 1) {
					page--;
				}
			}
			// Only page 1 tasks create a dialog, so for load-more this is null.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	private void initListViewAdapter() {
		// 隐藏footview
		footLoadingLayout.setVisibility(View.GONE);
		tv_toast.setVisibility(View.GONE);

		adapter = new DcAdapter(mfishings);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(getActivity(),
						Fishing_Details2.class);
				intent.putExtra("id", mfishings.get(position).getId());
				// 名字跨界面
				intent.putExtra("name", mfishings.get(position).getName());
				startActivity(intent);
			}
		});
		// 添加footview
		listview.addFooterView(footView, null, false);
		listview.setOnScrollListener(new OnScrollListener());
	}

	DisplayImageOptions options;

	private void configImageLoader() {
		// A default icon covers loading, empty URI and failure; images are cached in memory and on
		// disc and drawn with 3dp rounded corners.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 3)))
				.build();
	}

	private class DcAdapter extends BaseAdapter {

		List<FishingInfo> fishings;

		public DcAdapter(List<FishingInfo> fishings) {
			this.fishings = fishings;
		}

		@Override
		public int getCount() {
			return fishings.size();
		}

		@Override
		public FishingInfo getItem(int position) {
			return fishings.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; the click handler uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows reuse convertView, so every child below is reset for the current item.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.type_item, null);
			}

			final TextView fishing_name = BaseViewHolder.get(convertView,
					R.id.fishing_name);
			final TextView fishing_price = (TextView) BaseViewHolder.get(
					convertView, R.id.fishing_price);
			FlowLayout f_re_img_service = BaseViewHolder.get(convertView,
					R.id.f_re_img_service);
			ImageView img_fish_list = BaseViewHolder.get(convertView,
					R.id.img_fish_list);
			TextView tv_price_unit = BaseViewHolder.get(convertView,
					R.id.tv_price_unit);
			TextView tv_distance = BaseViewHolder.get(convertView,
					R.id.tv_distance);
			TextView fishing_introduce = BaseViewHolder.get(convertView,
					R.id.fishing_introduce);
			final LinearLayout lin_price = BaseViewHolder.get(convertView,
					R.id.lin_price);
			FishingInfo fishingInfo = getItem(position);
			fishing_name.setText(fishingInfo.getName());
			// 名称换行时调整价格栏位置
			final ViewTreeObserver vto = fishing_name.getViewTreeObserver();

			// Line count is known only after layout, so a one-shot pre-draw listener places the
			// price bar 35dp from the top when the name wraps to two or more lines, or centres it
			// otherwise.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					fishing_name.getViewTreeObserver().removeOnPreDrawListener(this);
					if (fishing_name.getLineCount() >= 2) {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.topMargin = topMargin;
						layoutParams.leftMargin = leftMargin;
						lin_price.setLayoutParams(layoutParams);
					} else {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
						layoutParams.leftMargin = leftMargin;
						lin_price.setLayoutParams(layoutParams);
					}
					return true;
				}
			});

			fishing_price.setText("¥" + fishingInfo.getPrice());
			fishing_introduce.setText(fishingInfo.getAddress());
			if (fishingInfo.getPrice_unit() != null) {
				tv_price_unit.setText(fishingInfo.getPrice_unit());
			} else {
				tv_price_unit.setText("");
			}
			// Price and unit are shown only when getIs_certification() is "1"; a null value here
			// throws.
			if (fishingInfo.getIs_certification().equals("1")) {
				fishing_price.setVisibility(View.VISIBLE);
				tv_price_unit.setVisibility(View.VISIBLE);
			} else {
				fishing_price.setVisibility(View.GONE);
				tv_price_unit.setVisibility(View.GONE);
			}
			// Image loading errors are ignored so the row still renders.
			try {
				ImageLoader.getInstance().displayImage(
						fishingInfo.getCover_image(), img_fish_list, options);
			} catch (Exception e) {
			}
			// 计算距离
			Area area = (Area) AreaConfig.getGpsArea(getActivity());
			try {
				LatLng locLatlng = new LatLng(Double.parseDouble(area.lat), Double.parseDouble(area.lng));
				LatLng dcLatlng = new LatLng(Double.parseDouble(fishingInfo.getLatitude()),
						Double.parseDouble(fishingInfo.getLongitude()));
				float distance = AMapUtils.calculateLineDistance(locLatlng,dcLatlng);
				tv_distance.setText(String.format("%.1f", distance / 1000)
						+ "km");
			} catch (Exception e) {
				tv_distance.setText("");
			}
			List<ServiceList> service_list = fishingInfo.getService_list();
			// Recycled rows still hold the previous item's icons, so they are cleared first.
			f_re_img_service.removeAllViews();
			// At most three icons are drawn: five services give three, each a 10.9sp square.
			for (int i = 0; i < (service_list.size() > 3 ? 3 : service_list
					.size()); i++) {
				ImageView img_service = new ImageView(getActivity());
				ServiceList list = service_list.get(i);
				try {
					img_service
							.setImageResource(ImageFetchUtil
									.getUrlById(list.getId()));
				} catch (Exception e) {
				}

				f_re_img_service.addView(img_service,
						new FlowLayout.LayoutParams(DensityUtil.sp2px(
								getActivity(), 10.9f), DensityUtil
								.sp2px(getActivity(), 10.9f)));
			}
			return convertView;
		}
	}

	/**
	 * 滚动到底部时加载下一页
	 */
	private class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView listv, int scrollState) {
			// State 0 is SCROLL_STATE_IDLE; a last visible position of getCount() - 1 means the
			// footer has scrolled into view.
			if (scrollState == 0 && mfishings != null) {
				int lasPos = listv.getLastVisiblePosition();
				if (hasMoreData && !isLoading
						&& lasPos == listview.getCount() - 1) {
					// Incremented before the task starts, so doInBackground requests the next
					// page.
					page++;
					new FishAsynctask(region_id).excute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	}
}
