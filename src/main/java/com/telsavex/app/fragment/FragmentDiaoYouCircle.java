/*
 * Shows a paged, pull-to-refresh list of trend posts fetched from DataProvider.trend_info, and
 * lets the user open a post's images, open the poster's profile, comment on a post and like it.
 * DiaoYouAsynctask does the loading. It is started by pull-to-refresh, by a broadcast with the
 * action FragmentDiaoYouCircle, or by scrolling to rest on the footer row. page_no, isLoading and
 * hasMoreData tie these together: refresh and scrolling skip a new load while isLoading is set,
 * and paging stops once all rows are loaded. Each load appends to the comments list, which
 * MessageAdapter reads by reference; a page 1 load clears the list first. A like runs through Zan,
 * and when the server answers with status 1, update changes that post's like state and count in
 * place.
 */
package com.telsavex.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.king.photo.activity.LookUrlActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.activity.ActivityPingLun;
import com.telsavex.app.activity.LoginActivity;
import com.telsavex.app.activity.YuHuoActivity;
import com.telsavex.app.bean.DYUser;
import com.telsavex.app.bean.TrendInfo;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.CircleImageView;
import com.telsavex.app.view.LoadingDialog;
import com.telsavex.app.view.NomalMyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDiaoYouCircle extends BaseFragment {
	View contentView;
	MessageAdapter adapter;
	ListView lv;
	private View footView;
	private LinearLayout footLoadingLayout;
	private ProgressBar footLoadingPB;
	private TextView footLoadingText;
	/**
	 * True from onPreExecute until onPostExecute of DiaoYouAsynctask; refresh and scroll paging
	 * check it so they do not start a second load.
	 */
	private boolean isLoading;
	private TextView tv_toast;
	/**
	 * Only the three load triggers change it; a failed load above page 1 steps it back so the same
	 * page is requested again.
	 */
	private int page_no = 1;// 当前加载页码，初始化值为1
	/**
	 * Shared by reference with MessageAdapter, so clear and addAll here change what the list shows
	 * once notifyDataSetChanged runs.
	 */
	private List<TrendInfo> comments = new ArrayList<TrendInfo>();
	/**
	 * Server time from the latest successful response, in milliseconds; every row passes it to
	 * getTrend_time.
	 */
	private long time = 0;
	SwipeRefreshLayout lv_refresh;
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		// If a load is already running, this only hides the spinner so a second load is not
		// queued; otherwise it restarts from page 1, which also shows the loading dialog.
		public void onRefresh() {
			if (isLoading) {
				lv_refresh.setRefreshing(false);
				return;
			}
			page_no = 1;
			new DiaoYouAsynctask().excute();
			lv_refresh.setRefreshing(true);
		}
	};
	MyBroadcastReceiver broadcastReceiver;

	/**
	 * Sends a like request for one post and, on success, updates the icon it was given together
	 * with the shared list entry.
	 */
	private class Zan extends BaseAsynctask<Object> {
		private ImageView iv_zan;
		private TrendInfo trend;

		public Zan(TrendInfo trend, ImageView iv_zan) {
			this.trend = trend;
			this.iv_zan = iv_zan;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.praise(getBaseHander(), getActivity(), this.trend.getTrend_id());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// The result is read as a JSON string. A parse error, a cast error or any status
				// other than 1 leaves the post unchanged, with no message to the user.
				JSONObject obj = new JSONObject((String) result);
				int status = obj.getInt("status");
				if (status == 1) {
					update(trend.getTrend_id(), iv_zan);

				}

			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreateView registered, so broadcasts stop reaching a
		// destroyed fragment.
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
		}
	}

	private Animation animation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built once and reused on later calls, so the list, adapter, receiver
		// and first load are set up only once per fragment instance.
		if (contentView == null) {
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
			configImageLoader();
			configImageLoader2();
			contentView = inflater.inflate(R.layout.fragment_diaoyou, null);
			tv_toast = (TextView) contentView.findViewById(R.id.tv_toast);
			footView = inflater.inflate(R.layout.listview_footer_view, null);
			footLoadingLayout = (LinearLayout) footView.findViewById(R.id.loading_layout);
			footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
			footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
			lv_refresh = (SwipeRefreshLayout) contentView.findViewById(R.id.lv_refresh);
			// 刷新的时候，刷新框的动画颜色变化
			lv_refresh.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
					android.R.color.holo_orange_light, android.R.color.holo_green_light);
			lv_refresh.setOnRefreshListener(onRefreshListener);
			lv = (ListView) contentView.findViewById(R.id.lv);
			adapter = new MessageAdapter(comments);
			lv.setAdapter(adapter);
			// The footer is not selectable; it shows loading or "no more" text, and lv.getCount()
			// includes it, which the paging checks below rely on.
			lv.addFooterView(footView, null, false);
			lv.setOnScrollListener(new OnScrollListener());
			footLoadingLayout.setVisibility(View.GONE);

			DisplayMetrics dm = new DisplayMetrics();
			this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Read before the first load, because MyAdapter sizes its grid cells from it.
			screenWidth = dm.widthPixels;
			// Triggers the first page 1 load by hand, since setting a listener does not fire it.
			onRefreshListener.onRefresh();

			broadcastReceiver = new MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter("FragmentDiaoYouCircle");
			getActivity().registerReceiver(broadcastReceiver, filter);
		}
		// A reused view may still be attached to the container from an earlier call, and a view
		// can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	class MessageAdapter extends BaseAdapter {
		/**
		 * Replaced at construction by the fragment's comments list, so both names point to the
		 * same list.
		 */
		private List<TrendInfo> comments = new ArrayList<TrendInfo>();

		public MessageAdapter(List<TrendInfo> comments) {
			this.comments = comments;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.diaoyou_item, null);
			}
			final TrendInfo comment = (TrendInfo) getItem(position);
			NomalMyGridView gridview = BaseViewHolder.get(convertView, R.id.gridview);
			// A new image adapter is bound on every getView call, so a recycled row never keeps
			// another post's images.
			if (comment.getTrend_img().size() > 0) {
				gridview.setVisibility(View.VISIBLE);
				MyAdapter adapter = new MyAdapter(new ArrayList<String>());
				gridview.setAdapter(adapter);
				adapter.notifyData(comment.getTrend_img());
				((NomalMyGridView) gridview).SetHeight(100000);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Intent intent = new Intent(getActivity(), LookUrlActivity.class);
						// The clicked index is sent as a string, along with the post's original
						// image URLs rather than the URLs shown in the grid.
						intent.putExtra("position", arg2 + "");
						intent.putStringArrayListExtra("urls", comment.getOriginalImgs());
						startActivity(intent);
					}
				});
			} else {
				gridview.setVisibility(View.GONE);
			}
			CircleImageView img_mypic = BaseViewHolder.get(convertView, R.id.img_mypic);
			// The user is stored on the view so the shared click handler reads it from whichever
			// row was clicked.
			img_mypic.setTag(comment.getUser());
			img_mypic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DYUser user = (DYUser) v.getTag();
					String userid = user.getId();
					String icon = user.getIcon();
					String nickname = user.getNickname() != null ? user.getNickname() : "";
					Intent intent = new Intent(getActivity(), YuHuoActivity.class);
					intent.putExtra("type", false);
					intent.putExtra("userid", userid);
					intent.putExtra("icon", icon);
					intent.putExtra("name", nickname);
					startActivity(intent);
				}
			});
			TextView text_myname = BaseViewHolder.get(convertView, R.id.text_myname);
			TextView text_mytime = BaseViewHolder.get(convertView, R.id.text_mytime);
			TextView text_mymessage = BaseViewHolder.get(convertView, R.id.text_mymessage);
			TextView tv_pl = BaseViewHolder.get(convertView, R.id.tv_pl);
			TextView tv_zan = BaseViewHolder.get(convertView, R.id.tv_zan);
			ImageView iv_zan = BaseViewHolder.get(convertView, R.id.iv_zan);
			LinearLayout lin_zan = BaseViewHolder.get(convertView, R.id.lin_zan);
			View lin_pl = BaseViewHolder.get(convertView, R.id.lin_pl);
			View lin_addr = BaseViewHolder.get(convertView, R.id.lin_addr);
			TextView tv_addr = BaseViewHolder.get(convertView, R.id.tv_addr);
			// The post is tagged on the like area because the click handler reads the post back
			// from its tag.
			lin_zan.setTag(comment);
			// A location that is null, the literal text "null", or blank hides the location row.
			if (comment.getGps_info() == null || comment.getGps_info().equals("null") || comment.getGps_info().trim().length() == 0) {
				lin_addr.setVisibility(View.GONE);
			} else {
				lin_addr.setVisibility(View.VISIBLE);
				tv_addr.setText(comment.getGps_info());
			}
			// An is_good of 1 means the current user has liked the post; update switches between 1
			// and 2.
			if (comment.getIs_good() == 1) {
				iv_zan.setSelected(true);
			} else {
				iv_zan.setSelected(false);
			}

			lin_pl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					User user = AreaConfig.getUser(getActivity());
					// Commenting and liking both require a logged-in user; otherwise the login
					// screen opens instead.
					if (user.isLogin()) {
						Intent intent = new Intent(getActivity(), ActivityPingLun.class);
						intent.putExtra("trend_id", comment.getTrend_id());
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}

				}
			});
			lin_zan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					User user = AreaConfig.getUser(getActivity());
					if (user.isLogin()) {
						ImageView iv_zan = (ImageView) v.findViewById(R.id.iv_zan);
						iv_zan.setVisibility(View.VISIBLE);
						TrendInfo trend = (TrendInfo) v.getTag();
						new Zan(trend, iv_zan).excute();
					} else {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			tv_pl.setText(comment.getComment());
			tv_zan.setText(comment.getPraise_count());
			ImageLoader.getInstance().displayImage(comment.getUser().getIcon(), img_mypic, options2);
			// Only the literal string "null" becomes "--"; an actual null nickname is passed to
			// setText as is.
			if (comment.getUser().getNickname() != null && comment.getUser().getNickname().equals("null")) {
				text_myname.setText("--");
			} else {
				text_myname.setText(comment.getUser().getNickname());
			}

			text_mytime.setText(comment.getTrend_time(time));
			if (comment.getTrend_text() != null && comment.getTrend_text().equals("null")) {
				text_mymessage.setText("--");
			} else {
				text_mymessage.setText(comment.getTrend_text());
			}
			return convertView;
		}

		public void notifyData(List<TrendInfo> comments) {
			this.comments = comments;
			this.notifyDataSetChanged();
		}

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

	}

	/**
	 * Any broadcast with the action FragmentDiaoYouCircle reloads from page 1. Unlike onRefresh,
	 * it does not check isLoading.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			page_no = 1;
			new DiaoYouAsynctask().excute();
		}
	}

	/**
	 * 点赞成功后切换对应动态的点赞状态并更新点赞数
	 */
	private void update(String trend_id, ImageView iv) {
		// Each post in the list with a matching id is toggled. A post with is_good 2 becomes liked
		// and its count rises only when the animation ends, for example "5" becomes "6". Any other
		// value becomes 2 and the count drops at once. The single animation object is shared by
		// every row, so each new like replaces its listener.
		for (int i = 0; i < comments.size(); i++) {
			final TrendInfo trendInfo = comments.get(i);
			if (trend_id.equals(trendInfo.getTrend_id())) {
				if (trendInfo.getIs_good() == 2) {
					trendInfo.setIs_good(1);
					trendInfo.setZan(true);
					final long p = Long.valueOf(trendInfo.getPraise_count());
					iv.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							trendInfo.setPraise_count(p + 1 + "");
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					trendInfo.setIs_good(2);
					trendInfo.setZan(false);

					long p = Long.valueOf(trendInfo.getPraise_count());
					trendInfo.setPraise_count(p - 1 + "");
					adapter.notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * Loads page page_no and either replaces the list (page 1) or appends to it; it also updates
	 * the footer, the empty notice and hasMoreData.
	 */
	private class DiaoYouAsynctask extends BaseAsynctask<Object> {

		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// The blocking dialog appears only for page 1 loads; later pages show only the
			// footer's progress bar.
			if (page_no == 1) {
				dialog = new LoadingDialog(getActivity());
				dialog.show();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.trend_info(getBaseHander(), getActivity(), page_no);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			isLoading = false;

			// A null result or the string "1" counts as a network failure.
			if (result == null || ((String) result).equals("1")) {
				Toast.makeText(getActivity(), "网络连接异常,请重试", Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				lv_refresh.setRefreshing(false);
				// Steps page_no back after a failed later page. For example, if page 3 fails,
				// page_no returns to 2, and the next scroll to the bottom asks for page 3 again.
				if (page_no > 1) {
					page_no -= 1;
				}
			} else {
				WebResult<TrendInfo> webResult = new WebResult<TrendInfo>((String) result, false, TrendInfo.class);
				List<TrendInfo> infos = (List<TrendInfo>) webResult.getData();
				try {
					// The server time comes in seconds and is stored in milliseconds.
					time = webResult.getTime() * 1000L;
					JSONObject obj = new JSONObject((String) result);
					JSONObject data = obj.getJSONObject("data");
					JSONObject page = data.getJSONObject("page");
					long total = page.getInt("total_rows");
					// lv.getCount() - 1 leaves out the footer. In practice this branch applies
					// only when the server reports zero rows, which shows the empty notice.
					if (total == 0 && lv.getCount() - 1 >= total) {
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
					if (page_no == 1) {
						comments.clear();
						// Fewer than 20 items on the first page means everything fit on one page,
						// so paging is turned off.
						if (infos.size() < 20) {
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多了");
						} else {
							footLoadingText.setText("正在加载...");
						}
					}
					comments.addAll(infos);
					// 通知listView刷新数据
					adapter.notifyDataSetChanged();
					// 读取数据完成后把刷新布局隐藏
					new Handler().postDelayed(new Runnable() {
						// The spinner is hidden after 500 ms rather than at once.
						@Override
						public void run() {
							lv_refresh.setRefreshing(false);
						}
					}, 500);
					// Stops paging once the loaded rows reach total_rows. For example, with a
					// total of 45, pages of 20, 20 and 5 give 45 rows, so the footer shows "no
					// more" and scrolling stops loading.
					if (lv.getCount() - 1 >= total) {
						hasMoreData = false;
						footLoadingLayout.setVisibility(View.GONE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多数据了");
					}
					// The dialog exists only for page 1 loads, so later pages skip this step.
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					lv_refresh.setRefreshing(false);
					Toast.makeText(getActivity(), "网络连接异常,请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Supplies the image URLs of one post to its grid. It starts with an empty list and gets the
	 * real list through notifyData.
	 */
	class MyAdapter extends BaseAdapter {
		List<String> comment_imgs = new ArrayList<String>();

		public MyAdapter(List<String> comment_imgs) {
			this.comment_imgs = comment_imgs;
		}

		public void notifyData(List<String> comment_imgs) {
			this.comment_imgs = comment_imgs;
			this.notifyDataSetChanged();
		}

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
			View view = null;
			// Inflates a new cell on every call instead of reusing convertView.
			view = getActivity().getLayoutInflater().inflate(R.layout.item_img, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			try {
				// Makes square cells a third of the width left after subtracting 26dp. For
				// example, with screenWidth 1080 and dip2px returning 78, each side is (1080 - 78)
				// / 3 = 334 pixels.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((screenWidth - DensityUtil.dip2px(getActivity(), 26 + 0)) / 3,
						(screenWidth - DensityUtil.dip2px(getActivity(), 26 + 0)) / 3);
				iv.setLayoutParams(layoutParams);
			} catch (Exception e) {
			}
			ImageLoader.getInstance().displayImage(getItem(position), iv, options);
			return view;
		}

	}

	/**
	 * Cleared when the first page is short or the loaded rows reach total_rows, and set again when
	 * a response reports rows, so a refresh can turn paging back on.
	 */
	private boolean hasMoreData = true;

	private class OnScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && comments != null) {// 当不滚动时
				// 判断滚动到底部
				int lasPos = view.getLastVisiblePosition();
				// The last visible position equals the footer's index only when the list has come
				// to rest at the very bottom; that is when the next page is requested.
				if (hasMoreData && !isLoading && lasPos == lv.getCount() - 1) {
					page_no += 1;
					new DiaoYouAsynctask().excute();
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	}

	int screenWidth;

	/**
	 * Avatar options: the tou drawable stands in while loading, for an empty URI and on failure,
	 * and images are cached in memory and on disk.
	 */
	DisplayImageOptions options2;

	private void configImageLoader2() {

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options2 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tou)
				.showImageForEmptyUri(R.drawable.tou)
				.showImageOnFail(R.drawable.tou)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

	}

	DisplayImageOptions options;

	private void configImageLoader() {

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

	}
}
