/*
 * Shows one association article. onCreate binds the views and starts NewsAsynctask with the
 * "news_id" extra. The task shows a loading dialog, fetches the article through
 * DataProvider.get_news off the main thread, and then fills in the title, date, optional picture
 * and HTML body. The dialog field is shared by the activity and the task, and it is cleared once
 * dismissed.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协会文章详情 ("news_id"): title, date, picture and the HTML content of news/get_news.
 */
public class XiehuiDetailsActivity extends BaseActivity {
	private TextView tv_title, tv_time;
	private ImageView img_xiehui_xiangqing;
	private WebView webView1;
	/**
	 * Created in onPreExecute and set back to null after it is dismissed in onPostExecute.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiehui_details);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		img_xiehui_xiangqing = (ImageView) findViewById(R.id.img_xiehui_xiangqing);
		webView1 = (WebView) findViewById(R.id.webView1);
		new NewsAsynctask(getIntent().getStringExtra("news_id")).excute();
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

	class NewsAsynctask extends BaseAsynctask<Object> {
		private String news_id;

		NewsAsynctask(String news_id) {
			this.news_id = news_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(XiehuiDetailsActivity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// onPostExecute casts this result to String and parses it as JSON, so the call is
			// expected to return the response body text.
			return DataProvider.get_news(getBaseHander(), getApplicationContext(), news_id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any parsing, so it closes even when the reply has an
			// error status or fails to parse.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			try {
				JSONObject jb = new JSONObject((String) result);
				// Any status other than 1 shows the server's "info" text and returns, leaving the
				// views empty.
				if (jb.getInt("status") != 1) {
					Toast.makeText(XiehuiDetailsActivity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject data = jb.getJSONObject("data");
				tv_title.setText(data.getString("title"));
				// update_time is seconds since the epoch.
				tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(
						new Date(Long.parseLong(data.getString("update_time")) * 1000L)));
				// optString gives "" when the key is missing, so the picture view is loaded and
				// made visible only when a URL is present.
				String image = data.optString("image");
				if (image.length() > 0) {
					// The same default drawable is used as the placeholder while loading, for an
					// empty URI and on failure, with memory and disk caching on.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.icon_img_default_1080_297)
							.showImageForEmptyUri(R.drawable.icon_img_default_1080_297)
							.showImageOnFail(R.drawable.icon_img_default_1080_297)
							.cacheInMemory(true).cacheOnDisc(true).build();
					ImageLoader.getInstance().displayImage(image, img_xiehui_xiangqing, options);
					img_xiehui_xiangqing.setVisibility(View.VISIBLE);
				}
				// The article body is an HTML string rendered directly as UTF-8 text with no base
				// URL.
				webView1.loadDataWithBaseURL(null, data.getString("content"), "text/html", "utf-8", null);
			} catch (JSONException e) {
				// A JSON error at any step keeps whatever fields were already set and skips the
				// rest; only the stack trace is printed.
				e.printStackTrace();
			}
		}
	}
}
