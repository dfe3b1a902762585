/*
 * Lets the user add a new delivery address or edit or delete an existing one, depending on the int
 * extra "type" (1 means add; any other value means edit the TakeAddress passed as the "data"
 * extra). The province/city picker dialog writes its choice back into tv_ssq and into the
 * remembered indexes cur_pro and cur_city, which seed the next picker. On submit the fields are
 * checked in order, the combined address is built, and one of the add, modify or delete background
 * tasks sends the data through DataProvider. A JSON reply with status 1 sets RESULT_OK and
 * finishes, so the caller knows to reload.
 */
package com.telsavex.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zf.view.UISwitchButton;
import com.telsavex.R;
import com.telsavex.app.bean.TakeAddress;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ProDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAdressActivity extends BaseActivity {
	/**
	 * Set only in edit mode; the modify and delete tasks read its aid, and the delete trigger
	 * iv_sc is hidden when type is 1, so neither task runs without it.
	 */
	TakeAddress takeadd;
	EditText et_ren, et_phone, et_xx_add;
	Button btn_submit;
	/**
	 * Built on submit as region text plus detail text with no separator, e.g. "A,B" and "No. 5"
	 * give "A,BNo. 5"; only the add task sends it.
	 */
	String address;
	TextView tv_ssq, type_names;
	int type;
	ImageView iv_sc;
	/**
	 * Picker indexes remembered between openings of ProDialog; they start at 3 and 0 and are
	 * replaced by each noti callback.
	 */
	int cur_pro = 3;
	int cur_city = 0;
	private String regionid="-1";
	/**
	 * Starts as "1", as the layout's switch does; in edit mode it takes the address's value.
	 */
	String is_default = "1";
	UISwitchButton is_sj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_adress_activity);
		iv_sc=(ImageView) findViewById(R.id.iv_sc);
		iv_sc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showdelgroupDialog();
			}
		});
		type_names = (TextView) findViewById(R.id.type_names);
		// A missing extra falls back to 1, so the screen opens in add mode.
		type = getIntent().getIntExtra("type", 1);
		et_ren = (EditText) findViewById(R.id.et_ren);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_ssq = (TextView) findViewById(R.id.tv_ssq);
		et_xx_add = (EditText) findViewById(R.id.et_xx_add);
		is_sj = (UISwitchButton) findViewById(R.id.is_sj);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		if (type == 1) {
			type_names.setText("新增地址");
			iv_sc.setVisibility(View.GONE);
		} else {
			iv_sc.setVisibility(View.VISIBLE);
			type_names.setText("修改地址");
			// Edit mode requires the "data" extra; the region text view is prefilled from getCity,
			// so an edit can be submitted without reopening the picker.
			takeadd = (TakeAddress) getIntent().getSerializableExtra("data");
			et_ren.setText(takeadd.getNickname());
			et_phone.setText(takeadd.getTelephone());
			tv_ssq.setText(takeadd.getCity());
			et_xx_add.setText(takeadd.getAddress());
			// is_default is copied here because the change listener is attached only afterwards,
			// so the setChecked calls below do not reach it.
			is_default = takeadd.getIs_default();
			if (takeadd.getIs_default().equals("1")) {
				is_sj.setChecked(true);
			} else {
				is_sj.setChecked(false);
			}

		}

		is_sj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					is_default = "1";
				} else {
					is_default = "0";
				}

			}
		});
		tv_ssq.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The callback shows the choice as "pro,city" and stores the indexes and region id
				// the dialog reports.
				ProDialog dialog = new ProDialog(AddAdressActivity.this,
						R.style.FullHeightDialog);
				dialog.setMNotify(new ProDialog.MNotify() {

					@Override
					public void noti(String pro, String city, int mcur_pro,
							int mcur_city,String mregionid) {
						tv_ssq.setText(pro + "," + city);
						cur_pro = mcur_pro;
						cur_city = mcur_city;
						regionid=mregionid;
					}
				});
				// Seeding with the last indexes reopens the picker at the previous choice.
				dialog.setCur_city(cur_city);
				dialog.setCur_pro(cur_pro);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				getWindowManager();
				// The window attributes are changed after show(), moving the dialog to the bottom
				// of the screen.
				Window dialogWindow =dialog.getWindow();
				WindowManager.LayoutParams p = dialogWindow.getAttributes();
				p.gravity = Gravity.BOTTOM;
				dialogWindow.setAttributes(p);
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and the first empty field shows its toast and stops; text is
				// trimmed, so whitespace-only input counts as empty.
				if (et_ren.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请填写收货人", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (et_phone.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (tv_ssq.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请填写省市区", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (et_xx_add.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请填写详细地址", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Must be set before the add task starts, because that task reads this field in
				// the background.
				address = tv_ssq.getText().toString().trim()
						+ et_xx_add.getText().toString().trim();
				if (type == 1) {
					new add_order_address().excute();
				} else {
					new modify_order_address().excute();
				}
			}
		});
	}

	public void back(View v) {
		finish();
	}

	private Dialog dialogs = null;
	/**
	 * Confirmation dialog for deleting the address being edited; OK starts the delete task and
	 * dismisses at once, without waiting for the reply.
	 */
	private void showdelgroupDialog() {
		dialogs = new Dialog(this, R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		TextView tv_str=(TextView) dialogs.findViewById(R.id.tv_namesss);
		tv_str.setText("确定要删除吗");
		TextView okBtn = (TextView) dialogs.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) dialogs
				.findViewById(R.id.tv_group_del_esc);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new delete_order_address().excute();
				dialogs.dismiss();
			}
		});
		canclebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		dialogs.show();
	}
	private class add_order_address extends BaseAsynctask<String> {

		@Override
		protected String doInBackground(Object... params) {
			// Sends nickname, combined address, phone, the untrimmed region text and the current
			// is_default value.
			return DataProvider.add_order_address(getBaseHander(),
					AddAdressActivity.this, et_ren.getText().toString().trim(),
					address, et_phone.getText().toString().trim(), tv_ssq
							.getText().toString(), is_default);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A result of exactly "1" is treated as a network failure; anything else is parsed as
			// JSON, and a parse failure is only printed.
			if(!result.equals("1")){
			try {
				JSONObject jb = new JSONObject(result);
				int status = jb.getInt("status");
				if (status == 1) {
					// 成功
					setResult(RESULT_OK);
					finish();
				} else {
					// Any status other than 1 shows the reply's info text and keeps the screen
					// open.
					Toast.makeText(getApplicationContext(), "" + jb.getString("info"), Toast.LENGTH_SHORT)
					.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			}else{
				Toast.makeText(AddAdressActivity.this, "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class delete_order_address extends BaseAsynctask<String> {

		@Override
		protected String doInBackground(Object... params) {
			// Deletes by the aid of the address passed in the "data" extra.
			return DataProvider.delete_order_address(getBaseHander(),
					AddAdressActivity.this, takeadd.getAid());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!result.equals("1")){
			try {
				JSONObject jb = new JSONObject(result);
				int status = jb.getInt("status");
				// Unlike the add task, a status other than 1 shows nothing.
				if (status == 1) {
					// 成功
					setResult(RESULT_OK);
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			}else{
				Toast.makeText(AddAdressActivity.this, "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class modify_order_address extends BaseAsynctask<String> {

		@Override
		protected String doInBackground(Object... params) {
			// Sends the detail text alone, not the combined address, plus the trimmed region text
			// as its own argument.
			return DataProvider.modify_order_address(getBaseHander(),
					AddAdressActivity.this, takeadd.getAid(), et_ren.getText()
							.toString().trim(), et_xx_add.getText().toString()
							.trim(), et_phone.getText().toString().trim(),
					is_default, tv_ssq.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!result.equals("1")){
			try {
				JSONObject jb = new JSONObject(result);
				int status = jb.getInt("status");
				if (status == 1) {
					// 成功
					setResult(RESULT_OK);
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			}else{
				Toast.makeText(AddAdressActivity.this, "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
