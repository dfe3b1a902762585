/*
 * Stand-in for ShareSDK's WeChat helper (not served): the activity WeChat opens in the app, with
 * the two callbacks for messages WeChat passes along. No WeChat app exists here, so neither is
 * called by this stand-in.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

	/** WeChat asks the app to start. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat asks the app to show a message shared from it. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
