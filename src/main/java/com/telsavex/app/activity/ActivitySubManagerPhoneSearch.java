/*
 * Looks up one user by the mobile number typed in the search box, then shows their avatar, name
 * and number in the lin panel. The add button then sends that user to the server to be made a
 * distributor. The two tasks share the uid field: search_user sets it when a user is found and
 * clears it for every other answer it can read, and addFromDistribution sends whatever uid holds
 * at the moment add is tapped. A failed request only shows a toast.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.CircleImageView;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds a user by mobile number so the merchant can make them a distributor ("邀请分销员" from
 * ActivityAddSub). After a successful add the "CaptureActivity" broadcast makes the distributor
 * list reload, as after a scan.
 */
public class ActivitySubManagerPhoneSearch extends BaseActivity {
	private EditText edit_search;
	private View lin;
	private CircleImageView tou;
	private TextView tv_name, tv_phone;
	/** Id of the user last found; null while nothing is shown. */
	private String uid;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_phone_manager_search);
		// Every avatar shows the tou drawable while loading, for an empty uri and on failure, and
		// it is cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tou)
				.showImageForEmptyUri(R.drawable.tou)
				.showImageOnFail(R.drawable.tou)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		lin = findViewById(R.id.lin);
		tou = (CircleImageView) findViewById(R.id.tou);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search. Returning true consumes it,
				// and any other action goes on to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.tv_cancer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// uid is read when the button is tapped, so the task adds the user from the latest
				// successful search.
				new addFromDistribution(uid).excute();
			}
		});
	}

	private void search() {
		// The text is trimmed, so input made only of spaces counts as empty and no request is
		// sent.
		String mobile = edit_search.getText().toString().trim();
		if (mobile.length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			new search_user(mobile).excute();
		}
	}

	/** 搜索用户: data{id, nickname, icon, mobile}; any other status toasts info. */
	private class search_user extends BaseAsynctask<String> {
		LoadingDialog dialog;
		private String mobile;

		public search_user(String mobile) {
			this.mobile = mobile;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivitySubManagerPhoneSearch.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.search_user(getBaseHander(), ActivitySubManagerPhoneSearch.this,
					mobile);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result or "1" counts as a network failure, and the panel and uid from the
			// last search are kept.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The previous result is hidden and its id dropped before parsing, so a not-found
			// answer never leaves the old user on screen.
			lin.setVisibility(View.GONE);
			uid = null;
			try {
				JSONObject jb = new JSONObject(result);
				// Status 1 is the only success. If a field is missing, the JSONException it throws
				// is only logged, and lin stays hidden.
				if (jb.getInt("status") == 1) {
					JSONObject data = jb.getJSONObject("data");
					uid = data.getString("id");
					tv_name.setText(data.getString("nickname"));
					tv_phone.setText(data.getString("mobile"));
					ImageLoader.getInstance().displayImage(data.getString("icon"), tou, options);
					lin.setVisibility(View.VISIBLE);
				} else {
					// optString gives an empty string when "info" is absent.
					Toast.makeText(getApplicationContext(), jb.optString("info"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 某人成为自己的分销员: the server's info is shown whatever the status. */
	private class addFromDistribution extends BaseAsynctask<String> {
		LoadingDialog dialog;
		/**
		 * Id of the user to add, copied from uid when the task is built.
		 */
		private String did;

		public addFromDistribution(String did) {
			this.did = did;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivitySubManagerPhoneSearch.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.addFromDistribution(getBaseHander(),
					ActivitySubManagerPhoneSearch.this, did);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result or "1" counts as a network failure, and nothing is toasted beyond
			// that.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jb = new JSONObject(result);
				Toast.makeText(getApplicationContext(), jb.optString("info"),
						Toast.LENGTH_SHORT).show();
				// Only a success sends the broadcast. The screen stays open either way.
				if (jb.getInt("status") == 1) {
					sendBroadcast(new Intent("CaptureActivity"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
