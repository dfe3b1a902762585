/*
 * Receives WeChat SDK callbacks and, after a successful login authorization, runs a chain of four
 * async tasks. Each task starts the next from its onPostExecute on the main thread. The chain
 * exchanges the auth code for an access token and openid, fetches the WeChat profile, logs in to
 * the app's backend, then loads the full app user and finishes the activity. A successful share
 * only shows a toast. The tasks share the activity's loading dialog and its handler, and a JSON
 * parse failure in any step ends the chain there.
 */
package com.telsavex.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.telsavex.app.activity.LoginActivity;
import com.telsavex.app.bean.User;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.common.TelsaVexApplication;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	private LoadingDialog dialog;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleMessage is empty, so any message the DataProvider calls post to this handler has
		// no effect.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};

		// The WeChat API routes the launching intent back to onReq or onResp on this activity.
		TelsaVexApplication.api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
 		// Cancelled or denied responses carry other error codes, reach the default branch and do
 		// nothing.
 		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			String code = null;
			try {
				SendAuth.Resp resp1 = ((SendAuth.Resp) resp);
				code = ((SendAuth.Resp) resp).code;
			} catch (Exception e) {
				// Not an auth response: this was a share callback
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
			}
			// code stays null after a share response, so only an auth response with a code starts
			// the login chain.
			if (code != null) {
				new getOpenId(code).excute();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// 从微信启动本app
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Step one of the chain sends the WeChat auth code to AreaConfig.getOpenId, which returns a
	 * JSON string carrying access_token and openid.
	 */
	private class getOpenId extends BaseAsynctask<Object> {
		private String code;

		public getOpenId(String code) {
			this.code = code;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created once per activity and is dismissed in weixin_login's
			// onPostExecute, or where an earlier step fails.
			if (dialog == null) {
                dialog = new LoadingDialog(WXEntryActivity.this);
				dialog.show();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return AreaConfig.getOpenId(code);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jb = new JSONObject((String) result);
					// getString throws JSONException when a key is absent. The chain then stops
					// and the dialog is dismissed.
					String access_token = jb.getString("access_token");
					String openid = jb.getString("openid");
					// Hands the token and openid to the profile request, which is step two.
					new getWeixinUserinfo(access_token, openid).excute();
				} catch (JSONException e) {
					e.printStackTrace();
					if (dialog != null && dialog.isShowing()) { dialog.dismiss(); }
				}
			}
		}
	}

	/**
	 * Step two fetches the WeChat profile using the token and openid from step one.
	 */
	private class getWeixinUserinfo extends BaseAsynctask<Object> {
		private String access_token;
		private String openid;

		public getWeixinUserinfo(String access_token, String openid) {
			this.access_token = access_token;
			this.openid = openid;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return AreaConfig.getWeixinUserinfo(access_token, openid);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jb = new JSONObject((String) result);
					String nickname = jb.getString("nickname");
					String headimgurl = jb.getString("headimgurl");
					String unionid = jb.getString("unionid");
					String openid = jb.getString("openid");
					int sex = jb.getInt("sex");
					// Stores a provisional logged-in user with only the WeChat nickname and avatar
					// before the backend login. weixin_login or get_user clears it if the backend
					// step fails.
					User user = new User();
					user.setNickname(nickname);
					user.setAvatar(headimgurl);
					user.setLogin(true);
					user.setMobile("");
					AreaConfig.setUser(WXEntryActivity.this, user);
					new weixin_login(openid, unionid, nickname, headimgurl, sex,
							openid).excute();
				} catch (JSONException e) {
					e.printStackTrace();
					if (dialog != null && dialog.isShowing()) { dialog.dismiss(); }
				}
			}
		}
	}

	/**
	 * 微信登录
	 */
	private class weixin_login extends BaseAsynctask<Object> {
		/**
		 * Step three registers or logs in the WeChat identity with the app's backend; these fields
		 * are copied from the constructor.
		 */
		private String openid;
		private String unionid;
		private String nickname;
		private String avatar;
		private int gender;
		private String access_token;
		private String DEVICE_ID;

		public weixin_login(String openid, String unionid, String nickname,
				String avatar, int gender, String access_token) {
			this.openid = openid;
			this.unionid = unionid;
			this.nickname = nickname;
			this.avatar = avatar;
			this.gender = gender;
			this.access_token = access_token;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Read on the main thread before doInBackground runs, so the JPush registration ID is
			// ready to send as the device identifier.
			DEVICE_ID = JPushInterface.getRegistrationID(WXEntryActivity.this);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.weixin_login(handler, openid, unionid, nickname,
					avatar, gender, DEVICE_ID);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is examined, so it closes for every
			// outcome of this step, including a null result, and get_user runs without it.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			if (result != null) {
				// A result of exactly "1" (no connection) gets no toast here.
				if (((String) result).equals("1")) {
					AreaConfig.clearData(getApplicationContext());
				} else {
					try {
						JSONObject jb = new JSONObject((String) result);
						int status = jb.getInt("status");
						// Status 1 means the backend accepted the login. Its data.access_token is
						// the app's own token, which get_user uses in place of the WeChat token.
						if (status == 1) {
							String access_token = jb.getJSONObject("data")
									.getString("access_token");
							new get_user(access_token).excute();
						} else {
							// The provisional user has no token: it is dropped.
							AreaConfig.clearData(getApplicationContext());
							Toast.makeText(getApplicationContext(), "网络连接异常",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AreaConfig.clearData(getApplicationContext());
						Toast.makeText(getApplicationContext(), "网络连接异常",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}

	/**
	 * 获取用户信息
	 */
	private class get_user extends BaseAsynctask<Object> {
		/**
		 * Step four loads the full app user with the backend token and replaces the provisional
		 * user.
		 */
		private String access_token;

		public get_user(String access_token) {
			this.access_token = access_token;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider
					.get_user(handler, WXEntryActivity.this, access_token);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jb = new JSONObject((String) result);
					int status = jb.getInt("status");
					if (status == 1) {
						// Closes the login screen through its static instance, if it is still
						// open, before this activity finishes.
						if(LoginActivity.getInstance!=null){
							if(!LoginActivity.getInstance.isFinishing()){
								LoginActivity.getInstance.finish();
							}
						}
						// Every key read from data except telephone is required. A missing one
						// throws JSONException and lands in the catch below.
						int is_vip = jb.getJSONObject("data").getInt("is_vip");
						String is_vip_code = jb.getJSONObject("data")
								.getString("is_vip_code");
						int isset_password = jb.getJSONObject("data").getInt(
								"isset_password");
						String nickname = jb.getJSONObject("data").getString(
								"nickname");
						String mobile = jb.getJSONObject("data").getString(
								"mobile");
						String avatar = jb.getJSONObject("data").getString(
								"avatar");
						String id = jb.getJSONObject("data").getString("id");
						String is_vip_begin_time = jb.getJSONObject("data")
								.getString("is_vip_begin_time");
						String is_vip_end_time = jb.getJSONObject("data")
								.getString("is_vip_end_time");
						String name = jb.getJSONObject("data")
								.getString("name");
						int is_fishing_master = jb.getJSONObject("data").getInt(
								"is_fishing_master");
						int is_fishing_tackle = jb.getJSONObject("data").getInt(
								"is_fishing_tackle");
						User user = new User();
						// telephone is optional and is set only when the key is present.
						if(jb.getJSONObject("data").has("telephone")){
							user.setTelephone(jb.getJSONObject("data").getString("telephone"));
						}
						user.setIs_vip(is_vip);
						user.setIs_vip_code(is_vip_code);
						user.setIsset_password(isset_password);
						user.setNickname(nickname);
						user.setMobile(mobile);
						user.setAccess_token(access_token);
						user.setAvatar(avatar);
						user.setId(id);
						user.setName(name);
						user.setIs_vip_begin_time(is_vip_begin_time);
						user.setIs_vip_end_time(is_vip_end_time);
						user.setIs_fishing_master(is_fishing_master);
						user.setIs_fishing_tackle(is_fishing_tackle);
						// Overwrites the provisional user stored in getWeixinUserinfo with the
						// full profile and the backend token.
						AreaConfig.setUser(WXEntryActivity.this, user);
						Toast.makeText(getApplicationContext(), "登录成功",Toast.LENGTH_SHORT).show();
						// The result is set before finish so that a caller waiting on this
						// activity receives RESULT_OK.
						setResult(RESULT_OK);
						finish();
					} else {
						 // A non-1 status clears the stored user but leaves this activity open.
						 AreaConfig.clearData(getApplicationContext());
						 Toast.makeText(getApplicationContext(), "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A parse error clears the stored user and closes this activity without a
					// toast.
					AreaConfig.clearData(getApplicationContext());
					finish();
				}
			}
		}
	}
}
