/*
 * Lists the official activities the current user signed up for, from a single request with no
 * paging. The rows are the raw JSON objects from data.list. MyActivityAsynctask fills the shared
 * list in onCreate and then refreshes BaoMingAdapter, which reads the same list. A tap passes the
 * row's activity_id to GuanFang_Details_Activity as guanfang_id.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名: the official activities this user signed up for (circle/my_activity, one page). A row
 * opens the activity's details.
 */
public class HuoDongBaoMing_Activity extends BaseActivity {
	/**
	 * Holds the JSON rows as received; the adapter and the click handler both index into this list
	 * by position.
	 */
	private List<JSONObject> activities = new ArrayList<JSONObject>();
	private BaoMingAdapter adapter;
	private TextView tv_toast;
	private LoadingDialog dialog;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huo_dong_bao_ming);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true).build();
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		ListView listView = (ListView) findViewById(R.id.list_huidongbaoming);
		adapter = new BaoMingAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HuoDongBaoMing_Activity.this, GuanFang_Details_Activity.class);
				// The detail screen reads this value from the "guanfang_id" extra.
				intent.putExtra("guanfang_id", activities.get(position).optString("activity_id"));
				startActivity(intent);
			}
		});
		// The list is requested only once, in onCreate; returning from a detail screen does not
		// refresh it.
		new MyActivityAsynctask().excute();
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

	public void back(View v) {
		finish();
	}

	class MyActivityAsynctask extends BaseAsynctask<Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(HuoDongBaoMing_Activity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_my_activity(getBaseHander(), getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			try {
				JSONObject jb = new JSONObject((String) result);
				// On a non-1 status the info is shown and the list stays empty, so the empty hint
				// keeps its layout visibility.
				if (jb.getInt("status") != 1) {
					Toast.makeText(HuoDongBaoMing_Activity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONArray list = jb.getJSONObject("data").getJSONArray("list");
				// The old rows are cleared before refilling, so the result replaces the list and
				// does not add to it.
				activities.clear();
				for (int i = 0; i < list.length(); i++) {
					activities.add(list.getJSONObject(i));
				}
				adapter.notifyDataSetChanged();
				// The empty-state text shows only when the server returned no rows.
				tv_toast.setVisibility(activities.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class BaoMingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return activities.size();
		}

		@Override
		public Object getItem(int position) {
			return activities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_huodongbaoming, null);
			}
			TextView text_baoming_name = BaseViewHolder.get(convertView, R.id.text_baoming_name);
			TextView text_baoming_date = BaseViewHolder.get(convertView, R.id.text_baoming_date);
			ImageView img_guan_photo = BaseViewHolder.get(convertView, R.id.img_guan_photo);
			JSONObject item = activities.get(position);
			text_baoming_name.setText(item.optString("a_title"));
			// Begin and end are seconds since the epoch.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// The begin and end times are formatted as a date range; optLong gives 0 for a missing
			// time, which formats as the epoch start.
			text_baoming_date.setText(sdf.format(new Date(item.optLong("a_begin_time") * 1000L))
					+ "---" + sdf.format(new Date(item.optLong("a_end_time") * 1000L)));
			ImageLoader.getInstance().displayImage(item.optString("a_logo"), img_guan_photo, options);
			return convertView;
		}
	}
}
