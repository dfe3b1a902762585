/*
 * Shows the detail screen of one shop whose id arrives as the "id" intent extra. initUI builds a
 * header view and starts a background request. The request's onPostExecute fills the header text,
 * a looping image carousel, a row of product tiles and a list of "fishing" entries under the
 * header. Fields such as name, address, newPhone, latitude, longitude, imageUrls and fids are
 * written only by that response handler, and later click handlers read them for sharing, dialing,
 * navigation and the follow toggle. The follow toggle sends fids and then flips is_follow locally,
 * moving the shown count by one.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.telsavex.R;
import com.telsavex.app.bean.DealersList;
import com.telsavex.app.bean.ServiceList;
import com.telsavex.app.bean.User;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.dh.BasicNaviActivity;
import com.telsavex.app.lunbo.ADInfo;
import com.telsavex.app.lunbo.CycleViewPager;
import com.telsavex.app.lunbo.ViewFactory;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.ConfigOC;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.ImageFetchUtil;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.FlowLayout;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header's navigation, call and follow icons, which initUI
 * registers.
 */
public class Fishing_tackle_Details2 extends BaseFragmentActivity implements View.OnClickListener {
	private Animation animation;
	private TextView tv_shop_name;
	private TextView tv_address;
	private TextView tv_phone;
	private ImageView iv_dh;
	private String id;
	private ListView lv;
	private CycleViewPager cycleViewPager;// 轮播控件
	private ImageView iv_call_phone;
	/**
	 * Set from the response only when "is_follow" is present, then flipped after each follow
	 * request; insert_follow uses it to decide whether the count rises or falls.
	 */
	int is_follow = 0;// 0:未关注；1：已关注
	String address;
	/**
	 * Comma-joined telephone numbers with the trailing comma removed; it stays null when the
	 * "telephone" array is empty, so callPhone then does nothing and share uses a placeholder.
	 */
	private String newPhone;
	/**
	 * Inflated once in initUI, but added to lv only after the response arrives; most header
	 * widgets are found in it rather than in the activity layout.
	 */
	private View headView;
	private String name;
	private String description;// 钓钩堂介绍
	private LinearLayout lv_product_line;
	private TextView tv_zan_num;
	private ImageView iv_zan;
	// 存储钓钩堂的商品
	List<DealersList> productGoods;
	// 屏幕的宽度
	int screenWidth;
	String num;
	/**
	 * Kept as the raw response strings and passed to navigation unparsed; both stay null until the
	 * response arrives.
	 */
	String latitude;
	String longitude;
	// id
	private List<String> fids = new ArrayList<String>();
	/**
	 * options gives rounded thumbnails for product tiles and list rows; options2 gives unrounded
	 * carousel images.
	 */
	private DisplayImageOptions options;
	DisplayImageOptions options2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fishing_tackle__details2);
		// 获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Used as the requested width in get_seller_info, together with a height of 177dp in
		// pixels.
		screenWidth = dm.widthPixels;
		// initUI also launches the detail request, so screenWidth must be set before this call.
		initUI();
		ActivityCollector.addActivity(this);	
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate.
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	public void detail_djd(View v) {
		// description is null until the response sets it, so a tap before then opens nothing.
		if (description != null) {
			Intent intent = new Intent(this, ActivityDetail.class);
			intent.putExtra("type", 0);
			intent.putExtra("content", description);
			startActivity(intent);
		}
	}
	/**
	 * infos holds one ADInfo per image URL; views holds the carousel pages, which include
	 * wrap-around copies.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private List<String> imageUrls = new ArrayList<String>();
	private List<ImageView> views = new ArrayList<ImageView>();

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// In cycle mode the position is shifted down by one to undo the leading copy of the
			// last image that initialize inserts.
			if (cycleViewPager.isCycle()) {
				position = position - 1;
			}
		}
	};

	/**
	 * 初始化views和事件
	 */
	private void initialize() {
		// Both option sets are built before the early return below, so product tiles and list rows
		// still have options when there are no carousel images.
		configImageLoader();
		configImageLoader2();
		// lv_product_line is assigned only here, so onPostExecute must call initialize before it
		// fills the product row.
		lv_product_line = (LinearLayout) headView.findViewById(R.id.lv_product_line);
		cycleViewPager = (CycleViewPager) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		cycleViewPager.setTime(2000);
		// 设置图片地址
		infos.clear();
		for (int i = 0; i < imageUrls.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls.get(i));
			info.setContent("图片-->" + i);
			infos.add(info);
		}
		views.clear();
		// 没有图片时不设置轮播
		if (infos.isEmpty()) {
			return;
		}
		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl(),options2));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl(),options2));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl(),options2));

		// 图片轮播
		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);
		cycleViewPager.setIndicatorCenter();
	}
	
	/**
	 * 图片配置2
	 */
	private void configImageLoader2() {
		// Uses the same placeholder while loading, for an empty URI and on failure, and caches in
		// memory and on disk, with no rounded displayer.
		options2 = new DisplayImageOptions.Builder()
				.showStubImage(
						R.drawable.icon_img_default_180_512) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(
						R.drawable.icon_img_default_180_512) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(
						R.drawable.icon_img_default_180_512) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();// 构建完成
	}

	/**
	 * 图片配置
	 */
	private void configImageLoader() {
		// Rounds corners with a 3dp radius converted to pixels for this screen.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_img_default_120) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_img_default_120) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 3.0F)))// 设置成圆角图片
				.build();// 构建完成
	}
	
	/**
	 * 初始化UI
	 */
	private void initUI() {
		// Loaded once and reused by insert_follow for every follow animation.
		animation = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);
		lv = (ListView) findViewById(R.id.lv);
		headView = LayoutInflater.from(this).inflate(R.layout.activity_fishing_tackle__details2_include, null);
		iv_dh = (ImageView) headView.findViewById(R.id.iv_dh);
		iv_dh.setOnClickListener(this);
		iv_call_phone = (ImageView) headView.findViewById(R.id.iv_call_phone);
		iv_call_phone.setOnClickListener(this);
		// The shop name view comes from the activity layout, not from headView.
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_address = (TextView) headView.findViewById(R.id.tv_address);
		tv_phone = (TextView) headView.findViewById(R.id.tv_phone);
		// getStringExtra returns null when the extra is absent; the value is read before the
		// request below sends it as the shop id.
		id = getIntent().getStringExtra("id");
		iv_zan = (ImageView) headView.findViewById(R.id.iv_zan);
		tv_zan_num = (TextView) headView.findViewById(R.id.tv_zan_num);
		iv_zan.setOnClickListener(this);
		new FishingDetailsAsynctask(id).excute();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is headView once it is added, so list position p maps to
				// productGoods[p-1]; for example, position 3 opens productGoods.get(2).
				if (position != 0) {
					Intent intent = new Intent(Fishing_tackle_Details2.this, Fishing_Details2.class);
					intent.putExtra("id", productGoods.get(position-1).getId());
					intent.putExtra("name", productGoods.get(position-1).getSeller_name());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 点击跳转
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_zan: {
			// 点击赞
			// 如果已经登录，就去请求数据
			User user = AreaConfig.getUser(this);
			// Only a logged-in user sends the follow request; anyone else is sent to the login
			// screen and is_follow stays unchanged.
			if (user.isLogin()) {
				new insert_follow(fids).excute();
			} else {
				// 如果没有登录,则直接跳到登录界面
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.iv_dh:
			// Any exception raised while starting navigation is swallowed, so the tap just has no
			// effect.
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

	// 调起导航
	private void dh() {
		Intent intent = new Intent(this, BasicNaviActivity.class);
		intent.putExtra("lat", latitude);
		intent.putExtra("lng", longitude);
		startActivity(intent);
	}

	/*
	 * 实现打电话功能
	 */
	private void callPhone() {
		try {
			// Dialing continues only when readPH returns "1"; if reading it throws, the exception
			// is ignored and dialing continues.
			String openPhone = ConfigOC.readPH(getApplicationContext());
			if (!openPhone.equals("1")) {
				return;
			}
		} catch (Exception e) {
		}
		if (newPhone != null) {
			// Several numbers go to a chooser screen. A single number has its dashes removed, so
			// "0571-1234" becomes "tel:05711234", and it opens in the dialer without placing the
			// call.
			if (newPhone.contains(",")) {
				final Intent intent_shopNo = new Intent(this,
						Multiple_Phone_Activity.class);
				intent_shopNo.putExtra("fishing_number", newPhone);
				startActivity(intent_shopNo);
			} else {
				String replace = newPhone.replace("-", "");
				final Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + replace));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	public void back(View v) {
		finish();
	}

	public void share(View v) {
		final Intent intent_share = new Intent(this, Share_Activity.class);
		intent_share.putExtra("_id", id);
		intent_share.putExtra("name", "钓具：" + name);
		intent_share.putExtra("address", "地址：" + address);
		intent_share.putExtra("phone", "电话：" + (newPhone != null ? newPhone : "暂无电话"));
		// Shares the first carousel URL, or a fixed logo URL when the response had no images.
		if(imageUrls.size() == 0){
			intent_share.putExtra("image", "http://api.app.example/images/app_logo.png");
		}else{
			intent_share.putExtra("image", imageUrls.get(0));
		}
		intent_share.putExtra("type", "2");// 2是钓钩堂	
		startActivity(intent_share);
	}

	/**
	 * Builds the rows under the header from the "fishing" array, with the price and unit views
	 * hidden.
	 */
	private class DcAdapter extends BaseAdapter {
		List<DealersList> fishings;
		public DcAdapter(List<DealersList> fishings){
			this.fishings = fishings;
		}

		@Override
		public int getCount() {
			return fishings.size();
		}

		@Override
		public DealersList getItem(int position) {
			return fishings.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the item click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(Fishing_tackle_Details2.this).inflate(R.layout.type_item, null);
			}
			TextView fishing_name = BaseViewHolder.get(convertView, R.id.fishing_name);
			TextView fishing_price = BaseViewHolder.get(convertView, R.id.fishing_price);
			fishing_price.setVisibility(View.GONE);
			FlowLayout f_re_img_service = BaseViewHolder.get(convertView, R.id.f_re_img_service);
			ImageView img_fish_list = BaseViewHolder.get(convertView, R.id.img_fish_list);
			TextView tv_unit = BaseViewHolder.get(convertView, R.id.tv_price_unit);
			tv_unit.setVisibility(View.GONE);
			TextView tv_distance = BaseViewHolder.get(convertView, R.id.tv_distance);
			TextView fishing_introduce = BaseViewHolder.get(convertView, R.id.fishing_introduce);
			DealersList fishingInfo = getItem(position);
			fishing_name.setText(fishingInfo.getSeller_name());
			tv_distance.setText(fishingInfo.getDistance());
			fishing_introduce.setText(fishingInfo.getAddress());
			try {
				ImageLoader.getInstance().displayImage(fishingInfo.getCover_image(), img_fish_list,
						options);
			} catch (Exception e) {
			}
			List<ServiceList> service_list = fishingInfo.getService_list();
			// A recycled row keeps its old icons, so they are cleared before the new ones are
			// added.
			f_re_img_service.removeAllViews();
			// Shows at most three service icons: five services give three icons and two give two.
			// Each icon is a 10.9sp square in pixels.
			for (int i = 0; i < (service_list.size() > 3 ? 3 : service_list.size()); i++) {
				ImageView img_service = new ImageView(Fishing_tackle_Details2.this);
				ServiceList serviceList = service_list.get(i);
				try {
					// getUrlById maps the numeric service id to the drawable passed to
					// setImageResource; a failure leaves that icon blank.
					img_service.setImageResource(ImageFetchUtil.getUrlById(serviceList.getId()));
				} catch (Exception e) {
				}
				f_re_img_service.addView(img_service,
						new FlowLayout.LayoutParams(DensityUtil.sp2px(Fishing_tackle_Details2.this, 10.9f), DensityUtil.sp2px(
								Fishing_tackle_Details2.this, 10.9f)));
			}
			return convertView;
		}
	};

	/**
	 * 获取钓钩堂和它的商品的详情 
	 */
	private class FishingDetailsAsynctask extends BaseAsynctask<Object> {
		private String id;
		private LoadingDialog dialog;

		public FishingDetailsAsynctask(String id) {
			this.id = id;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears before the request and is dismissed at the end of onPostExecute,
			// even when parsing fails.
			dialog = new LoadingDialog(Fishing_tackle_Details2.this);
			dialog.show();
		};

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_seller_info(getBaseHander(), getApplicationContext(),
					id, screenWidth, DensityUtil.dip2px(Fishing_tackle_Details2.this, 177.0F));
		}

		@SuppressLint("NewApi")
		@TargetApi(16)
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// The result is treated as a JSON string whose "data" object holds every shop
				// field read below.
				JSONObject jsonObject = new JSONObject((String) result);
				JSONObject jsonObject1 = jsonObject.getJSONObject("data");

				name = jsonObject1.getString("seller_name");
				tv_shop_name.setText(name);
				description = jsonObject1.getString("content");
				// "is_follow" is optional; when it is missing, the earlier value (initially 0) is
				// kept.
				if (jsonObject1.has("is_follow")) {
					is_follow = jsonObject1.getInt("is_follow");
					if (is_follow == 0) {
						iv_zan.setSelected(false);
					} else {
						iv_zan.setSelected(true);
					}
				}
				fids.add(jsonObject1.getString("id"));
				num = jsonObject1.getString("follow_num");
				tv_zan_num.setText(num);
				longitude = jsonObject1.getString("longitude");
				latitude = jsonObject1.getString("latitude");
				// 清空imageUrls中的数据
				imageUrls.clear();
				JSONArray jsonArray = jsonObject1.getJSONArray("image_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					String url = jsonArray.getString(i);
					int index = url.lastIndexOf("@");
					String endSuffix = url.substring(0, index);
					imageUrls.add(endSuffix);
				}
				address = jsonObject1.getString("address");
				final JSONArray phone = jsonObject1.getJSONArray("telephone");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < phone.length(); i++) {
					sb.append(phone.getString(i).toString().trim() + ",");
				}
				tv_address.setText(address);
				if (phone.length() == 0) {
					tv_phone.setText("暂无电话");
				} else {
					newPhone = sb.toString();
					newPhone = newPhone.substring(0, newPhone.length() - 1);
					tv_phone.setText(newPhone);
				}
				// 图片轮播
				initialize();
				
				// 钓钩堂的商品
				JSONArray jsonArray2 = jsonObject1.getJSONArray("goods_center");
				// Cleared first so the row holds only tiles from this response.
				lv_product_line.removeAllViews();
				for (int i = 0; i < jsonArray2.length(); i++) {
					final JSONObject jb = jsonArray2.getJSONObject(i);
					View v = LayoutInflater.from(Fishing_tackle_Details2.this).inflate(R.layout.item_product_line, null);
					v.setTag(jb.getString("id")+";"+jb.getString("item_name"));
					ImageView iv = (ImageView) v.findViewById(R.id.iv);
					TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
					TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
					String url = jb.getString("icon_image");
					int index = url.lastIndexOf("@");
					String endSuffix = url.substring(0, index);
					ImageLoader.getInstance().displayImage(endSuffix, iv,
							options);
					tv_name.setText(jb.getString("item_name"));
					tv_price.setText("￥"+jb.getString("price"));
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String[] arr = ((String)v.getTag()).split(";", 2);
							Intent intent = new Intent(getApplicationContext(),ActivityDJPDetail.class);
							intent.putExtra("product_id", arr[0]);
							intent.putExtra("name", arr[1]);
							startActivity(intent);
						}
					});
					// Inserting at index i keeps the tiles in JSON order.
					lv_product_line.addView(v, i);
				}
				// Added before setAdapter below, because older platform versions require header
				// views to be added before the adapter is set.
				lv.addHeaderView(headView);
				JSONArray jsonArray4 = jsonObject1.getJSONArray("fishing");
				productGoods = new ArrayList<DealersList>();
				for (int i = 0; i < jsonArray4.length(); i++) {
					JSONObject jb = jsonArray4.getJSONObject(i);

					DealersList productGood = new DealersList();
					productGood.setId(jb.getString("id"));
					productGood.setSeller_name(jb.getString("fishing_name"));
					productGood.setAddress(jb.getString("address"));
					productGood.setCover_image(jb.getString("cover_image"));
					productGood.setDistance(jb.getString("distance"));

					// 取出
					if (jb.has("service_list")) {
						JSONArray ja = jb.getJSONArray("service_list");
						List<ServiceList> service_list = new ArrayList<ServiceList>();
						for (int j = 0; j < ja.length(); j++) {
							JSONObject jb_2 = ja.getJSONObject(j);
							ServiceList list = new ServiceList();
							String id = jb_2.getString("id");
							String name = jb_2.getString("name");
							String ico = jb_2.getString("ico");

							list.setName(name);
							list.setIco(ico);
							// The id string is parsed to an int because getUrlById in DcAdapter
							// looks icons up by numeric id.
							list.setId(Integer.parseInt(id));
							service_list.add(list);
						}
						productGood.setService_list(service_list);
					}
					productGoods.add(productGood);
				}
				lv.setAdapter(new DcAdapter(productGoods));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	/**
	 * 关注/取消关注
	 * 
	 */
	private class insert_follow extends BaseAsynctask<Object> {
		private List<String> fids;

		public insert_follow(List<String> fids) {
			this.fids = fids;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.insert_follow(getBaseHander(),
					Fishing_tackle_Details2.this, fids, 2);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The returned result is not inspected; the local is_follow alone decides whether this
			// was a follow or an unfollow.
			if (is_follow == 0) {
				iv_zan.startAnimation(animation);
				// The listener is attached right after the animation starts; when it ends, the
				// count text goes up by one, for example "12" to "13".
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tv_zan_num.setText(Long.parseLong(tv_zan_num.getText()
								.toString()) + 1 + "");
					}
				});
				iv_zan.setSelected(true);
				is_follow = 1;
			} else {
				// Unfollowing lowers the count at once, with no animation, for example "13" to
				// "12".
				tv_zan_num.setText(Long.parseLong(tv_zan_num.getText()
						.toString()) - 1 + "");
				iv_zan.setSelected(false);
				is_follow = 0;
			}
		}
	}
}
