/*
 * Collects a member's name, phone, a province/city/district picked on three linked wheels, and a
 * street address, then hands them to the membership payment screen. The location data maps and
 * current-selection fields belong to ShengActivity; tapping the area row fills the province wheel,
 * and each wheel change cascades downward through updateCities and updateAreas to keep the lower
 * wheels and the area label consistent. Submitting checks login, then validates the fields, then
 * starts the payment screen and closes this one. The nested task posts the same fields with the
 * district's zip code and opens payment from the server's order reply.
 */
package com.telsavex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.User;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipActivity extends ShengActivity implements OnWheelChangedListener, View.OnClickListener {
	private EditText edit_member_name;
	private EditText edit_member_phone;
	private TextView tv_shengshixian;
	private LinearLayout liner_sheng;
	private EditText edit_detailed_address;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private User user;
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static MembershipActivity getInstance;

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if(wheel == mViewProvince){
			updateCities();
		}else if(wheel == mViewCity){
			updateAreas();
		}else if(wheel == mViewDistrict){
			// newValue indexes the district array of the current city, the same array updateAreas
			// gave the district wheel's adapter.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
			tv_shengshixian.setText(mCurrentProviceName+","+mCurrentCityName+","+mCurrentDistrictName);
		}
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership);
		getInstance = this;
		// The user is read once here to prefill the phone field; liner_bianji reads it again so a
		// login made meanwhile is seen.
		user = AreaConfig.getUser(this);

		// Keeps the keyboard closed when the screen opens, so the first field does not pop it up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setUpViews();
		// Must follow setUpViews, which looks up the wheels these listeners attach to.
		setUpListener();
	}

	private void setUpViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.rel_sheng).setOnClickListener(this);
		edit_member_name = (EditText) findViewById(R.id.edit_member_name);
		edit_member_phone = (EditText) findViewById(R.id.edit_member_phone);
		edit_detailed_address = (EditText) findViewById(R.id.edit_detailed_address);
		edit_member_name.setCursorVisible(true);
		edit_detailed_address.requestFocus();
		edit_detailed_address.clearFocus();
		tv_shengshixian = (TextView) findViewById(R.id.tv_shengshixian);
		// Starts empty so verificationPwd rejects submission until the area picker has been opened
		// at least once.
		tv_shengshixian.setText("");
		liner_sheng = (LinearLayout)findViewById(R.id.liner_sheng);
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		if(user.getMobile() != null) {
			edit_member_phone.setText(user.getMobile());
			// A mobile stored as the literal text "null" is shown as an empty field instead.
			if(edit_member_phone.getText().toString().equals("null")){
			edit_member_phone.setText("");
			}
		}
		findViewById(R.id.LinearLayout1).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				liner_sheng.setVisibility(View.GONE);
				// Returning false leaves the touch unconsumed, so child views still get it after
				// the picker is hidden.
				return false;
			}
		});
	}

	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
	}

	private void setUpData() {

		// Reloads the province data on every tap of the area row, then resets the city and
		// district wheels from the province wheel's current item.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new  ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// The city name comes from the city wheel's index in the current province's array, so
		// mCurrentProviceName must already be set by updateCities.
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			// A city with no district entry gets one blank item, so the adapter is not empty and
			// areas[0] below is valid.
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String> (this, areas));
		mViewDistrict.setCurrentItem(0);
		// The label uses areas[0] because the district wheel was just reset to item 0; for a blank
		// district it ends in a trailing comma.
		tv_shengshixian.setText(mCurrentProviceName+","+mCurrentCityName+","+areas[0]);
	}

	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			// Same blank-item fallback as in updateAreas, so index 0 is always valid for the city
			// lookup.
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new  ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.rel_sheng:
					hideSoft();
					setUpData();
					liner_sheng.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void hideSoft(){
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// nothing may hold focus, e.g. before any field was touched
		View focus = getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/*
	* 跳转到支付页面*/
	public void liner_bianji(View v){
		User users = AreaConfig.getUser(this);
		if (users.isLogin()) {
			if(verificationPwd()) {
				Intent intent = new Intent();
				intent.putExtra("name",edit_member_name.getText().toString().trim());
				intent.putExtra("telephone",edit_member_phone.getText().toString().trim());
				intent.putExtra("region_id","-1");
				// Drops the commas of the area label and appends the detailed address: "A,B,C"
				// with "D" becomes "ABCD".
				String[] strings = tv_shengshixian.getText().toString().split(",");
				StringBuilder stringBuilder = new StringBuilder();
				for (String s : strings) {
					stringBuilder.append(s);
				}
				intent.putExtra("address",stringBuilder.toString()+edit_detailed_address.getText().toString().trim());
				intent.setClass(MembershipActivity.this, Member_Pay_Activity.class);
				startActivity(intent);
				// Closing here means the back button from payment skips this form.
				finish();
			}
		} else {
			// Not logged in: opens login and leaves this form open, so the user can submit again
			// after returning.
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		}
	}

	/*
	* 验证*/
	private boolean verificationPwd() {
		// Fields are checked in the order name, detailed address, phone, area; only the first
		// empty one gets a toast.
		boolean b = false;
		if (edit_member_name.getText().toString().trim().equals("")) {
			Toast.makeText(getBaseContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (edit_detailed_address.getText().toString().trim().equals("")) {
			Toast.makeText(getBaseContext(), "详细地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (edit_member_phone.getText().toString().trim().equals("")) {
			Toast.makeText(getBaseContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (tv_shengshixian.getText().toString().trim().equals("")) {
			Toast.makeText(getBaseContext(), "所在区域不能为空", Toast.LENGTH_SHORT).show();
		} else {
			b = true;
		}
		return b;
	}
	class MembershipAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.reg_vip(getBaseHander(), getApplicationContext(), edit_member_name.getText().toString().trim(), edit_member_phone.getText().toString().trim(), mCurrentZipCode, edit_detailed_address.getText().toString().trim());
		}
		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			try {
				JSONObject jb = new JSONObject((String) o);
				int status = jb.getInt("status");
				// All data fields are read before status is checked, so a reply missing any of
				// them ends in the catch and nothing happens.
				JSONObject jb2 = jb.getJSONObject("data");
				String orderid = jb2.getString("orderid");
				String title = jb2.getString("title");
				double pay_money = jb2.getDouble("pay_money");
				int pay_type = jb2.getInt("pay_type");

				// Only status 1 opens payment; any other status leaves the form open with no
				// message.
				if (status == 1) {
					Intent intent = new Intent();
					intent.putExtra("orderid",orderid);
					intent.putExtra("title",title);
					intent.putExtra("pay_money",pay_money);
					intent.putExtra("pay_type",pay_type);
					intent.setClass(MembershipActivity.this, Member_Pay_Activity.class);
					startActivity(intent);
					finish();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
