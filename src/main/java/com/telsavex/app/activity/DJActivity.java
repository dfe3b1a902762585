/*
 * Shows a paged product list, either for a search keyword or, with an empty keyword, under the
 * dealers title. The first page loads with a dialog when the screen opens. The scroll listener
 * then requests the next page whenever the list settles with the footer row visible. Each
 * get_item_list response is appended to minfos. The footer's state is set from the server's
 * total_rows and the page size returned. Tapping a row opens ActivityDJPDetail for that product.
 */
package com.telsavex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.DiaoYongPing;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DJActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private LoadingDialog dialog;
	private List<DiaoYongPing> minfos = new ArrayList<DiaoYongPing>();
	private DypAdapter adapter;
	DisplayImageOptions options;
	/**
	 * Set by the scroll listener when a page request starts and cleared when any response arrives.
	 * It blocks overlapping page loads.
	 */
	private boolean isLoading;
	private RelativeLayout rel_null;
	private String keyword = "";
	private LinearLayout footLoadingLayout;
	private ProgressBar footLoadingPB;
	private TextView footLoadingText;
	/**
	 * Cleared once every row the server reports has been shown, or when the first page is short.
	 * Scroll-triggered loading checks it.
	 */
	private boolean hasMoreData = true;
	/**
	 * 1-based page number sent with each request. It is stepped back if a later page fails to
	 * parse.
	 */
	int page = 1;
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

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		setContentView(R.layout.activity_dealers);
		// The "search" extra supplies the keyword. An empty string selects the dealers title
		// below.
		keyword = getIntent().getStringExtra("search");
		configImageLoader();
		intUi();
	}

	private void intUi() {
		mListView = (ListView) findViewById(R.id.dealers_list);
		
		View footView = LayoutInflater.from(this).inflate(R.layout.listview_footer_view, null);
		footLoadingLayout = (LinearLayout)footView.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar)footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView)footView.findViewById(R.id.loading_text);
		// The footer is added as non-selectable and counts toward mListView.getCount(). That is
		// why the row checks below subtract 1.
		mListView.addFooterView(footView, null, false);
		// Hidden until the first response decides whether more pages exist.
		footLoadingLayout.setVisibility(View.GONE);
				
		findViewById(R.id.img_back).setOnClickListener(this);
		TextView type_names = (TextView)findViewById(R.id.type_names);
		if(keyword.equals("")){
			type_names.setText("经销商");
		}else{
			type_names.setText("搜索");
		}
		
		rel_null = (RelativeLayout) findViewById(R.id.rel_null);
		mListView.setSelector(R.drawable.selector_click);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		adapter = new DypAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new MyOnScrollListener());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Footer clicks are disabled, so position always indexes a data row in minfos.
				Intent intent = new Intent(DJActivity.this, ActivityDJPDetail.class);
				intent.putExtra("product_id", minfos.get(position).getId());
				intent.putExtra("name", minfos.get(position).getName());
				intent.putExtra("search", true);
				startActivity(intent);
			}
		});
		new get_item_list().excute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void configImageLoader() {
		// One default drawable covers loading, empty URI and failure. Images are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	private class DypAdapter extends BaseAdapter {
		private Context context;

		public DypAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return minfos.size();
		}

		@Override
		public DiaoYongPing getItem(int position) {
			return minfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used by this screen, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A fresh row is inflated only when no recycled view is offered. Otherwise the
				// recycled view is refilled.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_ppth_img2, null);
			}
			DiaoYongPing info = getItem(position);
			TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
			TextView tv_sale = BaseViewHolder.get(convertView, R.id.tv_sale);
			TextView tv_price = BaseViewHolder.get(convertView, R.id.tv_price);
			ImageView iv = BaseViewHolder.get(convertView, R.id.iv);
			ImageLoader.getInstance().displayImage(info.getImage(), iv, options);

			tv_name.setText(info.getName());
			tv_sale.setText(info.getSales());
			tv_price.setText("￥"+info.getPrice());

			return convertView;
		}
	}

	/**
	 * Fetches one page of products for the keyword. It uses the activity's current page value when
	 * doInBackground runs.
	 */
	private class get_item_list extends BaseAsynctask<Object> {
		private LoadingDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page shows a blocking dialog. Later pages show progress in the
			// footer.
			if(page==1){
				dialog = new LoadingDialog(DJActivity.this);
				dialog.show();
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_item_list(getBaseHander(), 0L, "", "",keyword,
					DJActivity.this,page);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared before parsing, so a failed page still lets the next scroll try again.
			isLoading = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			WebResult<DiaoYongPing> webResult = new WebResult<DiaoYongPing>(
					(String) result, false, DiaoYongPing.class);
			JSONObject jb;
			try {
				jb = new JSONObject((String) result);

				List<DiaoYongPing> infos = new ArrayList<DiaoYongPing>();
				infos.clear();
				List<DiaoYongPing> infos1 = (List<DiaoYongPing>) webResult.getData();

				// Total row count across all pages, read from data.page in the same response.
				long count = jb.getJSONObject("data").getJSONObject("page").getInt("total_rows");
				
				if (count == 0) {
					rel_null.setVisibility(View.VISIBLE);
				} else {
					rel_null.setVisibility(View.GONE);
				}
				// getCount() - 1 is the number of data rows, excluding the footer. With zero total
				// rows the footer stays hidden.
				if (count == 0 && mListView.getCount() - 1 >= count) {
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多了");
				} else {
					hasMoreData = true;
					footLoadingLayout.setVisibility(View.VISIBLE);
					footLoadingPB.setVisibility(View.VISIBLE);
				}
				// A new first page replaces the list. Fewer than 10 rows on it means there is no
				// second page: for example, 7 rows sets hasMoreData to false.
				if (page == 1) {
					minfos.clear();
					if(infos1.size()<10){
						hasMoreData = false;
						footLoadingLayout.setVisibility(View.GONE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多了");
					}else{
						footLoadingText.setText("正在加载...");
					}
				}
				minfos.addAll(infos1);
				adapter.notifyDataSetChanged();
				// Stops paging once every reported row is shown. With total_rows 25, after three
				// pages the list holds 25 rows plus the footer, so 26 - 1 >= 25.
				if (mListView.getCount() - 1 >= count) {
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多数据了");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A failed later page rolls page back, so the next scroll re-requests the same
				// page, and shows the failure text in the footer.
				if (page > 1) {
					page--;
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("加载失败");
				}
			}
		}
	}
	
	/**
	 * Triggers the next page load once scrolling stops at the bottom.
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if(minfos != null){
					int lasPos = view.getLastVisiblePosition();
					// The last index equals getCount() - 1 only when the footer row is visible.
					// For example, with 10 rows plus the footer the count is 11 and the footer
					// sits at index 10.
					if(hasMoreData && !isLoading && lasPos == mListView.getCount()-1){
						page++;
						isLoading = true;
						footLoadingPB.setVisibility(View.VISIBLE);
						footLoadingText.setText("正在加载...");
						new get_item_list().excute();
					}
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
}
