/*
 * Shows a pull-to-refresh, paged list of fishing places for the region id passed in the fragment
 * arguments, and opens a details screen when a row is tapped. onCreateView builds the views once
 * and starts the first FishAsynctask. The scroll listener asks for later pages when the footer
 * comes into view, and a pull refresh resets page to 1. Each task's onPostExecute parses the
 * response, replaces the rows on page 1 or appends them otherwise, and updates the hasMoreData,
 * isLoading and footer state that the scroll listener reads. DcAdapter renders mfishings, the same
 * list object the task fills.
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

public class Fragment_yr extends BaseFragment {

	View contentView;
	public View tv_toast;
	/**
	 * Points at the instance whose view was last created; onDestroy clears it only if it still
	 * points at that instance, so a newer instance is not cleared.
	 */
	public static Fragment_yr fragment_yr = null;
	List<FishingInfo> mfishings = new ArrayList<FishingInfo>();
	ListView listview;
	DcAdapter adapter;
	SwipeRefreshLayout lv_refresh;
	/**
	 * Pixel values of 7dp and 35dp, computed once in onCreateView and used to place the price row
	 * of each list item.
	 */
	int leftMargin, topMargin;

	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		public void onRefresh() {
			// A page load started by scrolling is still running, so the pull is cancelled instead
			// of starting a second request at the same time.
			if (isLoading) {
				lv_refresh.setRefreshing(false);
				return;
			}
			// Page 1 makes onPreExecute show the loading dialog and makes onPostExecute clear the
			// old rows before adding the new ones.
			page = 1;
			new FishAsynctask(region_id).excute();
			lv_refresh.setRefreshing(true);
		}
	};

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
		if (fragment_yr == this) {
			fragment_yr = null;
		}
	}

	String region_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views, the adapter and the first request are built only once per fragment instance;
		// later calls return the cached contentView.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_dc, null);
			tv_toast = contentView.findViewById(R.id.tv_toast);
			fragment_yr = this;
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
			adapter = new DcAdapter(mfishings);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(getActivity(),
							Fishing_Details2.class);
					// The footer is added as non-selectable, so the positions passed here are
					// indexes into mfishings.
					intent.putExtra("id", mfishings.get(arg2).getId());
					intent.putExtra("name", mfishings.get(arg2).getName());
					startActivity(intent);
				}
			});
			listview.addFooterView(footView, null, false);
			listview.setOnScrollListener(new OnScrollListener());
			// The footer starts hidden; onPostExecute shows it once a response says more rows may
			// follow.
			footLoadingLayout.setVisibility(View.GONE);
			// Requires the fragment to have been given arguments holding region_id; every later
			// page request reuses this value.
			region_id = getArguments().getString("region_id");
			// Must run before any row is drawn, because getView passes options to the image
			// loader; the list is still empty at this point.
			configImageLoader();
			new FishAsynctask(region_id).excute();

		}
		// A View can have only one parent, so the cached view is detached from its previous
		// container before it is returned.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	/**
	 * Binds each FishingInfo to a recycled row, so every field and the service icons are set again
	 * on each bind.
	 */
	private class DcAdapter extends BaseAdapter {
		private List<FishingInfo> fishingInfos;

		public DcAdapter(List<FishingInfo> fishingInfos) {
			this.fishingInfos = fishingInfos;
		}

		@Override
		public int getCount() {
			return fishingInfos.size();
		}

		@Override
		public FishingInfo getItem(int position) {
			return fishingInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.type_item, null);
			}
			final TextView fishing_name = BaseViewHolder.get(convertView,
					R.id.fishing_name);
			final TextView fishing_price = BaseViewHolder.get(convertView,
					R.id.fishing_price);
			final FlowLayout f_re_img_service = BaseViewHolder.get(convertView,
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

			final FishingInfo fishingInfo = getItem(position);
			fishing_name.setText(fishingInfo.getName());

			// Move the price row below the name when the name wraps to two lines
			ViewTreeObserver vto = fishing_name.getViewTreeObserver();
			// The listener waits until the name has been laid out, so that getLineCount is known.
			// A name on one line centres the price row vertically. The listener then removes
			// itself, so it runs once per bind.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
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
						layoutParams
								.addRule(RelativeLayout.CENTER_VERTICAL);
						layoutParams.leftMargin = leftMargin;
						lin_price.setLayoutParams(layoutParams);
					}
					fishing_name.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});

			// Price and unit are shown only when the certification flag is the string "1"; any
			// other value hides them.
			if (fishingInfo.getIs_certification().equals("1")) {
				fishing_price.setVisibility(View.VISIBLE);
				tv_price_unit.setVisibility(View.VISIBLE);
			} else {
				fishing_price.setVisibility(View.GONE);
				tv_price_unit.setVisibility(View.GONE);
			}
			fishing_introduce.setText(fishingInfo.getAddress());
			fishing_price.setText("¥" + fishingInfo.getPrice());
			if (fishingInfo.getPrice_unit() != null) {
				tv_price_unit.setText(fishingInfo.getPrice_unit());
			} else {
				tv_price_unit.setText("");
			}
			try {
				ImageLoader.getInstance().displayImage(
						fishingInfo.getCover_image(), img_fish_list, options);

			} catch (Exception e) {

			}
			Area area = AreaConfig.getGpsArea(getActivity());
			// Any missing or unparseable coordinate leaves the distance text empty.
			tv_distance.setText("");
			try {
				LatLng loc_latlng = new LatLng(Double.parseDouble(area.lat),
						Double.parseDouble(area.lng));

				LatLng dc_latlng = new LatLng(Double.parseDouble(fishingInfo
						.getLatitude()), Double.parseDouble(fishingInfo
						.getLongitude()));
				// calculateLineDistance returns metres, so dividing by 1000 gives kilometres;
				// 12345 m is shown as "12.3km".
				float distance = AMapUtils.calculateLineDistance(loc_latlng,
						dc_latlng);
				tv_distance.setText(String.format("%.1f", distance / 1000)
						+ "km");
			} catch (Exception e) {
			}
			final List<ServiceList> service_list = fishingInfo
					.getService_list();
			// A recycled row still holds the previous item's icons, so they are cleared before the
			// new ones are added.
			f_re_img_service.removeAllViews();
			// At most three service icons are shown; a list of five adds icons for the first three
			// only.
			for (int i = 0; i < (service_list.size() > 3 ? 3 : service_list
					.size()); i++) {
				ImageView img_service = new ImageView(getActivity());
				ServiceList list = service_list.get(i);
				// If the icon lookup throws, the ImageView is still added, which leaves an empty
				// slot.
				try {
					img_service.setImageResource(ImageFetchUtil.getUrlById(list
							.getId()));
				} catch (Exception e) {

				}
				f_re_img_service.addView(img_service,
						new FlowLayout.LayoutParams(
								DensityUtil.sp2px(getActivity(), 10.9f),
								DensityUtil.sp2px(getActivity(), 10.9f)));
			}
			return convertView;
		}
	}

	DisplayImageOptions options;

	private void configImageLoader() {
		// Loading, empty-URI and failure states all show the same default drawable. Loaded images
		// are cached in memory and on disc and drawn with corners rounded by 3dp.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 3)))
				.build();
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
			// Only first-page loads, the initial one and pull refreshes, show the blocking dialog;
			// later pages rely on the footer's progress bar.
			if (page == 1) {
				dialog = new LoadingDialog(getActivity());
				dialog.show();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// page is read from the fragment when this runs, so the scroll listener must raise it
			// before calling excute.
			return DataProvider.get_fishing_place_list(getBaseHander(),
					region_id, "", 0, getActivity(), page, 3);

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared before parsing, so a failed page still lets the scroll listener request
			// again.
			isLoading = false;
			TestActivity.control = true;
			WebResult<FishingInfo> webResult = new WebResult<FishingInfo>(
					(String) result, false, FishingInfo.class);
			if (webResult != null) {
				try {
					List<FishingInfo> fishingInfos = (List<FishingInfo>) webResult
							.getData();
					// total_rows is the server's count for the whole query; it is compared with
					// the rows shown to decide whether paging should stop.
					long count = new JSONObject((String) result)
							.getJSONObject("data").getJSONObject("page")
							.getInt("total_rows");
					// listview.getCount() includes the footer, hence the minus one. Because that
					// row count is never negative, this branch runs exactly when total_rows is 0,
					// and it shows the empty-result toast.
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
					if (page == 1) {
						mfishings.clear();
						// A first page with fewer than 10 items is treated as the last page, so
						// the footer is hidden and paging stops.
						if (fishingInfos.size() < 10) {
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多了");
						} else {
							footLoadingText.setText("正在加载...");
						}
					}
					// On later pages the new rows are appended after the rows already shown.
					mfishings.addAll(fishingInfos);
					adapter.notifyDataSetChanged();
					// The Handler is created on the UI thread here, so the spinner stops on that
					// thread half a second after the data is bound.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							lv_refresh.setRefreshing(false);
						}
					}, 500);
					// Runs after notifyDataSetChanged, so the count now includes the new rows.
					// With total_rows 25, paging stops once 25 rows are listed, since 26 minus the
					// footer is 25.
					if (listview.getCount() - 1 >= count) {
						hasMoreData = false;
						footLoadingLayout.setVisibility(View.GONE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多数据了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					lv_refresh.setRefreshing(false);
					// Stepping page back means the next scroll to the footer requests the same
					// page again; page 1 is never decremented.
					if (page > 1) {
						page--;
					}
				}
			}

			// Runs whether or not parsing succeeded; dialog is set only for page 1, so on other
			// pages nothing happens here.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	private LinearLayout footLoadingLayout;
	private ProgressBar footLoadingPB;
	private TextView footLoadingText;
	private View footView;
	/**
	 * Cleared when the server reports no further rows; the scroll listener loads a page only while
	 * this is true and isLoading is false.
	 */
	private boolean hasMoreData = true;
	private int page = 1;
	/**
	 * Set only by the scroll listener before it starts a page and cleared in onPostExecute;
	 * onRefresh checks it but never sets it.
	 */
	private boolean isLoading;

	private class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (mfishings == null)
					return;
				int lasPos = view.getLastVisiblePosition();
				// The last list index is the footer, so this fires when the list has stopped with
				// the footer in view.
				if (hasMoreData && !isLoading && lasPos == listview.getCount()-1) {
					isLoading = true;
					// page is raised before the task starts because doInBackground reads it; a
					// JSON failure steps it back.
					page++;
					String regionid1 = region_id;
					new FishAsynctask(regionid1).excute();

				}
			}
		}
	}
}
