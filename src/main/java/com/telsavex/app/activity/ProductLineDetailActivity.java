/*
 * Loads one product line by its id and fills a detail screen with it. onCreate binds all views
 * first and only then starts ProductLineAsynctask, because its onPostExecute writes straight into
 * those fields. The loading dialog lives in the activity field from onPreExecute until the reply
 * arrives.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品线详情: one product line of a fishing place ("product_id"): picture, price, the dates it is
 * valid, the hours it can be used and how to use it.
 */
public class ProductLineDetailActivity extends BaseActivity {
	private TextView tv_shop_name, tv_price, tv_youxiaoqi, tv_shiyongshijian, tv_shiyongmethod;
	private ImageView iv;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productline_detail);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_youxiaoqi = (TextView) findViewById(R.id.tv_youxiaoqi);
		tv_shiyongshijian = (TextView) findViewById(R.id.tv_shiyongshijian);
		tv_shiyongmethod = (TextView) findViewById(R.id.tv_shiyongmethod);
		iv = (ImageView) findViewById(R.id.iv);
		new ProductLineAsynctask(getIntent().getStringExtra("product_id")).excute();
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

	/**
	 * Keeps the id given at construction; the background step passes only that id to
	 * get_product_line.
	 */
	class ProductLineAsynctask extends BaseAsynctask<Object> {
		private String product_id;

		ProductLineAsynctask(String product_id) {
			this.product_id = product_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ProductLineDetailActivity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_product_line(getBaseHander(), product_id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Clearing dialog after dismissing it means a later pass finds null and does not
			// dismiss twice.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			try {
				JSONObject jb = new JSONObject((String) result);
				// On a non-1 status only info is shown, and the views keep their layout text.
				if (jb.getInt("status") != 1) {
					Toast.makeText(ProductLineDetailActivity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject data = jb.getJSONObject("data");
				tv_shop_name.setText(data.getString("name"));
				tv_price.setText("￥" + data.getString("price"));
				// The validity line is begin_time and end_time joined by 至, and the usable hours
				// are use_begin and use_end joined by a dash, each value as the server sends it.
				tv_youxiaoqi.setText(data.getString("begin_time") + "至" + data.getString("end_time"));
				tv_shiyongshijian.setText(data.getString("use_begin") + "-" + data.getString("use_end"));
				tv_shiyongmethod.setText(data.getString("method"));
				// The default 120 drawable covers loading, an empty URL and a failed load; the
				// image is cached in memory and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.icon_img_default_120)
						.showImageForEmptyUri(R.drawable.icon_img_default_120)
						.showImageOnFail(R.drawable.icon_img_default_120)
						.cacheInMemory(true).cacheOnDisc(true).build();
				ImageLoader.getInstance().displayImage(data.getString("image"), iv, options);
			} catch (JSONException e) {
				// A missing field stops the filling at that point, so views set before it keep
				// their new text, while later views keep the layout text.
				e.printStackTrace();
				Toast.makeText(ProductLineDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
