/*
 * Builds a WeChat text message from the extras and sends it to the chosen scene. onClick picks the
 * scene; share checks that WeChat is installed, sends the message, and then either finishes or
 * starts ShareAddDisterAsynctask, which finishes once the server replies. The screen therefore
 * closes after every attempt except when WeChat is missing, in which case it stays open with a
 * toast.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.common.TelsaVexApplication;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share panel of the detail screens. The extras "name", "address" and "phone" are sent as a text
 * message to a WeChat chat or to the moments feed. "type" is "1" for a fishing place, "2" for a
 * tackle shop and "3" for a meet-up; after a fishing place or tackle shop ("_id") was handed to
 * WeChat, a logged-in user is registered as its sharer (distribution/share_add_dister).
 */
public class Share_Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read once in onCreate; id and type are sent to the server only for the sharer record.
	 */
	private String id, name, address, phone, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		id = getIntent().getStringExtra("_id");
		name = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		phone = getIntent().getStringExtra("phone");
		type = getIntent().getStringExtra("type");
		findViewById(R.id.ll_wenxinhaoyou).setOnClickListener(this);
		findViewById(R.id.ll_pengyouquan).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_wenxinhaoyou:
			share(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.ll_pengyouquan:
			share(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	private void share(int scene) {
		if (!TelsaVexApplication.api.isWXAppInstalled()) {
			Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		WXTextObject textObject = new WXTextObject();
		// The message has three lines, e.g. name "Lake", address "North Rd" and phone "123" give
		// "Lake\nNorth Rd\n123"; the same text becomes the description.
		textObject.text = name + "\n" + address + "\n" + phone;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.title = name;
		msg.description = textObject.text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		// sendReq runs first, so the message is always handed over. The server call also needs
		// sendReq to return true, a logged-in user, and type 1 or 2; with type 3 the screen just
		// closes.
		if (TelsaVexApplication.api.sendReq(req) && AreaConfig.getUser(this).isLogin()
				&& ("1".equals(type) || "2".equals(type))) {
			new ShareAddDisterAsynctask().excute();
		} else {
			finish();
		}
	}

	class ShareAddDisterAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.share_add_dister(getBaseHander(), getApplicationContext(), id, type);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jb = new JSONObject((String) result);
				Toast.makeText(Share_Activity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Closes whether or not the reply parsed; only info is toasted, and status is not
			// checked.
			finish();
		}
	}
}
