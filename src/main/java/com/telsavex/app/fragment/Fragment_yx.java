/*
 * Shows a paged news list for the region id passed in the fragment arguments, with pull-to-refresh
 * and load-more when scrolling to the bottom. Each load runs get_news_list. It reads the shared
 * page counter in the background, parses the JSON reply into Info items, and either replaces or
 * appends to minfos, which the adapter holds by reference. The fields page, isLoading and
 * hasMoreData are shared by the refresh listener, the scroll listener and the task. Refresh sets
 * page to 1, scrolling increments it, and a failed load steps it back. The footer row shows either
 * a loading state or end-of-list text.
 */
package com.telsavex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.TestActivity;
import com.telsavex.app.bean.Info;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.HorizontalListView;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预讯
 */
public class Fragment_yx extends BaseFragment {

	private View contentView;
	TextView tv_toast;
	private List<Info> minfos = new ArrayList<>();
	private YuXunAdapter adapter;
	SwipeRefreshLayout lv_refresh;
	/**
	 * Static reference to the most recent instance whose view was inflated here; it is set in
	 * onCreateView.
	 */
	public static Fragment_yx fragment_yx = null;
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh is ignored while a load-more is running, and its spinner is switched off
			// at once.
			if (isLoading) {
				lv_refresh.setRefreshing(false);
				return;
			}
			// Setting page to 1 makes the task show the loading dialog and clear minfos before
			// adding the new items.
			page = 1;
			new get_news_list(region_id).excute();
			lv_refresh.setRefreshing(true);
		}
	};
	private ListView listview;
	private boolean hasMoreData = true;
	private int page = 1;
	private String region_id;
	private View footView;
	private LinearLayout footLoadingLayout;// 加载更多布局
	private ProgressBar footLoadingPB;// 加载更多进度条
	private TextView footLoadingText;// 没有更多文本
	private boolean isLoading;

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
		// The view is inflated once and reused. Later calls only detach it from its old parent so
		// it can be attached again.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_yx, null);
			tv_toast = (TextView) contentView.findViewById(R.id.tv_toast);

			fragment_yx = this;
			lv_refresh = (SwipeRefreshLayout) contentView
					.findViewById(R.id.lv_refresh);
			lv_refresh.setColorScheme(android.R.color.holo_blue_light,
					android.R.color.holo_blue_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_green_light);
			lv_refresh.setOnRefreshListener(onRefreshListener);
			listview = (ListView) contentView.findViewById(R.id.lv);
			
			
			footView = inflater.inflate(R.layout.listview_footer_view, null);
			footLoadingLayout = (LinearLayout) footView.findViewById(R.id.loading_layout);
			footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
			footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
			adapter = new YuXunAdapter(getActivity(), minfos);
			listview.setAdapter(adapter);
			listview.setOnScrollListener(new OnScrollListener());
			// The footer is added as non-selectable, but it still counts in listview.getCount().
			// The footer is therefore at getCount()-1, and the data rows number getCount()-1.
			listview.addFooterView(footView, null, false);
			footLoadingLayout.setVisibility(View.GONE);

			/**
			 * 获取到区域id，来拉取当前区域下的新闻
			 */
			region_id = getArguments().getString("region_id");
			new get_news_list(region_id).excute();
		}
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	private class OnScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Load-more fires only when scrolling stops with the footer position visible, more
			// data is expected and no load is running.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && minfos != null){
				int lasPos = view.getLastVisiblePosition();
				if(hasMoreData && !isLoading && lasPos == listview.getCount() - 1){
					// page is advanced before the request; restorePage undoes this if the load
					// fails.
					page++;
					isLoading = true;
					new get_news_list(region_id).excute();
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	private class YuXunAdapter extends BaseAdapter {

		/**
		 * This is the same list object as minfos, so the fragment's changes show up after
		 * notifyDataSetChanged.
		 */
		private List<Info> infos;
		private Context context;

		public YuXunAdapter(Context context, List<Info> infos) {
			this.context = context;
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Info getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.yuxun_lv_item_list, null);
			}
			Info info = getItem(position);

			HorizontalListView mHorizontalListView = BaseViewHolder.get(
					convertView, R.id.h_lv);
			// The horizontal list is hidden in every row; only the title, time and intro text are
			// filled.
			mHorizontalListView.setVisibility(View.GONE);

			TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
			TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);
			TextView tv_content = BaseViewHolder.get(convertView,
					R.id.tv_content);
			ImageView mImageView = BaseViewHolder.get(convertView,
					R.id.imageView1);

			tv_name.setText(info.getTitle());
			tv_time.setText(info.getCreate_time());
			tv_content.setText(info.getContent());

			return convertView;
		}

	}

	class get_news_list extends BaseAsynctask<Object> {
		private String region_id;
		private LoadingDialog dialog;

		public get_news_list(String region_id) {
			this.region_id = region_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog is shown only for the first page; load-more relies on the
			// footer.
			if(page == 1){
				dialog = new LoadingDialog(getActivity());
				dialog.show();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// page is read when the background work runs, not when the task is built; 38 is passed
			// as a fixed argument.
			return DataProvider.get_news_list(getBaseHander(), getActivity(),
					38, page, region_id);
		}

		/**
		 * Stops the refresh spinner and steps page back so the next scroll asks for the same page
		 * again. Page 1 is never decremented.
		 */
		private void restorePage() {
			lv_refresh.setRefreshing(false);
			if (page > 1) {
				page--;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			TestActivity.control = true;
			// isLoading is cleared before parsing, so any outcome, success or failure, re-enables
			// load-more.
			isLoading = false;
			if (null != result) {
				try {
					JSONObject jb = new JSONObject((String) result);
					List<Info> infos = new ArrayList<Info>();
					infos.clear();

					JSONArray ja = jb.getJSONObject("data").getJSONArray(
							"list");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jb2 = ja.getJSONObject(i);
						int id = jb2.getInt("id");
						String title = jb2.getString("title");
						String content = jb2.getString("intro");
						// Each item's display time is taken from "update_time", not from a
						// creation field.
						String create_time = jb2.getString("update_time");
						Info info = new Info(id, title, content,
								create_time, null, null, null);
						infos.add(info);
					}
					// total_rows comes from data.page and is compared with the loaded row count
					// below.
					long count = jb.getJSONObject("data")
							.getJSONObject("page").getInt("total_rows");
					/**
					 * 此处为控制foot显示的地方
					 */
					if(count == 0 && (listview.getCount() - 1) >= count){
						tv_toast.setVisibility(View.VISIBLE);
						hasMoreData = false;
						footLoadingLayout.setVisibility(View.GONE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多了");
					}else{
						tv_toast.setVisibility(View.GONE);
						hasMoreData = true;
						footLoadingLayout.setVisibility(View.VISIBLE);
						footLoadingPB.setVisibility(View.VISIBLE);
						footLoadingText.setText("正在加载...");
					}
					
					// On the first page, fewer than 20 items counts as the end. For example, 12
					// items sets hasMoreData to false and hides the footer spinner.
					if (page == 1) {
						minfos.clear();
						if(infos.size()<20){
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多了");
						}else{
							footLoadingText.setText("正在加载...");
						}
					}
					minfos.addAll(infos);
					adapter.notifyDataSetChanged();
					// The refresh spinner is turned off 500 ms after the list update.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							lv_refresh.setRefreshing(false);
						}
					}, 500);
					// After the update, getCount()-1 is the number of loaded rows. With total_rows
					// 45 and 45 rows loaded, loading stops and the footer is hidden.
					if((listview.getCount() - 1) >= count){
						hasMoreData = false;
						footLoadingLayout.setVisibility(View.GONE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多数据了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					restorePage();
				}
			} else {
				restorePage();
			}
			// The dialog is dismissed on every path, whether the result is success, a parse error
			// or null.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}
}
