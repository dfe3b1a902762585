/*
 * Fetches the user's QR code image URL and loads it into the single image view. onCreate starts
 * QrcodeAsynctask once. Its reply either shows the server's info or hands the URL to the shared
 * ImageLoader with placeholder and caching options.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐好友: shows the user's own QR code (user/qrcode, type 2, as the profile's code) for a friend
 * to scan.
 */
public class TuiJian_Friends_Activity extends BaseActivity {
	private ImageView img_erweima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tui_jian__friends);
		img_erweima = (ImageView) findViewById(R.id.img_erweima);
		new QrcodeAsynctask().excute();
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

	class QrcodeAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Sends type 2, with the activity itself as the context.
			return DataProvider.qrcode(getBaseHander(), TuiJian_Friends_Activity.this, 2);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jb = new JSONObject((String) result);
				if (jb.getInt("status") != 1) {
					// e.g. not logged in
					Toast.makeText(TuiJian_Friends_Activity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				}
				// The default 120 drawable is shown while loading, for an empty URL and on
				// failure; loaded codes are cached in memory and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.icon_img_default_120)
						.showImageForEmptyUri(R.drawable.icon_img_default_120)
						.showImageOnFail(R.drawable.icon_img_default_120)
						.cacheInMemory(true).cacheOnDisc(true).build();
				ImageLoader.getInstance().displayImage(jb.getJSONObject("data").getString("qrcode"), img_erweima, options);
			} catch (JSONException e) {
				// A malformed reply is only printed; the view keeps its layout image and no toast
				// appears.
				e.printStackTrace();
			}
		}
	}
}
