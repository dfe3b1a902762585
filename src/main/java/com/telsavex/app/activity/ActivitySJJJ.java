/*
 * Loads the merchant's profile with show_apply and shows it; every successful change leads to
 * another show_apply, so the views always come from the server. Text rows open an editor with
 * REQUEST_EDIT, and its RESULT_OK triggers the reload. The shop pictures live in imgs, which
 * showData rebuilds and showImgs draws; in edit state pictures can be removed or added up to
 * MAX_IMG before modify_backgroundMas sends them. A picked licence is sent at once with
 * modify_licence. onClick does nothing until the first load has filled data.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.common.TelsaVexApplication;
import com.telsavex.app.util.BitmapUtil;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.ImageTools;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "商家简介": the merchant's own data from show_apply. Each text row opens its editor
 * (ActivityUpdate*) and a RESULT_OK from it reloads the page. The shop pictures are changed in
 * place ("更换" → "保存", up to 3, sent with modify_backgroundMas) and the business licence is
 * replaced by picking a new picture.
 */
public class ActivitySJJJ extends BaseActivity implements View.OnClickListener {
	/**
	 * One request code is shared by every text editor, since all of their results lead to the same
	 * reload.
	 */
	private static final int REQUEST_EDIT = 1;
	/**
	 * Picking an extra shop picture while in edit state.
	 */
	private static final int REQUEST_MASTER_IMG = 2;
	/**
	 * Picking a replacement licence, which is sent at once.
	 */
	private static final int REQUEST_LICENCE = 3;
	/**
	 * The add cell disappears once imgs holds this many pictures.
	 */
	private static final int MAX_IMG = 3;

