/*
 * Shows item categories in a grid and lets the user pick one, which is returned to the caller. The
 * list is fetched once in onCreate by CategoryListAsynctask. Its "data.list" entries are appended
 * to catagoryLists, and MyAdapter is then notified to redraw. The category whose id equals the
 * "id" Intent extra is marked as selected. Releasing a touch on any cell ends the activity with
 * that cell's CatagoryList under the "data" extra.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.bean.CatagoryList;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGoodType extends BaseActivity {
	GridView gv;
	private List<CatagoryList> catagoryLists = new ArrayList<CatagoryList>();

	DisplayImageOptions options;
	MyAdapter adapter;
	/**
	 * Id of the category currently chosen by the caller. It defaults to 0 when the extra is
	 * absent.
	 */
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_type);
		ActivityCollector.addActivity(this);
		id = getIntent().getIntExtra("id", 0);

		configImageLoader();
		gv = (GridView) findViewById(R.id.gv);
		adapter = new MyAdapter();
		gv.setAdapter(adapter);
		new CategoryListAsynctask().excute();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}

	private void configImageLoader() {
		// Uses the tou drawable for the stub, empty-URI and failure images, and caches in both
		// memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tou)
				.showImageForEmptyUri(R.drawable.tou)
				.showImageOnFail(R.drawable.tou).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	class CategoryListAsynctask extends BaseAsynctask<Object> {
		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivityGoodType.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_item_category_list(getBaseHander(),
					getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			try {
				// Expects an object whose "data" object holds a "list" array. Each entry has "id"
				// (a numeric string), "name" and "icon". Any missing key jumps to the catch, and
				// no items from that response are shown.
				JSONObject jb = new JSONObject((String) result);
				JSONObject jb1 = jb.getJSONObject("data");
				JSONArray jb2 = jb1.getJSONArray("list");
				for (int i = 0; i < jb2.length(); i++) {
					CatagoryList f = new CatagoryList();
					JSONObject ad = jb2.getJSONObject(i);
					f.setId(Integer.valueOf(ad.getString("id")));
					f.setName(ad.getString("name"));
					f.setIcon(ad.getString("icon"));
					catagoryLists.add(f);
				}
				// Called once after the loop, so the grid redraws a single time for the whole
				// batch.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return catagoryLists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh view is inflated for every cell, so no selection marker from an earlier row
			// can carry over.
			View view = LayoutInflater.from(ActivityGoodType.this).inflate(R.layout.good_type, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			final ImageView iv_selected = (ImageView) view
					.findViewById(R.id.iv_selected);
			if (catagoryLists.get(position).getId() == id) {
				iv_selected.setVisibility(View.VISIBLE);
			}
			// The tag carries the row's CatagoryList to the touch listener, which reads it back on
			// ACTION_UP.
			view.setTag(catagoryLists.get(position));
			ImageLoader.getInstance().displayImage(
					catagoryLists.get(position).getIcon(), iv, options);
			tv_name.setText(catagoryLists.get(position).getName());
			// The touch listener stands in for a click. The marker is shown on press, and on
			// release the tagged category is returned.
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						iv_selected.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						iv_selected.setVisibility(View.GONE);
						CatagoryList catagoryList = (CatagoryList) v.getTag();
						Intent data = new Intent();
						data.putExtra("data", catagoryList);
						setResult(RESULT_OK, data);
						finish();
						break;
					// On cancel, the marker is restored to match the initial state: visible only
					// for the preselected id.
					case MotionEvent.ACTION_CANCEL:
						iv_selected.setVisibility(catagoryLists.get(position).getId() == id
								? View.VISIBLE : View.GONE);
						break;
					default:
						break;
					}
					// Returning true consumes ACTION_DOWN, and without it the view would not
					// receive the later ACTION_UP or ACTION_CANCEL.
					return true;
				}
			});

			return view;
		}
	}

}
