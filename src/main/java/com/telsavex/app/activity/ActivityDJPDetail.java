/*
 * Shows one tackle product. onCreate starts ItemAsynctask with the product id and search flag from
 * the intent, and the task fills the name, original price, preferential price, description and
 * first picture from the reply. Only status 1 fills the views; any other status shows the server's
 * info text. The picture load uses an options set that caches in memory and on disk and shows the
 * default icon while loading, for an empty URI and on failure. The loading dialog is kept in an
 * activity field so the task can close it.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渔具详情: one tackle product ("product_id"). Callers that come from a search also put
 * "search"=true, and only then is the access token sent with the request.
 */
public class ActivityDJPDetail extends BaseActivity {
	private TextView tv_shop_name, tv_yuanjia, tv_yuhui_price, tv_dec;
	private ImageView iv_fm;
	private LoadingDialog dialog;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_djd_detail);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_yuanjia = (TextView) findViewById(R.id.tv_yuanjia);
		tv_yuhui_price = (TextView) findViewById(R.id.tv_yuhui_price);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		iv_fm = (ImageView) findViewById(R.id.iv_fm);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// A missing search extra counts as false.
		new ItemAsynctask(getIntent().getStringExtra("product_id"),
				getIntent().getBooleanExtra("search", false)).excute();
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

	public void back(View v) {
		finish();
	}

	class ItemAsynctask extends BaseAsynctask<Object> {
		private String item_id;
		private boolean search;

		ItemAsynctask(String item_id, boolean search) {
			this.item_id = item_id;
			this.search = search;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivityDJPDetail.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread; search and item_id were copied into the task when it was
			// built.
			return DataProvider.getDiaoYongPingDetail(getBaseHander(), getApplicationContext(),
					search, item_id, 0, 0);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			try {
				// A result that is not JSON, such as "1", throws JSONException and leaves the
				// views as they were.
				JSONObject jb = new JSONObject((String) result);
				if (jb.getInt("status") != 1) {
					Toast.makeText(ActivityDJPDetail.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject data = jb.getJSONObject("data");
				tv_shop_name.setText(data.getString("name"));
				// Both prices get the yuan sign put in front of the server's text, so "12.5" is
				// shown as "￥12.5".
				tv_yuanjia.setText("￥" + data.getString("price"));
				tv_yuhui_price.setText("￥" + data.getString("preferential"));
				tv_dec.setText(data.getString("description"));
				JSONArray images = data.getJSONArray("images");
				// Only the first picture is shown; an empty array leaves the image view untouched.
				if (images.length() > 0) {
					ImageLoader.getInstance().displayImage(images.getString(0), iv_fm, options);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
