/*
 * Collects a merchant application form and posts it. onClick routes every control. The type rows
 * set type; the region row opens ProDialog, whose callback stores region_id and the picker
 * position; the three picture rows start a gallery pick whose result onActivityResult scales and
 * stores. submit checks the form in a fixed order and only then starts master_tackle, which copies
 * the text fields and the GPS position on the UI thread before the upload runs.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.bean.Area;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.ImageTools;
import com.telsavex.app.view.LoadingDialog;
import com.telsavex.app.view.ProDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "申请商家": a user who is not yet a merchant applies as a fishing place (type 1) or a tackle
 * shop (type 2) with name, region, address, phone, business licence and both sides of the ID
 * card. The pictures are picked from the gallery and sent as base64 by master_tackle; the
 * current GPS position goes with them.
 */
public class SjhtSqActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes sent with each gallery pick; onActivityResult uses them to decide which bitmap
	 * and preview the picture fills.
	 */
	private static final int REQUEST_LICENCE = 1;
	private static final int REQUEST_CARD_FRONT = 2;
	private static final int REQUEST_CARD_BACK = 3;

	private TextView tv_splx, et_ssdq;
	private View ex_lx;
	private EditText et_sj_name, et_xxdz, et_sjhm;
	private ImageView iv_yyzz, iv_sfzzm, iv_sfzfm;
	/** 1 钓场, 2 钓具店; 0 until chosen. */
	private int type = 0;
	private String region_id;
	/**
	 * The starting position handed to ProDialog; the callback overwrites both values with the last
	 * choice, so the dialog reopens where the user left it.
	 */
	private int cur_pro = 3, cur_city = 0;
	/**
	 * Each stays null until a picture is picked; submit refuses to send while any of them is null.
	 */
	private Bitmap bus_licence, card_front, card_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_sjht);
		tv_splx = (TextView) findViewById(R.id.tv_splx);
		ex_lx = findViewById(R.id.ex_lx);
		et_sj_name = (EditText) findViewById(R.id.et_sj_name);
		et_ssdq = (TextView) findViewById(R.id.et_ssdq);
		et_xxdz = (EditText) findViewById(R.id.et_xxdz);
		et_sjhm = (EditText) findViewById(R.id.et_sjhm);
		iv_yyzz = (ImageView) findViewById(R.id.iv_yyzz);
		iv_sfzzm = (ImageView) findViewById(R.id.iv_sfzzm);
		iv_sfzfm = (ImageView) findViewById(R.id.iv_sfzfm);
		findViewById(R.id.re_sjlx).setOnClickListener(this);
		findViewById(R.id.re_dc).setOnClickListener(this);
		findViewById(R.id.re_djd).setOnClickListener(this);
		findViewById(R.id.re_ssdq).setOnClickListener(this);
		findViewById(R.id.re_fryyzz).setOnClickListener(this);
		findViewById(R.id.re_sfzzm).setOnClickListener(this);
		findViewById(R.id.re_sfzfm).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_sjlx:
			// Toggles the type list open or shut; picking either type hides it again.
			ex_lx.setVisibility(ex_lx.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.re_dc:
			type = 1;
			tv_splx.setText("钓场");
			ex_lx.setVisibility(View.GONE);
			break;
		case R.id.re_djd:
			type = 2;
			tv_splx.setText("钓具店");
			ex_lx.setVisibility(View.GONE);
			break;
		case R.id.re_ssdq:
			initDialog();
			break;
		case R.id.re_fryyzz:
			pickImage(REQUEST_LICENCE);
			break;
		case R.id.re_sfzzm:
			pickImage(REQUEST_CARD_FRONT);
			break;
		case R.id.re_sfzfm:
			pickImage(REQUEST_CARD_BACK);
			break;
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run top to bottom, and only the first missing item is reported, e.g. with no type
	 * and no name only the type message appears.
	 */
	private void submit() {
		String msg = null;
		if (type == 0) {
			msg = "请选择商家类型";
		} else if (et_sj_name.getText().toString().trim().length() == 0) {
			msg = "请输入商家名称";
		} else if (region_id == null) {
			msg = "请选择所在地区";
		} else if (et_xxdz.getText().toString().trim().length() == 0) {
			msg = "请输入详细地址";
		} else if (et_sjhm.getText().toString().trim().length() == 0) {
			msg = "请输入手机号码";
		} else if (bus_licence == null) {
			msg = "请上传营业执照";
		} else if (card_front == null) {
			msg = "请上传身份证正面照";
		} else if (card_back == null) {
			msg = "请上传身份证反面照";
		}
		if (msg != null) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			// Reached only when every checked field is set, so the task can read them without
			// further checks.
			new master_tackle().excute();
		}
	}

	/**
	 * Seeds the dialog with the saved position and places it at the bottom at full display width;
	 * the window attributes are changed after show().
	 */
	private void initDialog() {
		final ProDialog dialog = new ProDialog(SjhtSqActivity.this, R.style.FullHeightDialog);
		dialog.setMNotify(new ProDialog.MNotify() {

			@Override
			public void noti(String pro, String city, int mcur_pro, int mcur_city,
					String mregionid) {
				et_ssdq.setText(pro + city);
				cur_pro = mcur_pro;
				cur_city = mcur_city;
				region_id = mregionid;
			}
		});
		dialog.setCur_city(cur_city);
		dialog.setCur_pro(cur_pro);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.FullHeightDialog);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
	}

	private void pickImage(int requestCode) {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		startActivityForResult(i, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no URI, returns early and leaves any earlier picture in
		// place.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap image;
		try {
			// Width is forced to 480 and height keeps the aspect ratio: a 1200×1600 picture gives
			// scale 2.5 and becomes 480×640.
			image = ImageTools.decodeSampled(getContentResolver(), data.getData());
			double w = image.getWidth(), h = image.getHeight();
			double scale = w / 480.0;
			image = ImageTools.zoomBitmap(image, 480, (int) (h / scale));
		} catch (Exception e) {
			// A failed decode returns without touching the stored bitmaps or previews.
			e.printStackTrace();
			return;
		}
		if (requestCode == REQUEST_LICENCE) {
			bus_licence = image;
			iv_yyzz.setImageBitmap(image);
		} else if (requestCode == REQUEST_CARD_FRONT) {
			card_front = image;
			iv_sfzzm.setImageBitmap(image);
		} else if (requestCode == REQUEST_CARD_BACK) {
			card_back = image;
			iv_sfzfm.setImageBitmap(image);
		}
	}

	/** 商家申请: status 1 closes the screen; info is shown either way. */
	private class master_tackle extends BaseAsynctask<String> {
		/**
		 * The form values are copied in onPreExecute, so doInBackground never reads the views.
		 */
		LoadingDialog dialog;
		private String master_name, address, mobile;
		private List<Bitmap> cardid_img = new ArrayList<Bitmap>();
		private double longitude, latitude;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			master_name = et_sj_name.getText().toString().trim();
			address = et_xxdz.getText().toString().trim();
			mobile = et_sjhm.getText().toString().trim();
			// Front first, then back; the upload receives the pictures in that order.
			cardid_img.add(card_front);
			cardid_img.add(card_back);
			// Longitude and latitude are stored as strings in the saved GPS area and are parsed to
			// doubles here.
			Area area = AreaConfig.getGpsArea(SjhtSqActivity.this);
			longitude = Double.parseDouble(area.lng);
			latitude = Double.parseDouble(area.lat);
			dialog = new LoadingDialog(SjhtSqActivity.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.master_tackle(getBaseHander(), SjhtSqActivity.this, master_name,
					region_id, address, mobile, null, bus_licence, cardid_img, type, longitude,
					latitude);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result or the bare string "1" is reported as a network failure, without any
			// JSON parsing.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jb = new JSONObject(result);
				Toast.makeText(getApplicationContext(), jb.optString("info"),
						Toast.LENGTH_SHORT).show();
				// info is toasted before the status check; only status 1 closes the screen,
				// otherwise the form stays open for another try.
				if (jb.getInt("status") == 1) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
