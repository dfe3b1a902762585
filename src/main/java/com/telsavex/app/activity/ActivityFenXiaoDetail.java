/*
 * Loads one record by the "dist_id" Intent extra and shows its nickname, distribution value,
 * avatar and a strip of images. The avatar is also blurred and drawn as the page background. A
 * single field, detail, holds the last parsed response. The two click handlers read it, and the
 * add button's state is derived from its distribution value. Loading is done by user_distor, which
 * runs again on create, after a successful add, and whenever an activity started from here returns
 * RESULT_OK.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.CircleImageView;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFenXiaoDetail extends BaseActivity {
	ImageView iv_bg;
	TextView tv_name, tv_address, tv_fr;
	Button btn_add;
	CircleImageView tou;
	/**
	 * Id read from the launching Intent. It is sent both to the detail load and, as the uid, to
	 * the add request.
	 */
	String dist_id;
	/**
	 * Null until the first load succeeds. fr and dt return early while it is null.
	 */
	FenXiaoDetail detail;
	View lin_fr;
	LinearLayout hl;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenxiao_detail);
		ActivityCollector.addActivity(this);
		lin_fr = findViewById(R.id.lin_fr);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the same dist_id that the page was loaded with. The add task reloads the
				// page afterwards.
				new addFromDistribution(dist_id).excute();

			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		initImageLoader();

		tv_fr = (TextView) findViewById(R.id.tv_fr);
		hl = (LinearLayout) findViewById(R.id.hl);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tou = (CircleImageView) findViewById(R.id.tou);
		// Must be set before user_distor is created on the next line, because its doInBackground
		// reads this field.
		dist_id = getIntent().getStringExtra("dist_id");
		new user_distor().excute();

	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	private void initImageLoader() {
		// These options are used only for the strip images. Placeholders cover the loading,
		// empty-URI and failure cases. Bitmaps use RGB_565 and are scaled EXACTLY; they are cached
		// on disc but not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_170x170)
				.showImageForEmptyUri(R.drawable.icon_170x170)
				.showImageOnFail(R.drawable.icon_170x170).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public void fr(View v) {
		if (detail == null) {
			return;
		}
		// The "show" type is passed to ActivityFenRun. Request code 1 is not checked on return;
		// only the result code matters.
		Intent intent = new Intent(this, ActivityFenRun.class);
		intent.putExtra("id", detail.getId());
		intent.putExtra("type", "show");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns RESULT_OK refetches the detail, so the percentage and button
		// state reflect changes made elsewhere.
		if (resultCode == RESULT_OK) {
			new user_distor().excute();
		}
	}

	public void dt(View v) {
		if (detail == null) {
			return;
		}
		Intent intent = new Intent(this, YuHuoActivity.class);
		// Sent as a boolean false, along with the id, icon and nickname, so the next screen can
		// show who it is talking to.
		intent.putExtra("type", false);
		intent.putExtra("userid", detail.getId());
		intent.putExtra("icon", detail.getIcon());
		intent.putExtra("name", detail.getNickname());
		startActivity(intent);
	}

	private class user_distor extends BaseAsynctask<String> {
		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivityFenXiaoDetail.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.user_distor(getBaseHander(),
					ActivityFenXiaoDetail.this, dist_id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result and the literal string "1" both take the error-toast branch, and
			// detail keeps its previous value.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			} else {
				// Parses the whole response into a FenXiaoDetail. The false argument and the class
				// literal are passed through to WebResult.
				WebResult<ActivityFenXiaoDetail.FenXiaoDetail> webResult = new WebResult<ActivityFenXiaoDetail.FenXiaoDetail>(
						result, false,
						(Class<ActivityFenXiaoDetail.FenXiaoDetail>) ActivityFenXiaoDetail.FenXiaoDetail.class);
				detail = webResult.getData();
				tv_name.setText(detail.nickname);
				tv_address.setText(detail.distribution);

				// The avatar call passes a listener but no options. The background is set twice:
				// first from a local drawable when loading starts, then from the downloaded bitmap
				// when loading completes.
				ImageLoader.getInstance().displayImage(detail.getIcon(), tou,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								// Blurs the bundled tou drawable with radius 25 so that the
								// background has content before the network image arrives.
								Bitmap s = BitmapFactory.decodeResource(
										getResources(), R.drawable.tou);
								Bitmap blurBmp = com.telsavex.app.util.Blur
										.fastblur(ActivityFenXiaoDetail.this, s,
												25);
								tou.setBackgroundResource(R.drawable.tou);

								if (blurBmp != null) {
									iv_bg.setImageBitmap(blurBmp);
								}

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {

								System.out.println("----");

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								// Only a non-null loaded bitmap replaces the placeholder blur. On
								// failure the placeholder blur stays.
								if (arg2 != null) {
									Bitmap blurBmp = com.telsavex.app.util.Blur
											.fastblur(ActivityFenXiaoDetail.this,
													arg2, 25);
									if (blurBmp != null) {
										iv_bg.setImageBitmap(blurBmp);
									}
								}

							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
				// Clears the strip first so that a reload does not append a second copy of the
				// images.
				hl.removeAllViews();
				for (int i = 0; i < detail.getDiao_images().size(); i++) {
					View v = LayoutInflater.from(ActivityFenXiaoDetail.this)
							.inflate(R.layout.fx_item, null);
					ImageView iv = (ImageView) v.findViewById(R.id.iv);
					ImageLoader.getInstance().displayImage(
							detail.getDiao_images().get(i), iv, options);
					// Index i keeps the views in the same order as diao_images.
					hl.addView(v, i);
				}
				// The string "false" means not yet added. Any other value is shown as a
				// percentage: for example "15" sets tv_fr to "15%" and disables the button.
				if (detail.getDistribution().equals("false")) {
					lin_fr.setVisibility(View.GONE);
					btn_add.setText("添加");
					btn_add.setEnabled(true);
					btn_add.setBackgroundResource(R.drawable.shape_btn_blue2);
				} else {
					lin_fr.setVisibility(View.VISIBLE);
					btn_add.setEnabled(false);
					btn_add.setText("已添加");
					btn_add.setBackgroundResource(R.drawable.shape_btn_hui3);
					tv_fr.setText(detail.getDistribution() + "%");
				}

			}
		}
	}

	private class FenXiaoDetail {
		String id, icon, nickname, distribution;
		List<String> diao_images = new ArrayList<String>();

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getDistribution() {
			return distribution;
		}

		public void setDistribution(String distribution) {
			this.distribution = distribution;
		}

		public List<String> getDiao_images() {
			return diao_images;
		}

		public void setDiao_images(List<String> diao_images) {
			this.diao_images = diao_images;
		}

	}

	/**
	 * Adapter over a list of image URLs. It inflates a new fx_item for every position and ignores
	 * convertView. getItem returns null and getItemId returns 0.
	 */
	private class HLadapter extends BaseAdapter {
		List<String> diao_images;

		public HLadapter(List<String> diao_images) {
			this.diao_images = diao_images;
		}

		@Override
		public int getCount() {
			return diao_images.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(ActivityFenXiaoDetail.this).inflate(
					R.layout.fx_item, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			ImageLoader.getInstance().displayImage(
					diao_images.get(position), iv, options);
			return v;
		}

	}

	private class addFromDistribution extends BaseAsynctask<String> {
		private String uid;

		public addFromDistribution(String uid) {
			this.uid = uid;
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.addFromDistribution(getBaseHander(),
					ActivityFenXiaoDetail.this, uid);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any response other than "1" is parsed as JSON. Its "info" message is shown and the
			// detail is reloaded; if the JSON cannot be parsed, only a stack trace is printed.
			if (!result.equals("1")) {
				try {
					JSONObject jb = new JSONObject(result);
					Toast.makeText(getApplicationContext(),
							jb.getString("info"), Toast.LENGTH_SHORT).show();
					new user_distor().excute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
