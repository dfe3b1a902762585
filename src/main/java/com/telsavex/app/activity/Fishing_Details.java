/*
 * Shows one fishing spot's details: it reads the spot id and a VIP flag from the launching intent,
 * then loads the spot's data in a background task. When the task finishes, onPostExecute parses
 * the JSON reply and fills the text views, the phone number, the image carousel and the two price
 * buttons. The fields it sets there (name, price, membPrice, newPhone, address, imageUrls) are
 * what the booking, call and share handlers read later. Before that reply arrives, those handlers
 * see nulls or empty lists.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.User;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.lunbo.ADInfo;
import com.telsavex.app.lunbo.CycleViewPager;
import com.telsavex.app.lunbo.ViewFactory;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.ConfigOC;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;
import com.telsavex.app.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fishing_Details extends BaseFragmentActivity implements View.OnClickListener {
	private String name;
	private String id;
	private TextView tv_shop_name,tv_no,tv_add,tv_content,tv_recommend,tv_information;
	private LinearLayout ll_charge;
	private ViewPager adViewPager;
	private CycleViewPager cycleViewPager;
	/**
	 * Carousel entries built from imageUrls; initialize clears and rebuilds it on each call.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private ArrayList<String> image_list1 = new ArrayList<String>();
	private List<String> phone = new ArrayList<String>();
	/**
	 * Carousel page views, holding two more entries than infos so the pager can wrap.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Image URLs from the reply's image_list. initialize builds the carousel from it and share
	 * uses its first entry.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	DisplayImageOptions options2;
	/**
	 * Adjusts the clicked position by one when cycling, because the carousel views start with an
	 * extra copy of the last image.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				position = position - 1;
			}
		}
	};
	private String address;
	/**
	 * Comma-joined phone numbers without a trailing comma; it stays null when the reply lists no
	 * phone.
	 */
	private String newPhone;
	private String newPhone1;
	private String is_certification;
	private Button btn_yuanjia,btn_huiyuanjia;
	private String price;
	private boolean type;
	/**
	 * Comes from the intent, default false. It decides which of the two price buttons is enabled.
	 */
	private boolean isVip;
	private String membPrice;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fishing__details);
		Init();
		configImageLoader2();
		ActivityCollector.addActivity(Fishing_Details.this);
	}

	private void Init() {
		// Must run before the task starts, because doInBackground reads id.
		getData();
		initUI();
		ActivityCollector.activities.add(this);
		ActivityCollector.addActivity(Fishing_Details.this);
		FishingDetailsAsynctask asynctask = new FishingDetailsAsynctask();
		// Starts loading the spot; the UI is filled in onPostExecute.
		asynctask.excute();
	}

	private void configImageLoader2() {
		options2 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_180_512)
				.showImageForEmptyUri(R.drawable.icon_img_default_180_512)
				.showImageOnFail(R.drawable.icon_img_default_180_512)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * Sets up the image carousel from the loaded image URLs.
	 */
	private void initialize() {
		// Looks the carousel up as a fragment in the layout rather than creating it.
		cycleViewPager = (CycleViewPager) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
				cycleViewPager.setTime(2000);
		infos.clear();
		// Turns each URL into an entry whose content is a fixed label plus its index.
		for (int i = 0; i < this.imageUrls.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls.get(i));
			info.setContent("\u56fe\u7247-->" + i);
			infos.add(info);
		}
		// With no images the carousel is left unconfigured and views is not rebuilt.
		if (infos.isEmpty()) {
			return;
		}
		// The last image is added first and the first image last, so the carousel can wrap around
		views.clear();
		// Example: URLs [a, b, c] give views [c, a, b, c, a], five views for three entries.
		views.add(ViewFactory.getImageView(Fishing_Details.this, infos
				.get(infos.size() - 1).getUrl(), options2));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(Fishing_Details.this, infos
					.get(i).getUrl(), options2));
		}
		views.add(ViewFactory.getImageView(Fishing_Details.this, infos.get(0)
				.getUrl(), options2));

		cycleViewPager.setCycle(true);

		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);

				cycleViewPager.setTime(2000);
				cycleViewPager.setIndicatorCenter();
	}

	private Bitmap getImage(String url, ImageView iv) {
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.showImageOnFail(R.drawable.icon_img_default_180_512)
				.showImageOnLoading(R.drawable.icon_img_default_180_512)
				.showImageForEmptyUri(R.drawable.icon_img_default_180_512)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// loadImageSync blocks the calling thread until the image is loaded. displayImage then
		// starts a separate load into the view using the same options.
		Bitmap bitmap = imageLoader.loadImageSync(url, mOptions);
		imageLoader.displayImage(url, iv, mOptions);
		return bitmap;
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

	private void getData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// Both flags default to false when the caller leaves them out.
		type = intent.getBooleanExtra("type", false);
		isVip = intent.getBooleanExtra("isVip", false);
	}

	private void initUI() {
		MyScrollView mScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		mScrollView.setHorizontalFadingEdgeEnabled(false);
		mScrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {

			@Override
			public void onScrollChanged(View v, int scrollTop) {
			}
		});
		mScrollView.smoothScrollTo(0, 0);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_information = (TextView) findViewById(R.id.tv_information);
		tv_recommend = (TextView) findViewById(R.id.tv_recommend);
		ll_charge = (LinearLayout) findViewById(R.id.ll_charge);
		btn_yuanjia = (Button) findViewById(R.id.btn_yuanjia);
		btn_yuanjia.setOnClickListener(this);
		btn_huiyuanjia = (Button) findViewById(R.id.btn_huiyuanjia);
		btn_huiyuanjia.setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_callphone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_yuanjia:
			// Users who are not logged in go to LoginActivity instead of the order screen.
			User user = AreaConfig.getUser(this);
			if (user.isLogin()) {
				Intent intent = new Intent();
				// Concatenation gives the text "null" if the reply has not set name yet.
				intent.putExtra("ordername", "" + name);
				intent.putExtra("id", id);
				intent.putExtra("price", price);
				intent.setClass(getApplicationContext(), SubmitOrderActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_huiyuanjia:
			User user1 = AreaConfig.getUser(this);
			if (user1.isLogin()) {
				Intent intent = new Intent();
				intent.putExtra("ordername", "" + name);
				intent.putExtra("id", id);
				// Same flow as the standard button, but sends the member price.
				intent.putExtra("price", membPrice);
				intent.setClass(getApplicationContext(), SubmitOrderActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.img_callphone:
			callPhone();
			break;
		}
	}

	private void callPhone() {
		try {
			// Dialing goes ahead only when the stored value is "1". If reading it throws, the
			// exception is ignored and the dial code still runs.
			String readPH = ConfigOC.readPH(getApplicationContext());
			if(!readPH.equals("1")){
				return;
			}
		} catch (Exception e) {
		}

		// A null newPhone means there is no number yet, or the reply had none, so the tap does
		// nothing.
		if(newPhone!=null){
			// A comma means several numbers were joined in onPostExecute, so a chooser screen gets
			// the whole list.
			if (newPhone.contains(",")) {
				Intent intent_shopNo = new Intent(Fishing_Details.this, Multiple_Phone_Activity.class);
				intent_shopNo.putExtra("fishing_number", newPhone);
				startActivity(intent_shopNo);
			} else {
				// Dashes are removed before building the tel: URI, e.g. "010-8888" becomes
				// "0108888". ACTION_DIAL only opens the dialer and places no call.
				String replace = newPhone.replace("-", "");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + replace));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}

	}

	public void back(View v) {
		finish();
	};

	public void share(View v) {
		Intent intent_share = new Intent(Fishing_Details.this, Share_Activity.class);
		intent_share.putExtra("_id", id);
		intent_share.putExtra("name", "\u9493\u573a\uff1a" + name);
		intent_share.putExtra("address", "\u5730\u5740\uff1a" + address);
		// Uses fixed fallback text when no phone number was loaded.
		intent_share.putExtra("phone", "\u7535\u8bdd\uff1a" + (newPhone != null ? newPhone : "\u6682\u65e0\u7535\u8bdd"));
		// Uses a fixed logo URL when the spot has no images, otherwise the first image.
		if (imageUrls.size() == 0) {
			intent_share.putExtra("image", "http://api.appvendor.example/images/app_logo.png");
		} else {
			intent_share.putExtra("image", imageUrls.get(0));
		}
		intent_share.putExtra("type", "1");
		startActivity(intent_share);
	}


	class FishingDetailsAsynctask extends BaseAsynctask<Object> {
        private LoadingDialog dialog;

        @Override
		protected void onPreExecute() {
			super.onPreExecute();
            dialog = new LoadingDialog(Fishing_Details.this);
            dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Returns the raw response, which onPostExecute casts to String.
			return DataProvider.get_fishing_place(getBaseHander(), getApplicationContext(), id);
		}

		@TargetApi(16)
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// If any key read below is missing, getString or getJSONArray throws
				// JSONException. That skips all later UI setup, but the dialog is still dismissed
				// after the catch.
				String string = (String) result;
				JSONObject jsonObject = new JSONObject(string);
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				// Overwrites id with the server's value, which the booking and share intents then
				// use.
				id = jsonObject2.getString("id");
				address = jsonObject2.getString("address");
				String description = jsonObject2.getString("description");
				String recommend = jsonObject2.getString("recommend");
				String information = jsonObject2.getString("information");
				price = jsonObject2.getString("price");
				membPrice = jsonObject2.getString("vip_price");
				is_certification = jsonObject2.getString("is_certification");
				name = jsonObject2.getString("name");
				// Names longer than 10 characters are cut, e.g. a 12-character name shows its
				// first 10 characters followed by "...".
				if(name.length()>10){
					tv_shop_name.setText(name.substring(0,10));
					tv_shop_name.append("...");
				}else{
					tv_shop_name.setText(name);
				}

				JSONArray jsonArray1 = jsonObject2.getJSONArray("phone");
				StringBuffer sb = new StringBuffer();
				// Each number is trimmed and followed by a comma, e.g. ["123 ", "456"] builds
				// "123,456,".
				for (int i = 0; i < jsonArray1.length(); i++) {
					String str = jsonArray1.getString(i).toString().trim();
					sb.append(str + ",");

				}
				// An empty array leaves newPhone unset and shows a fixed text instead.
				if(jsonArray1.length()==0) {
					tv_no.setText("\u6682\u65e0\u7535\u8bdd");
				}else{
					newPhone1 = sb.toString();
					// drop the trailing comma
					newPhone = newPhone1.substring(0,newPhone1.length()-1);

					tv_no.setText(newPhone);
				}
				// Cleared first so a repeat load does not append duplicate URLs.
				imageUrls.clear();
				JSONArray jsonArray = jsonObject2.getJSONArray("image_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					imageUrls.add(jsonArray.getString(i));
				}
				tv_add.setText(address);
				// The check is against the literal text "null" that the reply can carry, not a
				// Java null.
				if(description.equals("null")){
					tv_content.setText("\u6682\u65e0\u4fe1\u606f");
				}else{
					tv_content.setText(description);
				}
				if(recommend==null){
					tv_recommend.setVisibility(View.GONE);
				}else if(recommend.equals("null")){
					tv_recommend.setVisibility(View.GONE);
					// The text is set even though the view is hidden.
					tv_recommend.setText("\u6682\u65e0\u4fe1\u606f");
				}else{
					tv_recommend.setText(recommend);
				}
				if(information==null){
					tv_information.setVisibility(View.GONE);
				}else if(information.equals("null")){
					tv_information.setText("\u6682\u65e0\u4fe1\u606f");
				}else{
					tv_information.setText(information);
				}

				// Must come after imageUrls is refilled, since the carousel is built from it.
				initialize();
				// Free spots hide the booking buttons; paid ones show them only when certified
				if("0.00".equals(price)){
					ll_charge.setVisibility(View.GONE);
				}else{
					ll_charge.setVisibility(View.VISIBLE);
					// Both buttons show a currency sign, the price and a fixed suffix.
					btn_yuanjia.setText("\uffe5"+price+"\u8d77");
					btn_huiyuanjia.setText("\uffe5"+membPrice+"\u8d77");
					// Only certified spots keep the buttons visible. VIP users get only the member
					// button enabled, others only the standard one, and the backgrounds mark which
					// one is active.
					if(is_certification.equals("1")){
						ll_charge.setVisibility(View.VISIBLE);
						if(isVip){
							btn_yuanjia.setEnabled(false);
							btn_huiyuanjia.setEnabled(true);
							btn_yuanjia.setBackgroundResource(R.drawable.shape_btn_white);
							btn_huiyuanjia.setBackgroundResource(R.drawable.shape_btn_y);
						}else{
							btn_yuanjia.setEnabled(true);
							btn_huiyuanjia.setEnabled(false);
							btn_yuanjia.setBackgroundResource(R.drawable.shape_btn_y);
							btn_huiyuanjia.setBackgroundResource(R.drawable.shape_btn_white);
						}
					}else{
						ll_charge.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			 // Runs whether or not parsing succeeded. Setting dialog to null stops a second
			 // dismiss.
			 if (dialog!= null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
		}


	}


}
