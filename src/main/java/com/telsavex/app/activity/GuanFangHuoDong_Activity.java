/*
 * Lists official events page by page and opens an event's detail screen when its row is tapped.
 * initUI wires the list, its footer, the adapter and the scroll and click listeners, then requests
 * page 1. When scrolling stops with the last row in view, the next page is requested, but only if
 * hasMoreData is set and no request is running (isLoading). HotactionAsynctask fetches a page
 * through DataProvider and parses data.list into HotAction objects. It sets the footer and
 * empty-state text from data.page.total_rows, appends the objects to actions and refreshes the
 * adapter. If parsing fails it steps the page number back.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.HotAction;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 官方活动
 */
public class GuanFangHuoDong_Activity extends BaseActivity {
	/**
	 * Backing list for GuanFangAdapter and the click handler; cleared when page 1 arrives, and
	 * each later page is appended.
	 */
	private List<HotAction> actions = new ArrayList<HotAction>();
	private ListView listView;
	private View footView;
	/**
	 * 1-based page sent to the server; raised before each next-page request and lowered again if
	 * that page's JSON fails to parse.
	 */
	private int page = 1;
	/**
	 * Cleared when the rows shown reach total_rows or page 1 returns fewer than 20 items; while
	 * false, scrolling requests nothing.
	 */
	private boolean hasMoreData = true;
	/*
	 * 是否已经请求数据
	 */
	private boolean isLoading;
	/**
	 * 等待框
	 */
	private LoadingDialog dialog;

	private TextView footLoadingText;
	private ProgressBar footLoadingPB;
	private LinearLayout footLoadingLayout;
	private GuanFangAdapter guanFangAdapter;

