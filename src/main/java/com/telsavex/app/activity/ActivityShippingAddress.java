/*
 * Shows the user's saved delivery addresses and returns the one tapped to the calling screen. The
 * `my_order_address` task fetches the list through `DataProvider` and rebuilds the list on every
 * run. It runs in `onCreate` and again whenever `AddAdressActivity` (type 1 to add, type 2 to
 * edit) finishes with RESULT_OK. Leaving by back also sets RESULT_OK, but with no data Intent, so
 * callers must check for the "data" extra to tell a selection from a plain exit.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.bean.TakeAddress;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.io.Serializable;
import java.util.List;

public class ActivityShippingAddress extends BaseActivity{
	ListView lv;
	TextView btn_add_address;
	/**
	 * onPostExecute always switches no_m_add opposite to lv and btn_b_add_address, so only the
	 * empty view or the list with its add button is visible.
	 */
	View no_add,no_m_add,btn_b_add_address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address);
		ActivityCollector.addActivity(this);
		no_m_add=findViewById(R.id.no_m_add);
		lv=(ListView) findViewById(R.id.lv);
		no_add=findViewById(R.id.no_add);
		btn_b_add_address=findViewById(R.id.btn_b_add_address);
		btn_add_address=(TextView) findViewById(R.id.btn_add_address);
		// Both add buttons start the same add flow with request code 1, the same code used by the
		// edit icon in each row.
		btn_add_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(ActivityShippingAddress.this,AddAdressActivity.class);
				in.putExtra("type", 1);
				startActivityForResult(in, 1);
			}
		});
		btn_b_add_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(ActivityShippingAddress.this,AddAdressActivity.class);
				in.putExtra("type", 1);
				startActivityForResult(in, 1);
			}
		});
		new my_order_address().excute();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	public void back(View v){
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so a successful add or edit both trigger a full reload; a
		// cancelled child leaves the list as it was.
		if (resultCode==RESULT_OK) {
			new my_order_address().excute();
		}
	}
	private class my_order_address extends BaseAsynctask<String>{
		LoadingDialog diaglog;
		protected void onPreExecute() {
			super.onPreExecute();
			diaglog=new LoadingDialog(ActivityShippingAddress.this);
			diaglog.show();
		};
		@Override
		protected String doInBackground(Object... args) {
			// Runs off the main thread and returns the raw response string; the dialog shown in
			// onPreExecute stays up until onPostExecute.
			return DataProvider.my_order_address(getBaseHander(), ActivityShippingAddress.this, false);
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (diaglog!=null&&diaglog.isShowing()) {
				diaglog.dismiss();
				diaglog=null;
			}
			// "1" is the value treated as a failed request; any other string is handed to
			// WebResult to build the TakeAddress list.
			if (result.equals("1")) {
				Toast.makeText(getApplicationContext(),
						"网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}else {
				WebResult<TakeAddress>br=new WebResult<TakeAddress>(result,false,TakeAddress.class);
				final List<TakeAddress> list=(List<TakeAddress>) br.getData();
				if (list.size()==0) {
					no_m_add.setVisibility(View.VISIBLE);
					btn_b_add_address.setVisibility(View.GONE);
					lv.setVisibility(View.GONE);
				}else {
					no_m_add.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					lv.setAdapter(new Myadapter(list));
					// The listener captures this load's list, so arg2 indexes the same list the
					// new adapter displays; a reload replaces both together.
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent data=new Intent();
							// The cast requires TakeAddress to be Serializable; otherwise a
							// ClassCastException is thrown here.
							data.putExtra("data", (Serializable) list.get(arg2));
							setResult(RESULT_OK,data);
							finish();
						}
					});
					btn_b_add_address.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	private class Myadapter extends BaseAdapter{
		List<TakeAddress> list;
		
		public Myadapter(List<TakeAddress> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public TakeAddress getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are always 0, so clicks are resolved by position, never by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=LayoutInflater.from(ActivityShippingAddress.this).inflate(R.layout.item_sh_add,null);
			}
			TakeAddress ad=getItem(position);
			TextView tv_user_name=BaseViewHolder.get(convertView, R.id.tv_user_name);
			TextView tv_phone=BaseViewHolder.get(convertView, R.id.tv_phone);
			TextView tv_status=BaseViewHolder.get(convertView, R.id.tv_status);
			TextView tv_add=BaseViewHolder.get(convertView, R.id.tv_add);
			View iv_xgb=BaseViewHolder.get(convertView, R.id.iv_xgb);
			
			// The row's own address travels in the tag, and the listener is set again on every
			// bind, so a recycled row edits its current item, not the one it first showed.
			iv_xgb.setTag(ad);
			iv_xgb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TakeAddress ta=(TakeAddress) v.getTag();
					Intent in=new Intent(ActivityShippingAddress.this,AddAdressActivity.class);
					in.putExtra("type", 2);
					in.putExtra("data", ta);
					startActivityForResult(in, 1);
				}
			});
			// Visibility is set in both branches because a recycled row keeps whatever visibility
			// its previous item left.
			if (ad.getIs_default().equals("1")) {
				tv_status.setVisibility(View.VISIBLE);
			}else {
				tv_status.setVisibility(View.GONE);
			}
			tv_user_name.setText(ad.getNickname());
			tv_phone.setText(ad.getTelephone());
			tv_add.setText(ad.getAddress());
			return convertView;
		}
		
	}
}
