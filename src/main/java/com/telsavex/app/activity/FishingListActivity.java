/*
 * Shows a paged list of fishing places, filtered by the type id or search keyword from the
 * launching intent. onCreate reads the extras, builds the image options and calls intUi, which
 * sets up the list and footer and starts loading the first page. When scrolling stops at the last
 * row, the scroll listener increments page and starts another FishingListAsynctask. That task
 * parses the JSON reply, appends the items to allList (the list the adapter also shows) and
 * updates hasMoreData and the footer. The isLoading flag prevents a second load from starting
 * while one is running.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.adapter.ListAdapter;
import com.telsavex.app.bean.FishingInfo;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FishingListActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private ListAdapter  adapter;
	private int typeid=0;
	private String keyword="";
	private User user;
	private RelativeLayout rel_null;
	DisplayImageOptions options;
	/**
	 * Backing list that the adapter also holds, so changes here appear after notifyDataSetChanged.
	 */
	private List<FishingInfo> allList = new ArrayList<FishingInfo>();
	
	private LoadingDialog dialog;
	private TextView footLoadingText;
	private ProgressBar footLoadingPB;
	private LinearLayout footLoadingLayout;
	/**
	 * Cleared once a short page arrives or the shown row count reaches count; while false,
	 * scrolling loads nothing more.
	 */
	private boolean hasMoreData=true;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so an idle scroll cannot start overlapping
	 * requests.
	 */
	private boolean isLoading;
	/**
	 * Total number of rows reported by the server as data.page.total_rows.
	 */
	private long count=0;
	/**
	 * One-based page number, incremented before each extra load and rolled back if parsing fails.
	 */
	private int page=1;
	private int limit=10;
	private String type_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		setContentView(R.layout.activity_fishing_list);
		user = AreaConfig.getUser(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		typeid=bundle.getInt("typeid");
		type_name=intent.getStringExtra("name");
		keyword=intent.getStringExtra("search");
		// Must run before intUi, because the adapter is built with these options.
		initImageLoader();
		intUi();
		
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

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	
	private void intUi(){
		TextView type_names=(TextView) findViewById(R.id.type_names);
		// The title shows the type name when the search keyword is empty, otherwise the keyword.
		if (keyword.equals("")) {
			type_names.setText(type_name);
		} else {
			type_names.setText(keyword);
		}

		
		mListView = (ListView) findViewById(R.id.fishing_list);
		mListView.setSelector(R.drawable.selector_click);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		View footView = LayoutInflater.from(this).inflate(R.layout.listview_footer_view, null);
		footLoadingLayout = (LinearLayout) footView.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
		mListView.addFooterView(footView);
		// Stays hidden until a full page arrives and more data may follow.
		footLoadingLayout.setVisibility(View.GONE);
		
		rel_null = (RelativeLayout) findViewById(R.id.rel_null);
		findViewById(R.id.img_back).setOnClickListener(this);
		adapter=new ListAdapter(getApplicationContext(),allList, options);
		mListView.setAdapter(adapter);
		
		mListView.setOnScrollListener(new MyOnScrollListener());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer view has no entry in allList
				if (position >= allList.size()) {
					return;
				}
				FishingInfo info = allList.get(position);
				Intent intent = new Intent();
				intent.putExtra("id", info.getId());
				intent.putExtra("type", true);
				int is_vip=user.getIs_vip();
				if (is_vip==1) {
					intent.putExtra("isVip", true);
				} else {
					intent.putExtra("isVip", false);
				}
				// the extras are the ones the bookable place page reads
				intent.setClass(getApplicationContext(),Fishing_Details.class);
				startActivity(intent);
				
			}
		});
		
		
		FishingListAsynctask asynctask = new FishingListAsynctask();
		asynctask.excute();
	
	}

	/*
	 * 滚动监听
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// 滚动到底部
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && allList !=null) {
				int lasPos = view.getLastVisiblePosition();
				// getCount includes the footer, so with 10 items the count is 11 and the footer
				// sits at position 10. Reaching it triggers the next page.
				if (hasMoreData && !isLoading && lasPos == mListView.getCount() - 1) {
					page++;
					FishingListAsynctask asynctask = new FishingListAsynctask();
					asynctask.excute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

		}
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

	private void initImageLoader(){
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}
	class FishingListAsynctask extends BaseAsynctask<Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// Only the first load shows a blocking dialog; later pages use the footer spinner.
			if (page==1) {
				dialog = new LoadingDialog(FishingListActivity.this);
				dialog.show();
			}
			
		}
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_fishing_place_list(getBaseHander(),AreaConfig.readRegion_id(getApplicationContext()), keyword,typeid, getApplicationContext(), page, 0);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared first so the next scroll can trigger a load even if parsing fails below.
			isLoading = false;
			List<FishingInfo> lists=new ArrayList<FishingInfo>();
			// Dismissed before parsing so the dialog closes even when the reply is not valid JSON.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// Parses the same reply string into a list of FishingInfo items.
			WebResult<FishingInfo> webResult = new WebResult<>((String) result, false, FishingInfo.class);
			try {
				JSONObject jb = new JSONObject((String) result);
				// Throws JSONException if data, page or total_rows is missing, which takes the
				// catch path.
				count=jb.getJSONObject("data").getJSONObject("page").getInt("total_rows");
				lists = (List<FishingInfo>) webResult.getData();
				// An empty page with no earlier items hides the list and shows the rel_null view instead.
				if ((lists != null && lists.size() > 0) || (page > 1 && !allList.isEmpty())) {
					mListView.setVisibility(View.VISIBLE);
					rel_null.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.GONE);
					rel_null.setVisibility(View.VISIBLE);
				} 
				// Runs before the new items are appended, so it compares rows already shown (count
				// minus the footer) with total_rows.
				if (mListView.getCount()-1 >= count) {
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多了");
				}
				
				// A page shorter than limit (10) is taken as the last one. A full page shows the
				// footer spinner for the next load.
				if (lists.size() < limit) {
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多了");
				}else{
					hasMoreData = true;
					footLoadingLayout.setVisibility(View.VISIBLE);
					footLoadingPB.setVisibility(View.VISIBLE);
				}
				// The first page replaces anything listed before instead of appending to it.
				if (page==1) {
					allList.clear();
					if (lists.size() < limit) {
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
				// Same check after appending. With total_rows 25 and limit 10, pages bring 10, 10
				// and 5 items. After the third, 25 >= 25, so paging stops.
				if (mListView.getCount()-1 >= count) {
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多数据了");
				}
				
				
			}  catch (JSONException e) {
				e.printStackTrace();
				// Undoes the increment from the scroll listener, so the next scroll asks for the
				// same page again.
				if (page > 1) {
					page--;
				}
			}
		
		}
	}
}
