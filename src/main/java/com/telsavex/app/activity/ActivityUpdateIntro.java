/*
 * Edits one text value, pre-filled from the "name" extra, and submits it with
 * `DataProvider.modify_background`, passing it as the last argument and null for all the others.
 * On success it sets RESULT_OK with no data and closes. On a null or "1" response it shows a toast
 * and stays open so the user can retry.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;


public class ActivityUpdateIntro extends BaseActivity{
	EditText et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_intro);
		ActivityCollector.addActivity(this);
		String name=getIntent().getStringExtra("name");
		et=(EditText) findViewById(R.id.et_name);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts its own task; the text is read from et when the task runs in the
				// background.
				new modify_background().excute();
			}
		});
		et.setText(name);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	public void back(View v){
		finish();
	}
	private class modify_background extends BaseAsynctask<Object>{
		LoadingDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=new LoadingDialog(ActivityUpdateIntro.this);
			dialog.show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.modify_background(getBaseHander(),ActivityUpdateIntro.this, null,null, null, null,
					null,null, null,null, et.getText().toString());
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result and "1" are both treated as failure; the dialog is dismissed in either
			// branch before the outcome is handled.
			if (result==null||((String) result).equals("1")) {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
					dialog=null;
				}
				Toast.makeText(getApplicationContext(),
						"网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}else {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
					dialog=null;
				}
				// No data is returned with RESULT_OK, so the caller must fetch the new value
				// itself.
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