	private TextView tv_type_name, tv_jjname, tv_sj_address, tv_contact_phone, tv_intro, iv_gh;
	private ImageView iv_yyzz, iv_sfzzm, iv_sfzfm;
	private LinearLayout lin_et_img;
	/**
	 * Last parsed show_apply data; null until the first load succeeds, which keeps onClick inert.
	 */
	private SJJJ data;
	/** Shop pictures in display order; kept ones are sent by id, new ones as base64. */
	private List<Img> imgs = new ArrayList<Img>();
	/**
	 * false shows 更换 and plain pictures; true shows 保存, delete marks and the add cell. showData
	 * sets it back to false on each reload.
	 */
	private boolean imgEditState = false;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sjjj);
		ActivityCollector.addActivity(this);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		tv_type_name = (TextView) findViewById(R.id.tv_type_name);
		tv_jjname = (TextView) findViewById(R.id.tv_jjname);
		tv_sj_address = (TextView) findViewById(R.id.tv_sj_address);
		tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		iv_gh = (TextView) findViewById(R.id.iv_gh);
		iv_yyzz = (ImageView) findViewById(R.id.iv_yyzz);
		iv_sfzzm = (ImageView) findViewById(R.id.iv_sfzzm);
		iv_sfzfm = (ImageView) findViewById(R.id.iv_sfzfm);
		lin_et_img = (LinearLayout) findViewById(R.id.lin_et_img);
		findViewById(R.id.re_sjname).setOnClickListener(this);
		findViewById(R.id.re_ssdq).setOnClickListener(this);
		findViewById(R.id.re_sjhm).setOnClickListener(this);
		tv_intro.setOnClickListener(this);
		findViewById(R.id.iv_yyzz_gh).setOnClickListener(this);
		iv_gh.setOnClickListener(this);
		// 0 is a fishing place (钓场), 1 a tackle shop (钓具店), as FragmentMine set it.
		tv_type_name.setText(((TelsaVexApplication) getApplication()).type == 0 ? "钓场" : "钓具店");
		new show_apply().excute();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Nothing opens before the page has loaded once.
		if (data == null) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.re_sjname:
			intent = new Intent(this, ActivityUpdateSjName.class);
			// Each editor gets the current value as its starting text.
			intent.putExtra("name", data.getName());
			startActivityForResult(intent, REQUEST_EDIT);
			break;
		case R.id.re_ssdq:
			intent = new Intent(this, ActivityUpdateJJAddress.class);
			intent.putExtra("address_name", data.getAddress_name());
			intent.putExtra("address", data.getAddress());
			// The address editor gets both parts of the address and the region id.
			intent.putExtra("region_id", data.getRegion_id());
			startActivityForResult(intent, REQUEST_EDIT);
			break;
		case R.id.re_sjhm:
			intent = new Intent(this, ActivityUpdateSjContact.class);
			intent.putExtra("contact", data.getMobile());
			startActivityForResult(intent, REQUEST_EDIT);
			break;
		case R.id.tv_intro:
			// Both intro editors post intro; the tackle shop's is "修改创业项目简介".
			if (((TelsaVexApplication) getApplication()).type == 0) {
				intent = new Intent(this, ActivityUpdateIntro.class);
			} else {
				intent = new Intent(this, ActivityUpdateJJContent.class);
			}
			intent.putExtra("name", data.getIntro());
			startActivityForResult(intent, REQUEST_EDIT);
			break;
		case R.id.iv_gh:
			// The first tap only switches to edit state and redraws; the second tap sends the
			// pictures, unless none are left.
			if (!imgEditState) {
				imgEditState = true;
				iv_gh.setTextColor(Color.parseColor("#007aff"));
				iv_gh.setText("保存");
				showImgs();
			} else if (imgs.size() == 0) {
				// At least one picture must remain; an empty list is never sent.
				Toast.makeText(getApplicationContext(), "至少1张商家图片", Toast.LENGTH_SHORT).show();
			} else {
				new modify_backgroundMas().excute();
			}
			break;
		case R.id.iv_yyzz_gh:
			pickImage(REQUEST_LICENCE);
			break;
		default:
			break;
		}
	}

	private void pickImage(int requestCode) {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		startActivityForResult(i, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled editor or picker changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Any editor result reloads the whole page, so the rows show what the server now holds.
		if (requestCode == REQUEST_EDIT) {
			new show_apply().excute();
			return;
		}
		// Both picture request codes go through readPicked; an unreadable pick is dropped without
		// a message.
		Bitmap image = readPicked(intent);
		if (image == null) {
			return;
		}
		if (requestCode == REQUEST_MASTER_IMG) {
			Img img = new Img();
			// A new picture is sent as base64 text instead of an id and is kept as a bitmap for
			// display because it has no URL; nothing is uploaded until the 保存 tap.
			img.send = BitmapUtil.base64ToString(BitmapUtil.bitmaptoString(image));
			img.bitmap = image;
			imgs.add(img);
			showImgs();
		} else if (requestCode == REQUEST_LICENCE) {
			// The licence is sent immediately, with no edit step.
			new modify_licence(BitmapUtil.base64ToString(BitmapUtil.bitmaptoString(image)))
					.excute();
		}
	}

	/** The picked picture scaled to 480 px wide, or null when it cannot be read. */
	private Bitmap readPicked(Intent intent) {
		if (intent == null || intent.getData() == null) {
			return null;
		}
		Uri uri = intent.getData();
		try {
			// Any exception here, including a null bitmap from decoding reaching getWidth, ends in
			// the catch and gives null.
			Bitmap image = ImageTools.decodeSampled(getContentResolver(), uri);
			double w = image.getWidth(), h = image.getHeight();
			// Example: a 960 x 1280 picture gives scale 2.0 and becomes 480 x 640.
			double scale = w / 480.0;
			return ImageTools.zoomBitmap(image, 480, (int) (h / scale));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void showData() {
		tv_jjname.setText(data.getName());
		// A null part becomes empty and the two parts are joined with no separator.
		tv_sj_address.setText((data.getAddress_name() == null ? "" : data.getAddress_name())
				+ (data.getAddress() == null ? "" : data.getAddress()));
		tv_contact_phone.setText(data.getMobile());
		tv_intro.setText(data.getIntro());
		ImageLoader.getInstance().displayImage(data.getBus_licence(), iv_yyzz, options);
		List<String> cards = data.getCardid_img();
		// cardid_img holds the front then the back; a missing entry passes null, which shows the
		// empty-URI image.
		ImageLoader.getInstance().displayImage(
				cards != null && cards.size() > 0 ? cards.get(0) : null, iv_sfzzm, options);
		ImageLoader.getInstance().displayImage(
				cards != null && cards.size() > 1 ? cards.get(1) : null, iv_sfzfm, options);

		// imgs is rebuilt from the server, discarding any unsaved removals and new bitmaps.
		imgs.clear();
		// Ids are split from the comma list and paired with master_img by index: "7,9" with two
		// URLs gives send values "7" and "9".
		String[] ids = data.getMaster_img_id() == null ? new String[0] : data
				.getMaster_img_id().split(",");
		if (data.getMaster_img() != null) {
			for (int i = 0; i < data.getMaster_img().size(); i++) {
				Img img = new Img();
				img.url = data.getMaster_img().get(i);
				// A URL with no matching id gets an empty send value.
				img.send = i < ids.length ? ids[i] : "";
				imgs.add(img);
			}
		}
		imgEditState = false;
		iv_gh.setTextColor(Color.parseColor("#999999"));
		iv_gh.setText("更换");
		showImgs();
	}

	/** Draws the shop pictures; in edit state each gets a delete mark and an add cell follows. */
	private void showImgs() {
		// Every call redraws from scratch, so it can follow any change to imgs or imgEditState.
		lin_et_img.removeAllViews();
		for (final Img img : imgs) {
			View v = LayoutInflater.from(this).inflate(R.layout.item_sj, null);
			ImageView iv = (ImageView) v.findViewById(R.id.item_grida_image);
			ImageView iv_clear = (ImageView) v.findViewById(R.id.iv_clear);
			if (img.bitmap != null) {
				iv.setImageBitmap(img.bitmap);
			} else {
				ImageLoader.getInstance().displayImage(img.url, iv, options);
			}
			iv_clear.setVisibility(imgEditState ? View.VISIBLE : View.GONE);
			iv_clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Img does not override equals, so this removes the very object the cell was
					// built for, then redraws.
					imgs.remove(img);
					showImgs();
				}
			});
			addImgView(v);
		}
		// The add cell appears only in edit state and while fewer than MAX_IMG pictures are held:
		// 2 pictures get it, 3 do not.
		if (imgEditState && imgs.size() < MAX_IMG) {
			View v = LayoutInflater.from(this).inflate(R.layout.item_sj, null);
			((ImageView) v.findViewById(R.id.item_grida_image)).setImageResource(R.drawable.img_add);
			v.findViewById(R.id.iv_clear).setVisibility(View.GONE);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pickImage(REQUEST_MASTER_IMG);
				}
			});
			addImgView(v);
		}
	}

	private void addImgView(View v) {
		// Each cell is 68 dp square with a 10 dp left margin, converted to pixels for the current
		// screen.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 68), DensityUtil.dip2px(this, 68));
		layoutParams.setMargins(DensityUtil.dip2px(this, 10), 0, 0, 0);
		lin_et_img.addView(v, layoutParams);
	}

	/** A shop picture: the value sent back (its id, or base64 when new) and what is shown. */
	private static class Img {
		/**
		 * A kept picture's id from master_img_id, or base64 text for a picture added here; this is
		 * the only field sent.
		 */
		String send;
		/**
		 * Set for pictures from the server; showImgs uses it only when bitmap is null.
		 */
		String url;
		/**
		 * Set only for pictures picked on this screen, which have no URL yet.
		 */
		Bitmap bitmap;
	}

	/** 请求老板的申请信息 */
	private class show_apply extends BaseAsynctask<String> {
		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivitySJJJ.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.show_apply(getBaseHander(), ActivitySJJJ.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A missing data part counts as failure: the server's info is shown and the previous
			// data stays in place.
			WebResult<SJJJ> o = new WebResult<SJJJ>(result, false, SJJJ.class);
			if (o.getData() == null) {
				Toast.makeText(getApplicationContext(), o.getInfo(), Toast.LENGTH_SHORT).show();
				return;
			}
			data = o.getData();
			showData();
		}
	}

	/** Sends the shop pictures in display order and reloads the page on status 1. */
	private class modify_backgroundMas extends BaseAsynctask<String> {
		LoadingDialog dialog;
		private List<String> master_img = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The send values are copied on the UI thread before the request starts, so later
			// edits to imgs do not change it.
			for (Img img : imgs) {
				master_img.add(img.send);
			}
			dialog = new LoadingDialog(ActivitySJJJ.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.modify_backgroundMas(getBaseHander(), ActivitySJJJ.this,
					master_img);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			afterModify(result);
		}
	}

	/** Replaces the business licence picture. */
	private class modify_licence extends BaseAsynctask<String> {
		LoadingDialog dialog;
		private String bus_licence;

		modify_licence(String bus_licence) {
			this.bus_licence = bus_licence;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivitySJJJ.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Only the licence argument is given; every other field is passed as null.
			return DataProvider.modify_background(getBaseHander(), ActivitySJJJ.this, null, null,
					null, null, null, bus_licence, null, null, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			afterModify(result);
		}
	}

	/**
	 * Shared by both picture uploads: a toast for a null or "1" result, otherwise the info text,
	 * and on status 1 a full reload, which also leaves edit state.
	 */
	private void afterModify(String result) {
		if (result == null || result.equals("1")) {
			Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		try {
			JSONObject jb = new JSONObject(result);
			Toast.makeText(getApplicationContext(), jb.optString("info"), Toast.LENGTH_SHORT)
					.show();
			if (jb.getInt("status") == 1) {
				new show_apply().excute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The merchant's data as master_tackle/show_apply returns it. master_img_id holds the ids of
	 * master_img, comma separated and in the same order; cardid_img is the ID card, front then
	 * back.
	 */
	public static class SJJJ {
		private String name;
		private String mobile;
		private String address;
		private String address_name;
		private String region_id;
		private String intro;
		private ArrayList<String> master_img;
		private String master_img_id;
		private String bus_licence;
		private ArrayList<String> cardid_img;

		public String getName() {
			return name;
		}

		public String getMobile() {
			return mobile;
		}

		public String getAddress() {
			return address;
		}

		public String getAddress_name() {
			return address_name;
		}

		public String getRegion_id() {
			return region_id;
		}

		public String getIntro() {
			return intro;
		}

		public ArrayList<String> getMaster_img() {
			return master_img;
		}

		public String getMaster_img_id() {
			return master_img_id;
		}

		public String getBus_licence() {
			return bus_licence;
		}

		public ArrayList<String> getCardid_img() {
			return cardid_img;
		}
	}
}
