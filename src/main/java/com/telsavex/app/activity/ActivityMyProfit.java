/*
 * Shows the user's profit-share records in a list and their total balance, fetching both from the
 * server when the screen opens. Two background tasks run independently: one fetches the record
 * list and swaps it into the adapter's backing list; the other shows a loading dialog and writes
 * the balance into the account label. The filter button opens a selection screen for a result, and
 * its returned extras start a new list fetch. A response of "1" from either request is treated as
 * a failure, and the list task shows a network-error toast for it.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.bean.Profit;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的分润
 */

public class ActivityMyProfit extends BaseActivity {

	TextView tv_account, tv_toast;
	ListView lv;
	/**
	 * The adapter reads this field on every call, so replacing the reference in onPostExecute is
	 * enough for the list to show the new records.
	 */
	List<Profit> profits = new ArrayList<Profit>();
	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profit);
		ActivityCollector.addActivity(this);

		tv_toast = (TextView) findViewById(R.id.tv_toast);
		tv_account = (TextView) findViewById(R.id.tv_account);
		lv = (ListView) findViewById(R.id.lv);

		adapter = new MyAdapter();
		lv.setAdapter(adapter);

		// "-1" fills each filter slot that is not used, so this first fetch asks for the list with
		// no period or date range.
		new my_distribution_money("-1", "-1", "-1").excute();
		new total_money().excute();

		tv_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMyProfit.this, ActivityAcountAmount.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}

	public void sx(View v) {
		Intent intent = new Intent(this, ActivityProfitSelection.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches sx(); when the selection screen finishes without calling
		// setResult, data is null and nothing is fetched.
		if (requestCode == 1 && data != null) {
			String start_date = data.getStringExtra("start_date");
			String end_date = data.getStringExtra("end_date");
			String cur_fw = data.getStringExtra("cur_fw");

			// The selection screen clears the dates when a period is picked and clears the period
			// when a date is set, so normally only one of these two branches runs.
			if (data.hasExtra("cur_fw")) {
				new my_distribution_money("-1", "-1", cur_fw).excute();
			}

			if (data.hasExtra("start_date")) {
				new my_distribution_money(start_date, end_date, "-1").excute();
			}

		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return profits.size();
		}

		@Override
		public Profit getItem(int position) {
			return profits.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityMyProfit.this).inflate(R.layout.tem_profit, null);
			}

			Profit profit = getItem(position);

			TextView tv_order_no = (TextView) BaseViewHolder.get(convertView, R.id.tv_order_no);
			TextView tv_money = (TextView) BaseViewHolder.get(convertView, R.id.tv_money);
			TextView tv_fr = (TextView) BaseViewHolder.get(convertView, R.id.tv_fr);

			// Size and colour are set again on each call because recycled rows arrive with
			// whatever state they had before.
			tv_order_no.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv_order_no.setText(profit.getOrder_title());
			tv_order_no.setTextColor(Color.parseColor("#666666"));

			tv_money.setText(profit.getTotal());
			tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv_money.setTextColor(Color.parseColor("#666666"));

			tv_fr.setText(profit.getDistribution_money());
			tv_fr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv_fr.setTextColor(Color.parseColor("#007AFF"));

			return convertView;
		}
	}

	/**
	 * Fetches the profit list; each of the three time values is passed through as given, with "-1"
	 * marking an unused one.
	 */
	private class my_distribution_money extends BaseAsynctask<String> {
		String begin_time;
		String end_time;
		String recently_time;

		public my_distribution_money(String begin_time, String end_time, String recently_time) {
			this.begin_time = begin_time;
			this.end_time = end_time;
			this.recently_time = recently_time;
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.my_distribution_money(getBaseHander(), ActivityMyProfit.this, begin_time, end_time, recently_time);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any response other than "1" is parsed as a list of Profit records.
			if (!result.equals("1")) {
				WebResult<Profit> webResult = new WebResult<Profit>(result, false, Profit.class);
				List<Profit> mprofits = (List<Profit>) webResult.getData();

				// An empty result shows the no-data label over the list; a non-empty one hides it.
				if (mprofits.size() == 0) {
					tv_toast.setVisibility(View.VISIBLE);
				} else {
					tv_toast.setVisibility(View.GONE);
				}
				// The old list is emptied and then the field is pointed at the new list, after
				// which the adapter is told to redraw.
				profits.clear();
				profits = mprofits;
				adapter.notifyDataSetChanged();

			} else {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 用户总余额
	private class total_money extends BaseAsynctask<String> {
		/**
		 * Created in onPreExecute and set to null once dismissed.
		 */
		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivityMyProfit.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.total_money(getBaseHander(), ActivityMyProfit.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before parsing, so it goes away even when the response is "1"
			// or cannot be parsed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			if (!result.equals("1")) {
				try {
					JSONObject jb = new JSONObject(result);
					// A response whose info is the no-data message, or one without a data object,
					// leaves the label unchanged; any parsing exception is caught and ignored.
					if (!jb.getString("info").equals("暂无数据")) {
						if (jb.has("data")) {
							String total_money = jb.getJSONObject("data").getString("total_money");
							// For example, a total_money of "12.50" shows as "个人账户   ￥12.50".
							tv_account.setText("个人账户" + "   ￥" + total_money);
						}
					}

				} catch (Exception e) {

				}

			}
		}
	}
}
