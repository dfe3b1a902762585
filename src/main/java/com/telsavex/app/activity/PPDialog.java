/*
 * Shows a dialog where the user picks a brand and a category loaded from the server, then
 * broadcasts the choice. onCreate finds the views and starts the category request. When that
 * request succeeds, its result fills lxs and starts the brand request. The brand result goes to
 * initDialog, which binds the grid to lxs and the list to the brands. Tapping a brand row stores
 * its id in brand_id. Tapping a grid cell sends the "FragmentPPFB" broadcast with the category id
 * and brand_id, then hides the dialog.
 */
package com.telsavex.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPDialog extends Dialog {

	private ListView lv;
	private GridView gv;
	/**
	 * Categories shown by the grid and read by its click listener; the category task appends to
	 * this list rather than replacing it.
	 */
	List<BrandItem> lxs = new ArrayList<BrandItem>();
	Handler handler;
	/**
	 * Stays 0 until a brand row is tapped, which matches the id of the preselected first brand
	 * entry, so an untouched choice broadcasts "0".
	 */
	long brand_id = 0; //品牌id
	private Context mContext;

	public PPDialog(Context context) {
		super(context);
		mContext = context;
		getContext().setTheme(R.style.dialog);
		// Passed to every DataProvider call here; its handleMessage has an empty body, so messages
		// it receives have no effect in this class.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_pplx);
		configImageLoader2();
		initUI();
		//获得大分类
		new get_item_category_list().excute();
	}


	private void initUI() {
		lv = (ListView) findViewById(R.id.lv);
		gv = (GridView) findViewById(R.id.gv);
	}

	DisplayImageOptions options2;

	private void configImageLoader2() {
		// The same drawable is used as the placeholder, for an empty URI and on a load failure;
		// images are cached in memory and on disk.
		options2 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tou)
				.showImageForEmptyUri(R.drawable.tou)
				.showImageOnFail(R.drawable.tou).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Called only from the brand task's onPostExecute, by which time lxs has already been filled
	 * by the category task; the grid binds lxs while the list binds the brand list passed in.
	 */
	private void initDialog(final List<BrandItem> list) {
		GVadapter vadapter = new GVadapter(lxs);
		gv.setAdapter(vadapter);
		//选择品牌分类
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent("FragmentPPFB");
				// arg2 is the position in lxs; parseLong throws on a non-numeric id, and tapping
				// the appended "全部" entry sends category_id 0.
				intent.putExtra("category_id", Long.parseLong(lxs.get(arg2).id));
				// brand_id travels as a String while category_id is a long, so the receiver has to
				// read each extra with the matching type.
				intent.putExtra("brand_id", "" + brand_id);
				mContext.sendBroadcast(intent);
				cancel();
			}
		});
		PPAdapter adapter = new PPAdapter(list);
		lv.setAdapter(adapter);

	}

	@Override
	public void cancel() {
		// Overrides cancel without calling super, so no cancel listener or dismiss runs; the
		// dialog is only hidden and keeps its views and loaded lists.
		hide();
	}

	/**
	 * getItem returns null and getItemId returns 0, so the click listener reads lxs by position
	 * instead of going through the adapter.
	 */
	private class GVadapter extends BaseAdapter {

		List<BrandItem> list;

		public GVadapter(List<BrandItem> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pp_item_img, null);
			}
			CircleImageView iv = BaseViewHolder.get(convertView, R.id.iv);
			TextView tv = BaseViewHolder.get(convertView, R.id.tv);
			tv.setText(list.get(position).name);
			// The entry with id "0" gets a bundled drawable; every other entry loads its icon URL
			// through ImageLoader with options2.
			if (list.get(position).id.equals("0")) {
				iv.setImageResource(R.drawable.icon_pp_all);
			} else {
				ImageLoader.getInstance().displayImage(list.get(position).icon,
						iv, options2);
			}
			return convertView;
		}

	}

	/**
	 * Tracks the selection in each item's singleSelect flag and redraws all rows when it changes.
	 */
	private class PPAdapter extends BaseAdapter {

		List<BrandItem> list;

		public PPAdapter(List<BrandItem> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.pp_item,
						null);
			}
			TextView tv = BaseViewHolder.get(convertView, R.id.tv);
			View line = BaseViewHolder.get(convertView, R.id.line);

			// The tag carries the position into the click listener, which reads the clicked item's
			// id through it.
			tv.setTag(position);
			//品牌分类点击
			tv.setOnClickListener(new View.OnClickListener() {
				private int mposition;

				@Override
				public void onClick(View v) {
					mposition = (Integer) v.getTag();
					// Sets the tapped row's flag and clears every other one, so exactly one row is
					// selected before notifyDataSetChanged redraws the list.
					for (int i = 0; i < list.size(); i++) {
						if (i == position) {
							list.get(position).singleSelect = true;
						} else {
							list.get(i).singleSelect = false;
						}
					}
					notifyDataSetChanged();

					// Tapping the first row "所有品牌" sets brand_id to 0; tapping a server brand
					// stores that brand's parsed id.
					long id = Long.parseLong(list.get(mposition).id);
					brand_id = id;

				}
			});
			// The selected row is marked selected and its divider view is hidden; every other row
			// shows its divider.
			if (list.get(position).singleSelect) {
				tv.setSelected(true);
				line.setVisibility(View.GONE);
			} else {
				tv.setSelected(false);
				line.setVisibility(View.VISIBLE);
			}

			tv.setText(list.get(position).name);
			return convertView;
		}

	}

	//请求品牌分类
	private class get_brand_list extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_brand_list(handler, 0, 1);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {

				// A null result or the string "1" counts as a failure here, as in every task in
				// this class.
				if (result != null && !((String) result).equals("1")) {
					JSONObject object = new JSONObject((String) result);
					// Expects {"data":{"list":[{"id":…,"name":…}]}}; a missing key throws
					// JSONException, which is caught below and shows the same error toast.
					JSONArray jsonArray = object.getJSONObject("data")
							.getJSONArray("list");

					List<BrandItem> list = new ArrayList<BrandItem>();

					// The all-brands entry always comes first and starts selected, so 5 brands
					// from the server become 6 rows with row 0 highlighted.
					BrandItem allDj = new BrandItem();
					allDj.name = "所有品牌";
					allDj.id = "0";
					allDj.singleSelect = true;
					list.add(allDj);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						BrandItem p = new BrandItem();
						p.id = jsonItem.getString("id");
						p.name = jsonItem.getString("name");
						list.add(p);
					}

					initDialog(list);

				} else {
					Toast.makeText(mContext, "网络连接异常,请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	//请求大分类
	private class get_item_category_list extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_item_category_list(handler);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null && !((String) result).equals("1")) {
				WebResult<BrandItem> o = new WebResult<>(
						(String) result, false, BrandItem.class);
				List<BrandItem> categories = (List) o.getData();

				// The server categories come first and "全部" is appended last, the reverse of the
				// brand list, where the all-entry leads.
				lxs.addAll(categories);

				BrandItem p = new BrandItem();
				p.id = "0";
				p.name = "全部";
				lxs.add(p);
				//获取品牌分类
				new get_brand_list().excute();
			} else {
				Toast.makeText(mContext, "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Holds both categories and brands; only the grid reads icon and only the brand list reads
	 * singleSelect.
	 */
	private class BrandItem {
		String id;
		String name;
		String icon;
		boolean singleSelect;
	}

}
