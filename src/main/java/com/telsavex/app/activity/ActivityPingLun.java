/*
 * Shows one trend, found by the "trend_id" intent extra, with its header, images, praise control
 * and a paged list of comments. onCreate builds the header holder and starts getTrend. The first
 * good result runs InitView once to fill the header and wire the list and send button. Every
 * result merges its comments into the shared mPinLun, which MyAdapter reads. Scrolling to the
 * footer raises page_no and reloads, and a posted comment resets page_no to 1 and reloads. After a
 * praise or a comment, leaving the screen sends refresh broadcasts; the creator can delete the
 * trend, which also broadcasts and finishes.
 */
package com.telsavex.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.telsavex.app.bean.DYComment1;
import com.telsavex.app.bean.PinLun;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.TimeUtil;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.CircleImageView;
import com.telsavex.app.view.NomalMyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPingLun extends BaseActivity{
	/**
	 * Sent with every request on this screen: loading, commenting and deleting.
	 */
	String trend_id;
	TextView tv_shop_name;
	EditText et_content;
	Button btn_pl;
	View headView;
	ListView lv;
	/**
	 * Set by a praise tap or a successful comment. back() and onBackPressed read it to decide on
	 * broadcasts, and getTrend reads it to jump to the top.
	 */
	boolean update = false;
	/**
	 * Server time of the latest response in milliseconds, used as "now" for the relative time
	 * labels.
	 */
	private long time = 0;
	/**
	 * Holds the comments MyAdapter shows. Page 1 clears it and every page appends to it, so it can
	 * span several loads.
	 */
	private PinLun mPinLun = new PinLun();
	private MyAdapter plAdapter;
	/**
	 * Guards InitView so its setup runs only on the first successful load; later reloads only
	 * refresh the list.
	 */
	private boolean onCreate = false;
	/**
	 * The response of the latest load, replaced on every call.
	 */
	PinLun curInfo;
	private TextView tv_pl;
	private TextView tv_zan;
	private ImageView iv_zan;
	private View lin_zan;
	DisplayImageOptions options;
	DisplayImageOptions options2;
	private Dialog dialogs = null;
	int screenWidth;
	private View img_aboutfishing_del;
	private Dialog mdialogs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
		ActivityCollector.addActivity(this);

		// Set before the first request so the result of that request runs InitView.
		onCreate = true;
		animation = AnimationUtils.loadAnimation(this,R.anim.applaud_animation);
		// The footer is built here but added to the list only in InitView, once the list exists.
		footView = getLayoutInflater().inflate(R.layout.listview_footer_view, null);
		footLoadingLayout = (LinearLayout) footView.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
		img_aboutfishing_del=findViewById(R.id.img_aboutfishing_del);
		configImageLoader();
		configImageLoader2();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		trend_id = getIntent().getStringExtra("trend_id");
		// headViewHolder starts null on a new instance, so the header layout is inflated here and
		// its holder is stored as the view's tag.
		if(headViewHolder==null){
			headViewHolder = (HeadViewHolder) new HeadViewHolder();
			headView = getLayoutInflater().inflate(R.layout.diaoyou_item, null);
			View bot_pz = headView.findViewById(R.id.bot_pz);
			headViewHolder.headView = headView;
			headViewHolder.tv_pl = (TextView) (TextView) bot_pz.findViewById(R.id.tv_pl);
			headViewHolder.tv_zan = (TextView) bot_pz.findViewById(R.id.tv_zan);
			headViewHolder.iv_zan = (ImageView) bot_pz.findViewById(R.id.iv_zan);
			headView.setTag(headViewHolder);
		}else {
			headViewHolder = (HeadViewHolder) headView.getTag();
		}
		// First request, with page_no still 1.
		new getTrend().excute();
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate.
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	/**
	 * 删除动态确认对话框
	 */
	private void showdelgroupDialog() {
		// OK starts the deletion and closes the dialog; cancel or a touch outside only closes it.
		mdialogs = new Dialog(this, R.style.CustomDialog);
		mdialogs.setContentView(R.layout.del_my_yue);
		mdialogs.setCanceledOnTouchOutside(true);

		TextView okBtn = (TextView) mdialogs
				.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) mdialogs
				.findViewById(R.id.tv_group_del_esc);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 删除动态
				new DeleteAsynctask().excute();
				mdialogs.dismiss();
			}
		});

		canclebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mdialogs.dismiss();
			}
		});
		mdialogs.show();
	}
	/**
	 * Comments posted successfully on this screen. The header shows size + talkNum, e.g. talkNum 5
	 * and two posts give 7.
	 */
	private long size = 0;
	/** The talk_num of the first load. */
	private long talkNum;
	private View footView ;
	private LinearLayout footLoadingLayout;
	private TextView footLoadingText;
	private ProgressBar footLoadingPB;
	private HeadViewHolder headViewHolder;
	private Animation animation;
	/**
	 * 1-based page of the latest request. It is raised before a scroll load, lowered again if a
	 * later page fails, and reset to 1 after a post.
	 */
	private int page_no = 1;
	/**
	 * Keeps the header's counter views so the praise handler and the comment sender can update
	 * them directly.
	 */
	private class HeadViewHolder {
		View headView ;
		ImageView iv_zan;
		View lin_zan;
		TextView tv_zan;
		TextView tv_pl;
	}


	/**
	 * Runs its body only while the onCreate flag is set, then clears it, so header, listeners and
	 * list adapter are set up once.
	 */
	private void InitView(final PinLun info) {
		if (onCreate) {
			onCreate = false;
			final User user = AreaConfig.getUser(ActivityPingLun.this);
			// Only the trend's creator sees the delete icon.
			if (info.getCreat_id()
					.equals(user.getId())) {
				img_aboutfishing_del.setVisibility(View.VISIBLE);
				img_aboutfishing_del
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showdelgroupDialog();
							}
						});
			} else {
				img_aboutfishing_del.setVisibility(View.GONE);
			}
			// talk_num arrives as a string; a non-numeric value makes parseLong throw.
			talkNum = Long.parseLong(info.getTalk_num());
			headViewHolder.tv_pl.setText((size + talkNum) + "");
			headViewHolder.tv_zan.setText(info.getPraise_count());
			// is_good 2 means not praised, so the icon is unselected; any other value shows it
			// selected.
			if (info.getIs_good() == 2) {
				headViewHolder.iv_zan.setSelected(false);
			} else {
				headViewHolder.iv_zan.setSelected(true);
			}
			// The tag is info itself, so the click handler changes the same object the rest of
			// InitView reads.
			headViewHolder.iv_zan.setTag(info);
			headViewHolder.iv_zan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					User user = AreaConfig.getUser(ActivityPingLun.this);
					// Users who are not logged in are sent to LoginActivity and nothing is
					// changed.
					if(user.isLogin()){
					update = true;
					PinLun trendInfo = (PinLun) v.getTag();
					// The count changes on screen before the request. For example, praise_count
					// "10" with is_good 2 becomes is_good 1, "11" and plays the animation; a
					// second tap goes back to 2 and "10".
					if (trendInfo.getIs_good() == 2) {
						trendInfo.setIs_good(1);
						trendInfo.setZan(true);
						long p = Long.valueOf(trendInfo.getPraise_count());
						trendInfo.setPraise_count((1 + p) + "");
						headViewHolder.iv_zan.startAnimation(animation);
						headViewHolder.tv_zan.setText(trendInfo.getPraise_count());
					} else {
						trendInfo.setIs_good(2);
						trendInfo.setZan(false);
						long p = Long.valueOf(trendInfo.getPraise_count());
						trendInfo.setPraise_count((p - 1) + "");
						headViewHolder.tv_zan.setText(trendInfo.getPraise_count());
					}
					// info and the tag are the same object, so this reads the value just toggled.
					if (info.getIs_good() == 2) {
						headViewHolder.iv_zan.setSelected(false);
					} else {
						headViewHolder.iv_zan.setSelected(true);
					}
					// The same request is sent for both praise and unpraise, and its result does
					// not change the screen.
					new Zan(info.getTrend_id()).excute();
					
					}else {
						Intent intent = new Intent(ActivityPingLun.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			});

			NomalMyGridView gridview = (NomalMyGridView) headView.findViewById(R.id.gridview);
			if (info.getTrend_img() != null) {
				if (info.getTrend_img().size() > 0) {
					gridview.setVisibility(View.VISIBLE);
					MyAdapter1 adapter = new MyAdapter1(new ArrayList<String>());
					gridview.setAdapter(adapter);
					adapter.notifyData(info.getTrend_img());
					gridview.SetHeight(100000);

					gridview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
							Intent intent = new Intent(ActivityPingLun.this, LookUrlActivity.class);
							// The tapped index is passed as a string together with the full URL
							// list.
							intent.putExtra("position", "" + arg2);
							intent.putStringArrayListExtra("urls", info.getTrend_img());
							startActivity(intent);
						}
					});
				} else {
					gridview.setVisibility(View.GONE);
				}
			} else {
				gridview.setVisibility(View.GONE);
			}

			CircleImageView img_mypic = (CircleImageView) headView.findViewById(R.id.img_mypic);
			TextView text_myname = (TextView) headView.findViewById(R.id.text_myname);
			TextView text_mytime = (TextView) headView.findViewById(R.id.text_mytime);
			TextView text_mymessage = (TextView) headView.findViewById(R.id.text_mymessage);
			View lin_addr = headView.findViewById(R.id.lin_addr);
			TextView tv_addr = (TextView) headView.findViewById(R.id.tv_addr);

			// The address row is hidden when the address is null, the literal text "null", or
			// blank.
			if(info.getAddress() ==null || info.getAddress().equals("null") || info.getAddress().trim().length() == 0){
				lin_addr.setVisibility(View.GONE);
			}else {
				lin_addr.setVisibility(View.VISIBLE);
				tv_addr.setText(info.getAddress());
			}
			ImageLoader.getInstance().displayImage(info.getCreate_info().getIcon(), img_mypic, options2);

			// Only the literal text "null" is replaced by "--".
			if(info.getCreate_info().getNickname()!=null &&info.getCreate_info().getNickname().equals("null")){
				text_myname.setText("--");
			}else {
				text_myname.setText(info.getCreate_info().getNickname());
			}
			// trend_time is in seconds and is scaled to milliseconds to compare with the server
			// time.
			text_mytime.setText(TimeUtil.getTime(Long.valueOf(info.getTrend_time()) * 1000 , time));

			if(info.getTrend_text() !=null &&info.getTrend_text().equals("null")){
				text_mymessage.setText("--");
			}else {
				text_mymessage.setText(info.getTrend_text());
			}
			lv = (ListView) findViewById(R.id.lv);
			// Type 0 binds the adapter to the shared mPinLun, so later appends show after
			// notifyDataSetChanged.
			plAdapter = new MyAdapter(mPinLun, 0);
			lv.addHeaderView(headViewHolder.headView);
			lv.setAdapter(plAdapter);
			// Not selectable; it stays hidden until a load result decides what it shows.
			lv.addFooterView(footView, null, false);
			lv.setOnScrollListener(new OnScrollListener());
			footLoadingLayout.setVisibility(View.GONE);
			tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);;
			et_content = (EditText) findViewById(R.id.et_content);
			btn_pl = (Button) findViewById(R.id.btn_pl);
			btn_pl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					User user = AreaConfig.getUser(ActivityPingLun.this);
					if(user.isLogin()){
					 // Only the length is checked, so any non-empty text is sent; empty text shows
					 // a toast instead.
					 if(et_content.length()!=0){
						 new send(et_content.getText().toString()).excute();
					 }else{
						 Toast.makeText(getApplicationContext(), "评论发布不能为空", Toast.LENGTH_SHORT).show();
					 }
					}else {
						Intent intent = new Intent(ActivityPingLun.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			});
		}
	}
	private boolean isLoading;
	private boolean hasMoreData = true;

	/**
	 * finish() only schedules the close, so the broadcasts after it are still sent.
	 */
	public void back(View v){
		finish();
		if(update){
			sendBroadcast(new Intent("FragmentDiaoYouCircle"));
			sendBroadcast(new Intent("YuHuoActivity"));
		}
	}

	/**
	 * Behaves like back(): it broadcasts only when update is set.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(update){
			sendBroadcast(new Intent("FragmentDiaoYouCircle"));
			sendBroadcast(new Intent("YuHuoActivity"));
		}
	}
	private class getTrend extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... arg0) {
			// Fetches the trend and one page of its comments for trend_id and page_no.
			return DataProvider.trend_info_show(getBaseHander() , ActivityPingLun.this , trend_id , page_no);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared first so a later scroll can request again even if this result fails.
			isLoading = false;
			// The string "1" is treated as a failure, like null.
			if(result != null && !(((String)result).equals("1"))){
				WebResult<PinLun> webResult = new WebResult<PinLun>((String)result, false, PinLun.class);
				time = webResult.getTime() * 1000L;
				curInfo = webResult.getData();
				// After the first load this returns at once, because the onCreate flag is already
				// false.
				InitView(curInfo);
				// A null comment list means there are no comments: the footer shows "no more"
				// without its spinner.
				if(curInfo.getComment() == null){
					hasMoreData = false;
					footLoadingLayout.setVisibility(View.VISIBLE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多了");
				}else {
					try {
						JSONObject jb = new JSONObject((String)result);
						// total_rows is read from data.page of the raw response, since WebResult
						// is not used for it.
						long count =jb.getJSONObject("data")
								.getJSONObject("page")
								.getInt("total_rows");
						// lv.getCount() includes the header and footer rows. Paging stops once it,
						// less those two, reaches total_rows.
						if(lv.getCount() - 2 >= count){
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多了");
						}
						// A page with fewer than 20 comments is taken as the last one. For
						// example, 45 rows load as 20, 20 and 5, and the 5 stops paging.
						if(curInfo.getComment().size() < 20){
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多了");
						}else{
							hasMoreData = true;
							footLoadingLayout.setVisibility(View.VISIBLE);
							footLoadingPB.setVisibility(View.VISIBLE);
						}
						// Page 1 replaces the rows instead of appending, so a reload after posting
						// does not duplicate them.
						if(page_no==1){
							mPinLun.getComment().clear();
							if(curInfo.getComment().size() < 20){
								hasMoreData = false;
								footLoadingLayout.setVisibility(View.GONE);
								footLoadingPB.setVisibility(View.GONE);
								footLoadingText.setText("没有更多了");
							}else {
								footLoadingText.setText("正在加载...");
							}

						}
						mPinLun.getComment().addAll(curInfo.getComment());
						plAdapter.notifyDataSetChanged();
						// After a praise or a new comment, a reload of the first page jumps the list back to the top.
						if(update && page_no == 1 && lv.getCount() > 0){
							lv.setSelection(0);
						}
						// The same check after the append catches an exact fit. For example,
						// total_rows 20 and a full first page give 22 - 2 = 20 >= 20, so paging
						// stops.
						if(lv.getCount() - 2 >= count){
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多数据了");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Restores the page number so the next scroll asks for the same page
						// again.
						if(page_no > 1){
							page_no--;
						}
					}
				}

			}else {
				// Same rollback for a network failure or a "1" reply.
				if(page_no > 1){
					page_no--;
				}
				Toast.makeText(getApplicationContext() , "网络连接异常", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Built only with type 0 here, so it lists the comments in its mPinLun.
	 */
	private class MyAdapter extends BaseAdapter{
		PinLun mPinLun;
		private int type = 0; //0 为评论列表 非0为空视图
		public  MyAdapter(PinLun pinLun,int t){
			mPinLun = pinLun;
			type = t;

		}

		@Override
		public int getCount() {

			// A null comment list counts as zero rows.
			int count = type == 0 ? (mPinLun.getComment() != null ? mPinLun.getComment().size() : 0) : 1;
			return count;
		}

		@Override
		public Object getItem(int position) {

			Object obj =  type == 0 ? mPinLun.getComment().get(position) : null ;
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its layout; the layout is chosen only when a row is inflated.
			if(convertView == null){
				if(type == 0){
					convertView = getLayoutInflater().inflate(R.layout.item_pl, null);
				}else{
					convertView = getLayoutInflater().inflate(R.layout.item_empty, null);
				}
			}

			if(type == 0){
				CircleImageView img_mypic = BaseViewHolder.get(convertView, R.id.img_mypic);
				TextView text_myname = BaseViewHolder.get(convertView, R.id.text_myname);
				TextView text_content = BaseViewHolder.get(convertView, R.id.text_content);
				TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);
				// Author, text and time all come from the object returned by getCreate_id(). A
				// text of "null" is shown as empty.
				DYComment1 dyComment = (DYComment1) mPinLun.getComment().get(position);
				ImageLoader.getInstance().displayImage(dyComment.getCreate_id().getUser_icon(), img_mypic, options2);
				text_myname.setText(dyComment.getCreate_id().getNickname());
				text_content.setText(dyComment.getCreate_id().getText().equals("null")?"":dyComment.getCreate_id().getText());
				// Formats the time against the server time of the latest load.
				tv_time.setText(dyComment.getCreate_id().getCreat_time(time));
			}
			return convertView;
		}

	}

	private class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Value 0 is SCROLL_STATE_IDLE, so paging starts only once scrolling stops.
			if (scrollState == 0 && mPinLun != null) {
				int lasPos = view.getLastVisiblePosition();
				if (hasMoreData && !isLoading) {
					// 必须是最后一个可见
					if (lasPos == lv.getCount() - 1) {
						// Set before the request so further idle events cannot start a second load
						// of the same page.
						isLoading = true;
						page_no++;
						new getTrend().excute();
					}
				}
			}
		}
	}

	private void hideSoftInput() {
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Called after a successful post to put the keyboard away.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private class send extends BaseAsynctask<Object>{
		private String content ;
		public send(String content) {
			this.content = content;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// Posts the comment text for this trend.
			return DataProvider.circleSend(getBaseHander() , ActivityPingLun.this , trend_id ,content );
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// null or "1" means the request failed; nothing else changes.
			if (result == null || ((String)result).equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jb = new JSONObject((String)result);
				// status 1 is success; any other status shows the server's info text.
				if(jb.getInt("status") == 1){
					update = true;
					// Reloads from page 1, so the list is cleared and refilled with the new
					// comment included.
					page_no = 1;
					new getTrend().excute();
					// The header count rises locally because talkNum is fixed at the first load
					// and InitView does not run again.
					size++;
					headViewHolder.tv_pl.setText((size + talkNum) + "");
					et_content.setText("");
					hideSoftInput();
					Toast.makeText(getApplicationContext(), "评论发布成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adapter for the trend's image grid. notifyData swaps in the given list reference and
	 * redraws.
	 */
	private class MyAdapter1 extends BaseAdapter{
		List<String> comment_imgs = new ArrayList<String>();

		public MyAdapter1(List<String> list){
			comment_imgs = list;
		}
		public void notifyData(List<String> list){
			comment_imgs = list;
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
			// convertView is ignored, so every call inflates a new cell.
			convertView = getLayoutInflater().inflate(R.layout.item_img, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			try {
				// Square cells three per row: side = (screenWidth - 26dp in px) / 3. For example,
				// 1080 px with 26dp = 78 px gives 334 px.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((screenWidth - DensityUtil.dip2px(ActivityPingLun.this, 26)) / 3,
						(screenWidth - DensityUtil.dip2px(ActivityPingLun.this, 26)) / 3);
				iv.setLayoutParams(layoutParams);
				// Any exception while sizing or loading is swallowed and leaves the plain cell.
				ImageLoader.getInstance().displayImage(getItem(position), iv, options);
			}catch (Exception e){

			}

			return convertView;
		}

	}

	/**
	 * Sends a praise toggle. Its result is parsed but changes nothing, and any exception, such as
	 * from a null result, is ignored.
	 */
	private class Zan extends BaseAsynctask<Object>{
		private String trend_id ;

		public Zan(String trend_id) {
			this.trend_id = trend_id;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return DataProvider.praise(getBaseHander() , ActivityPingLun.this , trend_id) ;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jb = new JSONObject((String)result);
				int status = jb.getInt("status");
			} catch (Exception e) {

			}
		}
	}

	private void hideSoftInput2() {
		// 隐藏输入法
		InputMethodManager inputMethodManager =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
		/**
		 * Grid images use the default picture as placeholder, empty-URI and failure image, and are
		 * cached in memory and on disk.
		 */
		private void configImageLoader() {
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.icon_img_default_120)
					.showImageForEmptyUri(R.drawable.icon_img_default_120)
					.showImageOnFail(R.drawable.icon_img_default_120).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}
		/**
		 * Avatars use the tou drawable in the same three cases, with the same caching.
		 */
		private void configImageLoader2() {
			options2 = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.tou)
					.showImageForEmptyUri(R.drawable.tou)
					.showImageOnFail(R.drawable.tou).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}

	private class DeleteAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Asks the server to delete the trend given by trend_id.
			return DataProvider.trend_delete(getBaseHander(),
					ActivityPingLun.this, trend_id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// null or "1" shows a retry toast and keeps the screen open.
			if (result == null || (((String)result).equals("1"))) {
				Toast.makeText(getApplicationContext(),
						"网络连接失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			} else {
				try {
					JSONObject jb = new JSONObject((String)result);
					if (jb.getInt("status") == 1) {
						Toast.makeText(getApplicationContext(),
								"删除成功", Toast.LENGTH_SHORT).show();
						// On success two refresh broadcasts are sent and the screen closes; other
						// statuses show the server's info text.
						sendBroadcast(new Intent("FragmentDiaoYouCircle"));
						sendBroadcast(new Intent("sb"));
						finish();
					} else {
						Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}

	}
}