	// 没有更多信息
	private TextView tv_toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guan_fang_huo_dong);
		// Empty-state text, made visible only when the server reports zero total rows.
		tv_toast = (TextView) this.findViewById(R.id.tv_toast);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initUI() {

		// The footer's loading layout starts hidden and is shown once a response reports rows.
		footView = this.getLayoutInflater().inflate(
				R.layout.listview_footer_view, null);
		footLoadingLayout = (LinearLayout) footView
				.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
		listView = (ListView) this.findViewById(R.id.listView);

		listView.setSelector(R.drawable.selector_click);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		guanFangAdapter = new GuanFangAdapter();
		listView.setAdapter(guanFangAdapter);
		listView.setOnScrollListener(new OnScrollListener());
		// Added with isSelectable false, so taps on it never reach the item listener.
		// listView.getCount() includes the footer, which is why the code subtracts 1 wherever it
		// compares rows.
		listView.addFooterView(footView, null, false);
		footLoadingLayout.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Because the footer cannot be clicked, position always falls within actions.
				HotAction hotAction = actions.get(position);
				Intent intent_g = new Intent();
				intent_g.putExtra("guanfang_id", hotAction.getId());
				intent_g.setClass(GuanFangHuoDong_Activity.this,
						GuanFang_Details_Activity.class);
				startActivity(intent_g);
			}
		});

		// First request, for page 1.
		new HotactionAsynctask().excute();
	}

	/**
	 * 滚动监听
	 */
	private class OnScrollListener implements AbsListView.OnScrollListener {

	    public void onScroll(AbsListView view, int firstVisibleItem,
	            int visibleItemCount, int totalItemCount) {

	    }

	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        // Checked only when scrolling comes to rest. With 20 rows plus the footer, getCount()
	        // is 21, so the footer at position 20 must be the last visible item.
	        if (scrollState == SCROLL_STATE_IDLE && actions != null) {
	            int cnt = view.getLastVisiblePosition();
	            // 是否滚动到底部
	            if (hasMoreData && !isLoading
	                    && cnt == listView.getCount() - 1) {
	                // The page is raised before the request, which reads page in doInBackground.
	                page++;
	                new HotactionAsynctask().excute();
	            }
	        }
	    }
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 获取官方活动列表
	 */
	class HotactionAsynctask extends BaseAsynctask<Object> {

		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks scroll-triggered requests until onPostExecute clears it, and shows a loading
			// dialog meanwhile.
			isLoading = true;
			dialog = new LoadingDialog(GuanFangHuoDong_Activity.this);
			dialog.show();
		}

		protected Object doInBackground(Object... params) {
			return DataProvider.get_hot_activity(getBaseHander(),
					getApplicationContext(), page);
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			isLoading = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			try {
				// Expects data.list as an array and data.page.total_rows as a number. A missing
				// key throws JSONException, which the catch below handles.
				JSONObject jsonData = new JSONObject((String) result);
				JSONArray jsonList = jsonData.getJSONObject("data")
						.getJSONArray("list");

				List<HotAction> mactions = new ArrayList<HotAction>();
				for (int i = 0; i < jsonList.length(); i++) {
					HotAction hotAction = new HotAction();
					JSONObject jsonItem = jsonList.getJSONObject(i);
					hotAction.setId(jsonItem.getString("id"));
					hotAction.setAct_title(jsonItem.getString("act_title"));
					hotAction.setBegin_time(jsonItem.getString("begin_time"));
					hotAction.setEnd_time(jsonItem.getString("end_time"));
					hotAction.setAddress(jsonItem.getString("address"));
					hotAction.setAct_img(jsonItem.getString("act_img"));
					// act_type arrives as text and is turned into an Integer.
					hotAction.setAct_type(Integer.valueOf(jsonItem
							.getString("act_type")));
					mactions.add(hotAction);
				}

				// 获取总数量
				long count = jsonData.getJSONObject("data")
						.getJSONObject("page").getInt("total_rows");

				// When total_rows is 0 the second test also holds, since the footer keeps
				// getCount() at least 1. An empty result therefore shows tv_toast and stops
				// paging. Any other total shows the footer spinner.
				if (count == 0
						&& listView.getCount() - 1 >= count) {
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

				// Page 1 replaces the list. Fewer than 20 rows is treated as the last page, e.g.
				// 12 rows hides the footer and clears hasMoreData.
				if (page == 1) {
					actions.clear();
					if (mactions.size() < 20) {
						hasMoreData = false;
						footLoadingLayout.setVisibility(View.GONE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多了");
					} else {
						footLoadingText.setText("正在加载...");
					}
				}

				// After the refresh, rows shown without the footer are compared with total_rows.
				// With a total of 45, the third page brings 45 rows and a getCount() of 46, so
				// paging stops.
				actions.addAll(mactions);
				guanFangAdapter.notifyDataSetChanged();
				// 是否能加载更多
				if (listView.getCount() - 1 >= count) {
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多数据了");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// 解析失败时回退页码，以便再次请求该页
				if (page > 1) {
					page--;
				}
			}
		}
	}

	/**
	 * Draws rows straight from actions; getItem and getItemId return fixed values, and the click
	 * handler reads actions itself.
	 */
	class GuanFangAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = GuanFangHuoDong_Activity.this
						.getLayoutInflater().inflate(R.layout.item_guanfang,
								null);
			}

			TextView textv_name = BaseViewHolder.get(convertView,
					R.id.textv_name);
			TextView textV_add = BaseViewHolder.get(convertView,
					R.id.textV_add);
			TextView textV_date = BaseViewHolder.get(convertView,
					R.id.textV_date);
			HotAction hotAction = actions.get(position);
			textv_name.setText(hotAction.getAct_title());
			textV_add.setText(hotAction.getAddress());
			// begin_time and end_time are Unix seconds, multiplied by 1000 and shown as yyyy/MM/dd
			// joined by "---". Non-numeric text makes parseLong throw.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			String begin_time = sdf.format(new Date(Long.parseLong(hotAction
					.getBegin_time()) * 1000L));
			String end_time = sdf.format(new Date(Long.parseLong(hotAction
					.getEnd_time()) * 1000L));

			textV_date.setText(begin_time + "---" + end_time);

			return convertView;
		}

		@Override
		public int getCount() {
			return actions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

}
