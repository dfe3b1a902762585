/*
 * Displays one event, fetched by the id in the launching intent, on two tabs. The details tab
 * shows its name, times, address, phone, description, image and a grid of enrolled members; the
 * comments tab shows a paged list of comments with photo thumbnails. onResume runs
 * YueDiaoDetailsAsynctask every time the screen returns, and when a token exists that task chains
 * IsJoinAsynctask, which reads the freshly loaded details to set the enroll button's state.
 * Comment pages come from yue_comment_list, driven by the shared newpage, newisLoading and
 * newhasMoreData fields that the tab click, the scroll listener and onActivityResult all adjust.
 * Enrolling passes a login check and a confirmation dialog before YingYueAsynctask posts it and
 * reloads the details.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.activity.LookUrlActivity;
import com.king.photo.activity.StartPhotoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.Comment;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.bean.Y_Details_Enrolled;
import com.telsavex.app.bean.YueDiaoDetails;
import com.telsavex.app.bean.Yue_Join;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.CircleImageView;
import com.telsavex.app.view.GridView4ScrollView;
import com.telsavex.app.view.ListView4ScrollView;
import com.telsavex.app.view.LoadingDialog;
import com.telsavex.app.view.NomalMyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YueDiao_Details_Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Public and static, so it outlives the activity; when true, the next comment page result
	 * empties the list before adding its own rows, then resets it to false.
	 */
	public static boolean flag = false;

	private ScrollView scrollView;
	private TextView tv_yue_shuoshuo1, tv_yue_shuoshuo2, tv_yue_jianjie1,
			tv_yue_jianjie2;
	private LinearLayout ll_yue_jj, ll_yue_ss;
	private TextView tv_yue_content, tv_yue_date, text_y_s_date,
			text_y_e_date, text_y_add, text_y_phone, text_y_content, text_y_num;
	private ImageView img_details, img_message;
	private GridViewAdapter gridViewAdapter;
	private GridView4ScrollView gridView;
	private ListView4ScrollView listView_ss;

	private TextView tv_shuoshuo;
	private MessageAdapter messageAdapter;
	private Button btn_yingyue;
	private Dialog dialogs;

	// -- 网络数据相关
	private WebResult<Yue_Join> yueJoinResult = null;
	/**
	 * Event id from the launching intent's "id" extra; the details, join-state and comment
	 * requests use it, while enrolling uses the id from the loaded details instead.
	 */
	private String id;
	private Yue_Join yue_Join = null;
	/**
	 * Join state as a string; IsJoinAsynctask compares it with "1" and "2" to pick the button
	 * state.
	 */
	private String is_join;
	private int isjoin;
	private WebResult<YueDiaoDetails> yueDiaoDetailsResult = null;
	private YueDiaoDetails yueDiaoDetails = null;
	/**
	 * Enrolled members of the loaded event; each details load replaces the whole list, and
	 * GridViewAdapter reads this field directly.
	 */
	private List<Y_Details_Enrolled> y_enrolled = new ArrayList<Y_Details_Enrolled>();
	/**
	 * Comments shown so far across all loaded pages; after the first notifyData the MessageAdapter
	 * holds this same list object, so clearing it also empties what the adapter reads.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	DisplayImageOptions options;
	DisplayImageOptions options2;
	private LoadingDialog dialog;
	private String image;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Screen width in pixels, captured in onCreate and used by MyAdapter to size photo thumbnails.
	 */
	int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_diao__details);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
        initImageLoader();
        initImageLoader2();
        configImageLoader3();configImageLoader4();
		getData();
		initUI();

	}

	/**
	 * Starts a full details reload; onResume calls it each time.
	 */
	private void reflesh() {
		YueDiaoDetailsAsynctask asynctask = new YueDiaoDetailsAsynctask();
		asynctask.excute();
	}

	/**
	 * 获取上页面过来的数据
	 */
	private void getData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");

	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		findViewById(R.id.rl_yue_jianjie).setOnClickListener(this);
		findViewById(R.id.rl_yue_shuoshuo).setOnClickListener(this);
		tv_shuoshuo = (TextView) findViewById(R.id.tv_shuoshuo);
		tv_shuoshuo.setOnClickListener(this);
		tv_yue_jianjie1 = (TextView) findViewById(R.id.tv_yue_jianjie1);
		tv_yue_jianjie2 = (TextView) findViewById(R.id.tv_yue_jianjie2);
		tv_yue_shuoshuo1 = (TextView) findViewById(R.id.tv_yue_shuoshuo1);
		tv_yue_shuoshuo2 = (TextView) findViewById(R.id.tv_yue_shuoshuo2);
		ll_yue_jj = (LinearLayout) findViewById(R.id.ll_yue_jj);
		ll_yue_ss = (LinearLayout) findViewById(R.id.ll_yue_ss);

		tv_yue_content = (TextView) findViewById(R.id.tv_yue_content);
		tv_yue_date = (TextView) findViewById(R.id.tv_yue_date);
		text_y_s_date = (TextView) findViewById(R.id.text_y_s_date);
		text_y_e_date = (TextView) findViewById(R.id.text_y_e_data);
		text_y_add = (TextView) findViewById(R.id.text_y_add);
		text_y_phone = (TextView) findViewById(R.id.text_y_phone);
		text_y_content = (TextView) findViewById(R.id.text_y_content);
		text_y_num = (TextView) findViewById(R.id.text_y_num);

		img_details = (ImageView) findViewById(R.id.img_details);
		img_details.setOnClickListener(this);

		listView_ss = (ListView4ScrollView) findViewById(R.id.listView_ss);
		messageAdapter = new MessageAdapter();
		listView_ss.setAdapter(messageAdapter);
		View footView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer_view, null);
		footLoadingLayout = (LinearLayout) footView
				.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
		listView_ss.addFooterView(footView, null, false);
		listView_ss.setOnScrollListener(new NewOnScrollListener());
		footLoadingLayout.setVisibility(View.GONE);
		gridView = (GridView4ScrollView) findViewById(R.id.y_gridView);

		gridViewAdapter = new GridViewAdapter();
		gridView.setAdapter(gridViewAdapter);
		findViewById(R.id.img_message).setOnClickListener(this);
		btn_yingyue = (Button) findViewById(R.id.btn_yingyue);
		btn_yingyue.setOnClickListener(this);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Does nothing until the details have loaded; after that it forwards the event's id, name,
	 * address and phone, a fixed logo image and type "3" to Share_Activity.
	 */
	public void share(View v) {
		Intent intent_share = new Intent(this, Share_Activity.class);
		if (yueDiaoDetails == null) {
			return;
		}
		intent_share.putExtra("_id", yueDiaoDetails.getId());
		intent_share.putExtra("name", yueDiaoDetails.getY_name());
		intent_share.putExtra("address", yueDiaoDetails.getY_address());
		intent_share.putExtra("phone", yueDiaoDetails.getY_telephone());
		intent_share.putExtra("image", "http://api.fishing-app.example/images/app_logo.png");
		intent_share.putExtra("type", "3");
		startActivity(intent_share);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Details tab: highlights its title, shows its underline and content, and hides those of
		// the comments tab.
		case R.id.rl_yue_jianjie:
			tv_yue_jianjie1.setTextColor(getResources().getColor(R.color.blue));
			tv_yue_jianjie2.setVisibility(View.VISIBLE);
			tv_yue_shuoshuo1.setTextColor(getResources().getColor(
					R.color.deep_black1));
			tv_yue_shuoshuo2.setVisibility(View.GONE);
			ll_yue_jj.setVisibility(View.VISIBLE);
			ll_yue_ss.setVisibility(View.GONE);
			break;

		// Comments tab: the mirror of the case above.
		case R.id.rl_yue_shuoshuo:
			tv_yue_jianjie1.setTextColor(getResources().getColor(
					R.color.deep_black1));
			tv_yue_jianjie2.setVisibility(View.GONE);
			tv_yue_shuoshuo1.setTextColor(getResources().getColor(R.color.blue));
			tv_yue_shuoshuo2.setVisibility(View.VISIBLE);
			ll_yue_jj.setVisibility(View.GONE);
			ll_yue_ss.setVisibility(View.VISIBLE);
			// Opening this tab reloads the comments from page 1.
			newpage = 1;
			new yue_comment_list(id).excute();
			break;

		// Enrolling needs a logged-in user; otherwise the login screen opens and no request is
		// sent.
		case R.id.btn_yingyue:
			User user = AreaConfig.getUser(YueDiao_Details_Activity.this);
			if (user.isLogin()) {
				show_dialog();
			} else {
				Intent intent = new Intent(YueDiao_Details_Activity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.img_details:
			Intent intent_showpic = new Intent(YueDiao_Details_Activity.this,
					LookUrlActivity.class);
			ArrayList<String> list = new ArrayList<String>();
			// Everything from the last "@" on is cut, so "x.jpg@200w" becomes "x.jpg"; a URL
			// without "@" gives -1 here and passes unchanged.
			int index = image.lastIndexOf("@");
			// 去掉图片地址中 "@" 之后的处理参数
			String endSuffix = index >= 0 ? image.substring(0, index) : image;
			list.add(endSuffix);
			intent_showpic.putStringArrayListExtra("urls", list);

			// The viewer takes the start position as a string; here it is the first and only URL.
			intent_showpic.putExtra("position", "0");
			startActivity(intent_showpic);

			break;

		// Posting a comment needs login; request code 1 is what onActivityResult checks before
		// reloading the comments.
		case R.id.tv_shuoshuo:
			User user2 = AreaConfig
					.getUser(YueDiao_Details_Activity.this);
			if (user2.isLogin()) {
				Intent intent_fabiao = new Intent(YueDiao_Details_Activity.this,
						StartPhotoActivity.class);
				intent_fabiao.putExtra("id", id);
				intent_fabiao.putExtra("type", 1);
				startActivityForResult(intent_fabiao, 1);
			} else {
				Intent intent = new Intent(YueDiao_Details_Activity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;
			
		// Same launch as the tv_shuoshuo case, but without the login check.
		case R.id.img_message:
			Intent intent_fabiao = new Intent(YueDiao_Details_Activity.this,
					StartPhotoActivity.class);
			intent_fabiao.putExtra("id", id);
			intent_fabiao.putExtra("type", 1);
			startActivityForResult(intent_fabiao, 1);

			break;


		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			newpage = 1;
			setResult(RESULT_OK);
			new yue_comment_list(id).excute();
		}
	}

	/**
	 * Runs the enroll request directly for a logged-in user, without the confirmation dialog that
	 * show_dialog puts in front of the same request.
	 */
	private void yingyueSuccess() {

		User user = AreaConfig.getUser(YueDiao_Details_Activity.this);
		if (user.isLogin()) {
			YingYueAsynctask asynctask_yy = new YingYueAsynctask();
			asynctask_yy.excute();
		} else {

			Intent intent_login = new Intent(YueDiao_Details_Activity.this,
					LoginActivity.class);
			startActivity(intent_login);

		}

	}

	/**
	 * 显示加入应约确认对话框
	 */
	private void show_dialog() {

		// A new Dialog is built on each call and kept in dialogs, which both button listeners
		// dismiss; the OK button repeats the login check before posting the enroll request.
		dialogs = new Dialog(YueDiao_Details_Activity.this,
				R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);// 赋值布局

		TextView okBtn = (TextView) dialogs.findViewById(R.id.tv_group_del_ok);
		TextView tv_title = (TextView) dialogs.findViewById(R.id.tv_namesss);
		TextView tv_cancel = (TextView) dialogs
				.findViewById(R.id.tv_group_del_esc);

		okBtn.setText("确定");
		okBtn.setTextSize(16);
		tv_cancel.setText("取消");
		tv_cancel.setTextSize(16);
		tv_cancel.setTextColor(getResources().getColor(R.color.deep_black1));
		tv_title.setTextSize(16);
		tv_title.setText("确定要加入应约吗？");

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialogs.dismiss();
				User user = AreaConfig
						.getUser(YueDiao_Details_Activity.this);
				if (user.isLogin()) {
					YingYueAsynctask asynctask_yy = new YingYueAsynctask();
					asynctask_yy.excute();
				} else {

					Intent intent_login = new Intent(
							YueDiao_Details_Activity.this, LoginActivity.class);
					startActivity(intent_login);

				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		dialogs.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		reflesh();

	}

	public void check_more() {

	}

	/**
	 * Main event image options: disk cache only, RGB_565 decoding (2 bytes per pixel instead of 4)
	 * and scaling to the exact view size; options2 is built the same way.
	 */
	private void initImageLoader() {
		// 构建默认使用的 DisplayImageOptions

		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
	}
	
	private void initImageLoader2() {
		// 构建默认使用的 DisplayImageOptions

		options2 = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
	}
	
	/**
	 * Avatar options: the tou drawable stands in while loading, for an empty URL and on failure,
	 * and results are cached in memory and on disk.
	 */
	DisplayImageOptions options3;// 头像
	private void configImageLoader3() {
		options3 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tou).showImageForEmptyUri(R.drawable.tou)
				.showImageOnFail(R.drawable.tou).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
	
	/**
	 * Comment thumbnail options, built like options3 but with icon_img_default_120 as the
	 * placeholder.
	 */
	DisplayImageOptions options4;
	private void configImageLoader4() {
		options4 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120).showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * 已报名成员列表adapter
	 * 
	 */
	class GridViewAdapter extends BaseAdapter {

		/**
		 * Inflates a fresh cell for each position without reusing convertView. Names longer than
		 * five characters are cut and suffixed, so "abcdefgh" shows "abcde..."; a null name shows
		 * "--". The count badge is always hidden, and image loader exceptions are swallowed so one
		 * bad icon does not stop the cell from returning.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = getLayoutInflater().inflate(R.layout.item_y_team,
					null);
			CircleImageView img_y_pic = (CircleImageView) layout
					.findViewById(R.id.img_y_pic);
			ImageView img_y_num = (ImageView) layout
					.findViewById(R.id.img_y_num);

			TextView tv_y_name = (TextView) layout.findViewById(R.id.tv_y_name);

			if (y_enrolled.get(position).getName() != null) {

				if (y_enrolled.get(position).getName().length() > 5) {
					tv_y_name.setText(y_enrolled.get(position).getName()
							.substring(0, 5));
					tv_y_name.append("...");
				} else {
					tv_y_name.setText(y_enrolled.get(position).getName());
				}
			} else {
				tv_y_name.setText("--");
			}
			img_y_num.setVisibility(View.GONE);

			try {
				ImageLoader.getInstance().displayImage(
						y_enrolled.get(position).getIcon(), img_y_pic, options3);
			} catch (Exception e) {
			}
			return layout;
		}

		@Override
		public int getCount() {
			return y_enrolled.size();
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

	/**
	 * 是否加入约吊
	 * 
	 */
	class IsJoinAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.is_join(getBaseHander(),
					getApplicationContext(), id);
		}

		@Override
		protected void onPostExecute(Object result) {

			yueJoinResult = new WebResult<Yue_Join>((String) result, false,
					Yue_Join.class);
			yue_Join = yueJoinResult.getData();
			if (yue_Join == null) {
				super.onPostExecute(result);
				return;
			}
			isjoin = yue_Join.getIs_join();
			is_join = String.valueOf(isjoin);

			if ("2".equals(is_join)) {

				if (!"0".equals(yueDiaoDetails.getY_enroll())) {

					if (!yueDiaoDetails.getCount().equals(
							yueDiaoDetails.getY_enroll())
							&& Integer.valueOf(yueDiaoDetails.getY_enroll())
									.intValue() > Integer.valueOf(
									yueDiaoDetails.getCount()).intValue()) {

						btn_yingyue.setEnabled(true);// 点击可用
						btn_yingyue.setBackground(getResources().getDrawable(
								R.drawable.shape_btn_y));

					} else if (yueDiaoDetails.getCount().equals(
							yueDiaoDetails.getY_enroll())) {

						btn_yingyue.setEnabled(false);
						btn_yingyue.setBackground(getResources().getDrawable(
								R.drawable.shape_btn_white));
						btn_yingyue.setText("应约已满");

					}

				}

			} else if ("1".equals(is_join)) {

				if (yueDiaoDetails.getCount().equals(
						yueDiaoDetails.getY_enroll())) {

					btn_yingyue.setEnabled(false);
					btn_yingyue.setBackground(getResources().getDrawable(
							R.drawable.shape_btn_white));
					btn_yingyue.setText("应约已满");

				} else {
					btn_yingyue.setEnabled(false);
					btn_yingyue.setText("已应约");
					btn_yingyue.setBackground(getResources().getDrawable(
							R.drawable.shape_btn_white));
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 说说列表adapter
	 * 
	 */
	class MessageAdapter extends BaseAdapter {
		/**
		 * Starts empty and is replaced by the list given to notifyData, which is the activity's
		 * comments list.
		 */
		private List<Comment> comments = new ArrayList<Comment>();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_y_ss,
						null);
			}
			Comment comment = ((Comment) getItem(position));
			NomalMyGridView gridview = (NomalMyGridView) BaseViewHolder.get(
					convertView, R.id.gridview);
			if (comment.getComment_img().size()>0) {
				gridview.setVisibility(View.VISIBLE);
				MyAdapter adapter = new MyAdapter(new ArrayList<String>());
				gridview.setAdapter(adapter);
				adapter.notifyData(comment.getComment_img());
				gridview.SetHeight(100000);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				        Intent intent = new Intent(YueDiao_Details_Activity.this, LookUrlActivity.class);
				        intent.putExtra("position", ""+arg2);
				        intent.putStringArrayListExtra("urls", comment.getOriginalImgs());
				        startActivity(intent);
				    }
				});
			} else {
				gridview.setVisibility(View.GONE);
			}

			CircleImageView img_mypic = (CircleImageView) BaseViewHolder.get(
					convertView, R.id.img_mypic);// 头像
			TextView text_myname = (TextView) BaseViewHolder.get(convertView,
					R.id.text_myname);
			TextView text_mytime = (TextView) BaseViewHolder.get(convertView,
					R.id.text_mytime);
			TextView text_mymessage = (TextView) BaseViewHolder.get(
					convertView, R.id.text_mymessage);

			try {
				ImageLoader.getInstance().displayImage(comment.getIcon(),
						img_mypic, options3);
			} catch (Exception e) {
			}
			
			// Only the literal text "null" is replaced by "--"; any other value, null included,
			// goes to setText as it is.
			if (comment.getNickname() != null
					&& comment.getNickname().equals("null")) {
				text_myname.setText("--");
			} else {
				text_myname.setText(comment.getNickname());
			}
			text_mytime.setText(comment.getCreate_time());
			if (comment.getComment() != null
					&& comment.getComment().equals("null")) {
				text_mymessage.setText("--");
			} else {
				text_mymessage.setText(comment.getComment());
			}

			return convertView;
		}

		/**
		 * Keeps the given list itself rather than a copy, then redraws.
		 */
		public void notifyData(List<Comment> comments) {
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
	 * 约调详情
	 * 
	 */
	class YueDiaoDetailsAsynctask extends BaseAsynctask<Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(YueDiao_Details_Activity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_yue_show(getBaseHander(),
					getApplicationContext(), id);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			yueDiaoDetailsResult = new WebResult<YueDiaoDetails>((String) result,
					false, YueDiaoDetails.class);
			yueDiaoDetails = yueDiaoDetailsResult.getData();

			if (yueDiaoDetails != null) {
				try {

					y_enrolled.clear();
					// The cleared list is the previous load's; the field then points at the new
					// event's list.
					y_enrolled = yueDiaoDetails.getY_enrolled();
					tv_yue_content.setText(yueDiaoDetails.getY_name());
					tv_yue_date.setText(new SimpleDateFormat("yyyy年MM月dd日")
							.format(Long.valueOf(yueDiaoDetails
									.getY_create_time() + "000")));
					text_y_s_date.setText(new SimpleDateFormat(
							"yyyy年MM月dd日 　HH:mm").format(Long
							.valueOf(yueDiaoDetails.getY_begin_time() + "000")));
					text_y_e_date.setText(new SimpleDateFormat(
							"yyyy年MM月dd日 　HH:mm").format(Long
							.valueOf(yueDiaoDetails.getY_end_time() + "000")));
					text_y_add.setText(yueDiaoDetails.getY_address());
					text_y_phone.setText(yueDiaoDetails.getY_telephone());
					text_y_content.setText(yueDiaoDetails.getY_content());
					if ("0".equals(yueDiaoDetails.getY_enroll())) {
						

						text_y_num.setText("(" + y_enrolled.size() + "/--)");
					} else {
						text_y_num.setText("(" + y_enrolled.size() + "/"
								+ yueDiaoDetails.getY_enroll() + ")");
					}

					image = yueDiaoDetails.getImage();
					if (image != null) {
						try {
							ImageLoader.getInstance().displayImage(image,
									img_details, options);
						} catch (Exception e) {
						}
					} else {

						img_details.setVisibility(View.GONE);
					}
					// Join state is only queried when a token exists; that task reads
					// yueDiaoDetails, which is already set at this point.
					if (DataProvider.getToken(getApplicationContext()) != null) {
						
						IsJoinAsynctask isjoinasynctask = new IsJoinAsynctask();
						isjoinasynctask.excute();
					}

					// A new adapter is set so the grid redraws from the replaced y_enrolled list.
					gridViewAdapter = new GridViewAdapter();
					gridView.setAdapter(gridViewAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Posted to the main thread's queue so the scroll runs after this pass's view updates,
			// which returns the page to the top.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			});

			super.onPostExecute(result);
		}

	}

	/**
	 * 应约
	 * 
	 */
	class YingYueAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.yue_enroll(getBaseHander(),
					getApplicationContext(), yueDiaoDetails.getId());
		}

		@Override
		protected void onPostExecute(Object result) {
			WebResult yingyueResult = new WebResult((String) result);
			if (yingyueResult.getStatus() == 1) {
				Toast.makeText(YueDiao_Details_Activity.this, "应约成功",
						Toast.LENGTH_LONG).show();
				// tells the meet-up list that opened this page (YuLeFragment) to reload
				setResult(RESULT_OK);
				YueDiaoDetailsAsynctask asynctask = new YueDiaoDetailsAsynctask();
				asynctask.excute();
			} else {
				Toast.makeText(YueDiao_Details_Activity.this,
						yingyueResult.getInfo(), Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Paging state shared by the scroll listener, the tab click, onActivityResult and
	 * yue_comment_list. newpage is the page the next request asks for, newisLoading blocks a
	 * second request while one is running, and newhasMoreData stops further requests once the last
	 * page has arrived.
	 */
	private TextView footLoadingText;
	private ProgressBar footLoadingPB;
	private boolean newhasMoreData = true;
	private boolean newisLoading;
	private LinearLayout footLoadingLayout;
	private int newpage = 1;

	// 滚动监听
	public class NewOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == 0) {
				if (comments == null) {
					return;
				}

				int lasPos = view.getLastVisiblePosition();

				if (newhasMoreData && !newisLoading
						&& lasPos == listView_ss.getCount() - 1) {
					newpage++;
					newisLoading = true;
					new yue_comment_list(id).excute();

				}
			}
		}
	}

	private class yue_comment_list extends BaseAsynctask<Object> {
		private String y_id;

		public yue_comment_list(String y_id) {
			this.y_id = y_id;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.yue_comment_list(getBaseHander(),
					YueDiao_Details_Activity.this, y_id, newpage);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			newisLoading = false;
			try {
				if (result == null) {
					return;
				}

				if (flag) {
					comments.clear();
					messageAdapter.notifyData(comments);
					flag = false;
				}

				List<Comment> newlist = new ArrayList<Comment>();
				JSONObject jb = new JSONObject((String) result);
				JSONObject data = jb.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				
				for (int i = 0; i < list.length(); i++) {
					JSONObject jb2 = (JSONObject) list.getJSONObject(i);
					String id = jb2.getString("id");
					String uid = jb2.getString("uid");
					String create_time = jb2.getString("create_time");
					String comment = jb2.getString("comment");
					String name = null;
					String nickname = jb2.getString("nickname");
					if (jb2.has("icon")) {
						name = jb2.getString("icon");
					}
					ArrayList<String> comment_imgs = new ArrayList<String>();
					if (jb2.has("comment_img")) {
						
						
						JSONArray ja2 = jb2.getJSONArray("comment_img");
						
						for (int j = 0; j < ja2.length(); j++) {
							String ci = ja2.getString(j);
							comment_imgs.add(ci);
						}
					}

					Comment comment2 = new Comment(id, uid,
							create_time, comment, name, comment_imgs, nickname);
					newlist.add(comment2);
				}

				// total_rows in the page object is the number of comments on the server.
				long count = jb.getJSONObject("data")
						.getJSONObject("page").getInt("total_rows");
				// getCount() includes the footer, so one less is the number of comment rows shown
				// before this page is added.
				if ((listView_ss.getCount() - 1) >= count) {
					newhasMoreData = false;
					footLoadingLayout.setVisibility(View.VISIBLE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多了");
				}

				// A page shorter than 20 is taken as the last one. With 45 comments, pages 1 and 2
				// bring 20 each and keep paging on; page 3 brings 5 and ends paging, and once
				// added, 45 rows against total_rows 45 set the final footer text below.
				if (newlist.size() < 20) {
					newhasMoreData = false;
					footLoadingLayout.setVisibility(View.VISIBLE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多了");
				} else {
					newhasMoreData = true;
					footLoadingLayout.setVisibility(View.VISIBLE);
					footLoadingPB.setVisibility(View.VISIBLE);
				}

				// Page 1 replaces the list instead of extending it, and ends paging if it has
				// fewer than 10 items.
				if (newpage == 1) {
					comments.clear();

					if (newlist.size() < 10) {
						newhasMoreData = false;
						footLoadingLayout.setVisibility(View.VISIBLE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多了");
					} else {
						footLoadingText.setText("正在加载...");
					}
				}

				comments.addAll(newlist);
				messageAdapter.notifyData(comments);

				if ((listView_ss.getCount() - 1) >= count) {
					newhasMoreData = false;
					footLoadingLayout.setVisibility(View.VISIBLE);
					footLoadingPB.setVisibility(View.GONE);
					footLoadingText.setText("没有更多数据了");
				}
			} catch (JSONException e) {
				if (newpage > 1) {
					newpage--;
				}
			}

		}

	}
	
	/**
	 * Thumbnail grid for one comment's photos; it holds the list it is given, not a copy.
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
	        View view = getLayoutInflater().inflate(R.layout.item_img, null);
	        ImageView iv = (ImageView) view.findViewById(R.id.iv);
	        try {
	        	AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((screenWidth - DensityUtil.dip2px(YueDiao_Details_Activity.this, 26))/3, (screenWidth - DensityUtil.dip2px(YueDiao_Details_Activity.this, 26))/3);
				iv.setLayoutParams(layoutParams);
			} catch (Exception e) {
			}
			
	        ImageLoader.getInstance().displayImage(getItem(position), iv, options4);
	        return view;
	    }

	}

}
