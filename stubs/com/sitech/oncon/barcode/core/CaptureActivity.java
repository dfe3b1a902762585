/*
 * Stand-in for the sitech barcode scanner (not served): the camera screen that reads a QR code.
 * It has two parts:
 * - The camera, replaced: there is no camera here, the code a camera would read is typed into the
 *   text field (preview_view) and 确定 (return_scan_result) reads it; a blank field reads nothing.
 * - The app's handling of a read code (its callers read no result): a user's QR picture
 *   (user/qrcode) holds "type=TYPE&id=ID". Type 1, the invite code of ActivityAddSub, makes the
 *   reader that user's distributor (DataProvider.addToDistribution); type 2, a user's card of
 *   Person_Data_Activity / 推荐好友, makes that user the reader's distributor
 *   (DataProvider.addFromDistribution). The server's info is shown; on success the screen sends the
 *   "CaptureActivity" broadcast when started with extra "reflesh" = true, and closes. A code it
 *   doesn't know is refused with a message and the screen stays open. 输入券码 (tv_input_coupon)
 *   opens the coupon entry, ActivityInputCoupon.
 */
package com.sitech.oncon.barcode.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.activity.ActivityInputCoupon;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureActivity extends Activity {

	/** What a user's QR picture holds: its kind (1 invite code, 2 card) and the user's id. */
	private static final Pattern USER_CODE = Pattern.compile("type=([12])&id=(\\d+)");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		final EditText code = (EditText) findViewById(R.id.preview_view);
		findViewById(R.id.return_scan_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = code.getText().toString().trim();
				if (text.length() == 0) {
					// Nothing read yet: the scanner keeps looking.
					return;
				}
				Matcher m = USER_CODE.matcher(text);
				if (!m.matches()) {
					Toast.makeText(getApplicationContext(), "无法识别该二维码", Toast.LENGTH_SHORT).show();
					return;
				}
				new Distribution("1".equals(m.group(1)), m.group(2)).excute();
			}
		});
		findViewById(R.id.tv_input_coupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CaptureActivity.this, ActivityInputCoupon.class));
			}
		});
	}

	/** An invite code makes the reader the user's distributor; a card makes the user the reader's. */
	private class Distribution extends BaseAsynctask<String> {
		private final boolean invite;
		private final String id;

		Distribution(boolean invite, String id) {
			this.invite = invite;
			this.id = id;
		}

		@Override
		protected String doInBackground(Object... params) {
			return invite ? DataProvider.addToDistribution(null, CaptureActivity.this, id)
					: DataProvider.addFromDistribution(null, CaptureActivity.this, id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jb = new JSONObject(result);
				Toast.makeText(getApplicationContext(), jb.optString("info"), Toast.LENGTH_SHORT).show();
				if (jb.getInt("status") == 1) {
					if (getIntent().getBooleanExtra("reflesh", false)) {
						sendBroadcast(new Intent("CaptureActivity"));
					}
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
