/*
 * Loads one official activity by the id passed in the Intent and fills its detail views. It then
 * keeps the sign-up button in step with the server's is_applied flag. ActivityShowAsynctask fills
 * the page once in onCreate. IsAppliedAsynctask runs on every onResume for a logged-in user and
 * again after a successful sign-up. BaoMingAsynctask sends the sign-up itself. The first and third
 * tasks share the dialog field for their loading indicator.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.Guan_Join;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方活动详情 ("guanfang_id"): picture, title, dates, address, fee and the HTML content, with a
 * sign-up button. is_applied is two characters: the first is "1" once the activity has ended, the
 * second "1" once this user has signed up ("00" = open).
 */
public class GuanFang_Details_Activity extends BaseActivity {
	private String id;
	private ImageView img_guan_photo;
	private TextView text_guan_name, tv_guan_s_data, tv_guan_e_data, tv_guan_add, tv_guan_money;
	private WebView web_guan_content;
	private Button btn_guan_baoming;
	/**
	 * Shared by the show and sign-up tasks; each one creates a new dialog in onPreExecute and
	 * clears it when its result arrives.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guan_fang__details);
		// This id is the only input; the show, status and sign-up requests all send it.
		id = getIntent().getStringExtra("guanfang_id");
		img_guan_photo = (ImageView) findViewById(R.id.img_guan_photo);
		text_guan_name = (TextView) findViewById(R.id.text_guan_name);
		tv_guan_s_data = (TextView) findViewById(R.id.tv_guan_s_data);
		tv_guan_e_data = (TextView) findViewById(R.id.tv_guan_e_data);
		tv_guan_add = (TextView) findViewById(R.id.tv_guan_add);
		tv_guan_money = (TextView) findViewById(R.id.tv_guan_money);
		web_guan_content = (WebView) findViewById(R.id.web_guan_content);
		btn_guan_baoming = (Button) findViewById(R.id.btn_guan_baoming);
		btn_guan_baoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A guest is sent to log in instead, and the status check in onResume updates the
				// button on return.
				if (AreaConfig.getUser(GuanFang_Details_Activity.this).isLogin()) {
					new BaoMingAsynctask().excute();
				} else {
					startActivity(new Intent(GuanFang_Details_Activity.this, LoginActivity.class));
				}
			}
		});
		new ActivityShowAsynctask().excute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Checked again on every return, e.g. after logging in.
		if (AreaConfig.getUser(this).isLogin()) {
			new IsAppliedAsynctask().excute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void back(View v) {
		finish();
	}

	class ActivityShowAsynctask extends BaseAsynctask<Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(GuanFang_Details_Activity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.activity_show(getBaseHander(), getApplicationContext(), id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			try {
				JSONObject jb = new JSONObject((String) result);
				// On a non-1 status only the info is shown, and the fields keep their layout
				// defaults.
				if (jb.getInt("status") != 1) {
					Toast.makeText(GuanFang_Details_Activity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject data = jb.getJSONObject("data");
				text_guan_name.setText(data.getString("act_title"));
				// Times are seconds since the epoch.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				// The server sends seconds as a string; for example, "90" becomes 90000 ms. The
				// result is formatted in the device's time zone.
				tv_guan_s_data.setText(sdf.format(new Date(Long.parseLong(data.getString("begin_time")) * 1000L)));
				tv_guan_e_data.setText(sdf.format(new Date(Long.parseLong(data.getString("end_time")) * 1000L)));
				tv_guan_add.setText(data.getString("address"));
				tv_guan_money.setText("￥" + data.getString("act_money"));
				// The HTML is rendered from a string with no base URL, so relative links in it
				// have nothing to resolve against.
				web_guan_content.loadDataWithBaseURL(null, data.getString("act_content"), "text/html", "utf-8", null);
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.icon_img_default_120)
						.showImageForEmptyUri(R.drawable.icon_img_default_120)
						.showImageOnFail(R.drawable.icon_img_default_120)
						.cacheInMemory(true).cacheOnDisc(true).build();
				ImageLoader.getInstance().displayImage(data.getString("act_img"), img_guan_photo, options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class IsAppliedAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.is_applied(getBaseHander(), getApplicationContext(), id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			WebResult<Guan_Join> webResult = new WebResult<Guan_Join>((String) result, false, Guan_Join.class);
			// On a failed status or missing data the button keeps its current text and state.
			if (webResult.getStatus() != 1 || webResult.getData() == null) {
				return;
			}
			String is_applied = webResult.getData().getIs_applied();
			// The ended check comes first, so "11" shows ended, "01" shows signed up, and "00" or
			// "10"-free values like "00" leave the button open.
			if (is_applied.startsWith("1")) {
				btn_guan_baoming.setText("活动已结束");
				btn_guan_baoming.setEnabled(false);
			} else if (is_applied.endsWith("1")) {
				btn_guan_baoming.setText("已报名");
				btn_guan_baoming.setEnabled(false);
			} else {
				btn_guan_baoming.setText("我要报名");
				btn_guan_baoming.setEnabled(true);
			}
		}
	}

	class BaoMingAsynctask extends BaseAsynctask<Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(GuanFang_Details_Activity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.activity_create_pay(getBaseHander(), getApplicationContext(), id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			try {
				JSONObject jb = new JSONObject((String) result);
				Toast.makeText(GuanFang_Details_Activity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
				// After a successful sign-up, the status is requested again so that the button
				// switches to signed up.
				if (jb.getInt("status") == 1) {
					new IsAppliedAsynctask().excute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
