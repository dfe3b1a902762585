package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Revenue share (percent) of distributors. With an "id" extra (ActivityFenXiaoDetail) it is the
 * share of that one distributor; without it (ActivitySubManager) it is the share every
 * distributor gets by default. The load action comes as "type" or, from ActivitySubManager, as
 * "mtype"; saving always uses "modify" and returns RESULT_OK.
 */
public class ActivityFenRun extends BaseActivity {
	private EditText et;
	private String id, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fen_run);
		ActivityCollector.addActivity(this);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		if (type == null) {
			type = getIntent().getStringExtra("mtype");
		}
		et = (EditText) findViewById(R.id.et);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入分润比例", Toast.LENGTH_SHORT).show();
				} else {
					new fen_run("modify", et.getText().toString().trim()).excute();
				}
			}
		});
		new fen_run(type, "-1").excute();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * "show" reads data.num into the box; "modify" sends num and closes the screen on status 1.
	 */
	private class fen_run extends BaseAsynctask<String> {
		LoadingDialog dialog;
		private String action, num;

		public fen_run(String action, String num) {
			this.action = action;
			this.num = num;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivityFenRun.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			if (id != null) {
				return DataProvider.distributor_num(getBaseHander(), ActivityFenRun.this, action,
						id, num);
			}
			return DataProvider.my_distribution_num(getBaseHander(), ActivityFenRun.this, action,
					num);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jb = new JSONObject(result);
				if (action.equals("modify")) {
					Toast.makeText(getApplicationContext(), jb.optString("info"),
							Toast.LENGTH_SHORT).show();
					if (jb.getInt("status") == 1) {
						setResult(RESULT_OK);
						finish();
					}
				} else if (jb.getInt("status") == 1) {
					et.setText(jb.getJSONObject("data").getString("num"));
					et.setSelection(et.getText().length());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
