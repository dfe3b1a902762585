/*
 * Shows one fishing place's detail page. onCreate records the login state and builds a list
 * header, then FishingDetailsAsynctask fetches the place named by the "id" extra. Its
 * onPostExecute fills the header fields, the image carousel, the product-line rows, the brand
 * icons and the product list. The fields it sets (name, phone, coordinates, description, image
 * URLs, fids, is_follow) are also read by the click handlers, so navigation, calling, sharing and
 * the detail button only carry data after that fetch has finished. The like button runs
 * insert_follow, which flips the shown count and selected state locally based on is_follow.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.ProductGood;
import com.telsavex.app.bean.User;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.dh.BasicNaviActivity;
import com.telsavex.app.lunbo.ADInfo;
import com.telsavex.app.lunbo.CycleViewPager;
import com.telsavex.app.lunbo.ViewFactory;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.ConfigOC;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the click listener for the header's like, navigation and call icons.
 */
public class Fishing_Details2 extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Loaded in initUI and played on the like icon only when a follow turns an unliked place into
	 * a liked one.
	 */
	private Animation animation;

	private View headView;

	/**
	 * Place id taken from the launching intent; it is sent with the fetch and with the share
	 * screen.
	 */
	private String id;
	/**
	 * Gets the place id appended once per completed fetch and is passed as-is to insert_follow.
	 */
	private List<String> fids = new ArrayList<String>();
	/**
	 * Stays null until the fetch completes; the list click handler indexes it with position minus
	 * one.
	 */
	private List<ProductGood> productGoods;

	private ListView lv;
	private ImageView iv_zan;
	
	/**
	 * 产品线
	 */
	private LinearLayout lv_product_line;

	private TextView tv_zan_num;

	private ImageView iv_dh;
	private ImageView iv_call_phone;
	private TextView tv_shop_name;
	private TextView tv_address;
	private TextView tv_phone;

	private String longitude;
	private String latitude;
	private String name;
	/**
	 * Trimmed phone numbers joined by commas, or null when the response lists none, which makes
	 * callPhone do nothing and share show the placeholder text.
	 */
	private String newPhone;
	/**
	 * Brand icons 0 to 3 go into gridview1 and the rest into gridview2.
	 */
	LinearLayout gridview1;
	LinearLayout gridview2;

	/**
	 * Rounded-corner options for product-line rows and product list items; options2 is for the
	 * carousel and options3 for brand icons.
	 */
	private DisplayImageOptions options;

	DisplayImageOptions options2;

	private DisplayImageOptions options3;
	/**
	 * Width in pixels, sent with the fetch and used to size the brand cells.
	 */
	int screenWidth;

	private CycleViewPager cycleViewPager;
	/**
	 * Holds one ADInfo per image URL; views holds the padded ImageView list built from it.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private List<String> imageUrls = new ArrayList<String>();
	private List<ImageView> views = new ArrayList<ImageView>();
	String num;
	String address;

	String description;

	/**
	 * 0 means not liked. The fetch sets it, and insert_follow's onPostExecute flips it between 0
	 * and 1.
	 */
	int is_follow = 0;
	/**
	 * Read once here and sent with the fetch; onClick checks the login state again at click time.
	 */
	boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fishing_detail2);
		// Registered here and removed in onDestroy.
		ActivityCollector.addActivity(this);
		User user = AreaConfig.getUser(Fishing_Details2.this);
		if (user.isLogin()) {
			isLogin = true;
		} else {
			isLogin = false;
		}
		initUI();
	}

	/**
	 * Opens ActivityDetail with type 0 and the description text; does nothing before the fetch has
	 * set description.
	 */
	public void detail_dc(View v) {
		if (description != null) {
			Intent intent = new Intent(Fishing_Details2.this,
					ActivityDetail.class);
			intent.putExtra("type", 0);
			intent.putExtra("content", description);
			startActivity(intent);
		}

	}

	private void initUI() {

		animation = AnimationUtils.loadAnimation(this,
				R.anim.applaud_animation);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		lv = (ListView) findViewById(R.id.lv);

		// Inflated without a parent and kept aside; it only joins the list through addHeaderView
		// once its content is filled in onPostExecute.
		headView = LayoutInflater.from(Fishing_Details2.this).inflate(
				R.layout.activity_fishingdetail2_include, null);
		
		gridview1 = (LinearLayout) headView.findViewById(R.id.gridview1);
		gridview2 = (LinearLayout) headView.findViewById(R.id.gridview2);

		iv_dh = (ImageView) headView.findViewById(R.id.iv_dh);
		iv_dh.setOnClickListener(this);

		iv_call_phone = (ImageView) headView
				.findViewById(R.id.iv_call_phone);
		iv_call_phone.setOnClickListener(this);

		// Looked up in the activity layout, not in the header, unlike the other text views.
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);

		tv_address = (TextView) headView.findViewById(R.id.tv_address);
		tv_phone = (TextView) headView.findViewById(R.id.tv_phone);

		id = getIntent().getStringExtra("id");


		iv_zan = (ImageView) headView.findViewById(R.id.iv_zan);
		tv_zan_num = (TextView) headView.findViewById(R.id.tv_zan_num);
		iv_zan.setOnClickListener(this);

		// The fetch runs in the background, so the list listener below is set before any data
		// arrives.
		new FishingDetailsAsynctask(id).excute();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the header view
				if (arg2 != 0) {
					Intent intent = new Intent(Fishing_Details2.this,
							ActivityDJPDetail.class);
					// Maps the list position to a productGoods index, since the header takes
					// position 0: a tap at position 3 opens productGoods.get(2).
					intent.putExtra("product_id", productGoods.get(arg2 - 1)
							.getId());
					intent.putExtra("name", productGoods.get(arg2 - 1)
							.getName());
					startActivity(intent);

				}
			}
		});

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_zan:
			// Login is checked again here rather than through isLogin, so logging in after the
			// page opened lets the like go through.
			User user = AreaConfig.getUser(Fishing_Details2.this);
			if (user.isLogin()) {
				new insert_follow(fids).excute();
			} else {
				Intent intent = new Intent(Fishing_Details2.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.iv_dh:
			// Any exception from starting navigation is ignored.
			try {
				dh();
			} catch (Exception e) {
			}
			break;

		case R.id.iv_call_phone:
			callPhone();
			break;

		default:
			break;
		}
	}

	/**
	 * Passes the latitude and longitude strings as "lat" and "lng"; both are null until the fetch
	 * has run.
	 */
	private void dh() {
		Intent intent = new Intent(Fishing_Details2.this,
				BasicNaviActivity.class);
		intent.putExtra("lat", latitude);
		intent.putExtra("lng", longitude);
		startActivity(intent);
	}

	/**
	 * onPostExecute calls this before building the product-line rows and the product list, because
	 * it creates options and looks up lv_product_line, both of which that code needs. Both are set
	 * before the early return, so they exist even with no images.
	 */
	private void initialize() {

		configImageLoader();
		configImageLoader2();
		configImageLoader3();
		lv_product_line = (LinearLayout) headView.findViewById(R.id.lv_product_line);
		cycleViewPager = (CycleViewPager) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		cycleViewPager.setTime(2000);
		// Clearing first keeps a repeated call from adding the same entries twice.
		infos.clear();
		for (int i = 0; i < imageUrls.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls.get(i));
			info.setContent("图片-->" + i);
			infos.add(info);
		}

		// 将最后一个ImageView添加进来
		views.clear();
		// The carousel's view list is padded as [last, all images..., first], so three URLs give
		// five views. With an empty image_list the carousel is left without data.
		if (infos.isEmpty()) {
			return;
		}
		views.add(ViewFactory.getImageView(this,
				infos.get(infos.size() - 1).getUrl(), options2));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl(),
					options2));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl(), options2));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);
		// 加载数据
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);
		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();

	}

	/**
	 * While cycling, subtracts one from the reported position to undo the padded leading view, so
	 * the first real image maps to 0.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				position = position - 1;
			}
		}

	};

	/**
	 * Fetches the place in the background and builds the whole page from the JSON string the call
	 * returns.
	 */
	private class FishingDetailsAsynctask extends BaseAsynctask<Object> {

		private String id;
		private LoadingDialog dialog;

		public FishingDetailsAsynctask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shows for the whole request and is dismissed at the end of onPostExecute,
			// even when parsing throws a JSONException.
			dialog = new LoadingDialog(Fishing_Details2.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Sends the login flag, the screen width and 177dp converted to pixels along with the
			// id.
			return DataProvider.get_fishing_place2(getBaseHander(),
					getApplicationContext(), id, isLogin, screenWidth,
					DensityUtil.dip2px(Fishing_Details2.this, (float) 177));
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			try {
				// The result is treated as a JSON string whose "data" object holds every field
				// read below.
				JSONObject jsonObject = new JSONObject((String) result);
				JSONObject jsonObject1 = jsonObject.getJSONObject("data");

				/**
				 * 名字
				 */
				name = jsonObject1.getString("name");
				tv_shop_name.setText(name);

				/**
				 * 是否已赞
				 */
				if (jsonObject1.has("is_follow")) {
					// Only updated when the key is present; otherwise is_follow keeps its current
					// value.
					is_follow = jsonObject1.getInt("is_follow");
					if (is_follow == 0) {
						iv_zan.setSelected(false);
					} else {
						iv_zan.setSelected(true);
					}
				}
				/**
				 * 简介
				 */
				description = jsonObject1.getString("description");
				/**
				 * id
				 */
				fids.add(jsonObject1.getString("id"));
				/**
				 * 赞的数量
				 */
				num = jsonObject1.getString("follow_num");
				tv_zan_num.setText(num);
				/**
				 * 经纬度
				 */
				longitude = jsonObject1.getString("longitude");
				latitude = jsonObject1.getString("latitude");

				/**
				 * 图片轮播
				 */
				imageUrls.clear();
				// Each URL is cut at its last "@": "a.jpg@200w" becomes "a.jpg".
				JSONArray jsonArray = jsonObject1.getJSONArray("image_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					String url = jsonArray.getString(i);
					int index = url.lastIndexOf("@");
					String endSuffix = url.substring(0, index);
					imageUrls.add(endSuffix);

				}

				/**
				 * 地址
				 */
				address = jsonObject1.getString("address");
				// Numbers are trimmed and joined with a comma after each one: [" 123", "456"]
				// gives "123,456,". The trailing comma is then dropped to give "123,456".
				JSONArray jsonArray_phone = jsonObject1.getJSONArray("phone");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < jsonArray_phone.length(); i++) {
					sb.append(jsonArray_phone.getString(i).toString().trim() + ",");
				}
				tv_address.setText(address);
				if (jsonArray_phone.length() != 0) {
					newPhone = sb.toString();
					newPhone = newPhone.substring(0, newPhone.length() - 1);
					tv_phone.setText(newPhone);
				} else {
					tv_phone.setText("暂无电话");
				}

				/**
				 * 轮播加载
				 */
				initialize();

				/**
				 * 产品线加载
				 */
				JSONArray jsonArray_product_line = jsonObject1.getJSONArray("product_line");
				List<String> products = new ArrayList<String>();
				// Old rows are removed before the rows for this response are added.
				lv_product_line.removeAllViews();
				for (int i = 0; i < jsonArray_product_line.length(); i++) {
					JSONObject jb=jsonArray_product_line.getJSONObject(i);
					View v = LayoutInflater.from(Fishing_Details2.this)
							.inflate(R.layout.item_product_line, null);
					// The tag stores "id;name"; the click handler splits it on ";" and passes only
					// the id on.
					v.setTag(jb.getString("id")+";"+jb.getString("name"));
					
					ImageView iv = (ImageView) v.findViewById(R.id.iv);
					TextView tv_name= (TextView) v.findViewById(R.id.tv_name);
					TextView tv_price= (TextView) v.findViewById(R.id.tv_price);
					
					String url = jb.getString("image");
					int index = url.lastIndexOf("@");
					// Cuts the URL at its last "@" the same way as the carousel URLs.
					String endSuffix = url.substring(0, index);
					ImageLoader.getInstance().displayImage(
							endSuffix, iv,
							options);
					tv_name.setText(jb.getString("name"));
					tv_price.setText("￥"+jb.getString("price"));
					
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String[] arr=((String)v.getTag()).split(";");
							Intent intent=new Intent(getApplicationContext(), ProductLineDetailActivity.class);
							intent.putExtra("product_id", arr[0]);
							startActivity(intent);							
							
						}
					});
					lv_product_line.addView(v, i);
				}

				/**
				 * 品牌加载
				 */
				JSONArray jsonArray_brand = jsonObject1.getJSONArray("brand");
				// Icons at indices 0 to 3 go into gridview1 and the rest into gridview2. Each cell
				// is screenWidth/4 wide and 60dp tall, and the image is (screenWidth - 30dp)/4
				// wide. With 1080px at density 3, that is a 270px cell holding a 247px image.
				for (int i = 0; i < jsonArray_brand.length(); i++) {

					View v = LayoutInflater.from(Fishing_Details2.this)
							.inflate(R.layout.item_icon_pp, null);
					ImageView iv = (ImageView) v.findViewById(R.id.iv);
					String url = jsonArray_brand.getJSONObject(i).getString(
							"image");
					ImageLoader.getInstance().displayImage(url, iv, options3);
					if (i >= 4) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								screenWidth / 4,
								DensityUtil.dip2px(Fishing_Details2.this, 60));

						LinearLayout.LayoutParams ivlayoutParams = new LinearLayout.LayoutParams(
								(screenWidth - DensityUtil.dip2px(
										Fishing_Details2.this, 30)) / 4,
								DensityUtil.dip2px(Fishing_Details2.this, 60));
						ivlayoutParams.gravity=Gravity.LEFT;
						iv.setLayoutParams(ivlayoutParams);
						gridview2.addView(v, layoutParams);
					} else {

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								screenWidth / 4,
								DensityUtil.dip2px(Fishing_Details2.this, 60));

						LinearLayout.LayoutParams ivlayoutParams = new LinearLayout.LayoutParams(
								(screenWidth - DensityUtil.dip2px(
										Fishing_Details2.this, 30)) / 4,
								DensityUtil.dip2px(Fishing_Details2.this, 60));
						ivlayoutParams.gravity=Gravity.LEFT;
						iv.setLayoutParams(ivlayoutParams);
						gridview1.addView(v, layoutParams);
					}
				}

				// The header is added after its content is filled and before setAdapter.
				lv.addHeaderView(headView);
				/**
				 * 产品加载
				 */
				JSONArray jsonArrayProducts = jsonObject1
						.getJSONArray("product_good");
				// Replaced with a new list on each fetch; the list click handler reads from it.
				productGoods = new ArrayList<ProductGood>();
				for (int i = 0; i < jsonArrayProducts.length(); i++) {
					JSONObject jb = jsonArrayProducts.getJSONObject(i);
					ProductGood productGood = new ProductGood(jb
							.getString("id"), jb.getString("name"),
							jb.getString("price"), jb.getString("sales"),
							jb.getString("image"));
					productGoods.add(productGood);
				}
				lv.setAdapter(new ProductGoodAdapter(productGoods));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs after the try block, so the dialog closes whether parsing succeeded or not.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

	}

	/**
	 * Sends the collected ids with the value 1. onPostExecute toggles the like state without
	 * reading the result.
	 */
	private class insert_follow extends BaseAsynctask<Object> {

		private List<String> fids;

		public insert_follow(List<String> fids) {
			this.fids = fids;

		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.insert_follow(getBaseHander(),
					Fishing_Details2.this, fids, 1);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// From unliked, the icon animates and the count goes up by one only when the animation
			// ends, while the selected state and is_follow change at once. From liked, the count
			// goes down by one immediately.
			if (is_follow == 0) {
				iv_zan.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Parses the displayed count and adds one: "12" becomes "13".
						tv_zan_num.setText(""
								+ (Long.parseLong(tv_zan_num.getText()
										.toString()) + 1));

					}
				});
				iv_zan.setSelected(true);
				is_follow = 1;
			} else {

				tv_zan_num.setText(""
						+ (Long.parseLong(tv_zan_num.getText().toString()) - 1));
				iv_zan.setSelected(false);
				is_follow = 0;
			}
		}

	}

	/**
	 * Caches the icon view of a recycled brand item.
	 */
	private class ViewHolderBrand {
		ImageView iv;
	}

	/**
	 * Shows one image URL per position, using the rounded options.
	 */
	private class BrandAdapter extends BaseAdapter {

		List<String> products;

		public BrandAdapter(List<String> products) {
			this.products = products;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderBrand viewHolder;
			// A new view is inflated only when no recycled view is given; otherwise its cached
			// holder is reused.
			if (convertView == null) {
				viewHolder = new ViewHolderBrand();
				convertView = LayoutInflater.from(Fishing_Details2.this)
						.inflate(R.layout.item_icon_pp, null);

				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderBrand) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(products.get(position),
					viewHolder.iv, options);

			return convertView;
		}

	}

	/**
	 * Uses one drawable for the loading, empty-URI and failure states, with memory and disk
	 * caching; used for the carousel images.
	 */
	private void configImageLoader2() {

		options2 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_180_512)
				.showImageForEmptyUri(R.drawable.icon_img_default_180_512)
				.showImageOnFail(R.drawable.icon_img_default_180_512)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * Same as the carousel options but draws corners rounded to 3dp converted to pixels.
	 */
	private void configImageLoader() {

				options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.icon_img_default_120)
						.showImageForEmptyUri(R.drawable.icon_img_default_120)
						.showImageOnFail(R.drawable.icon_img_default_120)
						.cacheInMemory(true).cacheOnDisc(true)
						.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(Fishing_Details2.this, 3)))
						.build();
	}
	
	/**
	 * Used for brand icons; no rounding.
	 */
	private void configImageLoader3() {

		options3 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
}

	

	

	public void back(View v) {
		finish();
	}

	/**
	 * Goes ahead only when ConfigOC.readPH returns "1". An exception while reading that value is
	 * ignored and the call goes ahead.
	 */
	private void callPhone() {

		try {
			String type = ConfigOC.readPH(getApplicationContext());
			if (!type.equals("1")) {
				return;
			}
		} catch (Exception e1) {
		}

		if (newPhone != null) {
			// A comma means there are several numbers, so the full string goes to a chooser
			// screen.
			if (newPhone.contains(",")) {
				Intent intent_shopNo = new Intent(Fishing_Details2.this, Multiple_Phone_Activity.class);
				intent_shopNo.putExtra("fishing_number", newPhone);
				startActivity(intent_shopNo);
			} else {
				// Dashes are removed before dialing: "010-1234" becomes "0101234". ACTION_DIAL
				// opens the dialer without placing the call.
				String phoneNumber = newPhone.replace("-", "");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneNumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}

	}

	/**
	 * Builds the share text with a label in front of each field. The image is the first carousel
	 * URL, or a fixed logo address when there are none.
	 */
	public void share(View v) {
		Intent intent_share = new Intent(Fishing_Details2.this, Share_Activity.class);
		intent_share.putExtra("_id", id);
		intent_share.putExtra("name", "钓场：" + name);
		intent_share.putExtra("address", "地址：" + address);
		intent_share.putExtra("phone", "电话：" + (newPhone != null ? newPhone : "暂无电话"));
		if (imageUrls.size() == 0) {
			intent_share.putExtra("image", "http://api.fishing.example/images/app_logo.png");
		} else {
			intent_share.putExtra("image", imageUrls.get(0));
		}
		intent_share.putExtra("type", "1");
		startActivity(intent_share);
	}

	/**
	 * Adapter for the product list below the header. Positions here already leave out the header.
	 */
	private class ProductGoodAdapter extends BaseAdapter {

		List<ProductGood> products;

		public ProductGoodAdapter(List<ProductGood> products) {
			this.products = products;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public ProductGood getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(Fishing_Details2.this)
						.inflate(R.layout.item_product_line, null);

				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);

				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				viewHolder.line = convertView.findViewById(R.id.line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The divider inside the row layout is always hidden in this list.
			viewHolder.line.setVisibility(View.GONE);

			String url = products.get(position).getImage();
			// Cuts the image URL at its last "@" before loading it.
			int index = url.lastIndexOf("@");
			String endSuffix = url.substring(0, index);

			ImageLoader.getInstance().displayImage(endSuffix, viewHolder.iv,
					options);
			viewHolder.tv_name.setText(products.get(position).getName());
			viewHolder.tv_price.setText("￥"
					+ products.get(position).getPrice());

			return convertView;
		}

	}

	/**
	 * Caches the child views of a recycled product row.
	 */
	private class ViewHolder {
		ImageView iv;
		TextView tv_name;
		TextView tv_price;
		View line;
	}

}
