/*
 * Lets a merchant pick an express company from a server list and submit a tracking number for an
 * order. express_list runs from onCreate, fills expressList with id and name pairs and resets the
 * choice. Tapping a row stores its index in selected and redraws, so only that row shows its mark.
 * The submit button checks that a company is chosen and a number entered before deliver_good sends
 * the number, the chosen company's id and the order id; the server's info text is shown after any
 * reply that parses.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ships a tackle order: the merchant picks the express company and enters the tracking number.
 * The order id comes in the "id" extra. On success the "DjStayPaymentDetailFragment" broadcast
 * makes the order screen reload, which then shows the number.
 */
public class ActivityEms extends BaseActivity {
	/**
	 * Order id from the "id" extra, sent unchanged with the delivery.
	 */
	private String orders;
	private EditText et_no;
	private ListView lv;
	/**
	 * Each entry is {id, name}: index 0 is sent to the server, index 1 is shown.
	 */
	private List<String[]> expressList = new ArrayList<String[]>();
	/** Index of the chosen company in expressList, -1 while none is chosen. */
	private int selected = -1;
	private ExpressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ems);
		orders = getIntent().getStringExtra("id");
		et_no = (EditText) findViewById(R.id.et_no);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new ExpressAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the chosen row again keeps it chosen; a choice can be changed but not
				// cleared.
				selected = position;
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, so with neither filled in, the company toast comes
				// first.
				if (selected == -1) {
					Toast.makeText(getApplicationContext(), "请选择快递公司", Toast.LENGTH_SHORT).show();
				} else if (et_no.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入物流单号", Toast.LENGTH_SHORT).show();
				} else {
					new deliver_good().excute();
				}
			}
		});
		new express_list().excute();
	}

	public void back(View v) {
		finish();
	}

	private class ExpressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return expressList.size();
		}

		@Override
		public String[] getItem(int position) {
			return expressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityEms.this).inflate(R.layout.item_ems, null);
			}
			TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
			ImageView iv_selected = BaseViewHolder.get(convertView, R.id.iv_selected);
			tv_name.setText(getItem(position)[1]);
			// Only the row whose position equals selected shows the mark; with selected at -1
			// every mark is hidden.
			iv_selected.setVisibility(position == selected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	/** 快递列表: data.list[{id, name}] */
	private class express_list extends BaseAsynctask<String> {
		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivityEms.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.express_list(getBaseHander(), ActivityEms.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// null and "1" are treated as a failed connection and leave the old list in place.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jb = new JSONObject(result);
				JSONArray array = jb.getJSONObject("data").getJSONArray("list");
				// The list is cleared before refilling and selected is reset, so an old index
				// never points into the new list.
				expressList.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					expressList.add(new String[] { item.getString("id"), item.getString("name") });
				}
				selected = -1;
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 发货: express is the chosen company's id. */
	private class deliver_good extends BaseAsynctask<String> {
		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivityEms.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// selected was checked against -1 before this task started, so the index points into
			// the loaded list; the number is trimmed just as in the check.
			return DataProvider.deliver_good(getBaseHander(), ActivityEms.this,
					et_no.getText().toString().trim(), expressList.get(selected)[0], orders);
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
				// The info text is shown for success and failure alike.
				Toast.makeText(getApplicationContext(), jb.optString("info"),
						Toast.LENGTH_SHORT).show();
				if (jb.getInt("status") == 1) {
					// Only on status 1 is the broadcast sent and the screen closed; otherwise the
					// user can correct the number and submit again.
					sendBroadcast(new Intent("DjStayPaymentDetailFragment"));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
