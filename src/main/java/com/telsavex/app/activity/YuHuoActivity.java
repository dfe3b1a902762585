/*
 * Shows a paged list of trend posts, with a header holding either the signed-in user's avatar and
 * nickname (when the boolean "type" extra is true) or another user's, taken from intent extras.
 * Init wires the views, registers two broadcast receivers and starts the first load. Each refresh
 * or broadcast resets page_no to 1 and runs DiaoYouAsynctask, which fetches a page, parses the
 * JSON and fills the comments list that MessageAdapter shares by reference. Scrolling to the end
 * raises page_no and loads the next page. A like tap flips the item locally through update, then
 * sends the request through Zan.
 */
package com.telsavex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.photo.activity.LookUrlActivity;
import com.king.photo.activity.StartPhotoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.bean.TrendInfo;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.CircleImageView;
import com.telsavex.app.view.NomalMyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YuHuoActivity extends BaseActivity {

	/**
	 * Page to request next, counted from 1. It is reset to 1 on every refresh, raised on a scroll
	 * to the end, and lowered again when a response fails to parse.
	 */
	private int page_no = 1;

	private View back;
	private LinearLayout footLoadingLayout;
	private ProgressBar footLoadingPB;
	private TextView footLoadingText;
	private View headview, footView;
	private CircleImageView img_mypic;
	private TextView tv_name;
	private Animation animation;
	/**
	 * Set only when a scroll starts a next-page load and cleared in onPostExecute, so only one
	 * next-page request runs at a time.
	 */
	private boolean isLoading;
	private View img_shuoshou;
	/**
	 * MessageAdapter holds this same list object, so clear and addAll here followed by
	 * notifyDataSetChanged change what the list shows.
	 */
	private List<TrendInfo> comments = new ArrayList<>();
	/**
	 * Server time in milliseconds from the last response; getTrend_time uses it as the reference
	 * point when rendering each post's time.
	 */
	private long time = 0;
	/**
	 * True for the user's own feed: the publish controls stay visible and the my_gains endpoint is
	 * used. False uses get_gains with the userid extra.
	 */
	private boolean type = false;
	private String userid = "";
	private String icon = "";
	private String name = "";
	private View lin_fb,tv_fb;

	/**
	 * 发布说说
	 */
	private void fb() {
		// Publishing requires login; otherwise only LoginActivity is opened.
		User user = AreaConfig.getUser(YuHuoActivity.this);
		if (user.isLogin()) {
			Intent intent = new Intent();
			intent.putExtra("type", 2);
			intent.putExtra("yh", true);
			intent.setClass(YuHuoActivity.this, StartPhotoActivity.class);
			startActivity(intent);

		} else {
			Intent intent = new Intent(YuHuoActivity.this, LoginActivity.class);
			startActivity(intent);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuhuo);

		// Loaded before Init, because update plays this animation when an item is liked.
		animation = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);
		Init();
	}

	MyBroadcastReceiver broadcastReceiver;
	private MyBroadcastReceiver10 broadcastReceiver10;
	MessageAdapter adapter;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		if (broadcastReceiver10 != null) {
			unregisterReceiver(broadcastReceiver10);
		}
	}

	private void Init() {
		// Any broadcast with action "sb" reloads page 1 and shows the refresh spinner for 500 ms.
		broadcastReceiver10 = new MyBroadcastReceiver10();
		IntentFilter filter10 = new IntentFilter("sb");
		registerReceiver(broadcastReceiver10, filter10);
		lin_fb = findViewById(R.id.lin_fb);
		tv_fb = findViewById(R.id.tv_fb);
		img_shuoshou = findViewById(R.id.img_shuoshou);
		img_shuoshou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fb();
			}
		});
		tv_fb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fb();
			}
		});

		// Both option sets must exist before the header avatar below is displayed with options2.
		configImageLoader();
		configImageLoader2();
		headview = getLayoutInflater().inflate(R.layout.activity_yuhuo_headview, null);
		tv_name = (TextView) headview.findViewById(R.id.tv_name);
		img_mypic = (CircleImageView) headview.findViewById(R.id.img_mypic);
		// Any exception while reading extras or the stored user is swallowed. The header then
		// keeps its layout defaults and the rest of Init still runs.
		try {
			type = getIntent().getBooleanExtra("type", false);

			// Viewing someone else's feed: the publish controls are hidden and the header comes
			// from the "userid", "icon" and "name" extras.
			if (!type) {
				lin_fb.setVisibility(View.GONE);
				img_shuoshou.setVisibility(View.GONE);
				userid = getIntent().getStringExtra("userid");
				icon = getIntent().getStringExtra("icon");
				name = getIntent().getStringExtra("name");
				ImageLoader.getInstance().displayImage(icon, img_mypic, options2);
				tv_name.setText(name);
			} else {
				img_shuoshou.setVisibility(View.VISIBLE);
				User user = AreaConfig.getUser(YuHuoActivity.this);
				ImageLoader.getInstance().displayImage(user.getAvatar(), img_mypic, options2);

				// A missing nickname, or the literal text "null", shows the placeholder text
				// instead.
				if (user.getNickname() != null) {
					if (user.getNickname().equals("null")) {
						tv_name.setText("暂无昵称");
					} else {
						tv_name.setText(user.getNickname());
					}

				} else {
					tv_name.setText("暂无昵称");
				}
			}
		} catch (Exception e) {
		}
		footView = getLayoutInflater().inflate(R.layout.listview_footer_view, null);
		back = headview.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		footLoadingLayout = (LinearLayout) footView.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView) footView.findViewById(R.id.loading_text);

		lv_refresh = (SwipeRefreshLayout) findViewById(R.id.lv_refresh);
		lv_refresh.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		lv_refresh.setOnRefreshListener(onRefreshListener);

		lv = (ListView) findViewById(R.id.lv);
		adapter = new MessageAdapter(comments);
		// With one header and one footer, lv.getCount() is comments.size() + 2. The scroll check
		// and the total_rows checks subtract 2 on that basis.
		lv.addHeaderView(headview);

		lv.setAdapter(adapter);
		// The footer is added as not selectable, so it only shows loading state.
		lv.addFooterView(footView, null, false);

		lv.setOnScrollListener(new OnScrollListener());
		// The footer stays hidden until a response brings a full page of 10.
		footLoadingLayout.setVisibility(View.GONE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// MyAdapter sizes image thumbnails from this width.
		screenWidth = dm.widthPixels;
		// The first load starts here, before broadcastReceiver is registered.
		onRefreshListener.onRefresh();

		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter("YuHuoActivity");
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * Action "YuHuoActivity" reloads from page 1 without showing the spinner.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			page_no = 1;
			new DiaoYouAsynctask().excute();
		}
	}


	private class MyBroadcastReceiver10 extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			page_no = 1;
			new DiaoYouAsynctask().excute();
			lv_refresh.setRefreshing(true);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					lv_refresh.setRefreshing(false);
				}
			}, 500);
		}
	}

	private boolean hasMoreData = true;
	ListView lv;
	int screenWidth;
	SwipeRefreshLayout lv_refresh;
	/**
	 * The spinner is hidden after a fixed 500 ms, not when the request completes.
	 */
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// With page_no at 1, onPostExecute clears the list before adding the new items, so a
			// refresh replaces the list instead of appending to it.
			page_no = 1;
			new DiaoYouAsynctask().excute();
			lv_refresh.setRefreshing(true);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					lv_refresh.setRefreshing(false);
				}
			}, 500);
		}
	};

	private class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				if (comments == null) {
					return;
				}
				int lasPos = view.getLastVisiblePosition();
				if (hasMoreData && !isLoading) {
					// The list has one header row and one footer row, so getCount() - 2 is the
					// position of the last data row. With 10 items, positions run header 0, items
					// 1 to 10, footer 11, and the next page loads when position 10 or the footer is
					// the last visible one after scrolling stops.
					if (lasPos >= lv.getCount() - 2) {
						// page_no is raised before the task starts because doInBackground reads
						// the field directly.
						page_no++;
						isLoading = true;
						new DiaoYouAsynctask().excute();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	}

	/**
	 * Toggles the like state and count on every item whose trend_id matches, then redraws the
	 * list. For a count of "5", a like makes it "6" and plays the animation; an unlike makes it
	 * "4". Long.valueOf throws NumberFormatException for a count that is not numeric.
	 */
	private void update(String trend_id, ImageView iv) {
		for (int i = 0; i < comments.size(); i++) {
			TrendInfo trendInfo = comments.get(i);
			if (trend_id.equals(trendInfo.getTrend_id())) {
				if (trendInfo.getIs_good() == 0) {
					trendInfo.setIs_good(1);
					trendInfo.setZan(true);
					long p = Long.valueOf(trendInfo.getPraise_count());

					iv.startAnimation(animation);
					trendInfo.setPraise_count((p + 1) + "");
					adapter.notifyDataSetChanged();
				} else {
					trendInfo.setIs_good(0);
					trendInfo.setZan(false);

					long p = Long.valueOf(trendInfo.getPraise_count());

					trendInfo.setPraise_count((p - 1) + "");
					adapter.notifyDataSetChanged();
				}

			}
		}

	}

	/**
	 * Row adapter over the activity's comments list; getItemId always returns 0.
	 */
	class MessageAdapter extends BaseAdapter {
		private List<TrendInfo> comments = new ArrayList<>();

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public MessageAdapter(List<TrendInfo> comments) {
			this.comments = comments;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.diaoyou_item, null);
			}
			final TrendInfo comment = (TrendInfo) getItem(position);
			NomalMyGridView gridview = (NomalMyGridView) BaseViewHolder.get(convertView, R.id.gridview);
			// A fresh MyAdapter is bound on each getView call, so a recycled row never keeps the
			// previous post's images.
			if (comment.getTrend_img().size() > 0) {
				gridview.setVisibility(View.VISIBLE);
				MyAdapter adapter = new MyAdapter(new ArrayList<String>());
				gridview.setAdapter(adapter);
				adapter.notifyData(comment.getTrend_img());
				gridview.SetHeight(100000);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// The tapped index is sent as a String together with the post's
							// original image URLs.
							Intent intent = new Intent(YuHuoActivity.this, LookUrlActivity.class);
							intent.putExtra("position", arg2 + "");
							intent.putStringArrayListExtra("urls", comment.getOriginalImgs());
							startActivity(intent);
						}
					});


			} else {
				gridview.setVisibility(View.GONE);
			}
			CircleImageView img_mypic = BaseViewHolder.get(convertView, R.id.img_mypic);
			TextView text_myname = BaseViewHolder.get(convertView, R.id.text_myname);
			TextView text_mytime = BaseViewHolder.get(convertView, R.id.text_mytime);
			TextView text_mymessage = BaseViewHolder.get(convertView, R.id.text_mymessage);

			TextView tv_pl = BaseViewHolder.get(convertView, R.id.tv_pl);
			TextView tv_zan = BaseViewHolder.get(convertView, R.id.tv_zan);
			final ImageView iv_zan = BaseViewHolder.get(convertView, R.id.iv_zan);
			View lin_pl = BaseViewHolder.get(convertView, R.id.lin_pl);
			View lin_addr = BaseViewHolder.get(convertView, R.id.lin_addr);
			TextView tv_addr = BaseViewHolder.get(convertView, R.id.tv_addr);

			// The tag carries the bound item, so the like handler reads the post this row
			// currently shows.
			iv_zan.setTag(comment);

			// The location row is hidden when the value is null, the literal "null", or blank.
			if (comment.getGps_info() == null || comment.getGps_info().equals("null") || comment.getGps_info().trim().length() == 0) {
				lin_addr.setVisibility(View.GONE);
			} else {
				lin_addr.setVisibility(View.VISIBLE);
				tv_addr.setText(comment.getGps_info());
			}

			if (comment.getIs_good() == 0) {
				iv_zan.setSelected(false);
			} else {
				iv_zan.setSelected(true);
			}

			lin_pl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(YuHuoActivity.this, ActivityPingLun.class);
					intent.putExtra("trend_id", comment.getTrend_id());
					intent.putExtra("name", comment.getUser().getNickname());
					intent.putExtra("data", comment);
					startActivity(intent);
				}
			});

			// The count and icon change at once through update, before the Zan request is sent.
			// Without login, only LoginActivity is opened.
			iv_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = AreaConfig.getUser(YuHuoActivity.this);
					if (user.isLogin()) {
						TrendInfo trendInfo = (TrendInfo) v.getTag();
						update(trendInfo.getTrend_id(), iv_zan);
						new Zan(comment.getTrend_id()).excute();
					} else {
						Intent intent = new Intent(YuHuoActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			});

			tv_pl.setText(comment.getComment());
			tv_zan.setText(comment.getPraise_count());
			ImageLoader.getInstance().displayImage(comment.getUser().getIcon(), img_mypic, options2);
			if (comment.getUser().getNickname() != null) {
				if (comment.getUser().getNickname().equals("null")) {
					text_myname.setText("--");
				} else {
					text_myname.setText(comment.getUser().getNickname());
				}
			} else {
				text_myname.setText(comment.getUser().getNickname());
			}

			// Rendered against the server time of the most recent response.
			text_mytime.setText(comment.getTrend_time(time));

			if (comment.getComment() != null) {
				if (comment.getComment().equals("null")) {
					text_mymessage.setText("--");
				} else {
					text_mymessage.setText(comment.getTrend_text());
				}

			} else {
				text_mymessage.setText(comment.getTrend_text());
			}
			return convertView;
		}

		public void notifyData(List<TrendInfo> comments) {
			this.comments = comments;
			notifyDataSetChanged();
		}

	}

	private DisplayImageOptions options;
	private DisplayImageOptions options2;

	/**
	 * The grid-thumbnail options (options) use the default image icon; the avatar options built
	 * below use a separate drawable.
	 */
	private void configImageLoader() {
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_img_default_120).showImageForEmptyUri(R.drawable.icon_img_default_120) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_img_default_120) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();
	}

	private void configImageLoader2() {
		options2 = new DisplayImageOptions.Builder().showStubImage(R.drawable.tou).showImageForEmptyUri(R.drawable.tou) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.tou) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();
	}

	/**
	 * Loads page page_no of the own feed or of userid's feed, depending on type. The response is
	 * handled on the main thread.
	 */
	private class DiaoYouAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			if (type) {
				return DataProvider.my_gains(getBaseHander(), YuHuoActivity.this, page_no);
			} else {
				return DataProvider.get_gains(getBaseHander(), YuHuoActivity.this, page_no, userid);
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared before parsing, so a failed page does not block the next scroll load.
			isLoading = false;
			WebResult<TrendInfo> webResult = new WebResult<>((String) result, false, TrendInfo.class);
			List<TrendInfo> infos = (List<TrendInfo>) webResult.getData();
			try {
				// The response time is in seconds; it is multiplied by 1000 to get milliseconds.
				time = webResult.getTime() * 1000L;
				JSONObject jb1 = new JSONObject((String) result);

				// Own feed only. Status 0 shows the publish prompt and empties the list; status 1
				// hides the prompt.
				if (type) {
					if (jb1.getInt("status") == 0) {
						lin_fb.setVisibility(View.VISIBLE);
						comments.clear();
						adapter.notifyDataSetChanged();
					}
				}
				if (type) {
					if (jb1.getInt("status") == 1) {
						lin_fb.setVisibility(View.GONE);
					}
				}

				// Total number of rows, read from data.page.total_rows in the response.
				long count = jb1.getJSONObject("data").getJSONObject("page").getInt("total_rows");

				// Checked before appending. If the list already holds total_rows items, loading
				// stops.
				if (lv.getCount() - 2 >= count) {
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多了");
				}
				// Fewer than 10 items marks the last page. For example, 7 items hides the footer,
				// while 10 shows its progress bar.
				if (infos.size() < 10) {
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多了");
				} else {
					hasMoreData = true;
					footLoadingLayout.setVisibility(View.VISIBLE);
					footLoadingPB.setVisibility(View.VISIBLE);
				}

				// A first-page response replaces the list; later pages are appended to it.
				if (page_no == 1) {
					comments.clear();
					if (infos.size() < 10) {
						hasMoreData = false;
						footLoadingLayout.setVisibility(View.GONE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多了");
					} else {
						footLoadingText.setText("正在加载...");
					}

				}
				comments.addAll(infos);
				adapter.notifyDataSetChanged();

				// Checked again after appending. With total_rows 20 and two pages of 10, getCount
				// is 22, and 22 - 2 >= 20 ends paging.
				if (lv.getCount() - 2 >= count) {
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.GONE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多数据了");
				}

			} catch (JSONException e) {
				// A page that fails to parse is requested again on the next scroll. The list is
				// left unchanged, and page 1 is never lowered.
				if (page_no > 1) {
					page_no--;
				}
			}
		}
	}

	/**
	 * Image grid adapter for one post. getView inflates a new cell each time and does not reuse
	 * convertView.
	 */
	class MyAdapter extends BaseAdapter {
		public MyAdapter(List<String> comment_imgs) {
			super();
			this.comment_imgs = comment_imgs;
		}

		public void notifyData(List<String> comment_imgs) {
			this.comment_imgs = comment_imgs;
			notifyDataSetChanged();
		}

		List<String> comment_imgs = new ArrayList<>();

		@Override
		public int getCount() {
			return comment_imgs.size();
		}

		@Override
		public String getItem(int position) {
			return comment_imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = getLayoutInflater().inflate(R.layout.item_img, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			try {
				// Square cells a third of the screen width minus 26dp. For example, at 1080 px
				// wide and density 3, 26dp is 78 px, so each side is (1080 - 78) / 3 = 334 px. A
				// failure here is ignored and the layout default is kept.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((screenWidth - DensityUtil.dip2px(YuHuoActivity.this, 26)) / 3,
						(screenWidth - DensityUtil.dip2px(YuHuoActivity.this, 26)) / 3);
				iv.setLayoutParams(layoutParams);
			} catch (Exception e) {
			}
			ImageLoader.getInstance().displayImage(getItem(position), iv, options);
			return convertView;
		}
	}

	/**
	 * Sends the praise request for one trend_id. Any failure while reading the response is
	 * ignored.
	 */
	private class Zan extends BaseAsynctask<Object> {

		private String trend_id;

		public Zan(String trend_id) {
			super();
			this.trend_id = trend_id;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.praise(getBaseHander(), YuHuoActivity.this, trend_id);

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			try {
				JSONObject j = new JSONObject((String) result);
				// Only status 1 broadcasts "FragmentDiaoYouCircle". The local like state set by
				// update is never reverted.
				if (j.getInt("status") == 1) {
					sendBroadcast(new Intent("FragmentDiaoYouCircle"));
				}
			} catch (Exception e) {
			}
		}
	}

}
